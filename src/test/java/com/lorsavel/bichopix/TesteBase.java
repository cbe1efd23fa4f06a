package com.lorsavel.bichopix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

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
    public void estadoInicial() {
        ServidorStub.reiniciar();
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

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    protected void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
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
