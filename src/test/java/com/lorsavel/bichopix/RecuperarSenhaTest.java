/*
 * Robolectric tests for password recovery in RecuperarSenhaActivity. Its steps are fragments found
 * by tag: "fregEnviarcodigo" to choose e-mail or phone, "rucCod" to type CPF and code, and
 * "fregNovaSenha" for the new password. abrir reaches the screen through LoginActivity's link,
 * naTela waits until a step's fragment is resumed, and codigo and novaSenha fill in and submit
 * those steps. ServidorStub stands in for the server; tests read its last code and stored password
 * back. RecuperarSenhaActivity.CODCAMBISTA is static and outlives a single activity, so some tests
 * set it first.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lorsavel.bichopix.dao.RecuperaSenhaDAO;

import servidor.ServidorStub;

/** Job 5: recover the password from LoginActivity's "esqueceu senha". */
public class RecuperarSenhaTest extends TesteBase {

    private RecuperarSenhaActivity abrir() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tw_equeceu_senha).performClick();
        // The tap starts the recovery screen at once, so the intent is read without waiting.
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(RecuperarSenhaActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(RecuperarSenhaActivity.class, i).setup().get();
    }

    private void naTela(RecuperarSenhaActivity a, String tag) {
        esperar(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            // The wait needs the fragment resumed, not just present, so its views are attached
            // before anything is typed.
            return f != null && f.isResumed();
        });
    }

    private static void digitar(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Types CPF and code on the code screen; the new password on the next screen if the code is right. */
    private static void codigo(Activity a, String codigo) {
        // The code step always gets this same formatted CPF, whatever CPF constant the test uses.
        digitar(a, R.id.txtcpf, "529.982.247-25");
        digitar(a, R.id.txtRecupCodigo, codigo);
        a.findViewById(R.id.btn_cecup_codigo).performClick();
    }

    private Intent novaSenha(RecuperarSenhaActivity a, String senha) {
        naTela(a, "fregNovaSenha");
        digitar(a, R.id.txtSenhaCriarNova, senha);
        digitar(a, R.id.txtConfirmarSenhaNova, senha);
        a.findViewById(R.id.btn_editar_nova_senha).performClick();
        Intent[] home = new Intent[1];
        // The intent is kept inside the condition because getNextStartedActivity removes it, so a
        // second call would return null.
        esperar(() -> (home[0] = shadowOf(a).getNextStartedActivity()) != null);
        return home[0];
    }

    @Test
    public void cpfCodigoPorEmailNovaSenhaEntraNaHome() {
        RecuperarSenhaActivity a = abrir();
        digitar(a, R.id.txtRecupCpf, CPF);
        a.findViewById(R.id.btn_cecup_cpf).performClick();
        naTela(a, "fregEnviarcodigo");
        ((RadioButton) a.findViewById(R.id.radioButtonEmail)).setChecked(true);
        a.findViewById(R.id.btn_enviar_codigo).performClick();
        naTela(a, "rucCod");
        // ultimoCodigo gives the code the stub made for this account, the one the user would
        // receive.
        codigo(a, ServidorStub.ultimoCodigo(COD));
        Intent home = novaSenha(a, "novaSenha9");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("novaSenha9", ServidorStub.conta(COD).senha);

        // The old password no longer logs in; the new one does (LoginActivity asks for a validated network).
        redeValidada();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        digitar(login, R.id.txtUsuario, CPF);
        digitar(login, R.id.passsword, SENHA);
        login.findViewById(R.id.btn_login).performClick();
        // The wait checks the title too, because a dialog from the recovery flow could still be
        // the latest one.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Erro no Login".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertNull(shadowOf(login).getNextStartedActivity());
        digitar(login, R.id.passsword, "novaSenha9");
        login.findViewById(R.id.btn_login).performClick();
        esperar(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    @Test
    public void jaTenhoCodigoCodigoErradoNadaMudaCodigoCertoTrocaASenhaDaConta() {
        RecuperarSenhaActivity.CODCAMBISTA = 0; // a fresh start: no CPF looked up before
        String enviado = new RecuperaSenhaDAO().enviarCodigoAcesso(contexto(), EMAIL); // the message the user got earlier
        assertTrue(enviado.startsWith("Código"));
        RecuperarSenhaActivity a = abrir();
        a.findViewById(R.id.tw_recup_senha_cpf).performClick();
        naTela(a, "rucCod");

        // The wrong code is "000000", or "111111" when the real code happens to be "000000", so it
        // can never match.
        codigo(a, "000000".equals(ServidorStub.ultimoCodigo(COD)) ? "111111" : "000000");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // After the first miss, two of the three tries remain.
        assertEquals("Código de acesso incorreto. Restam 2 tentativa(s).",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fregNovaSenha"));
        assertEquals(SENHA, ServidorStub.conta(COD).senha);

        // The dialog is dismissed before the correct code is submitted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        codigo(a, ServidorStub.ultimoCodigo(COD));
        Intent home = novaSenha(a, "novaSenha9");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("novaSenha9", ServidorStub.conta(COD).senha);
    }

    @Test
    public void codigoErradoTresVezesBloqueiaATela() {
        new RecuperaSenhaDAO().enviarCodigoAcesso(contexto(), EMAIL);
        RecuperarSenhaActivity a = abrir();
        a.findViewById(R.id.tw_recup_senha_cpf).performClick();
        naTela(a, "rucCod");
        String errado = "000000".equals(ServidorStub.ultimoCodigo(COD)) ? "111111" : "000000";
        // Three wrong submissions; each waits for a new dialog instance, so all three attempts are
        // counted.
        for (int i = 0; i < 3; i++) {
            AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
            codigo(a, errado);
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        }
        assertEquals("🚫 Acesso Bloqueado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // After the lockout the code button stays disabled.
        assertFalse(a.findViewById(R.id.btn_cecup_codigo).isEnabled());
    }

    @Test
    public void girarATelaNumPassoSeguinteMantemOPasso() {
        ActivityController<RecuperarSenhaActivity> c =
                Robolectric.buildActivity(RecuperarSenhaActivity.class).setup();
        digitar(c.get(), R.id.txtRecupCpf, CPF);
        c.get().findViewById(R.id.btn_cecup_cpf).performClick();
        naTela(c.get(), "fregEnviarcodigo");
        // recreate destroys and rebuilds the activity as a rotation would; frag_inicio must hold
        // the step that was reached, not the first step.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fregEnviarcodigo", c.get().getSupportFragmentManager().findFragmentById(R.id.frag_inicio).getTag());
    }

    @Test
    public void telefoneComDdd55RecebeOCodigoDoPais() {
        ServidorStub.conta(COD).telefone = "(55) 99999-8888";
        RecuperarSenhaActivity a = abrir();
        digitar(a, R.id.txtRecupCpf, CPF);
        a.findViewById(R.id.btn_cecup_cpf).performClick();
        naTela(a, "fregEnviarcodigo");
        ((RadioButton) a.findViewById(R.id.radioButtonTel)).setChecked(true);
        a.findViewById(R.id.btn_enviar_codigo).performClick();
        naTela(a, "rucCod");
        // A number whose area code is 55 still gets the country code 55 added in front, so the
        // request ends with both.
        assertTrue(ServidorStub.requisicoes().stream().anyMatch(r -> r.endsWith("/enviar-cod?tel_email=5555999998888")));
    }

    /** Taps, then leaves (the activity is destroyed) before the answer to that request arrives: the answer must not crash the app. */
    private void sairAntesDaResposta(ActivityController<RecuperarSenhaActivity> c, Runnable toque, String pedido) throws InterruptedException {
        // The tap sends the request and destroy runs at once. The test waits until the stub has
        // recorded that request, then lets its answer reach the destroyed activity; it passes if
        // nothing throws.
        toque.run();
        c.pause().stop().destroy();
        esperar(() -> ServidorStub.requisicoes().stream().anyMatch(r -> r.contains(pedido)));
        esvaziar(10); // the answer posts back
    }

    @Test
    public void sairDuranteABuscaDoCpfNaoDerrubaOApp() throws InterruptedException {
        ActivityController<RecuperarSenhaActivity> c = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup();
        digitar(c.get(), R.id.txtRecupCpf, CPF);
        sairAntesDaResposta(c, () -> c.get().findViewById(R.id.btn_cecup_cpf).performClick(), "/info-cpf?");
    }

    @Test
    public void sairDuranteAVerificacaoDoCodigoNaoDerrubaOApp() throws InterruptedException {
        ActivityController<RecuperarSenhaActivity> c = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup();
        c.get().findViewById(R.id.tw_recup_senha_cpf).performClick();
        naTela(c.get(), "rucCod");
        sairAntesDaResposta(c, () -> codigo(c.get(), "000000"), "GET /api/v1/cambistas/login-acesso");
    }

    @Test
    public void sairDuranteATrocaDaSenhaNaoDerrubaOApp() throws InterruptedException {
        // Setting the code directly lets the password change target COD's account without the CPF
        // lookup.
        RecuperarSenhaActivity.CODCAMBISTA = COD;
        ActivityController<RecuperarSenhaActivity> c = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup();
        // Calling recupSenhaCodigo directly skips to the new-password step.
        c.get().recupSenhaCodigo(1, 1, CPF);
        naTela(c.get(), "fregNovaSenha");
        digitar(c.get(), R.id.txtSenhaCriarNova, "novaSenha9");
        digitar(c.get(), R.id.txtConfirmarSenhaNova, "novaSenha9");
        sairAntesDaResposta(c, () -> c.get().findViewById(R.id.btn_editar_nova_senha).performClick(), "POST /api/v1/cambistas/login-acesso");
        // The change still reaches the stub even though the screen was gone before the answer came
        // back.
        assertEquals("novaSenha9", ServidorStub.conta(COD).senha);
    }
}
