/*
 * Robolectric tests of the login flow. Each test types credentials into LoginActivity and taps the
 * button, then checks one of two outcomes: HomeActivity is started and a session is stored, or an
 * error dialog appears and no token is kept. entrar builds and drives the login screen, and
 * abrirHome takes the intent Login started and builds HomeActivity from it. prefs reads the
 * preferences file where the app keeps "jwt_token" and "ultimo_usuario". Server answers come from
 * ServidorStub, and a test may change the stub's account state (such as suspension) partway
 * through.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.lorsavel.bichopix.fragmet.PrincipalFragmet;
import com.lorsavel.bichopix.uteis.JwtUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import servidor.ServidorStub;

public class LoginTest extends TesteBase {

    /** LoginActivity.isConnected asks for a validated network. */
    @Before
    public void online() {
        redeValidada();
    }

    private SharedPreferences prefs() {
        // This is the file the session is read back from, so the assertions on jwt_token and
        // ultimo_usuario depend on this name and mode.
        return contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
    }

    /** Types user and password on LoginActivity and taps the button. */
    private LoginActivity entrar(String usuario, String senha) {
        // setup() creates, starts, resumes and shows the activity, so the fields and the button's
        // listeners exist before any text is set.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.passsword)).setText(senha);
        // Both fields are filled before the click because the button stays disabled while either
        // is empty or blank, as botaoDesabilitadoComCampoVazio shows.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private HomeActivity abrirHome(LoginActivity login) {
        // The login answer arrives after the click, so the test waits for a recorded start. peek
        // leaves that intent queued for the next line to take.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Home is built from the same intent Login started, so anything it carries reaches
        // HomeActivity.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    public void loginComCpfAbreHomeComDataESaldos() {
        HomeActivity home = abrirHome(entrar(CPF, SENHA));
        // The stored token is decoded and its account code is compared, so a token for the wrong
        // account fails here, not only a missing token.
        assertEquals(COD, JwtUtils.getCodCambistaFromToken(prefs().getString("jwt_token", null)));
        // ultimo_usuario keeps exactly what was typed: the CPF here, and the e-mail in the next
        // test.
        assertEquals(CPF, prefs().getString("ultimo_usuario", null));

        assertEquals(R.id.nav_home, Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId());
        Fragment atual = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(atual instanceof PrincipalFragmet);
        TextView conta = home.findViewById(R.id.txt_saldo_conta);
        // Balances fill in after the screen opens, so the wait keys on the account balance before
        // both texts are compared in full.
        esperar(() -> conta.getText().toString().contains("150,00"));
        assertEquals("Saldo conta \nR$150,00", conta.getText().toString());
        assertEquals("Saldo prêmio \nR$80,00", ((TextView) home.findViewById(R.id.txt_saldo_premios)).getText().toString());
        // The title is today's date as dd/MM/yyyy, then two spaces, then the weekday that
        // getDiaSemana gives for that same string.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(hoje + "  " + PrincipalFragmet.getDiaSemana(hoje),
                ((TextView) home.findViewById(R.id.title_view)).getText().toString());
    }

    @Test
    public void loginComEmailSalvaSessao() {
        abrirHome(entrar(EMAIL, SENHA));
        assertEquals(COD, JwtUtils.getCodCambistaFromToken(prefs().getString("jwt_token", null)));
        assertEquals(EMAIL, prefs().getString("ultimo_usuario", null));
    }

    @Test
    public void senhaErradaOuContaSuspensaMostraErroSemToken() {
        // A wrong password gives an error dialog with no token and no navigation, and the button
        // is enabled again so the user can retry.
        LoginActivity login = entrar(CPF, "errada1");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erro no Login", shadowOf(alerta).getTitle().toString());
        assertTrue(shadowOf(alerta).getMessage().toString().contains("senha incorretos"));
        assertNull(prefs().getString("jwt_token", null));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        // A suspended account: "Acesso Negado", and a session left from before is cleared.
        ServidorStub.setSuspensa(COD, true);
        // A session is saved first so that the final null token shows the suspended-account answer
        // removes an existing session, not just that none was written.
        salvarSessao();
        ((EditText) login.findViewById(R.id.passsword)).setText(SENHA);
        login.findViewById(R.id.btn_login).performClick();
        // The wait compares against the first dialog, so it ends only when a new dialog becomes
        // the latest one.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != alerta);
        AlertDialog negado = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Acesso Negado", shadowOf(negado).getTitle().toString());
        assertTrue(shadowOf(negado).getMessage().toString().contains("suspensa"));
        assertNull(prefs().getString("jwt_token", null));
    }

    @Test
    public void botaoDesabilitadoComCampoVazio() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button botao = login.findViewById(R.id.btn_login);
        EditText usuario = login.findViewById(R.id.txtUsuario);
        EditText senha = login.findViewById(R.id.passsword);
        // Steps: both empty gives disabled; user only gives disabled; a password of three spaces
        // still gives disabled, so blank counts as empty; both filled gives enabled; clearing the
        // user gives disabled again.
        assertFalse(botao.isEnabled());
        usuario.setText(CPF);
        assertFalse(botao.isEnabled());
        senha.setText("   ");
        assertFalse(botao.isEnabled());
        senha.setText(SENHA);
        assertTrue(botao.isEnabled());
        usuario.setText("");
        assertFalse(botao.isEnabled());
    }

    @Test
    public void sairPeloMenuVoltaAoLoginComUltimoUsuario() {
        HomeActivity home = abrirHome(entrar(EMAIL, SENHA));
        NavigationView menu = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection as a tap would, without opening the
        // drawer.
        menu.getMenu().performIdentifierAction(R.id.nav_sair, 0);
        esperar(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Leaving clears the token but keeps ultimo_usuario, which is why the new login screen
        // shows the e-mail.
        assertNull(prefs().getString("jwt_token", null));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The login screen is built from the intent Home started, as after a real logout.
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(EMAIL, ((EditText) tela.findViewById(R.id.txtUsuario)).getText().toString());
        assertNotNull(tela.findViewById(R.id.passsword));
    }
}
