/*
 * Robolectric tests of startup: MainActivity's splash runs for about 1.9 s of main-looper time and
 * then routes by the jwt_token saved in the BichoPix preferences. With no token, or an expired one
 * that it also deletes, it goes to LoginActivity; otherwise it goes through
 * ChamarBiometricActivity to SenhaSistemaActivity or LoginActivity. Other tests make ServidorStub
 * report maintenance or a higher minimum version and read the alert the splash shows. Each test
 * writes the stub settings and the preferences before building the splash, which reads them on
 * start.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import servidor.ServidorStub;

public class AberturaTest extends TesteBase {

    @Test
    public void semSessaoSplashAbreLogin() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances 1.9 s of virtual time so the splash's delayed navigation has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Intent proxima = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), proxima.getComponent().getClassName());
        // The splash calls finish as it navigates, so it is not left under the login screen.
        assertTrue(c.get().isFinishing());
    }

    /** Splash → ChamarBiometricActivity → the screen it routes to for the saved token. */
    private Intent rotaComToken(int cod, long exp) {
        // commit writes synchronously, so the token is stored before the splash starts and reads
        // it; ServidorStub signs it for the given cod with expiry in epoch seconds.
        contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).edit()
                .putString("jwt_token", ServidorStub.gerarToken(cod, exp)).commit();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Intent roteador = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChamarBiometricActivity.class.getName(), roteador.getComponent().getClassName());
        // The router is built with the splash's own intent, so any extras the splash put on it
        // reach ChamarBiometricActivity.
        ChamarBiometricActivity c = Robolectric.buildActivity(ChamarBiometricActivity.class, roteador).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        return shadowOf(c).getNextStartedActivity();
    }

    @Test
    public void comSessaoRoteiaParaDesbloqueioOuLogin() {
        long daquiUmaHora = System.currentTimeMillis() / 1000 + 3600;
        // One hour ahead, so the token is still valid when the router checks it.
        Intent desbloqueio = rotaComToken(COD, daquiUmaHora);
        assertEquals(SenhaSistemaActivity.class.getName(), desbloqueio.getComponent().getClassName());
        // The default of 0 in getIntExtra means a missing extra would fail this check instead of
        // passing by chance.
        assertEquals(COD, desbloqueio.getIntExtra("codCambista", 0));

        // Same expiry but cod 0: the router sends this token to login, so a zero cod does not open
        // the unlock screen.
        Intent login = rotaComToken(0, daquiUmaHora);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void tokenExpiradoRemovidoVaiParaLogin() {
        contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).edit()
                .putString("jwt_token", ServidorStub.gerarToken(COD, System.currentTimeMillis() / 1000 - 60)).commit();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // Expired 60 s ago: by the time the splash navigates, it has removed the token from
        // preferences.
        assertNull(contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null));
        Intent proxima = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), proxima.getComponent().getClassName());
    }

    /**
     * Starts a fresh splash and waits for any AlertDialog; the ServidorStub setting must be made
     * before calling this, because the splash reads it on start.
     */
    private AlertDialog alertaDoPortao() {
        Robolectric.buildActivity(MainActivity.class).setup();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void manutencaoMostraTextoDoServidor() {
        ServidorStub.setManutencao(true, "Voltamos às 14h.");
        assertEquals("Voltamos às 14h.", shadowOf(alertaDoPortao()).getMessage().toString());
    }

    @Test
    public void versaoMinimaAcimaPedeAtualizacao() {
        ServidorStub.setVersaoMinima(2, true, "https://exemplo.com/app.apk");
        assertTrue(shadowOf(alertaDoPortao()).getTitle().toString().contains("Atualização Obrigatória"));
    }

    @Test
    public void atualizarSemLinkDeDownloadAvisaENaoDerrubaOApp() {
        ServidorStub.setVersaoMinima(2, true, null); // the seed config has no download link
        // With checkActivities on, Robolectric throws when an intent resolves to no activity, so
        // the toast below shows the app caught the empty link itself.
        shadowOf((android.app.Application) contexto()).checkActivities(true); // nothing opens an empty link
        alertaDoPortao().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Não foi possível abrir o link de atualização.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
