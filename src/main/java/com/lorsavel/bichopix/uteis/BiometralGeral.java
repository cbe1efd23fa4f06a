/*
 * Application subclass that watches activity starts and pauses to enforce three gates: a server
 * config check that can block the app for maintenance or an old version, removal of an expired JWT
 * with a jump to login, and a re-authentication screen after at least 60 seconds away. The
 * lifecycle callbacks and a single-thread network executor share fields: tempoPausa is set on
 * pause and read on the next start, and the volatile flags are written by the executor and read on
 * the main thread. codCambista comes from the token in the "BichoPix" preferences. LoginActivity
 * skips every check; SenhaSistemaActivity skips the token and inactivity checks.
 */
package com.lorsavel.bichopix.uteis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorsavel.bichopix.LoginActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.SenhaSistemaActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BiometralGeral extends Application {
    /**
     * Time of the last counted pause in milliseconds; 0 means no pause is pending.
     */
    private long tempoPausa = 0;
    private int codCambista = 0;
    private boolean monitoramentoAtivo = true;
    /**
     * 60,000 milliseconds.
     */
    private static final long TEMPO_INATIVIDADE = 60 * 1000;
    /**
     * Set only by a server check that passes, and cleared on every pause, so the check runs again
     * on the next start after any pause.
     */
    private volatile boolean jaVerificouAtualizacaoNestaSessao = false;
    private static final String URL_CONFIG = "https://admin.servidor-jogos.example/api/publico/config-app";

    // Gerencia se o app foi bloqueado pelo servidor
    private volatile boolean appBloqueadoParaAtualizacao = false;

    /**
     * Single thread, so version checks run one at a time in submission order; several quick starts
     * queue several requests.
     */
    private final java.util.concurrent.ExecutorService executorRede =
            java.util.concurrent.Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded before the callbacks are registered, so the first activity start already knows
        // codCambista and whether monitoring is on.
        carregarDadosUsuario();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

                // BARREIRA DE ACESSO: Se já está bloqueado e tentou abrir qualquer tela (exceto Login)
                if (appBloqueadoParaAtualizacao && !(activity instanceof LoginActivity)) {
                    // Dispara verificação imediata e bloqueia o acesso
                    verificarVersaoServidor(activity);
                    // While blocked, the check is run again, which can show the dialog on this new
                    // activity, and the token and inactivity checks are skipped.
                    return;
                }

                // INTERCEPTAÇÃO: Verifica a versão se ainda não verificou nesta sessão (exceto no Login)
                if (!jaVerificouAtualizacaoNestaSessao && !(activity instanceof LoginActivity)) {
                    // The check is asynchronous; the rest of this method continues without waiting
                    // for it.
                    verificarVersaoServidor(activity);
                }

                // BARREIRA DE SEGURANÇA (Token e Biometria)
                if (activity instanceof SenhaSistemaActivity || activity instanceof LoginActivity) {
                    return;
                }

                SharedPreferences sp = getSharedPreferences("BichoPix", MODE_PRIVATE);
                String token = sp.getString("jwt_token", null);

                // Only a present token judged expired by JwtUtils triggers this; a missing token
                // passes through.
                if (token != null && JwtUtils.isTokenExpirado(token)) {
                    // The token is removed before redirecting so the next start does not repeat
                    // this branch.
                    sp.edit().remove("jwt_token").apply();
                    redirecionarLogin(activity);
                    return;
                }

                // Se não houver bloqueio de versão, trata o bloqueio por biometria após inatividade
                if (!appBloqueadoParaAtualizacao && monitoramentoAtivo && tempoPausa > 0) {
                    // Example: a pause at 10,000 ms and a start at 75,000 ms give 65,000 ≥ 60,000,
                    // so the password screen opens; a start at 50,000 ms gives 40,000 and nothing
                    // happens.
                    if (System.currentTimeMillis() - tempoPausa >= TEMPO_INATIVIDADE) {
                        chamarBiometria(activity);
                    }
                    // Reset either way, so each pause is counted by at most one start.
                    tempoPausa = 0;
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (monitoramentoAtivo &&
                        !(activity instanceof SenhaSistemaActivity) &&
                        !(activity instanceof LoginActivity)) {
                    // Pauses of the exempt screens are not recorded, so returning from them does
                    // not count as inactivity.
                    tempoPausa = System.currentTimeMillis();
                }
                jaVerificouAtualizacaoNestaSessao = false;
            }

            // --- Métodos obrigatórios ---
            @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}
            @Override public void onActivityResumed(@NonNull Activity activity) {}
            @Override public void onActivityStopped(@NonNull Activity activity) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
            @Override public void onActivityDestroyed(@NonNull Activity activity) {}
        });
    }

    // Consulta se o app está bloqueado pelo servidor
    public boolean isAppBloqueadoParaAtualizacao() {
        return appBloqueadoParaAtualizacao;
    }

    /**
     * Runs on executorRede. A timeout (4 seconds), a non-200 status or bad JSON leaves both flags
     * unchanged, so an existing block stays and the check runs again on the next start.
     */
    private void verificarVersaoServidor(final Activity activity) {
        executorRede.execute(() -> {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(URL_CONFIG);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(4000);
                urlConnection.setReadTimeout(4000);

                // Any other status changes nothing and logs nothing.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Leitura do stream
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    // The "\\A" delimiter makes the whole stream one token; an empty stream gives
                    // "", which JSONObject rejects, landing in the catch.
                    java.util.Scanner s = new java.util.Scanner(in).useDelimiter("\\A");
                    String result = s.hasNext() ? s.next() : "";

                    JSONObject json = new JSONObject(result);

                    // Captura os dados da configuração
                    boolean manutencao = json.optBoolean("manutencaoAtiva", false);
                    String msgManutencao = json.optString("manutencaoMensagem", "Sistema em manutenção.");
                    // A missing versaoMinima defaults to 1, and a missing "forcar" defaults to
                    // true.
                    int versaoMinimaServidor = json.optInt("versaoMinima", 1);
                    String urlDownload = json.optString("urlDownload", "");
                    boolean forcarAtualizacao = json.optBoolean("forcar", true);

                    // Compared with the server minimum: a versaoMinima of 2 gives 1 < 2 and the
                    // update dialog; 1 lets the app through.
                    int versaoAtualApp = 1;

                    // Maintenance is checked first and takes precedence over the version check.
                    if (manutencao) {
                        appBloqueadoParaAtualizacao = true;
                        // Dialogs must be built on the main thread, so they are posted there from
                        // the executor.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                                exibirAlertaManutencao(activity, msgManutencao)
                        );
                    }
                    else if (versaoAtualApp < versaoMinimaServidor) {
                        appBloqueadoParaAtualizacao = true;
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                                exibirAlertaAtualizacao(activity, forcarAtualizacao, urlDownload)
                        );
                    } else {
                        appBloqueadoParaAtualizacao = false;
                        // The only place the per-session verified flag is set.
                        jaVerificouAtualizacaoNestaSessao = true;
                    }
                }
            } catch (Exception e) {
                Log.e("UPDATE", "Erro na rede ao validar acesso: " + e.getMessage());
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        });
    }

    private void exibirAlertaAtualizacao(final Activity activity, boolean forcarAtualizacao, String linkDownload) {
        // A finishing or destroyed activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("🚀 Atualização Obrigatória")
                    .setMessage("Você está usando uma versão antiga. Atualize para continuar enviando seus jogos.")
                    .setCancelable(!forcarAtualizacao)
                    .setIcon(R.drawable.alerta_64dp)
                    .setPositiveButton("ATUALIZAR AGORA", (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkDownload));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "Não foi possível abrir o link de atualização.", Toast.LENGTH_LONG).show();
                        }
                        // When the update is forced, the whole task is closed after the link is
                        // launched, even if launching it failed.
                        if (forcarAtualizacao) {
                            activity.finishAffinity();
                        }
                    });

            // Only an optional update offers a way to dismiss the dialog.
            if (!forcarAtualizacao) {
                builder.setNegativeButton("DEPOIS", null);
            }

            AlertDialog dialog = builder.create();

            // Aplica o Background customizado usando o Window do Dialog
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
            }

            dialog.show();
        }
        catch(Exception e){
            // show() can still throw if the activity's window went away after the check above; the
            // error is only logged.
            Log.e("WINDOW_ERROR", "Erro ao abrir diálogo: " + e.getMessage());
        }

    }

    private void exibirAlertaManutencao(final Activity activity, String mensagem) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // Construindo o diálogo com o ícone e o background customizado
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("🛠️ Manutenção do Sistema")
                .setMessage(mensagem)
                .setCancelable(false)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("SAIR", (dialog, which) -> {
                    // Maintenance offers no way forward: the only button closes every activity in
                    // the task.
                    activity.finishAffinity();
                });

        AlertDialog dialog = builder.create();

        // Aplica o Background customizado usando o Window do Dialog
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        dialog.show();
    }

    private void redirecionarLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Clearing the task keeps Back from returning to the screens opened under the expired
        // token.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private void chamarBiometria(Activity activity) {
        // A zero code is reloaded from the token first, for example when the token was saved after
        // onCreate.
        if (codCambista <= 0) {
            carregarDadosUsuario();
        }

        // Without a positive code, no password screen is opened and the user continues.
        if (codCambista > 0) {
            Intent intent = new Intent(activity, SenhaSistemaActivity.class);
            intent.putExtra("codCambista", codCambista);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Also drops any pending pause, so turning monitoring back on does not immediately trigger the
     * password screen.
     */
    public void desativarMonitoramento() {
        this.monitoramentoAtivo = false;
        this.tempoPausa = 0;
    }

    public void ativarMonitoramento() {
        this.monitoramentoAtivo = true;
        // Reloading can turn monitoring off again when no token is stored.
        carregarDadosUsuario();
    }

    private void carregarDadosUsuario() {
        SharedPreferences sp = getSharedPreferences("BichoPix", MODE_PRIVATE);
        String token = sp.getString("jwt_token", null);

        // The presence of a token alone turns monitoring on.
        if (token != null) {
            this.codCambista = JwtUtils.getCodCambistaFromToken(token);
            this.monitoramentoAtivo = true;
        } else {
            this.monitoramentoAtivo = false;
            this.codCambista = 0;
        }
    }
}
