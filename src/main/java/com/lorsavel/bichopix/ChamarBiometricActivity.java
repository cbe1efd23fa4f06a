package com.lorsavel.bichopix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.lorsavel.bichopix.uteis.JwtUtils;

/**
 * Acts as a router: after 800 ms it opens LoginActivity when the stored token gives no positive
 * cambista code, otherwise SenhaSistemaActivity with that code.
 */
public class ChamarBiometricActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable;
    int codCambista = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamar_biometric);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        SharedPreferences sharedPref = getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String token = sharedPref.getString("jwt_token", null);
        if (token != null) {
            codCambista = JwtUtils.getCodCambistaFromToken(token);
        }

        // Usar um Handler para dar um pequeno delay (800ms) antes de trocar de tela.
        runnable = () -> {
            Intent intent;
            // Zero covers both a missing "jwt_token" and a token that yields no positive code.
            if (codCambista <= 0) {
                intent = new Intent(ChamarBiometricActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(ChamarBiometricActivity.this, SenhaSistemaActivity.class);
                intent.putExtra("codCambista", codCambista);
            }

            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                    ChamarBiometricActivity.this, R.anim.fade_in, R.anim.mover_esquerda);

            ActivityCompat.startActivity(this, intent, options.toBundle());
            // Finishing here keeps the back button from returning to this screen.
            finish();
        };

        handler.postDelayed(runnable, 800);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Limpar o handler caso o usuário saia da tela antes do timer disparar
        if (handler != null && runnable != null) {
            // Removing the callback stops the pending runnable from opening the next screen after
            // the user has left. The finish() below closes this screen on any pause but a
            // rotation, whose new instance posts the routing again in onCreate.
            handler.removeCallbacks(runnable);
        }
        if (!isChangingConfigurations()) finish();
    }
}
