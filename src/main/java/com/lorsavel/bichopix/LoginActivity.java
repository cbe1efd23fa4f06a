/*
 * Signs a user in. The username and password fields enable the login button. A tap first checks
 * for a validated internet connection, then passes both values to CambistaDAO.loginAsync and locks
 * the form while it waits. On success the returned token and the username are written to the
 * shared preferences file, monitoring is switched on through the application object, and
 * HomeActivity replaces this screen. On error a dialog shows the message. A message that mentions
 * suspension or blocking also drops the stored token and turns monitoring off. The saved username
 * is filled in again the next time this screen opens.
 */
package com.lorsavel.bichopix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.service.LoginCallback;
import com.lorsavel.bichopix.service.LoginResponse;
import com.lorsavel.bichopix.uteis.BiometralGeral;

/**
 * Tela de login do app.
 *
 * Esta Activity autentica o usuário e, em caso de sucesso, ativa o monitoramento
 * e navega para a Home, encerrando esta tela.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtUsuario, edtPassword;
    private CambistaDAO cambistaDAO;
    private Button botaoLogin;
    private ProgressBar progressLogin;
    private ImageView togglePassword;

    /**
     * Flipped on every toggle tap; false means the field is currently masked and the next tap
     * reveals it.
     */
    private boolean isPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Segurança: impede screenshot/gravação na tela de login
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_login);


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Exibe o motivo da saída, quando informado
        String motivo = getIntent().getStringExtra("motivo_saida");
        if (motivo != null) {
            Toast.makeText(this, motivo, Toast.LENGTH_LONG).show();
        }

        // Order matters: setupPasswordToggle and setupTextWatchers use the view fields that
        // initializeViews assigns, so calling them first would throw a NullPointerException.
        initializeViews();
        setupPasswordToggle();
        setupTextWatchers();
    }

    private void initializeViews() {
        edtUsuario       = findViewById(R.id.txtUsuario);
        edtPassword      = findViewById(R.id.passsword);
        progressLogin    = findViewById(R.id.progressLogin);
        botaoLogin       = findViewById(R.id.btn_login);
        togglePassword   = findViewById(R.id.toggle_password);

        View textEsqueceuSenha = findViewById(R.id.tw_equeceu_senha);
        View textCriarConta    = findViewById(R.id.tw_criar_conta);

        textEsqueceuSenha.setOnClickListener(this);
        textCriarConta.setOnClickListener(this);

        // Habilitado apenas quando usuário e senha estiverem preenchidos
        botaoLogin.setEnabled(false);
        botaoLogin.setOnClickListener(this);

        // A single DAO instance serves every login attempt made from this screen.
        cambistaDAO = new CambistaDAO();

        // UX: preenche o último usuário logado para agilizar novo login
        SharedPreferences prefs =
                getSharedPreferences("BichoPix", MODE_PRIVATE);
        String ultimoUsuario = prefs.getString("ultimo_usuario", "");

        // The empty-string default means that with no saved username the field stays blank and
        // focus is left where it was.
        if (!ultimoUsuario.isEmpty()) {
            edtUsuario.setText(ultimoUsuario);
            edtPassword.requestFocus(); // Foca automaticamente no campo de senha
        }
    }

    private void setupPasswordToggle() {
        togglePassword.setOnClickListener(v -> {
            if (isPasswordVisible) {
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePassword.setImageResource(R.drawable.olho_fechado);
            } else {
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                togglePassword.setImageResource(R.drawable.olho_aberto);
            }
            isPasswordVisible = !isPasswordVisible;
            edtPassword.setSelection(edtPassword.getText().length()); // mantém cursor no fim
        });
    }

    private void setupTextWatchers() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after edits in either field and reads both. Whitespace-only input counts as
                // empty, so a username of "  " keeps the button disabled.
                boolean usuarioPreenchido = edtUsuario.getText().toString().trim().length() > 0;
                boolean senhaPreenchida   = edtPassword.getText().toString().trim().length() > 0;
                botaoLogin.setEnabled(usuarioPreenchido && senhaPreenchida);
            }
        };

        // The same watcher instance is shared by both fields, so changing either one re-evaluates
        // the pair.
        edtUsuario.addTextChangedListener(textWatcher);
        edtPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            realizarLogin();
        } else if (id == R.id.tw_equeceu_senha) {
            startActivity(new Intent(this, RecuperarSenhaActivity.class));
        } else if (id == R.id.tw_criar_conta) {
            startActivity(new Intent(this, CriarContaActivity.class));
        }
    }

    private void realizarLogin() {
        final String usuario = edtUsuario.getText().toString().trim();
        // Both values are trimmed, so a password typed with leading or trailing spaces is sent
        // without them.
        final String senha   = edtPassword.getText().toString().trim();

        // Pré-checagem de conectividade antes de chamar a API
        if (!isConnected(this)) {
            Toast toast = Toast.makeText(this, "Sem conexão com a internet.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
            // Returns before setLoadingState, so the form stays editable and the user can tap
            // again once online.
            return;
        }

        // Disables both fields and the button until a callback arrives. onSuccess never re-enables
        // them because the activity finishes.
        setLoadingState(true);

        // Login assíncrono via DAO
        cambistaDAO.loginAsync(usuario, senha, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse response) {
                if (isFinishing()) return; // evita atualizar UI de Activity destruída

                // Persiste sessão básica (última conta + token)
                SharedPreferences prefs =
                        getSharedPreferences("BichoPix", MODE_PRIVATE);
                // jwt_token is the key MainActivity checks to choose biometric unlock on the next
                // start. ultimo_usuario feeds the prefill in initializeViews. apply writes in the
                // background.
                prefs.edit()
                        .putString("jwt_token", response.getToken())
                        .putString("ultimo_usuario", usuario)
                        .apply();

                // Ativa monitoramento
                BiometralGeral app = (BiometralGeral) getApplication();
                app.ativarMonitoramento();

                // Vai para Home e encerra a tela de login
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void onError(String mensagem) {
                if (isFinishing()) return;

                // Re-enables the form before the dialog, so the user can correct the credentials
                // and retry.
                setLoadingState(false);

                // Bloqueio/suspensão: exibe modal e limpa sessão
                if (mensagem.contains("suspensa") || mensagem.contains("bloqueada")) {
                    alertaDialog("Acesso Negado", mensagem);
                    limparSessao();
                } else {
                    alertaDialog("Erro no Login", mensagem);
                }
            }
        });
    }

    private void setLoadingState(boolean isLoading) {
        progressLogin.setVisibility(isLoading ? ProgressBar.VISIBLE : ProgressBar.GONE);

        edtUsuario.setEnabled(!isLoading);
        edtPassword.setEnabled(!isLoading);
        botaoLogin.setEnabled(!isLoading);
    }

    /**
     * Removes only jwt_token. ultimo_usuario is kept, so the username is still filled in on the
     * next attempt.
     */
    private void limparSessao() {
        BiometralGeral app = (BiometralGeral) getApplication();
        app.desativarMonitoramento();
        getSharedPreferences("BichoPix", MODE_PRIVATE)
                .edit().remove("jwt_token").apply();
    }

    private void alertaDialog(String titulo, String mensagem) {
        // Building a dialog on a finishing activity can fail when it is shown, so the call is
        // skipped.
        if (isFinishing()) return;

        // Not cancelable, so the dialog stays until OK is tapped. The null listener means OK only
        // dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", null)
                .create();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        alertDialog.show();
    }

    /**
     * Verifica se a rede ativa tem acesso à internet validado.
     * Usa NetworkCapabilities da rede ativa.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return false;

        Network network = connectivityManager.getActiveNetwork();
        // No default network, for example with the device offline, counts as disconnected.
        if (network == null) return false;

        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(network);

        // Capabilities can be null if the network disconnects between the two calls.
        if (networkCapabilities == null) return false;

        // Exige capacidade de internet e rede validada
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
