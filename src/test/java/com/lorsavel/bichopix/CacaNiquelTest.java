/*
 * Robolectric tests of the slot machine opened from Home's side menu through TabelasTest's
 * helpers, with the score held in the static Common.SCORE. A spin takes 50 points at once, hides
 * the up button and shows the down button. After up to 3 s of looper time the reels stop and pay
 * 300 for three equal values, 100 for any pair and nothing otherwise. Each test sets SCORE before
 * opening the screen, because the screen shows the value it finds there.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavel.bichopix.games.Common;
import com.lorsavel.bichopix.games.ImageViewScrolling;

import org.junit.Test;

import java.time.Duration;

/** Issue 7, job 6: the slot machine from the drawer. */
public class CacaNiquelTest extends TesteBase {

    /**
     * Indexed by reel value: a reel whose getvalue() is v must show SIMBOLOS[v].
     */
    private static final int[] SIMBOLOS = {R.drawable.bar_done, R.drawable.sevent_done, R.drawable.orange_done,
            R.drawable.lemon_done, R.drawable.triple_done, R.drawable.waternelon_done};

    @Test
    public void giroCustaCinquentaEPagaIguais() {
        Common.SCORE = 100000;
        HomeActivity home = TabelasTest.abrirHome(this);
        TabelasTest.menuLateral(home, R.id.nav_caca_niquel);
        View tela = TabelasTest.fragmentAtual(home).getView();
        ImageViewScrolling[] rolos = {tela.findViewById(R.id.image), tela.findViewById(R.id.image2), tela.findViewById(R.id.image3)};
        TextView placar = tela.findViewById(R.id.txt_score);
        boolean viuPar = false, viuErro = false;
        // Spins at most 80 times and stops early once both a paying and a non-paying spin have
        // been seen; the last assert fails if either never came up.
        for (int giro = 0; giro < 80 && !(viuPar && viuErro); giro++) {
            int antes = Common.SCORE;
            tela.findViewById(R.id.btn_up).performClick();
            assertEquals(String.valueOf(antes - 50), placar.getText().toString());
            assertEquals(View.GONE, tela.findViewById(R.id.btn_up).getVisibility());
            assertEquals(View.VISIBLE, tela.findViewById(R.id.btn_down).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, tela.findViewById(R.id.btn_up).getVisibility());

            int a = rolos[0].getvalue(), b = rolos[1].getvalue(), c = rolos[2].getvalue();
            // Reels 2, 2, 5 form a pair and pay 100, so a score of 100000 becomes 100050 after the
            // 50-point spin.
            int premio = a == b && b == c ? 300 : a == b || b == c || a == c ? 100 : 0;
            viuPar |= premio > 0;
            viuErro |= premio == 0;
            assertEquals(antes - 50 + premio, Common.SCORE);
            assertEquals(String.valueOf(Common.SCORE), placar.getText().toString());
            for (ImageViewScrolling rolo : rolos) {
                ImageView atual = rolo.findViewById(R.id.current_image);
                assertEquals(SIMBOLOS[rolo.getvalue()], shadowOf(atual.getDrawable()).getCreatedFromResId());
            }
        }
        assertTrue(viuPar && viuErro);
    }

    @Test
    public void semCinquentaPontosNaoGira() {
        Common.SCORE = 40;
        HomeActivity home = TabelasTest.abrirHome(this);
        TabelasTest.menuLateral(home, R.id.nav_caca_niquel);
        View tela = TabelasTest.fragmentAtual(home).getView();
        assertEquals("40", ((TextView) tela.findViewById(R.id.txt_score)).getText().toString());
        // A score of 40 is below the 50 a spin costs, so the click changes nothing: the score and
        // both button states stay as they were.
        tela.findViewById(R.id.btn_up).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(40, Common.SCORE);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btn_up).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btn_down).getVisibility());
    }

    @Test
    public void reabreEGiraDepoisDeOsSonsSeremLiberados() {
        // The SoundManager singleton's sounds are released first, and the screen must still spin
        // after that.
        com.lorsavel.bichopix.sons.SoundManager.getInstance(contexto()).cleanup(); // sounds released when a screen left
        Common.SCORE = 100;
        HomeActivity home = TabelasTest.abrirHome(this);
        TabelasTest.menuLateral(home, R.id.nav_caca_niquel);
        View tela = TabelasTest.fragmentAtual(home).getView();
        tela.findViewById(R.id.btn_up).performClick();
        // 100 − 50 shows 50, so the spin started despite the released sounds.
        assertEquals("50", ((TextView) tela.findViewById(R.id.txt_score)).getText().toString());
    }
}
