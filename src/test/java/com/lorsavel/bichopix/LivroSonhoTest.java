/*
 * Exercises the dream book reached from the home screen's tiles. abrirLivro opens it, aba switches
 * bottom-navigation tabs, and pesquisar types into the "SonhoDialog" fragment and confirms.
 * resultado advances the clock past the animation and waits for the expected entry text. One test
 * covers a single-word search, the whole-book tab and an unknown word. The other covers voice
 * input with and without a recognizer, text-to-speech playback and sharing the shown text.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsavel.bichopix.livro_sonho.PrincipalLivroSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 7, job 1: the dream book, opened from Home's "Sonho" tile. */
public class LivroSonhoTest extends TesteBase {

    private PrincipalLivroSActivity abrirLivro() {
        HomeActivity home = TabelasTest.abrirHome(this);
        // The tile at index 4 must start PrincipalLivroSActivity, and its intent is reused to
        // build the activity.
        TabelasTest.tocarTile(home, 4);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PrincipalLivroSActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrincipalLivroSActivity.class, intent).setup().get();
    }

    private void aba(PrincipalLivroSActivity livro, int id) {
        ((BottomNavigationView) livro.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        // Selecting a tab fires the navigation listener, and idling runs what it posts, such as
        // showing the search dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the 5.6 s animation and the read of the book. */
    private String resultado(PrincipalLivroSActivity livro, String esperado) {
        // The 5600 ms advance alone does not fill the text, so it is followed by waiting for the
        // expected entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        TextView texto = livro.findViewById(R.id.textView);
        esperar(() -> texto.getText().toString().contains(esperado));
        return texto.getText().toString();
    }

    private void pesquisar(PrincipalLivroSActivity livro, String palavra) {
        aba(livro, R.id.nav_search);
        DialogFragment f = (DialogFragment) livro.getSupportFragmentManager().findFragmentByTag("SonhoDialog");
        // The fragment's dialog is cast to AlertDialog so its positive button can be clicked like
        // a user confirming.
        AlertDialog d = (AlertDialog) f.getDialog();
        ((EditText) d.findViewById(R.id.edtSonho)).setText(palavra);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buscaPalavraLivroTodoEPalavraAusente() {
        PrincipalLivroSActivity livro = abrirLivro();
        // The word is padded with spaces, so the expected CASA entry means the input is trimmed
        // before lookup.
        pesquisar(livro, " casa ");
        String casa = resultado(livro, "CASA*");
        // Each number extends the previous one, from dezena 18 to centena 318 to milhar 1318. GATO
        // must be absent, so only the matched entry is shown.
        assertTrue(casa.contains("GRUPO: 05 CACHORRO  DEZENA: 18  CENTENA: 318  MILHAR: 1318"));
        assertTrue(casa.contains("LOTO: 05 18 33 47 52"));
        assertFalse(casa.contains("GATO*"));

        aba(livro, R.id.nav_tudo);
        String tudo = resultado(livro, "DINHEIRO*");
        // The whole-book tab is awaited on DINHEIRO, then must also contain the CASA, ÁGUA and
        // GATO entries.
        for (String p : new String[]{"CASA*", "ÁGUA*", "GATO*"}) assertTrue(tudo.contains(p));

        pesquisar(livro, "unicórnio");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        // An unknown word yields a dialog titled "Palavra não encontrada." and an empty textView.
        esperar(() -> "Palavra não encontrada.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("", ((TextView) livro.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void falarOuvirECompartilhar() {
        PrincipalLivroSActivity livro = abrirLivro();
        // With checkActivities on, starting an intent no installed activity resolves throws
        // instead of being recorded, so the app falls back to its no-voice toast. It is switched
        // off again so the later recognizer intent is recorded.
        shadowOf(livro.getApplication()).checkActivities(true);
        aba(livro, R.id.nav_falar);
        assertEquals("Seu celular não suporta comando de voz...", ShadowToast.getTextOfLatestToast());
        shadowOf(livro.getApplication()).checkActivities(false);

        // nav_falar is already selected, so setting it again would go to the reselect listener.
        // Moving to nav_ouvir first makes the second nav_falar a real selection.
        aba(livro, R.id.nav_ouvir);
        aba(livro, R.id.nav_falar);
        Intent fala = shadowOf(livro).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, fala.getAction());
        // The recognizer returns "gato" then "pato", and the GATO entry is expected, which is the
        // first candidate.
        Intent ouvido = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("gato", "pato")));
        shadowOf(livro).receiveResult(fala, Activity.RESULT_OK, ouvido);
        String gato = resultado(livro, "GATO*");

        ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Opening the ouvir tab earlier, with no result shown, spoke nothing.
        assertEquals(null, voz.getLastSpokenText());
        aba(livro, R.id.nav_ouvir);
        // Speech starts with "Sonhar com: GATO" plus CRLF and uses QUEUE_FLUSH, which replaces
        // anything still queued.
        assertTrue(voz.getLastSpokenText().startsWith("Sonhar com: GATO\r\n"));
        assertEquals(TextToSpeech.QUEUE_FLUSH, voz.getQueueMode());

        // The share item must send ACTION_SEND to the fixed package, carrying exactly the text
        // shown for GATO.
        shadowOf(livro).clickMenuItem(R.id.act_compartilhar);
        Intent envio = shadowOf(livro).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("com.whatsapp", envio.getPackage());
        assertEquals(gato, envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}
