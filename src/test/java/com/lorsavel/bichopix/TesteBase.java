package com.lorsavel.bichopix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import servidor.ServidorStub;

/** Base of the app's tests: the server's stand-in runs, with its seed state, for every test. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF) // with Conscrypt first, the stand-in's JDK TLS cannot start (ECFieldF2m)
public abstract class TesteBase {

    /** The seed account of stubs/servidor/dados.json. */
    protected static final int COD = 7;
    protected static final String CPF = "52998224725";
    protected static final String EMAIL = "joao.teste@exemplo.com";
    protected static final String SENHA = "senha123";

    @BeforeClass
    public static void subirServidor() {
        ServidorStub.iniciar();
    }

    @Before
    public void estadoInicial() throws Exception {
        ServidorStub.reiniciar();
        // FileProvider keeps its paths in a static cache, and each Robolectric test has other folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Lets answers still on their way post back now, not into the next test's main looper. */
    @After
    public void esvaziar() throws InterruptedException {
        esvaziar(5);
    }

    /** Runs the main looper every 100 ms, this many times, so answers on their way post back. */
    protected void esvaziar(int vezes) throws InterruptedException {
        for (int i = 0; i < vezes; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a session as the login does: a token of the seed account, valid for an hour. */
    protected void salvarSessao() {
        String token = ServidorStub.gerarToken(COD, System.currentTimeMillis() / 1000 + 3600);
        contexto().getSharedPreferences("BichoPix", Context.MODE_PRIVATE).edit()
                .putString("jwt_token", token).commit();
    }

    /** Online on a validated network, which the screens' connection checks ask for. */
    protected void redeValidada() {
        ConnectivityManager cm = (ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    protected void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 60000;
        while (!condicao.getAsBoolean()) {
            assertTrue("condição não alcançada a tempo", System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
