/*
 * Tests biometric unlock through Robolectric. desbloquear saves a session and lets
 * ChamarBiometricActivity route to SenhaSistemaActivity. It then makes the shadow sensor accept,
 * advancing the main looper between steps. The first test checks the home screen, a single
 * account-info request, and relocking after a long enough background stay. The second marks the
 * account suspended and checks the dialog, the return to login and the cleared token.
 */
package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;

import com.lorsavel.bichopix.uteis.BiometralGeral;

import java.time.Duration;

import servidor.ServidorStub;

/**
 * Job 2: unlock with biometrics (Robolectric's ShadowBiometricPrompt is the sensor). BiometralGeral
 * measures the background time with System.currentTimeMillis(); robolectric.properties instruments
 * it, which makes that the Robolectric clock the test advances.
 */
public class DesbloqueioTest extends TesteBase {

    /** Saved session → ChamarBiometricActivity → SenhaSistemaActivity → sensor accepts. */
    private SenhaSistemaActivity desbloquear() {
        // The session must exist before the router is built, since routing happens during its
        // setup and the delayed work that follows.
        salvarSessao();
        ChamarBiometricActivity roteador = Robolectric.buildActivity(ChamarBiometricActivity.class).setup().get();
        // Advancing the main looper by 900 ms runs anything the router posted with a delay inside
        // that window. Without it, no started intent would be recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent i = shadowOf(roteador).getNextStartedActivity();
        assertEquals(SenhaSistemaActivity.class.getName(), i.getComponent().getClassName());
        SenhaSistemaActivity s = Robolectric.buildActivity(SenhaSistemaActivity.class, i).setup().get();
        // Idling first lets the activity show its prompt. authenticateCurrentSessionSuccessfully
        // acts on the current session, so a prompt must already be up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Runs the success callbacks posted to the main thread, which is where navigation and the
        // account request start.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void desbloqueiaEVoltaADesbloquearApos60sEmSegundoPlano() {
        SenhaSistemaActivity s = desbloquear();
        Intent[] home = new Intent[1];
        esperar(() -> (home[0] = shadowOf(s).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // Exactly one info request for codCambista 7 must follow the unlock, so a duplicate fetch
        // would fail here.
        assertEquals(1, ServidorStub.requisicoes().stream().filter(r -> r.contains("info-cod?codCambista=7")).count());

        ((BiometralGeral) contexto()).ativarMonitoramento(); // what the app's start does with a saved token
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, home[0]).setup();
        c.pause().stop();
        // 30 s in the background is under the 60 s limit, so resuming must not start any activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        c.restart().start().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop();
        // 61 s crosses the limit, and the lock screen is expected as soon as the activity restarts
        // and starts, before any resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        c.restart().start();
        assertEquals(SenhaSistemaActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contaSuspensaMostraDialogoESairVaiAoLogin() {
        // The suspension flag is set on the stub before unlocking, so the account info returned
        // after authentication reports it.
        ServidorStub.setSuspensa(COD, true);
        SenhaSistemaActivity s = desbloquear();
        // The condition checks that a dialog exists before reading its message, because
        // getLatestAlertDialog is null until one is shown.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Sua conta foi suspensa.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button must both open LoginActivity and remove the saved
        // jwt_token.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertNull(contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null));
    }
}
