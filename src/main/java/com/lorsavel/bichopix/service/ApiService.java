/*
 * Wraps the cambista REST endpoints under one base URL using OkHttp. Each public method builds a
 * JSON or bodiless request, enqueues it, reads the body on OkHttp's worker thread, then posts the
 * outcome through mainHandler, so every callback runs on the Android main thread. Error bodies are
 * parsed into ErrorResponse to surface the server's "mensagem" text, with status-code text as the
 * fallback. The PUT update reads its JWT from the "BichoPix" preferences itself, getMinhaConta
 * takes the token as an argument, and the password and signup calls send none.
 */
package com.lorsavel.bichopix.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lorsavel.bichopix.beans.NovaSenhaSimplesDTO;
import com.lorsavel.bichopix.sons.model.CambistaBeansModel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiService {

    /**
     * Two-outcome callback used by cadastrarCambista and getMinhaConta, where connection failures
     * also arrive through onError as "Erro de conexão: ..." text.
     */
    public interface ApiCallback<T> {
        void onSuccess(T data);
        void onError(String errorMessage);
    }

    // Interface para operações simples (PATCH)
    public interface SimpleCallback {
        void onSuccess(String message);
        void onError(String errorMessage);
        /**
         * onFailure receives the raw IOException when no HTTP response arrived; onError means a
         * response came back with a non-2xx status.
         */
        void onFailure(Throwable t);
    }

    // Interface específica para ATUALIZAÇÃO (PUT)
    public interface UpdateCambistaCallback {
        void onSuccess(CambistaBeansModel data);
        void onError(String errorMessage);
        /**
         * Besides network errors, onFailure also receives an IOException wrapping a Gson error
         * when a 2xx body cannot be parsed.
         */
        void onFailure(Throwable t);
    }

    /**
     * Media type attached to every request body sent by this class.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    // URL Base
    private static final String BASE_URL = "https://app.servidor-jogos.example/api/v1/cambistas";

    /**
     * One client per ApiService instance, with connect, write and read timeouts of 30 seconds
     * each.
     */
    private final OkHttpClient client;
    private final Gson gson;
    /**
     * Bound to the main looper; posting through it moves callback work off OkHttp's worker thread
     * so callers can touch the UI.
     */
    private final Handler mainHandler;

    public ApiService() {
        // Timeout de 30 segundos
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Gera nova senha para um cambista pelo ID.
     */
    public void gerarNovaSenhaPorId(int codCambista, String novaSenhaBcrypt, SimpleCallback callback) {
        // Monta o objeto JSON com a nova senha
        NovaSenhaSimplesDTO bodyDTO = new NovaSenhaSimplesDTO(novaSenhaBcrypt);
        // The password value is sent exactly as passed in; no hashing happens in this method.
        String json = gson.toJson(bodyDTO);
        RequestBody body = RequestBody.create(json, JSON);

        // Endpoint /gerar-nova-senha/{codCambista}
        String url = BASE_URL + "/gerar-nova-senha/" + codCambista;

        Request request = new Request.Builder()
                .url(url)
                .patch(body)
                .build();

        // enqueue returns at once, so the method is void and the result only reaches the caller
        // through the callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // string() may still read from the network and can only be consumed once, so it
                // runs here on the worker thread and the text is captured for the main-thread
                // lambda; a missing body becomes "".
                String responseBody = response.body() != null ? response.body().string() : "";

                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess("Senha atualizada com sucesso!");
                    } else {
                        // Default text from the status line, for example "Erro 404: Not Found",
                        // kept unless the server sends a mensagem.
                        String errorMsg = "Erro " + response.code() + ": " + response.message();
                        try {
                            // Tenta ler a mensagem de erro personalizada do backend (se houver)
                            ErrorResponse errResponse = gson.fromJson(responseBody, ErrorResponse.class);
                            // An empty body makes Gson return null instead of throwing, so this
                            // check keeps the default message in that case.
                            if (errResponse != null && errResponse.getMensagem() != null) {
                                errorMsg = errResponse.getMensagem();
                            }
                        } catch (Exception e) {
                            // A non-JSON body, such as an HTML error page, makes Gson throw and
                            // lands here.
                            errorMsg = "Erro " + response.code() + " e falha na leitura da mensagem de erro.";
                        }
                        callback.onError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Called for connection errors, timeouts or cancellation; the exception is passed
                // on unchanged.
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }

    /**
     * Atualiza dados do cambista via PUT.
     * Utiliza o Token JWT salvo para autenticação e o ID do cambista na URL.
     */
    public void atualizarCambista(Context context, int codCambista, CambistaBeansModel cambista, UpdateCambistaCallback callback) {

        // Recupera o token (JWT) salvo no SharedPreferences
        String token = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);

        // No request is made without a token; the error is still posted so it reaches the caller
        // on the main thread like every other outcome.
        if (token == null || token.isEmpty()) {
            Log.e("ApiService", "Erro: Token de autenticação não encontrado. Faça login novamente.");
            mainHandler.post(() -> callback.onError("Erro: Token de autenticação não encontrado. Faça login novamente."));
            return;
        }

        // The whole model becomes the PUT body; Gson by default leaves null fields out of the
        // JSON.
        String json = gson.toJson(cambista);
        RequestBody body = RequestBody.create(json, JSON);

        // Endpoint para atualização via PUT: /altera/{codCambista}
        String url = BASE_URL + "/altera/" + codCambista;

        Request request = new Request.Builder()
                .url(url)
                .put(body) // Método PUT para atualizar
                .header("Authorization", "Bearer " + token) // Header de Autorização
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A missing body defaults to "{}", so success parses into an empty model rather
                // than null.
                String responseBody = response.body() != null ? response.body().string() : "{}";

                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        // Sucesso: Retorna o objeto CambistaBeansModel atualizado
                        try {
                            CambistaBeansModel updatedCambista = gson.fromJson(responseBody, CambistaBeansModel.class);
                            callback.onSuccess(updatedCambista);
                        } catch (Exception e) {
                            // A 2xx response with an unreadable body is reported through
                            // onFailure, not onSuccess or onError.
                            callback.onFailure(new IOException("Erro ao desserializar a resposta de sucesso: " + e.getMessage(), e));
                        }
                    } else {
                        // Erro de API: Tenta ler a mensagem de erro personalizada
                        String errorMsg = "Erro " + response.code() + ": " + response.message();
                        try {
                            ErrorResponse errResponse = gson.fromJson(responseBody, ErrorResponse.class);
                            if (errResponse != null && errResponse.getMensagem() != null) {
                                errorMsg = errResponse.getMensagem();
                            }
                        } catch (Exception e) {
                            errorMsg = "Erro " + response.code() + " e falha na leitura da mensagem de erro.";
                        }
                        callback.onError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network-level failures of the PUT reach the caller unchanged.
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }


    // ========== CADASTRO / GET ==========

    public void cadastrarCambista(CambistaBeansModel cambista, ApiCallback<CambistaBeansModel> callback) {
        // Signup sends no Authorization header.
        String json = gson.toJson(cambista);
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(BASE_URL + "/cadastrar")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> callback.onError("Erro de conexão: " + e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on the worker thread before posting, as in the other calls.
                String responseBody = response.body().string();
                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        CambistaBeansModel resultado;
                        try {
                            resultado = gson.fromJson(responseBody, CambistaBeansModel.class);
                        } catch (Exception e) {
                            // The return keeps onSuccess from also running after a parse error.
                            callback.onError("Erro ao cadastrar: resposta inválida do servidor.");
                            return;
                        }
                        callback.onSuccess(resultado);
                    } else {
                        try {
                            ErrorResponse error = gson.fromJson(responseBody, ErrorResponse.class);
                            // With an empty body Gson returns null, so getMensagem throws a
                            // NullPointerException that the catch below turns into "Erro ao
                            // cadastrar: " plus the status, for example "Erro ao cadastrar: 409".
                            callback.onError(error.getMensagem() != null ? error.getMensagem() : "Erro ao cadastrar: " + response.code());
                        } catch (Exception e) {
                            callback.onError("Erro ao cadastrar: " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * The token comes from the caller and is used as given, with no empty check.
     */
    public void getMinhaConta(String token, ApiCallback<CambistaBeansModel> callback) {
        // Usa BASE_URL
        String url = BASE_URL + "/minha-conta";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Connection failures become onError text, since ApiCallback has no onFailure.
                mainHandler.post(() -> callback.onError("Erro de conexão: " + e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseBody = response.body().string();
                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        CambistaBeansModel cambista;
                        try {
                            cambista = gson.fromJson(responseBody, CambistaBeansModel.class);
                        } catch (Exception e) {
                            cambista = null;
                        }
                        // A malformed or empty body is an error, not an account.
                        if (cambista != null) callback.onSuccess(cambista);
                        else callback.onError("Erro: resposta inválida do servidor.");
                    } else if (response.code() == 401) {
                        // 401 gets a re-login message; any other non-2xx, for example 500, yields
                        // "Erro: 500".
                        callback.onError("Token inválido ou expirado. Faça login novamente.");
                    } else {
                        callback.onError("Erro: " + response.code());
                    }
                });
            }
        });
    }

    // Classe auxiliar para interpretar a mensagem de erro JSON
    private static class ErrorResponse {
        /**
         * Filled by Gson from a body such as {"mensagem": "..."}; other fields in the body are
         * ignored.
         */
        private String mensagem;
        public String getMensagem() { return mensagem; }
        public void setMensagem(String mensagem) { this.mensagem = mensagem; }
    }
}
