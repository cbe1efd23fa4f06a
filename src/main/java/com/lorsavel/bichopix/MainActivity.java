package com.lorsavel.bichopix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Tela inicial (Splash) do aplicativo.
 *
 * <p>Responsável por apresentar a identidade visual por um curto período e decidir
 * o próximo destino com base em sessão persistida.</p>
 *
 * <p><b>Estratégia:</b> <br>
 * - Exibe {@code activity_main} por ~1800 ms usando um {@link Handler} ligado ao
 * {@link Looper#getMainLooper()} (UI thread). <br>
 * - Lê o token JWT salvo em {@link SharedPreferences} ("jwt_token"). <br>
 * - Se existir um token persistido, navega para {@link ChamarBiometricActivity}
 *   para autenticação biométrica; caso contrário, navega para {@link LoginActivity}.</p>
 *
 * <p><b>Transição:</b> Usa {@link ActivityOptionsCompat} para fade + slide
 * através dos recursos {@code fade_in} e {@code mover_esquerda}.</p>
 *
 * <p><b>Efeito colateral importante:</b> O app inicia navegação com {@code startActivity(...)}
 * seguido de {@link #finish()} para remover {@code MainActivity} da pilha de voltar —
 * evitando que o usuário “volte” para a tela de Splash.</p>
 *
 * @see LoginActivity
 * @see ChamarBiometricActivity
 * @see ActivityOptionsCompat
 */
public class MainActivity extends AppCompatActivity {

    /** Tempo total de exibição da Splash (milissegundos). */
    private static final long SPLASH_DELAY_MS = 1800L;

    /**
     * Ponto de entrada principal. Exibe a tela de abertura por um curto período e decide a navegação.
     *
     * @param savedInstanceState estado salvo (não utilizado aqui)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash needs no saved state. Each launch decides the destination again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Esconde a barra padrão — splash “limpa”
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // A Handler on the main looper runs the lambda on the UI thread after SPLASH_DELAY_MS, for
        // example 1800 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            SharedPreferences prefs = getSharedPreferences("BichoPix", MODE_PRIVATE);
            // Only the presence of a token is checked here, not its expiry. Both null and "" send
            // the user to login.
            String jwt = prefs.getString("jwt_token", null);

            Intent destinationIntent = (jwt != null && !jwt.isEmpty())
                    ? new Intent(MainActivity.this, ChamarBiometricActivity.class)
                    : new Intent(MainActivity.this, LoginActivity.class);

            // The first animation applies to the entering activity and the second to the splash as
            // it exits.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeCustomAnimation(
                            MainActivity.this, R.anim.fade_in, R.anim.mover_esquerda);

            ActivityCompat.startActivity(MainActivity.this, destinationIntent, options.toBundle());
            // Calling finish after start means back from the destination leaves the app instead of
            // showing the splash again.
            finish(); // remove Splash da pilha de voltar
        }, SPLASH_DELAY_MS);
    }
}
