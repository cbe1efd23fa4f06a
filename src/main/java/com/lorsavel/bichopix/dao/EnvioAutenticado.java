/*
 * Shared POST helper used by the bet, PIX and withdrawal DAOs. It reads the JWT from preferences,
 * fails early when the token is missing, serialises the body with Gson, and enqueues the call
 * asynchronously. The response is read on OkHttp's thread, and the result is posted to the main
 * looper, so ApiCallback always runs on the UI thread and always after enviar has returned.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// POST de um corpo JSON com o token JWT; a resposta (texto) ou a mensagem de erro chega na thread principal.
class EnvioAutenticado {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    static void enviar(OkHttpClient client, Gson gson, Context context, String url, Object corpoEnvio, ApiCallback callback) {
        // Even the missing-token failure is posted rather than called directly, so callers never
        // get a callback before enviar returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String jwtToken = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            mainHandler.post(() -> callback.onFailure("Token JWT não encontrado. Faça login novamente."));
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .post(RequestBody.create(gson.toJson(corpoEnvio), JSON))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The IOException detail is dropped, so callers only ever see this fixed text for
                // network failures.
                mainHandler.post(() -> callback.onFailure("Erro de conexão com o servidor"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read and the response closed on the background thread; the posted
                // lambda uses only these captured values.
                String corpo = response.body() != null ? response.body().string() : "";
                boolean ok = response.isSuccessful();
                int codigo = response.code();
                response.close();
                mainHandler.post(() -> {
                    if (ok) {
                        callback.onSuccess(corpo);
                    } else {
                        callback.onFailure(lerMensagem(gson, corpo, codigo));
                    }
                });
            }
        });
    }

    // Lê "mensagem" de um JSON de erro; senão devolve o texto.
    private static String lerMensagem(Gson gson, String corpo, int codigo) {
        try {
            JsonObject obj = gson.fromJson(corpo, JsonObject.class);
            if (obj != null && obj.has("mensagem")) return obj.get("mensagem").getAsString();
        } catch (Exception ignored) {
        }
        // Example: a 500 response with an empty body gives "Erro 500". A plain-text body, or one
        // where mensagem cannot be read as a string, is caught by the catch above and returned
        // unchanged.
        return corpo.isEmpty() ? "Erro " + codigo : corpo;
    }
}
