/*
 * Robolectric tests of Home's account area: ContaFragment's balances and history, PIX deposit
 * through FragmentQRCode, withdrawal in FragmentSaque, and editing the account after a code check.
 * The @Before opens HomeActivity with a saved session and waits for its first fragment. Each test
 * then moves through the NavHost by tapping tiles, rows or menu items, waiting each time on the
 * primary navigation fragment. Results are read both on screen and in ServidorStub's account data
 * and request log. Several tests destroy Home while a request is still waiting, so its answer
 * arrives on a dead screen.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorsavel.bichopix.fragmet.ContaFragment;
import com.lorsavel.bichopix.fragmet.FragmentEditarConta;
import com.lorsavel.bichopix.fragmet.FragmentQRCode;
import com.lorsavel.bichopix.fragmet.FragmentSaque;
import com.lorsavel.bichopix.fragmet.FragmetEnviarCodigoAlter;
import com.lorsavel.bichopix.fragmet.RecupCodigoAlterFragmet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import servidor.ServidorStub;

/** Issue 6: the account screen, PIX deposit, withdrawal and the edit-account flow, all from Home. */
public class ContaTest extends TesteBase {

    /**
     * Kept so tests can pause, stop and destroy Home mid-request, or deliver a new intent to it.
     */
    private ActivityController<HomeActivity> controle;
    private HomeActivity home;

    @Before
    public void abrirHome() {
        // A validated network, as on a phone that is online (FragmentSaque and the code screen ask for it).
        redeValidada();
        salvarSessao();
        controle = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controle.get();
        // Waits until the NavHost has a primary fragment with its view created, which every tile
        // tap needs.
        esperar(() -> atual() != null && atual().getView() != null);
    }

    @Test
    public void contaMostraSaldosEHistoricoEGeraComprovantes() throws Exception {
        String amanha = LocalDate.now().plusDays(1).toString();
        // apostas holds a JSON array serialized as a string inside the JSON body, hence the double
        // escaping; this seeds one R$ 5,00 bet for tomorrow.
        post("https://app.servidor-apostas.example/api/v1/apostasdia/salvar", "{\"apostas\":\"[{\\\"codCambista\\\":7,"
                + "\\\"codHorario\\\":1,\\\"posicao\\\":1,\\\"dataJogo\\\":\\\"" + amanha + "\\\",\\\"jogo\\\":\\\"1234\\\","
                + "\\\"tipo\\\":\\\"MILHAR\\\",\\\"valorJogo\\\":5.0}]\"}");
        // Two withdrawals of 20.00 and 10.00 go to ServidorStub over HTTP, so together with the
        // bet the history holds three entries.
        post("https://api.servidor.example/api/v1/saques/solicitar", "{\"codCambista\":7,\"valorSaque\":20.0,\"chavePix\":\"x@y.z\"}");
        post("https://api.servidor.example/api/v1/saques/solicitar", "{\"codCambista\":7,\"valorSaque\":10.0,\"chavePix\":\"x@y.z\"}");

        ContaFragment conta = tile(3, ContaFragment.class);
        RecyclerView historico = conta.getView().findViewById(R.id.recyclerViewHistorico);
        esperar(() -> historico.getAdapter().getItemCount() == 3);
        // Account balance 150 − 5 = 145; prize balance 80 − 20 − 10 = 50.
        assertEquals("Saldo conta \nR$145,00", texto(conta, R.id.txt_saldo_conta));
        assertEquals("Saldo prêmio \nR$50,00", texto(conta, R.id.txt_saldo_premio));
        assertEquals("JOGO", textoLinha(historico, 0));
        assertEquals("SAQUE 🔒", textoLinha(historico, 1));
        // The currency text uses a non-breaking space, replaced so the expected string can use a
        // plain one.
        assertEquals("R$ 10,00", ((TextView) linha(historico, 1).findViewById(R.id.text_valor)).getText().toString().replace('\u00a0', ' '));
        assertEquals("R$ 20,00", ((TextView) linha(historico, 2).findViewById(R.id.text_valor)).getText().toString().replace('\u00a0', ' '));

        // A bet row produces Aposta_BichoPix.pdf and a withdrawal row BichoPix.pdf; assertPdf also
        // deletes each file.
        linha(historico, 0).performClick();
        assertPdf("Aposta_BichoPix.pdf");
        linha(historico, 1).performClick();
        assertPdf("BichoPix.pdf");
    }

    @Test
    public void jogoSemPuleTocadoEDeixadoAntesDaRespostaNaoDerrubaOApp() throws Exception {
        // A JOGO entry whose numero_Pule is empty.
        ServidorStub.conta(COD).historico.add(java.util.Map.of("nome_Histo", "JOGO", "data_Histo", LocalDate.now().toString(),
                "cod_horario", 3, "horario_Entrada", "10:00:00", "valor", 5.0, "numero_Pule", "", "status", 1));
        RecyclerView historico = tile(3, ContaFragment.class).getView().findViewById(R.id.recyclerViewHistorico);
        esperar(() -> historico.getAdapter().getItemCount() == 1);
        // Holding ServidorStub's class monitor makes its servidor-stub thread block; waiting for
        // that BLOCKED state proves the visualizar-pule request reached the server before Home is
        // destroyed.
        synchronized (ServidorStub.class) { // the stand-in answers only once Home is gone
            linha(historico, 0).performClick();
            esperar(() -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().equals("servidor-stub") && t.getState() == Thread.State.BLOCKED));
            controle.pause().stop().destroy();
        }
        esperar(() -> ServidorStub.requisicoes().stream().anyMatch(r -> r.contains("visualizar-pule")));
        esvaziar(10); // the answer posts back
        // No "not found" toast means the late answer was not shown for the destroyed screen.
        assertFalse("Dados da pule não encontrados".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void depositoMostraQrCodeEReabreAMesmaCobranca() {
        ContaFragment conta = tile(3, ContaFragment.class);
        RecyclerView acoes = conta.getView().findViewById(R.id.recyclerViewAcoes);
        linha(acoes, 0).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText valor = dialogo.findViewById(R.id.edt_vl);
        // Read as cents, 999 is R$ 9,99, under the R$ 10,00 minimum, so the dialog stays open.
        valor.setText("999");
        dialogo.findViewById(R.id.btn_ok_alter).performClick();
        assertEquals("Mínimo R$ 10,00", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogo.isShowing());

        // 2500 cents is R$ 25,00, which passes the minimum and opens the QR screen.
        valor.setText("2500");
        dialogo.findViewById(R.id.btn_ok_alter).performClick();
        FragmentQRCode qr = esperarTela(FragmentQRCode.class);
        String copiaECola = HomeActivity.QRCODE;
        assertTrue(copiaECola, copiaECola.contains("540525.00"));
        assertEquals("R$ 25,00", texto(qr, R.id.title_qrcode).replace('\u00a0', ' '));
        assertTrue(((ImageView) qr.getView().findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
        assertTrue(texto(qr, R.id.tv_expiration_timer).startsWith("Tempo restante: 1"));
        qr.getView().findViewById(R.id.btn_copy).performClick();
        ClipboardManager cb = (ClipboardManager) contexto().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(copiaECola, cb.getPrimaryClip().getItemAt(0).getText().toString());
        // Creating the charge does not credit the account; the balance stays at 150.00.
        assertEquals(150.0, ServidorStub.conta(COD).saldoConta, 0.001);

        home.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView acoes2 = esperarTela(ContaFragment.class).getView().findViewById(R.id.recyclerViewAcoes);
        // QRCODE is cleared before reopening, so finding the same code again shows the screen
        // reused the first charge; only one /pix/cobranca request was made.
        HomeActivity.QRCODE = "";
        linha(acoes2, 0).performClick();
        esperarTela(FragmentQRCode.class);
        assertEquals(copiaECola, HomeActivity.QRCODE);
        assertEquals(1, ServidorStub.requisicoes().stream().filter(r -> r.contains("/pix/cobranca")).count());
    }

    @Test
    public void saqueDentroDoSaldoForaDoSaldoEAbaixoDoMinimo() {
        ContaFragment conta = tile(3, ContaFragment.class);
        RecyclerView acoes = conta.getView().findViewById(R.id.recyclerViewAcoes);
        linha(acoes, 1).performClick();
        // The PIX key field is filled from the account after the screen opens, hence the wait
        // before reading it.
        FragmentSaque saque = esperarTela(FragmentSaque.class);
        EditText chave = saque.getView().findViewById(R.id.txtRecupCpf);
        esperar(() -> chave.getText().length() > 0);
        assertEquals(EMAIL, chave.getText().toString());
        assertEquals("Saldo para saque \nR$80,00", texto(saque, R.id.txt_saldo_saque));
        EditText valor = saque.getView().findViewById(R.id.txtValorSaque);
        View sacar = saque.getView().findViewById(R.id.btn_sac);

        // 999 cents is below the R$ 10,00 withdrawal minimum, so no /saques/ request is sent.
        valor.setText("999");
        sacar.performClick();
        assertEquals("Valor Incorreto. Valor mínimo para o saque R$ 10,00!", ShadowToast.getTextOfLatestToast());
        assertFalse(ServidorStub.requisicoes().stream().anyMatch(r -> r.contains("/saques/")));

        // R$ 20,00 out of 80,00 leaves 60,00 in the prize balance.
        valor.setText("2000");
        sacar.performClick();
        esperar(() -> dialogoCom(R.id.sucessoDesc) != null);
        Dialog ok = dialogoCom(R.id.sucessoDesc);
        assertEquals("Saque Realizado!", ((TextView) ok.findViewById(R.id.saldoText)).getText().toString());
        assertEquals("Você solicitou R$20.00. O valor integral será creditado em sua conta em até 48 horas. "
                + "Saque de R$ 20,00 solicitado para a chave PIX " + EMAIL + ".",
                ((TextView) ok.findViewById(R.id.sucessoDesc)).getText().toString().replace('\u00a0', ' '));
        esperar(() -> texto(saque, R.id.txt_saldo_saque).endsWith("60,00"));
        assertEquals(60.0, ServidorStub.conta(COD).saldoPremio, 0.001);
        ok.findViewById(R.id.sucessoDone).performClick();

        // R$ 100,00 is more than the 60,00 left, so the server refuses and the balance is
        // unchanged.
        valor.setText("10000");
        sacar.performClick();
        // Waits for a dialog other than the earlier success one, since both show the same view id.
        esperar(() -> dialogoCom(R.id.sucessoDesc) != ok && dialogoCom(R.id.sucessoDesc) != null);
        Dialog erro = dialogoCom(R.id.sucessoDesc);
        assertEquals("Erro no saldo", ((TextView) erro.findViewById(R.id.saldoText)).getText().toString());
        assertTrue(((TextView) erro.findViewById(R.id.sucessoDesc)).getText().toString().startsWith("Saldo Insuficiente"));
        assertEquals(60.0, ServidorStub.conta(COD).saldoPremio, 0.001);
        erro.findViewById(R.id.sucessoDone).performClick();

        home.getOnBackPressedDispatcher().onBackPressed();
        ContaFragment volta = esperarTela(ContaFragment.class);
        RecyclerView historico = volta.getView().findViewById(R.id.recyclerViewHistorico);
        // The history now has one entry, the 20,00 withdrawal; the refused one was not recorded.
        esperar(() -> historico.getAdapter().getItemCount() == 1);
        assertEquals("SAQUE 🔒", textoLinha(historico, 0));
    }

    @Test
    public void saqueSemChavePixCadastradaNaoEnviaOTextoDeErroComoChave() {
        // With no PIX key stored, the key field ends up without a real key, and the send must be
        // blocked.
        ServidorStub.conta(COD).chavePix = null;
        linha(tile(3, ContaFragment.class).getView().findViewById(R.id.recyclerViewAcoes), 1).performClick();
        FragmentSaque saque = esperarTela(FragmentSaque.class);
        esperar(() -> "Chave Pix não encontrada.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) saque.getView().findViewById(R.id.txtValorSaque)).setText("2000");
        saque.getView().findViewById(R.id.btn_sac).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click stops with a toast and sends no /saques/ request, so the error text never goes
        // out as a key.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao carregar sua chave PIX."));
        assertFalse(ServidorStub.requisicoes().stream().anyMatch(r -> r.contains("/saques/")));
    }

    @Test
    public void saqueDeixadoAntesDaRespostaNaoDerrubaOApp() throws Exception {
        linha(tile(3, ContaFragment.class).getView().findViewById(R.id.recyclerViewAcoes), 1).performClick();
        FragmentSaque saque = esperarTela(FragmentSaque.class);
        esperar(() -> texto(saque, R.id.txtRecupCpf).length() > 0);
        ((EditText) saque.getView().findViewById(R.id.txtValorSaque)).setText("2000");
        synchronized (ServidorStub.class) { // the stand-in answers only once Home is gone
            saque.getView().findViewById(R.id.btn_sac).performClick();
            controle.pause().stop().destroy();
        }
        // The prize balance reaching 60.00 shows the server processed the withdrawal after Home
        // was destroyed.
        esperar(() -> ServidorStub.conta(COD).saldoPremio == 60.0);
        esvaziar(10); // the answer posts back
    }

    @Test
    public void editarContaPeloMenuComCodigoErradoECerto() {
        NavigationView menu = home.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_edit_conta, 0);
        Fragment envio = esperarTela(FragmetEnviarCodigoAlter.class);
        esperar(() -> texto(envio, R.id.tw_emailalter).length() > 0);
        // The masked e-mail replaces its first three characters with "***".
        assertEquals("***" + EMAIL.substring(3), texto(envio, R.id.tw_emailalter));
        envio.getView().findViewById(R.id.radioButtonEmailalter).performClick();
        envio.getView().findViewById(R.id.btn_enviar_codigoalter).performClick();

        RecupCodigoAlterFragmet codigo = esperarTela(RecupCodigoAlterFragmet.class);
        assertNotNull(ServidorStub.ultimoCodigo(COD));
        EditText campo = codigo.getView().findViewById(R.id.txtRecupCodigoalter);
        String certo = ServidorStub.ultimoCodigo(COD);
        // Picks a six-digit code that differs from the real one, whatever the real one is.
        campo.setText(certo.equals("000000") ? "111111" : "000000");
        codigo.getView().findViewById(R.id.btn_cecup_codigoalter).performClick();
        esperar(() -> alertaComMensagem() != null);
        assertEquals("Código de acesso inválido.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // A wrong code leaves the user on the code screen.
        assertTrue(atual() instanceof RecupCodigoAlterFragmet);
        ShadowDialog.getLatestDialog().dismiss();

        campo.setText(certo);
        codigo.getView().findViewById(R.id.btn_cecup_codigoalter).performClick();
        FragmentEditarConta editar = esperarTela(FragmentEditarConta.class);
        EditText nome = editar.getView().findViewById(R.id.txtNomeEd);
        esperar(() -> nome.getText().length() > 0);
        assertEquals("JOAO DA SILVA TESTE", nome.getText().toString());
        nome.setText("Joao Alterado");
        ((EditText) editar.getView().findViewById(R.id.txtPixEd)).setText("21998765432");
        ((EditText) editar.getView().findViewById(R.id.txtSenhaCriarEd)).setText("nova1234");
        ((EditText) editar.getView().findViewById(R.id.txtConfirmarSenhaEd)).setText("nova1234");
        // Name, PIX key and a matching password pair are changed; the CPF is left as loaded.
        editar.getView().findViewById(R.id.btn_editar_conta).performClick();

        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Cadastro alterado com sucesso!".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxima = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), proxima.getComponent().getClassName());
        // singleTask: a device hands this intent to the running Home, which goes back to its start screen.
        controle.newIntent(proxima);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_home, Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId());
        ServidorStub.Conta c = ServidorStub.conta(COD);
        // The name is stored upper-case, so "Joao Alterado" arrives as "JOAO ALTERADO"; the CPF is
        // unchanged.
        assertEquals("JOAO ALTERADO", c.nome);
        assertEquals("21998765432", c.chavePix);
        assertEquals("nova1234", c.senha);
        assertEquals(CPF, c.cpf);
    }

    @Test
    public void contaSuspensaTemSaqueBloqueadoEEdicaoLevaAoLogin() {
        ServidorStub.setSuspensa(COD, true);
        linha(tile(3, ContaFragment.class).getView().findViewById(R.id.recyclerViewAcoes), 1).performClick();
        FragmentSaque saque = esperarTela(FragmentSaque.class);
        esperar(() -> texto(saque, R.id.txtRecupCpf).length() > 0);
        ((EditText) saque.getView().findViewById(R.id.txtValorSaque)).setText("2000");
        saque.getView().findViewById(R.id.btn_sac).performClick();
        esperar(() -> dialogoCom(R.id.saldoText) != null);
        // A suspended account's withdrawal is refused on the server, and the prize balance stays
        // at 80.00.
        assertEquals("Saque não autorizado", ((TextView) dialogoCom(R.id.saldoText).findViewById(R.id.saldoText)).getText().toString());
        assertEquals(80.0, ServidorStub.conta(COD).saldoPremio, 0.001);
        dialogoCom(R.id.saldoText).dismiss();

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_edit_conta, 0);
        // For a suspended account the edit menu shows an alert instead of the code screen; its OK
        // sends the user to login.
        esperar(() -> alertaComMensagem() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The logout removes jwt_token from preferences, not just the screen.
        assertFalse(contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).contains("jwt_token"));
    }

    @Test
    public void editarContaSemTelefoneMostraOEmailMascarado() {
        ServidorStub.conta(COD).telefone = null;
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_edit_conta, 0);
        Fragment envio = esperarTela(FragmetEnviarCodigoAlter.class);
        esperar(() -> texto(envio, R.id.tw_emailalter).length() > 0);
        assertEquals("***" + EMAIL.substring(3), texto(envio, R.id.tw_emailalter));
        // Without a phone the phone label shows seven asterisks, while the e-mail is still masked.
        assertEquals("*******", texto(envio, R.id.tw_telefonealter));
    }

    @Test
    public void sairDaTelaDoCodigoAntesDaRespostaNaoDerrubaOApp() throws InterruptedException {
        // Opens the code screen directly, skipping the send-code step.
        home.abrirFregCodigo();
        RecupCodigoAlterFragmet codigo = esperarTela(RecupCodigoAlterFragmet.class);
        ((EditText) codigo.getView().findViewById(R.id.txtRecupCodigoalter)).setText("000000");
        codigo.getView().findViewById(R.id.btn_cecup_codigoalter).performClick();
        controle.pause().stop().destroy();
        // The /liberar-edicao request is sent even though Home was destroyed right after the
        // click.
        esperar(() -> ServidorStub.requisicoes().stream().anyMatch(r -> r.contains("/liberar-edicao?")));
        esvaziar(10); // the answer posts back
    }

    // ---------- apoio ----------

    /** The latest alert on screen that has a message (the progress dialog has none). */
    private AlertDialog alertaComMensagem() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The progress dialog has no message, so it never counts here.
        boolean ok = d instanceof AlertDialog && d.isShowing() && !TextUtils.isEmpty(shadowOf((AlertDialog) d).getMessage());
        return ok ? (AlertDialog) d : null;
    }

    private Fragment atual() {
        // Null before the NavHostFragment is attached; the primary navigation fragment is the
        // screen on top.
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends Fragment> T esperarTela(Class<T> tipo) {
        // Requires both the right type and a created view, since a fragment can be primary before
        // its view exists.
        esperar(() -> tipo.isInstance(atual()) && atual().getView() != null);
        return tipo.cast(atual());
    }

    /** Taps Home's tile at that position and waits for the screen it opens. */
    private <T extends Fragment> T tile(int posicao, Class<T> tipo) {
        // Home's tiles live in the current fragment's recyclerView.
        RecyclerView tiles = atual().getView().findViewById(R.id.recyclerView);
        linha(tiles, posicao).performClick();
        return esperarTela(tipo);
    }

    private View linha(RecyclerView rv, int posicao) {
        // Lays the list out at 1080×4000 so rows get view holders; without layout,
        // findViewHolderForAdapterPosition returns null, as it still does for rows beyond 4000 px.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private String textoLinha(RecyclerView rv, int posicao) {
        return ((TextView) linha(rv, posicao).findViewById(R.id.text_nome)).getText().toString();
    }

    private static String texto(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private Dialog dialogoCom(int id) {
        List<Dialog> abertos = ShadowDialog.getShownDialogs();
        // Searches newest first for a dialog that is still showing and holds that view id.
        for (int i = abertos.size() - 1; i >= 0; i--)
            if (abertos.get(i).isShowing() && abertos.get(i).findViewById(id) != null) return abertos.get(i);
        return null;
    }

    private void assertPdf(String nome) {
        // One-element array so the lambda can store the intent it reads.
        Intent[] aberto = new Intent[1];
        esperar(() -> (aberto[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, aberto[0].getAction());
        assertEquals("application/pdf", aberto[0].getType());
        File pdf = new File(new File(contexto().getExternalFilesDir("Download"), "BichoPix"), nome);
        assertTrue(pdf.length() > 0);
        // Deleting the file makes the next call check a newly written PDF; the assert fails if the
        // file was missing.
        assertTrue(pdf.delete());
    }

    private void post(String url, String json) throws Exception {
        // Calls ServidorStub's HTTP API directly with a one-hour token for COD, bypassing the
        // app's screens.
        Request r = new Request.Builder().url(url)
                .addHeader("Authorization", "Bearer " + ServidorStub.gerarToken(COD, System.currentTimeMillis() / 1000 + 3600))
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response resp = new OkHttpClient().newCall(r).execute()) {
            // The response body is the assertion message, so a non-200 answer shows the server's
            // text.
            assertEquals(resp.body().string(), 200, resp.code());
        }
    }
}
