/*
 * Robolectric tests for Home's reference screens: the odds table with its payment dialog, the FAQ
 * with its contact link, the animal tables and the inversion table. Its static helpers are also
 * used by other test classes. abrirHome opens Home with a session; tocarTile and menuLateral move
 * through the tile grid or the drawer; fragmentAtual returns the NavHost's primary fragment; and
 * lista lays out a RecyclerView at a large fixed size so each row has a view holder. The FAQ tests
 * set FaqFragment's static "tele" field to null first, so no contact is left over from an earlier
 * test.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorsavel.bichopix.fragmet.AnimaisFragment;
import com.lorsavel.bichopix.fragmet.FaqFragment;
import com.lorsavel.bichopix.fragmet.FragmentGrupoBicho;
import com.lorsavel.bichopix.fragmet.TabelaInversaoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Issue 7, jobs 2–5: odds table, FAQ, animal tables and inversion table, reached through Home. */
public class TabelasTest extends TesteBase {

    /** Home with a session, laid out. */
    static HomeActivity abrirHome(TesteBase t) {
        // The TesteBase instance is passed in because salvarSessao is an instance method while
        // these helpers are static.
        t.salvarSessao();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // idle lets Home's first navigation and layout finish before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps Home's tile at the given position (4 = Sonho, 5 = Cotação). */
    static void tocarTile(HomeActivity home, int posicao) {
        // lista lays out the tile grid first; otherwise the holder at that position could be null.
        lista(home, R.id.recyclerView).findViewHolderForAdapterPosition(posicao).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item, as a tap on it does. */
    static void menuLateral(HomeActivity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment fragmentAtual(HomeActivity home) {
        // The primary navigation fragment is the screen the NavHost is showing now.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static RecyclerView lista(HomeActivity home, int id) {
        RecyclerView rv = fragmentAtual(home).getView().findViewById(id);
        // With no item animator, rebinds take effect at once instead of waiting on animations.
        rv.setItemAnimator(null);
        // An exact 1080 by 20000 layout is tall enough for every row, including all 25 animals, to
        // be bound, so holders exist even for the last position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    static String texto(RecyclerView rv, int posicao, int id) {
        // findViewHolderForAdapterPosition returns a holder only for bound rows, so lista must run
        // before this is called.
        return ((TextView) rv.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void cotacaoMostraLinhasEAbreTabelaDePagamento() {
        HomeActivity home = abrirHome(this);
        tocarTile(home, 5);
        RecyclerView rv = lista(home, R.id.recyclerViewCotacao);
        // Eight bet types are listed, and the first row shows Milhar and its payout.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals("Milhar", texto(rv, 0, R.id.tvTitle));
        assertEquals("1x R$ 6.000,00", texto(rv, 0, R.id.tvValue));

        // Row 5 opens a dialog with the Grupo payment table.
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Grupo", ((TextView) d.findViewById(R.id.saldoText)).getText().toString());
        assertEquals("1º ao 1º R$ 18,00x", ((TextView) d.findViewById(R.id.cot11)).getText().toString());
        // In these figures the 1st-to-4th rate, 4,50, is a quarter of the 1st-only rate, 18,00.
        assertEquals("1º ao 4º R$ 4,50x", ((TextView) d.findViewById(R.id.cot14)).getText().toString());
    }

    @Test
    public void faqExpandeEFaleConoscoUsaContatoDoServidor() throws Exception {
        // The field is static, so null stands for the object.
        campoTele().set(null, null);
        HomeActivity home = abrirHome(this);
        menuLateral(home, R.id.nav_fragment_faq);
        // The contact arrives after the FAQ opens, so the test waits for tele to be set.
        esperar(() -> tele() != null);
        RecyclerView rv = lista(home, R.id.recyclerViewFaq);
        assertEquals(8, rv.getAdapter().getItemCount());
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.text_conteudo).getVisibility());
        item.findViewById(R.id.layout_pergunta).performClick();
        // The tap rebinds the row, so the list is laid out again and the holder fetched anew
        // before the answer's visibility is read.
        TextView resposta = lista(home, R.id.recyclerViewFaq).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_conteudo);
        assertEquals(View.VISIBLE, resposta.getVisibility());

        Spanned s = (Spanned) resposta.getText();
        // Clicking the first clickable span starts an intent whose data is the chat link built
        // from the number the server gave.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(resposta);
        Intent wa = shadowOf(home).getNextStartedActivity();
        assertEquals("https://wa.me/5521988887777", wa.getDataString());
    }

    @Test
    public void faqSemConexaoAvisaEFaleConoscoUsaNumeroDoApp() throws Exception {
        campoTele().set(null, null);
        HomeActivity home = abrirHome(this);
        // With no active network the FAQ shows the connection toast, and its link uses the number
        // built into the app.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menuLateral(home, R.id.nav_fragment_faq);
        assertEquals("Atenção, verifique sua conexão de internet", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = lista(home, R.id.recyclerViewFaq);
        // Row 7, the last row, is read for its link in this case.
        Spanned s = (Spanned) ((TextView) rv.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.text_conteudo)).getText();
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(home.findViewById(R.id.recyclerViewFaq));
        assertEquals("https://wa.me/5521999999999", shadowOf(home).getNextStartedActivity().getDataString());
    }

    private static Field campoTele() throws Exception {
        Field f = FaqFragment.class.getDeclaredField("tele");
        f.setAccessible(true);
        return f;
    }

    private static Object tele() {
        try {
            return campoTele().get(null);
        } catch (Exception e) {
            // Checked reflection errors are wrapped so tele() can be called inside the esperar
            // lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void tabelasDeAnimaisEInversao() {
        HomeActivity home = abrirHome(this);
        menuLateral(home, R.id.nav_grupo_bicho);
        assertTrue(fragmentAtual(home) instanceof FragmentGrupoBicho);
        RecyclerView rv = lista(home, R.id.recyclerView);
        // The group table lists 25 animals in alphabetical order, from Avestruz to Vaca.
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals("Avestruz", texto(rv, 0, R.id.text_animal_name));
        assertEquals("Vaca", texto(rv, 24, R.id.text_animal_name));

        menuLateral(home, R.id.nav_animais);
        assertTrue(fragmentAtual(home) instanceof AnimaisFragment);
        rv = lista(home, R.id.recyclerViewAnimais);
        assertEquals(25, rv.getAdapter().getItemCount());
        // Row 4 is group 05, Cachorro, whose first number is 17; the last row's fourth number is
        // "00".
        assertEquals("05", texto(rv, 4, R.id.text_numero_principal));
        assertEquals("Cachorro", texto(rv, 4, R.id.text_animal_name));
        assertEquals("17", texto(rv, 4, R.id.numero_1));
        assertEquals("00", texto(rv, 24, R.id.numero_4));

        menuLateral(home, R.id.nav_tabela_inversao);
        assertTrue(fragmentAtual(home) instanceof TabelaInversaoFragment);
        // The inversion table is checked only for being shown, since no list content is read from
        // it.
        assertTrue(fragmentAtual(home).getView().isShown());
    }
}
