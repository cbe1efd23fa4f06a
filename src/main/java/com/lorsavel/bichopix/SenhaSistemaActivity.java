/*
 * Unlocks an existing session with the device's biometric or screen-lock prompt, then asks the
 * server whether the account is still enabled. Each onResume first checks the application's update
 * block, then reads jwt_token. A missing or expired token sends the user to LoginActivity in a
 * cleared task. Otherwise codCambista is taken from the token and the prompt is shown. A
 * successful prompt runs validarEEntrar on one background thread, which shows the progress dialog,
 * checks connectivity and calls buscarInfoPorCodCambista, then returns to the UI thread to open
 * HomeActivity, show the suspension dialog or go back to login.
 */
package com.lorsavel.bichopix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.lorsavel.bichopix.beans.CambistaInfoDTO;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.uteis.BiometralGeral;
import com.lorsavel.bichopix.uteis.JwtUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tela de desbloqueio por senha/biometria do sistema Android.
 *
 * Esta Activity:
 *  - Valida a sessão (JWT) e, se ausente ou expirada, volta ao login;
 *  - Após a autenticação local, consulta CambistaInfo para confirmar se a conta está liberada;
 *  - Entra no app se a conta não estiver suspensa; caso esteja, oferece encerrar a sessão.
 */
public class SenhaSistemaActivity extends AppCompatActivity {

    /**
     * Created lazily by dialogProcessando and reused on later validations.
     */
    private Dialog progressDialogProcessando;
    /**
     * Set on the UI thread in onResume and read by the background task in validarEEntrar, which
     * also passes it to HomeActivity as an extra.
     */
    private int codCambista = 0;
    /**
     * A single thread, so validations queued by repeated successful prompts run one at a time, in
     * order. It is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_senha_sistema);

        // Controle de voltar: evita reabrir autenticação/ login por engano
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                moveTaskToBack(true); // Envia o app para segundo plano
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Takes an unused View so it can act as a click handler. It skips the capability check in
     * checkBiometria and opens the prompt directly.
     */
    public void invokeBiometria(View v) {
        chamarBiometria();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Segurança: se houver atualização obrigatória, não processa biometria
        BiometralGeral app = (BiometralGeral) getApplication();
        // Returns before the token check, so while the update block is on there is neither a
        // prompt nor a redirect to login.
        if (app.isAppBloqueadoParaAtualizacao()) {
            Log.d("UPDATE", "Bloqueando biometria: Atualização pendente.");
            return;
        }

        SharedPreferences prefs = getSharedPreferences("BichoPix", MODE_PRIVATE);
        String token = prefs.getString("jwt_token", null);

        if (token == null || JwtUtils.isTokenExpirado(token)) {
            voltarParaLogin();
        } else {
            // Re-derived on every resume, so a token replaced while the activity was in the
            // background is picked up.
            this.codCambista = JwtUtils.getCodCambistaFromToken(token);
            checkBiometria();
        }
    }

    private void voltarParaLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back cannot
        // return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void checkBiometria() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Aceita biometria forte ou a senha/PIN do dispositivo (DEVICE_CREDENTIAL)
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                chamarBiometria();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                notifyUser("Nenhuma biometria ou senha de bloqueio cadastrada.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                notifyUser("Recurso biométrico não disponível.");
                break;
            // Covers the remaining status codes, such as hardware that is temporarily unavailable,
            // with one generic message and no prompt.
            default:
                notifyUser("Erro ao acessar biometria.");
                break;
        }
    }

    public void chamarBiometria() {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Área Protegida")
                .setSubtitle("Confirme sua identidade para continuar")
                // Permite TANTO biometria QUANTO senha/PIN do celular
                .setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG |
                                BiometricManager.Authenticators.DEVICE_CREDENTIAL
                )
                .build();

        // A new prompt and callback are built on each call, and the callback runs on the main
        // thread.
        BiometricPrompt biometricPrompt = getPrompt();
        biometricPrompt.authenticate(promptInfo);
    }

    private BiometricPrompt getPrompt() {
        Executor mainExecutor = ContextCompat.getMainExecutor(this);

        return new BiometricPrompt(this, mainExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                validarEEntrar();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                notifyUser("Digital não reconhecida.");
            }
        });
    }

    /**
     * Após a autenticação local do sistema, confirma com o servidor o estado atual (liberado/bloqueado).
     * Liberado → vai para Home. Suspenso → oferece encerrar a sessão. Sem informação → volta ao login.
     * Sem conexão ou erro de rede → apenas avisa o usuário.
     */
    private void validarEEntrar() {
        // The DAO call blocks, so it runs on the executor rather than the main thread.
        executor.execute(() -> {
            // Posted rather than called directly. Because the UI queue is ordered, the later
            // dismissDialog post always runs after the dialog is shown.
            runOnUiThread(this::dialogProcessando);
            if (!isConnected(this)) {
                runOnUiThread(() -> {
                    dismissDialog();
                    notifyUser("Sem conexão com a internet.");
                });
                return;
            }

            try {
                CambistaDAO cambistaDAO = new CambistaDAO();
                // Verificação Crítica: online para confirmar estado do cadastro
                CambistaInfoDTO info = cambistaDAO.buscarInfoPorCodCambista(codCambista);

                runOnUiThread(() -> {
                    dismissDialog();
                    if (info != null) {
                        // Only an explicit 0 blocks access. For example, liberado 1 or null both
                        // lead to HomeActivity.
                        if (info.getLiberado() != null && info.getLiberado() == 0) {
                            alertaDialog("Acesso Negado", "Sua conta foi suspensa.");
                        } else {
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("codCambista", codCambista);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // No info goes to login without removing jwt_token.
                        voltarParaLogin();
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dismissDialog();
                    notifyUser("Erro de rede ao validar sessão.");
                });
            }
        });
    }

    private void alertaDialog(String titulo, String mensagem) {
        if (isFinishing()) return;
        // Not cancelable, so "Sair" is the only way out. It turns monitoring off, removes
        // jwt_token and clears the task into LoginActivity.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("Sair", (dialog, which) -> {
                    ((BiometralGeral) getApplication()).desativarMonitoramento();
                    getSharedPreferences("BichoPix", MODE_PRIVATE).edit().remove("jwt_token").apply();
                    voltarParaLogin();
                })
                .show();
    }

    public void dialogProcessando(){
        if(progressDialogProcessando == null){
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            final View mView = getLayoutInflater().inflate(R.layout.show_dialog, null);
            mBuilder.setView(mView);
            mBuilder.setCancelable(false);
            progressDialogProcessando = mBuilder.create();
            // A transparent window background leaves only the inflated show_dialog layout visible.
            if(progressDialogProcessando.getWindow() != null) {
                progressDialogProcessando.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        progressDialogProcessando.show();
    }

    public void dismissDialog(){
        // Checks isShowing as well, so a dismiss posted when nothing is on screen does nothing.
        if(progressDialogProcessando != null && progressDialogProcessando.isShowing()){
            progressDialogProcessando.dismiss();
        }
    }

    private void notifyUser(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        // Counts Wi-Fi or cellular as connected without requiring a validated connection, unlike
        // LoginActivity.isConnected. Other transports count as offline.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow(); // Interrompe tarefas de rede pendentes
    }
}
