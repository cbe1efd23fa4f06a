/*
 * Robolectric tests for the bet list ("meusJogos") and result screens reached from Home's tile
 * grid, for the pule's PDF, and for ViewPDFActivity. abrirPelaHome opens Home with a saved session
 * and taps a tile (1 for the bets, 2 for results). escolherData drives a date field's
 * DatePickerDialog, and texto reads a row's text with non-breaking spaces turned into plain ones.
 * Data comes from ServidorStub; the first test places a bet through ApostaDAO before it opens the
 * list. Other tests share a result image through MediaStore or, with SDK_INT set to P, through the
 * app's provider; they also cover executor shutdown when a screen is left, PDF viewer failures,
 * the date format sent by PuleDAO, and the adapter's change notification.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.adapter.MeusJogosAdapter;
import com.lorsavel.bichopix.beans.ApostaRequestDTO;
import com.lorsavel.bichopix.beans.PuleBenas;
import com.lorsavel.bichopix.dao.ApiCallback;
import com.lorsavel.bichopix.dao.ApostaDAO;
import com.lorsavel.bichopix.dao.PuleDAO;
import com.lorsavel.bichopix.fragmet.FragMeusJogos;
import com.lorsavel.bichopix.fragmet.FragResultado;
import com.lorsavel.bichopix.uteis.ViewPDFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import servidor.ServidorStub;

/** Issue 5: Home's "meusJogos" and "resultado", the pule's PDF and ViewPDFActivity. */
public class MeusJogosResultadoTest extends TesteBase {

    @Test
    public void meusJogosListaAPuleDoPeriodoEAbreSeuPdf() throws Exception {
        salvarSessao();
        // The bet is for tomorrow, so the default one-day period hides it until the end date is
        // moved.
        LocalDate amanha = LocalDate.now().plusDays(1);
        // The callback does nothing; the test reads the pule the stub stored instead.
        new ApostaDAO().salvarApostas(contexto(), new ApostaRequestDTO("[{\"codCambista\":7,\"codHorario\":3,\"dataJogo\":\""
                + amanha + "\",\"jogo\":\"1234\",\"tipo\":\"Milhar\",\"posicao\":1,\"valorJogo\":5.0}]"), new ApiCallback() {
            @Override public void onSuccess(String r) { }
            @Override public void onFailure(String e) { }
        });
        esperar(() -> !ServidorStub.pules(COD).isEmpty());
        ServidorStub.Pule pule = ServidorStub.pules(COD).get(0);

        // Tile 1 opens the bets screen.
        HomeActivity home = abrirPelaHome(1);
        RecyclerView lista = home.findViewById(R.id.recyclerview_pule);
        esperar(() -> home.findViewById(R.id.fra_pule).getVisibility() == View.VISIBLE); // hoje..hoje: nenhuma
        // Only the end date is moved, widening the period to today through tomorrow, which now
        // includes the bet.
        escolherData(home.findViewById(R.id.txtDataAptDois), amanha);
        esperar(() -> lista.getVisibility() == View.VISIBLE && lista.getChildCount() == 1);
        View linha = lista.getChildAt(0);
        // Each row shows the stub pule's pin, then the draw name and its entry time, then the bet
        // value of 5.0 formatted as "R$ 5,00".
        assertEquals("Pin: " + pule.pin, texto(linha, R.id.txt_urser));
        assertEquals("14 Rio     " + pule.horarioEntrada, texto(linha, R.id.txt_subject));
        assertEquals("R$ 5,00", texto(linha, R.id.txt_preview));

        // On the first tap an outside viewer is assumed to exist, so the row starts ACTION_VIEW
        // for a PDF on the app provider's downloads path, named after the pin.
        linha.performClick();
        esperar(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent fora = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf content://com.lorsavel.bichopix.provider/downloads/Aposta_BichoPix_"
                + pule.pin + ".pdf", fora.getAction() + " " + fora.getType() + " " + fora.getData());

        // With checkActivities on, starting an intent that no activity handles throws instead of
        // being recorded, so the next tap must fall back to the in-app viewer.
        shadowOf(home.getApplication()).checkActivities(true); // nenhum leitor de PDF de fora
        linha.performClick();
        esperar(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent visor = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPDFActivity.class.getName(), visor.getComponent().getClassName());
        File pdf = new File(visor.getStringExtra("path"));
        // The viewer gets a file path in the app's external Downloads folder under BichoPix, with
        // the same file name as the content URI above.
        assertEquals(new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "BichoPix/Aposta_BichoPix_" + pule.pin + ".pdf"), pdf);
        ViewPDFActivity v = Robolectric.buildActivity(ViewPDFActivity.class, visor).setup().get();
        // The title counts pages, so "Página 1 de 1" means the generated PDF has a single page.
        assertEquals("Página 1 de 1", v.getTitle().toString());
    }

    @Test
    public void resultadoDaDataTodosEUmHorarioCompartilhaESemResultadoFicaVazio() {
        // Tile 2 opens the results screen.
        HomeActivity home = abrirPelaHome(2);
        RecyclerView lista = home.findViewById(R.id.recyclerview_main);
        View vazio = home.findViewById(R.id.fra1);
        esperar(() -> vazio.getVisibility() == View.VISIBLE); // hoje não tem resultados

        // On this date the stub has results for seven draws, so the "all" view lists seven rows.
        escolherData(home.findViewById(R.id.txtDataresul), LocalDate.of(2026, 12, 10));
        esperar(() -> lista.getVisibility() == View.VISIBLE && lista.getAdapter().getItemCount() == 7);
        esperar(() -> lista.getChildCount() > 0);
        View linha = lista.getChildAt(0); // ordem invertida: 21 Rio primeiro
        assertEquals("21 Rio 0455 Gato 10/12/2026", texto(linha, R.id.editNome) + " " + texto(linha, R.id.editprimeiro)
                + " " + texto(linha, R.id.bc1) + " " + texto(linha, R.id.editdata));

        ((Spinner) home.findViewById(R.id.spinner_horaResul)).setSelection(3); // 14 Rio
        // Spinner position 3 filters to one draw, so the adapter drops from seven rows to one.
        esperar(() -> lista.getAdapter().getItemCount() == 1 && lista.getChildCount() == 1);
        linha = lista.getChildAt(0);
        assertEquals("14 Rio", texto(linha, R.id.editNome));
        // The five animal fields bc1 to bc5 are read in order and joined with spaces.
        assertEquals("Vaca Galo Coelho Cachorro Jacaré", texto(linha, R.id.bc1) + " " + texto(linha, R.id.bc2) + " "
                + texto(linha, R.id.bc3) + " " + texto(linha, R.id.bc4) + " " + texto(linha, R.id.bc5));

        // Tapping a result shares it as an image. The chooser carries the real send intent in
        // EXTRA_INTENT, and its stream points into MediaStore Downloads.
        linha.performClick();
        esperar(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent escolha = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", envio.getType());
        Uri png = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(png.toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()));
        // The first insert the ContentResolver recorded must carry the PNG MIME type, which shows
        // the image row was created through MediaStore.
        assertEquals("image/png", shadowOf(home.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // A date with no results empties the adapter and shows the empty view again.
        escolherData(home.findViewById(R.id.txtDataresul), LocalDate.of(2026, 12, 12));
        esperar(() -> vazio.getVisibility() == View.VISIBLE && lista.getAdapter().getItemCount() == 0);
    }

    @Test
    public void resultadoNoAndroid9CompartilhaPeloFileProvider() {
        HomeActivity home = abrirPelaHome(2);
        RecyclerView lista = home.findViewById(R.id.recyclerview_main);
        escolherData(home.findViewById(R.id.txtDataresul), LocalDate.of(2026, 12, 10));
        esperar(() -> lista.getVisibility() == View.VISIBLE && lista.getChildCount() > 0);
        // Granted so that, with SDK_INT set to P, the share path can write to shared storage.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device: the public folders (Download…) lie in the external storage's root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P only around the tap; the finally block puts back the real value so
        // later tests in the same run are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            lista.getChildAt(0).performClick();
            esperar(() -> shadowOf(home).peekNextStartedActivity() != null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent envio = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri png = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is passed as the message so a failure shows it. With SDK_INT at P the image goes
        // out through the app provider's resultados path instead of MediaStore.
        assertTrue(png.toString(), png.toString().startsWith("content://com.lorsavel.bichopix.provider/resultados/resultado_"));
    }

    @Test
    public void telasDeixadasEncerramSeuExecutorENaoSalvamSemContexto() throws Exception {
        // After Back from the bets screen, its private executor must be shut down; reflection
        // reads the field because it is private.
        HomeActivity home = abrirPelaHome(1);
        Fragment meus = TabelasTest.fragmentAtual(home);
        home.getOnBackPressedDispatcher().onBackPressed();
        // idle runs the fragment change queued by the back press before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Field executor = FragMeusJogos.class.getDeclaredField("executor");
        executor.setAccessible(true);
        assertTrue(((ExecutorService) executor.get(meus)).isShutdown());

        RecyclerView menu = home.findViewById(R.id.recyclerView);
        // Back returns to the tile grid, where tile 2 opens FragResultado.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragResultado resultado = (FragResultado) TabelasTest.fragmentAtual(home);
        home.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the fragment is gone, saveBitmap must not save anything, and the empty insert list
        // shows that.
        resultado.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)); // as its queued save task does
        assertTrue(shadowOf(home.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void visualizadorFechaComArquivoAusenteOuQueNaoEPdf() throws Exception {
        // A path with no file makes the viewer finish and show a toast naming that path.
        ViewPDFActivity a = Robolectric.buildActivity(ViewPDFActivity.class,
                new Intent().putExtra("path", "/nao/existe.pdf")).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("Arquivo PDF não encontrado: /nao/existe.pdf", ShadowToast.getTextOfLatestToast());

        File texto = new File(contexto().getCacheDir(), "texto.pdf");
        // A file named .pdf that holds plain text fails to load, so the viewer finishes with a
        // toast starting "Erro ao carregar PDF: ".
        Files.write(texto.toPath(), "não sou um PDF".getBytes());
        a = Robolectric.buildActivity(ViewPDFActivity.class, new Intent().putExtra("path", texto.getAbsolutePath())).setup().get();
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao carregar PDF: "));
    }

    @Test
    public void pulesDiaEnviaADataDiaMesAnoComoEla() {
        salvarSessao();
        // The dates go in as dd/MM/yyyy. Once URL-decoded, the recorded query must end with both
        // dates unchanged, start date first.
        new PuleDAO().pulesDia(contexto(), COD, "10/12/2026", "11/12/2026");
        // get() fails the test if the stub recorded no pulesDia request.
        String pedido = ServidorStub.requisicoes().stream().filter(r -> r.contains("pulesDia")).findFirst().get();
        assertTrue(pedido, URLDecoder.decode(pedido, StandardCharsets.UTF_8)
                .endsWith("dataJogoN=10/12/2026&dataJogoF=11/12/2026"));
    }

    /** The list the adapter was built on, changed in place and handed back, is redrawn. */
    @Test
    public void meusJogosListaMudadaNoLugarRedesenha() {
        List<PuleBenas> pules = new ArrayList<>();
        MeusJogosAdapter adapter = new MeusJogosAdapter(pules);
        // A one-element array lets the anonymous observer set a flag the test can read.
        boolean[] avisou = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                avisou[0] = true;
            }
        });
        pules.add(new PuleBenas());
        // The same list instance is handed back after being changed, and updateList must still
        // send a change notice, which onChanged records.
        adapter.updateList(pules);
        assertTrue(avisou[0]);
    }

    /** Abre a Home com sessão e toca o bloco do menu principal nessa posição. */
    private HomeActivity abrirPelaHome(int posicao) {
        // The session is saved before Home is built, so Home opens logged in.
        salvarSessao();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        // The holder exists only once the tile grid is laid out, so the test waits for it before
        // tapping.
        esperar(() -> menu.findViewHolderForAdapterPosition(posicao) != null);
        menu.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        // idle runs the navigation, so the Home returned already shows the chosen screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void escolherData(View campo, LocalDate data) {
        campo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so LocalDate's 1 to 12 month is lowered by one; for
        // December, 11 is passed.
        d.updateDate(data.getYear(), data.getMonthValue() - 1, data.getDayOfMonth());
        // The positive button hands the chosen date to the screen's listener.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String texto(View linha, int id) {
        // Currency text may hold U+00A0 after "R$"; replacing it lets expected strings use a plain
        // space.
        return ((TextView) linha.findViewById(id)).getText().toString().replace('\u00A0', ' ');
    }
}
