/*
 * Shows a menu of six image buttons that all share one onClick, and at creation reads the session
 * values stored in the shared preferences file. onCreate first derives codCambista from the stored
 * jwt_token through JwtUtils. carregarDadosUsuario then replaces that value with the int stored
 * under codCambista, which is 0 when absent. It logs the session only when isLogado is true and
 * the code is positive.
 */
package com.lorsavel.bichopix;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavel.bichopix.uteis.JwtUtils;

public class PrincipalActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btJogar, btMeusJogos, btResultado, btConta, btsonho, btCotacao;

    /**
     * Holds the seller code for this screen. After onCreate it holds the value read from
     * preferences, not the one taken from the token.
     */
    int codCambista = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        btJogar      = findViewById(R.id.bt_jogar);
        btMeusJogos  = findViewById(R.id.bt_meusjogos);
        btResultado  = findViewById(R.id.bt_resultado);
        btConta      = findViewById(R.id.bt_conta);
        btsonho      = findViewById(R.id.bt_sonho);
        btCotacao    = findViewById(R.id.bt_cotacao);


        btJogar.setOnClickListener(this);
        btMeusJogos.setOnClickListener(this);
        btResultado.setOnClickListener(this);
        btConta.setOnClickListener(this);
        btsonho.setOnClickListener(this);
        btCotacao.setOnClickListener(this);


        // Tenta recuperar o token salvo no login
        SharedPreferences prefs = getSharedPreferences("BichoPix", MODE_PRIVATE);
        String token = prefs.getString("jwt_token", null);

        // Reset so that a missing token leaves 0 rather than a value from an earlier creation.
        codCambista = 0;

        if (token != null) {
            // Tenta extrair o código do token
            codCambista = JwtUtils.getCodCambistaFromToken(token);
        }

        carregarDadosUsuario();
    }

    private void carregarDadosUsuario() {
        // Recupera dados do SharedPreferences
        SharedPreferences prefs = getSharedPreferences("BichoPix", MODE_PRIVATE);

        // Reads the separate codCambista key, so with no such key the field ends as 0 even when
        // the token carried a code.
        codCambista = prefs.getInt("codCambista", 0);
        String nome = prefs.getString("nome", null);
        String email = prefs.getString("email", null);
        String token = prefs.getString("token", null);
        boolean isLogado = prefs.getBoolean("isLogado", false);

        // Registra no log a sessão ativa
        if (isLogado && codCambista > 0) {
            Log.d("SESSAO", "Usuário logado: ID=" + codCambista + ", Email=" + email);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_jogar){

        }else if (id == R.id.bt_meusjogos){

        }else if (id == R.id.bt_resultado){

        }else if (id == R.id.bt_conta){

        }else if (id == R.id.bt_sonho){

        }else if (id == R.id.bt_cotacao){

        }


    }
}
