/*
 * Robolectric tests of ActivityAposta, opened from Home's first tile. Each test walks the screen's
 * dialogs in order: date picker, bet-type list, draw-time list, then number entry and the values
 * dialog. Helpers click through these steps and idle the main looper after each one. The results
 * are then checked in ServidorStub: the pule's date, codHorario, total and lines, and the account
 * balance. The @Before moves ServidorStub's clock to 22:00 today so today's draw times are closed,
 * and saves a token valid for three days so it outlives that clock.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.adapter.AdapterDz1;
import com.lorsavel.bichopix.dialog.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servidor.ServidorStub;

/** Placing bets in ActivityAposta, reached through Home's "jogar" tile. */
public class ApostaTest extends TesteBase {

    /**
     * Read from the real date when the class loads; only ServidorStub's time of day is moved, so
     * tomorrow's draw times stay open.
     */
    private static final LocalDate AMANHA = LocalDate.now().plusDays(1);
    /**
     * Set by abrirPeloHome; every view lookup and click in the helpers goes through this screen.
     */
    private ActivityAposta aposta;

    @Before
    public void sessao() {
        // The stand-in's clock is at 22:00 today: today's draws are closed, so the screen opens without
        // draw times and the bets go on a later day. The token outlives that clock.
        ServidorStub.setAgora(LocalDate.now().atTime(22, 0));
        contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).edit()
                .putString("jwt_token", ServidorStub.gerarToken(COD, System.currentTimeMillis() / 1000 + 3 * 86400)).commit();
        redeValidada();
    }

    @Test
    public void milharDoisNumerosDoisHorarios() {
        abrirPeloHome();
        escolherData(AMANHA);
        escolherTipo("MILHAR");
        escolherHorarios(1, 5); // 11 Rio e 19 Fed
        assertEquals("11-Fed", texto(R.id.nome_horario));
        // Each setText is taken by the screen as one more number, so two calls leave two milhares
        // pending for the same closing.
        digitar(R.id.edt_text, "1234", "5678");
        fechar(R.id.btn_enviarmilhar, 0, "250", 1, 3); // M, 1º ao 3º, R$ 2,50
        assertEquals("10,00", texto(R.id.edt_ValorSomado)); // 2 horários × 2 milhares × 2,50

        enviar();
        // Balance 150.00 before the bet minus the 10.00 pule leaves 140.00.
        assertEquals(140.0, ServidorStub.conta(COD).saldoConta, 0.001);
        ServidorStub.Pule p = ServidorStub.pules(COD).get(0);
        assertEquals(AMANHA.toString(), p.dataJogo);
        assertEquals(26, p.codHorario);
        assertEquals(10.0, p.total, 0.001);
        // Checking boxes 1 and 3 gives posicao 13, and R$ 2,50 is stored as 2.5; linhas sorts the
        // lines so the grid's order does not matter.
        assertEquals(Arrays.asList("1234 M 13 2.5", "5678 M 13 2.5"), linhas(p, "M"));
        assertEquals("Aposta", titulo());
        // The action bar title shows the updated balance once the send's answer has been handled.
        esperar(() -> String.valueOf(aposta.getSupportActionBar().getTitle()).contains("140,00"));
        // OK opens a fresh bet screen and closes this one, which still holds the sent pule.
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aposta.isFinishing());
        assertEquals(ActivityAposta.class.getName(), shadowOf(aposta).getNextStartedActivity().getComponent().getClassName());
        // Still one pule: neither the OK tap nor the new screen sent anything again.
        assertEquals(1, ServidorStub.pules(COD).size());
    }

    /** The other nine modalities in one pule: each is added by picking the date again, which reopens the type dialog. */
    @Test
    public void noveModalidadesNumaPule() {
        abrirPeloHome();
        // Columns: type name in tipoAposta, entry field, its closing button, numbers typed (null
        // means the Grupo animal picker is used), the tipo code in the pule, then the expected
        // sorted lines.
        Object[][] casos = {
                {"CENTENA", R.id.edt_textc1, R.id.btn_enviarcentena1, "123 456", "C", "123 C 13 1.0", "456 C 13 1.0"},
                {"DEZENA", R.id.edt_textdz1, R.id.btn_enviardz1, "12 34", "DZ", "12 DZ 13 1.0", "34 DZ 13 1.0"},
                {"DUQUE DE DEZENA", R.id.edt_textddz1, R.id.btn_enviarddz1, "1234", "DDZ", "1234 DDZ 123 1.0"}, // D e F = 123
                {"TERNO DE DEZENA", R.id.edt_texttdz1, R.id.btn_enviartdz1, "123456", "TDZ", "123456 TDZ 1 1.0"},
                {"GRUPO", R.id.edt_textg1, R.id.btn_enviarg1, null, "G", "05 G 13 1.0", "16 G 13 1.0"},
                {"DUQUE DE GRUPO", R.id.edt_textdg1, R.id.btn_enviardg1, "0516", "DG", "0516 DG 1 1.0"},
                {"TERNO DE GRUPO", R.id.edt_texttg1, R.id.btn_enviartg1, "051625", "TG", "051625 TG 1 1.0"},
                {"MILHAR INVERT", R.id.edt_textmi1, R.id.btn_enviarmi1, "1234", "MI", "1234 MI 13 1.0"},
                {"CENTENA INVERT", R.id.edt_textci1, R.id.btn_enviarci1, "123", "CI", "123 CI 13 1.0"},
        };
        // Picking the date again reopens the type list, which is how each further modality joins
        // the same pending pule.
        for (Object[] c : casos) {
            escolherData(AMANHA);
            escolherTipo((String) c[0]);
            escolherHorarios(0); // 09 Rio
            if (c[3] == null) {
                escolherAnimal(4); // Cachorro, 05
                escolherAnimal(15); // Leão, 16
            } else {
                digitar((int) c[1], ((String) c[3]).split(" "));
            }
            // Every modality closes with the same values: spinner index 0, boxes 1 and 3, R$ 1,00.
            fechar((int) c[2], 0, "100", 1, 3);
        }
        // The count 12 is 2 centenas + 2 dezenas + 1 DDZ + 1 TDZ + 2 grupos + 1 DG + 1 TG + 1 MI +
        // 1 CI.
        assertEquals("12,00", texto(R.id.edt_ValorSomado)); // 1 horário × 12 números × 1,00

        enviar();
        ServidorStub.Pule p = ServidorStub.pules(COD).get(0);
        assertEquals(1, p.codHorario);
        for (Object[] c : casos) {
            // subList(5, length) drops the five setup columns, leaving only the expected lines;
            // one-line rows compare as one-element lists.
            assertEquals(Arrays.asList(c).subList(5, c.length), linhas(p, (String) c[4]));
        }
        // 150.00 minus the 12.00 total leaves 138.00.
        assertEquals(138.0, ServidorStub.conta(COD).saldoConta, 0.001);
    }

    @Test
    public void enganosSemConsequencia() {
        abrirPeloHome();
        // Nothing chosen yet: the footer asks for the draw time, and today's are closed.
        aposta.findViewById(R.id.btn_imprimir).performClick();
        esperar(() -> titulo().equals("Horários encerrados"));
        // Exactly two validar requests for today exist by now; one of them came when the screen
        // opened and produced the toast abrirPeloHome waits for.
        assertTrue(ServidorStub.requisicoes().stream().filter(r -> r.endsWith("validar?data=" + LocalDate.now())).count() == 2);
        ShadowDialog.getLatestDialog().dismiss();

        escolherData(AMANHA);
        escolherTipo("MILHAR");
        escolherHorarios(0);
        digitar(R.id.edt_text, "1000");
        // A number without a closing line: the footer asks for the type, the values dialog opens.
        aposta.findViewById(R.id.btn_imprimir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry button still shows its unclosed label, so the footer tap opened the values
        // dialog rather than sending.
        assertEquals("Click Aqui", texto(R.id.btn_enviarmilhar));
        // Ten cents is below the R$ 0,20 minimum, so the line is not closed and the sum stays at
        // zero.
        confirmarValores(0, "10", 1); // R$ 0,10
        assertEquals("Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", ShadowToast.getTextOfLatestToast());
        assertEquals("0,00", texto(R.id.edt_ValorSomado));
        ShadowDialog.getLatestDialog().dismiss();

        // These nine numbers join the still pending 1000, so the closing at R$ 1,00 covers ten
        // numbers and sums to 10,00.
        digitar(R.id.edt_text, "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009");
        fechar(R.id.btn_enviarmilhar, 0, "100", 1);
        assertEquals("10,00", texto(R.id.edt_ValorSomado));
        // A further number after that closing is refused with an Atenção dialog, and the sum is
        // unchanged.
        digitar(R.id.edt_text, "1010");
        assertEquals("Atenção", titulo());
        assertEquals("10,00", texto(R.id.edt_ValorSomado));
        ShadowDialog.getLatestDialog().dismiss();

        // A balance short of the total: the stand-in refuses and the footer shows why.
        ServidorStub.conta(COD).saldoConta = 5;
        aposta.findViewById(R.id.btn_imprimir).performClick();
        esperar(() -> titulo().equals("Atenção"));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Saldo insuficiente: total da pule R$ 10,00, saldo R$ 5,00", String.valueOf(msg.getText()));
        assertTrue(ServidorStub.pules(COD).isEmpty());
        // The refused send debited nothing: the balance is still the 5.00 set above.
        assertEquals(5.0, ServidorStub.conta(COD).saldoConta, 0.001);
    }

    /** Draw times changed by tapping them, then the date changed through the date field, then sent. */
    @Test
    public void trocarHorariosEDataAntesDeEnviar() {
        LocalDate depois = AMANHA.plusDays(1);
        abrirPeloHome();
        escolherData(AMANHA);
        escolherTipo("MILHAR");
        escolherHorarios(0);
        digitar(R.id.edt_text, "4321");
        fechar(R.id.btn_enviarmilhar, 0, "100", 1);
        // One number at R$ 1,00 for one draw time.
        assertEquals("1,00", texto(R.id.edt_ValorSomado));

        aposta.findViewById(R.id.nome_horario).performClick();
        esperar(() -> titulo().equals("Escolha o horário:"));
        // Tapping the draw-time label reopens the list; choosing two times doubles the sum without
        // closing the line again.
        escolherHorarios(2, 6); // 14 Rio e 21 Rio
        assertEquals("14-21", texto(R.id.nome_horario));
        assertEquals("2,00", texto(R.id.edt_ValorSomado));

        // Changing the date reopens the type and draw-time dialogs, which must be answered again
        // before the send.
        escolherData(depois);
        // DateUtils.formatDate takes a 1-based month, unlike the picker's 0-based month in
        // marcarData.
        assertEquals(DateUtils.formatDate(depois.getYear(), depois.getMonthValue(), depois.getDayOfMonth()), texto(R.id.editTextdatajogo));
        escolherTipo("MILHAR");
        escolherHorarios(2, 6);
        enviar();
        ServidorStub.Pule p = ServidorStub.pules(COD).get(0);
        assertEquals(depois.toString(), p.dataJogo);
        assertEquals(37, p.codHorario);
        assertEquals(2.0, p.total, 0.001);
    }

    /** A past day has an empty horário list: the horário label tells it closed, with no empty dialog to be stuck in. */
    @Test
    public void horarioDeDiaSemListaNaoPrende() {
        abrirPeloHome();
        // Yesterday has no draw-time list, so the date dialog closes without the type list
        // following it.
        marcarData(LocalDate.now().minusDays(1));
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        aposta.findViewById(R.id.nome_horario).performClick();
        esperar(() -> titulo().equals("Horários encerrados"));
    }

    /** Leaving while the horário request runs: no horário dialog opens on the closing screen. */
    @Test
    public void sairComPedidoEmCurso() throws InterruptedException {
        abrirPeloHome();
        escolherData(AMANHA);
        escolherTipo("MILHAR");
        escolherHorarios(0);
        // Taken before the tap, so the wait below sees the draw-time request this tap starts.
        int antes = ServidorStub.requisicoes().size();
        aposta.findViewById(R.id.nome_horario).performClick();
        // Finishing right after the tap makes the request's answer arrive on a finishing screen.
        aposta.finish();
        esperar(() -> ServidorStub.requisicoes().size() > antes);
        esvaziar(10); // the answer posts back
        assertEquals("", titulo()); // the progress dialog
    }

    /** A selected grid row's view recycled for another row (as on a scroll) keeps no highlight. */
    @Test
    public void gradeReusadaSemRealce() {
        // A two-row grid with no activity behind it, enough to call getView directly.
        AdapterDz1 grade = new AdapterDz1(contexto(), new ArrayList<>(Arrays.asList("12", "34")));
        FrameLayout pai = new FrameLayout(contexto());
        grade.select(0);
        // Row 0's view, built while row 0 is selected, is passed as convertView for row 1; the
        // reused view must lose row 0's highlight background.
        View linha = grade.getView(1, grade.getView(0, null, pai), pai);
        assertNull(linha.findViewById(R.id.txt_apostas_grid).getBackground());
    }

    /**
     * Home's first tile starts ActivityAposta; the test builds that screen from Home's own intent
     * so any extras carry over.
     */
    private void abrirPeloHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        esperar(() -> menu.getChildCount() > 0);
        menu.getChildAt(0).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAposta.class.getName(), i.getComponent().getClassName());
        aposta = Robolectric.buildActivity(ActivityAposta.class, i).setup().get();
        // With ServidorStub's clock at 22:00, the screen opens by telling that today has no draw
        // time, which marks its first load as done.
        esperar(() -> "Nenhum horário disponível para esta data.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void escolherData(LocalDate d) {
        marcarData(d);
        // A confirmed date opens the type list next; every later step depends on that dialog.
        esperar(() -> titulo().equals("Escolha o tipo de aposta:"));
    }

    /** Picks the date in the date field's calendar and confirms it. */
    private void marcarData(LocalDate d) {
        aposta.findViewById(R.id.editTextdatajogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, hence the minus one.
        dp.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void escolherTipo(String tipo) {
        // The click position is the name's index in the tipoAposta resource array; a name missing
        // there gives -1.
        int i = Arrays.asList(aposta.getResources().getStringArray(R.array.tipoAposta)).indexOf(tipo);
        lista().performItemClick(null, i, i);
        esperar(() -> titulo().equals("Escolha o horário:"));
    }

    private void escolherHorarios(int... indices) {
        // Clicks each listed index in the multiple-choice list, then confirms with the positive
        // button.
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
        // posicoes are 1-based into checkBox1 to checkBox5; a value outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException.
        int[] caixas = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5};
        for (int p : posicoes) ((CheckBox) d.findViewById(caixas[p - 1])).setChecked(true);
        ((EditText) d.findViewById(R.id.etValor)).setText(centavos);
        // The amount is typed as cents into etValor before confirming, for example "250" for R$
        // 2,50.
        d.findViewById(R.id.btn_Confirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the animal picker by tapping the Grupo field and picks one animal. */
    private void escolherAnimal(int posicao) {
        aposta.findViewById(R.id.edt_textg1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grade = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewAnimais);
        // Scrolling then idling lays the row out; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        grade.scrollToPosition(posicao);
        shadowOf(Looper.getMainLooper()).idle();
        grade.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enviar() {
        int antes = ServidorStub.pules(COD).size();
        aposta.findViewById(R.id.btn_imprimir).performClick();
        // Waits for both a new pule and a re-enabled send button, so the screen has finished
        // handling the answer before the test reads it.
        esperar(() -> ServidorStub.pules(COD).size() > antes && aposta.findViewById(R.id.btn_imprimir).isEnabled());
    }

    /** The pule's lines of one tipo, "jogo tipo posicao valor", sorted (the grid adapters reverse their lists). */
    private List<Object> linhas(ServidorStub.Pule p, String tipo) {
        List<Object> l = new ArrayList<>();
        for (ServidorStub.Linha x : p.linhas) if (x.tipo.equals(tipo)) l.add(x.jogo + " " + x.tipo + " " + x.posicao + " " + x.valorJogo);
        // sort(null) uses the natural String order.
        l.sort(null);
        return l;
    }

    private ListView lista() {
        return ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private String titulo() {
        // Returns "" when no dialog is showing, so waits on an exact title fail until the right
        // dialog opens.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        // Platform AlertDialogs expose their title through the shadow; AppCompat dialogs are read
        // from their alertTitle view.
        if (d instanceof android.app.AlertDialog) return String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle());
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? "" : String.valueOf(t.getText());
    }

    private String texto(int id) {
        return String.valueOf(((TextView) aposta.findViewById(id)).getText());
    }
}
