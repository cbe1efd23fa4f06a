package com.lorsavel.bichopix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AberturaTest extends TesteBase {

    @Test
    public void semSessaoSplashAbreLogin() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Intent proxima = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), proxima.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
