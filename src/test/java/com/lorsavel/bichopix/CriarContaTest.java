/*
 * Drives account creation through Robolectric. abrir clicks the create-account link on a fresh
 * LoginActivity and builds CriarContaActivity from the intent it fired. preencher fills the form
 * and submits it. One test follows a successful signup to the home screen, the stub's stored
 * account and the saved token. The other checks that a mismatched email confirmation sends
 * nothing, and that a CPF the stub already holds yields the server's toast and no navigation.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorStub;

/** Job 4: create an account from LoginActivity's "criar conta". */
public class CriarContaTest extends TesteBase {

    private CriarContaActivity abrir() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tw_criar_conta).performClick();
        // getNextStartedActivity pops the intent the login screen started, and that same intent is
        // passed to buildActivity, so CriarContaActivity receives whatever extras the login screen
        // set.
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(CriarContaActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(CriarContaActivity.class, i).setup().get();
    }

    /**
     * Name, pix key and phone are fixed. The same senha goes into both password fields, so the
     * only confirmation that can mismatch is the email one. The click comes last so validation
     * sees every field filled.
     */
    private static void preencher(Activity a, String cpf, String nasc, String email, String conf, String senha) {
        ((EditText) a.findViewById(R.id.txtNome)).setText("Maria Nova");
        ((EditText) a.findViewById(R.id.txtCpf)).setText(cpf);
        ((EditText) a.findViewById(R.id.txtdatanasc)).setText(nasc);
        ((EditText) a.findViewById(R.id.txtPix)).setText("maria@exemplo.com");
        ((EditText) a.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) a.findViewById(R.id.txtConfEmail)).setText(conf);
        ((EditText) a.findViewById(R.id.txtTelefone)).setText("(11) 91234-5678");
        ((EditText) a.findViewById(R.id.txtSenhaCriar)).setText(senha);
        ((EditText) a.findViewById(R.id.txtConfirmarSenha)).setText(senha);
        a.findViewById(R.id.btn_criar_conta).performClick();
    }

    @Test
    public void contaCriadaEntraNaHome() {
        CriarContaActivity a = abrir();
        preencher(a, "123.456.789-09", "10/03/1990", "maria@exemplo.com", "maria@exemplo.com", "segredo1");
        // A one-element array lets the lambda store the intent it finds, since locals captured by
        // a lambda must be effectively final.
        Intent[] home = new Intent[1];
        esperar(() -> (home[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // The stub is looked up by digits only ("123.456.789-09" becomes "12345678909"), so the
        // app must strip the mask before sending, and the typed "Maria Nova" must come back
        // upper-cased.
        ServidorStub.Conta c = ServidorStub.contaPorCpf("12345678909");
        assertEquals("MARIA NOVA", c.nome);
        assertEquals("segredo1", c.senha);
        // The token saved under "jwt_token" in the "BichoPix" preferences must decode to the new
        // account's codCambista, tying the session to the account just created.
        String token = contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        assertEquals(c.codCambista, com.lorsavel.bichopix.uteis.JwtUtils.getCodCambistaFromToken(token));
    }

    @Test
    public void erroDoFormularioNaoEnviaECpfUsadoMostraMensagemDoServidor() {
        CriarContaActivity a = abrir();
        preencher(a, CPF, "10/03/1990", "maria@exemplo.com", "maria@outro.com", "segredo1");
        // The first submission differs only in the confirmation email, so the error lands on
        // txtConfEmail and no "cadastrar" request is logged.
        assertEquals("Email e confirmar email devem ser iguais.",
                ((EditText) a.findViewById(R.id.txtConfEmail)).getError().toString());
        assertTrue(ServidorStub.requisicoes().stream().noneMatch(r -> r.contains("cadastrar")));

        // The same activity is resubmitted with matching emails, and the base-class CPF is
        // expected to be taken. The count of exactly one "cadastrar" request covers both
        // submissions, which shows the first one sent nothing.
        preencher(a, CPF, "10/03/1990", "maria@exemplo.com", "maria@exemplo.com", "segredo1");
        esperar(() -> "CPF já está em uso".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, ServidorStub.requisicoes().stream().filter(r -> r.contains("cadastrar")).count());
    }
}
