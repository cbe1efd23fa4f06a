/*
 * Drives the drawer of a HomeActivity, opened through TabelasTest's helpers, into two screens: the
 * tutorials activity, whose topic list and detail texts are checked, and the video chooser dialog,
 * whose second choice must load FragVideo and record the chosen video's name.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorsavel.bichopix.fragmet.FragVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, job 7: the tutorials screen and the video chooser, both from the drawer. */
public class TutoriaisTest extends TesteBase {

    @Test
    public void tutoriaisListamTopicosEMostramOEscolhido() {
        HomeActivity home = TabelasTest.abrirHome(this);
        TabelasTest.menuLateral(home, R.id.nav_video_jogar);
        // The drawer item only starts the activity and Robolectric just records the intent, so the
        // test builds TutoriaisActivity from that intent itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TutoriaisActivity.class.getName(), intent.getComponent().getClassName());
        TutoriaisActivity t = Robolectric.buildActivity(TutoriaisActivity.class, intent).setup().get();

        LinearLayout lista = t.findViewById(R.id.container_videos);
        assertEquals(17, lista.getChildCount());
        assertEquals("Resultado", ((TextView) lista.getChildAt(0).findViewById(R.id.titulo_video)).getText().toString());
        // The row at index 2 is the one expected to put the topic "Jogar" in the title and its
        // "Como usar:" text in the description.
        lista.getChildAt(2).performClick();
        assertEquals("Jogar", ((TextView) t.findViewById(R.id.tv_video_titulo)).getText().toString());
        assertEquals("Como usar: Jogar", ((TextView) t.findViewById(R.id.tv_video_descricao)).getText().toString());
    }

    @Test
    public void escolhaDeVideoAbreFragVideo() {
        HomeActivity home = TabelasTest.abrirHome(this);
        TabelasTest.menuLateral(home, R.id.nav_video);
        ListView escolhas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the second choice (position and id 1); the idle after it runs what the click
        // posted, since the main looper is paused between steps.
        escolhas.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Livro Dos Sonhos", HomeActivity.USER_NOME_VIDEO);
        assertTrue(TabelasTest.fragmentAtual(home) instanceof FragVideo);
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // this checks the fragment's player is really on screen.
        assertTrue(TabelasTest.fragmentAtual(home).getView().findViewById(R.id.video_view).isShown());
    }
}
