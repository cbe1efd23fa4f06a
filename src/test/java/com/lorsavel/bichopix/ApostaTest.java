package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servidor.ServidorStub;

/** Placing bets in ActivityAposta, reached through Home's "jogar" tile. */
public class ApostaTest extends TesteBase {

    private static final LocalDate AMANHA = LocalDate.now().plusDays(1);
    private ActivityAposta aposta;

    @Before
    public void sessao() {
        // The stand-in's clock is at 22:00 today: today's draws are closed, so the screen opens without
        // draw times and the bets go on a later day. The token outlives that clock.
        ServidorStub.setAgora(LocalDate.now().atTime(22, 0));
        contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).edit()
                .putString("jwt_token", ServidorStub.gerarToken(COD, System.currentTimeMillis() / 1000 + 3 * 86400)).commit();
        ConnectivityManager cm = (ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void milharDoisNumerosDoisHorarios() {
        abrirPeloHome();
        escolherData(AMANHA);
        escolherTipo("MILHAR");
        escolherHorarios(1, 5); // 11 Rio e 19 Fed
        assertEquals("11-Fed", texto(R.id.nome_horario));
        digitar(R.id.edt_text, "1234", "5678");
        fechar(R.id.btn_enviarmilhar, 0, "250", 1, 3); // M, 1º ao 3º, R$ 2,50
        assertEquals("10,00", texto(R.id.edt_ValorSomado)); // 2 horários × 2 milhares × 2,50

        enviar();
        assertEquals(140.0, ServidorStub.conta(COD).saldoConta, 0.001);
        ServidorStub.Pule p = ServidorStub.pules(COD).get(0);
        assertEquals(AMANHA.toString(), p.dataJogo);
        assertEquals(26, p.codHorario);
        assertEquals(10.0, p.total, 0.001);
        assertEquals(Arrays.asList("1234 M 13 2.5", "5678 M 13 2.5"), linhas(p));
        esperar(() -> String.valueOf(aposta.getSupportActionBar().getTitle()).contains("140,00"));
    }

    private void abrirPeloHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        esperar(() -> menu.getChildCount() > 0);
        menu.getChildAt(0).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAposta.class.getName(), i.getComponent().getClassName());
        aposta = Robolectric.buildActivity(ActivityAposta.class, i).setup().get();
        long t0 = System.currentTimeMillis();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("DBG t=" + (System.currentTimeMillis() - t0));
        System.out.println("DBG toast=" + ShadowToast.getTextOfLatestToast() + " req=" + ServidorStub.requisicoes() + " dlg=" + titulo());
        esperar(() -> "Nenhum horário disponível para esta data.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void escolherData(LocalDate d) {
        aposta.findViewById(R.id.editTextdatajogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> titulo().equals("Escolha o tipo de aposta:"));
    }

    private void escolherTipo(String tipo) {
        int i = Arrays.asList(aposta.getResources().getStringArray(R.array.tipoAposta)).indexOf(tipo);
        lista().performItemClick(null, i, i);
        esperar(() -> titulo().equals("Escolha o horário:"));
    }

    private void escolherHorarios(int... indices) {
        for (int i : indices) lista().performItemClick(null, i, i);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void digitar(int campo, String... numeros) {
        for (String n : numeros) ((EditText) aposta.findViewById(campo)).setText(n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the values dialog with the entry fragment's button, fills it and confirms. */
    private void fechar(int botao, int tipo, String centavos, int... posicoes) {
        aposta.findViewById(botao).performClick();
        confirmarValores(tipo, centavos, posicoes);
    }

    private void confirmarValores(int tipo, String centavos, int... posicoes) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) d.findViewById(R.id.spinnerMilhar)).setSelection(tipo);
        shadowOf(Looper.getMainLooper()).idle();
        int[] caixas = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5};
        for (int p : posicoes) ((CheckBox) d.findViewById(caixas[p - 1])).setChecked(true);
        ((EditText) d.findViewById(R.id.etValor)).setText(centavos);
        d.findViewById(R.id.btn_Confirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enviar() {
        int antes = ServidorStub.pules(COD).size();
        aposta.findViewById(R.id.btn_imprimir).performClick();
        esperar(() -> ServidorStub.pules(COD).size() > antes && aposta.findViewById(R.id.btn_imprimir).isEnabled());
    }

    private List<String> linhas(ServidorStub.Pule p) {
        List<String> l = new ArrayList<>();
        for (ServidorStub.Linha x : p.linhas) l.add(x.jogo + " " + x.tipo + " " + x.posicao + " " + x.valorJogo);
        return l;
    }

    private ListView lista() {
        return ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private String titulo() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        if (d instanceof android.app.AlertDialog) return String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle());
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? "" : String.valueOf(t.getText());
    }

    private String texto(int id) {
        return String.valueOf(((TextView) aposta.findViewById(id)).getText());
    }
}
