package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Gera a cobrança PIX do depósito; onSuccess recebe o texto "copia e cola".
public class PixDAO {

    private static final String URL_COBRANCA = "https://api.servidor.example/api/v1/pix/cobranca";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void gerarCobranca(Context context, int codCambista, double valor, ApiCallback callback) {
        String jwtToken = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            mainHandler.post(() -> callback.onFailure("Token JWT não encontrado. Faça login novamente."));
            return;
        }

        JsonObject corpoJson = new JsonObject();
        corpoJson.addProperty("codCambista", codCambista);
        corpoJson.addProperty("valor", valor);

        Request request = new Request.Builder()
                .url(URL_COBRANCA)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .post(RequestBody.create(gson.toJson(corpoJson), JSON))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> callback.onFailure("Erro de conexão com o servidor"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String corpo = response.body() != null ? response.body().string() : "";
                boolean ok = response.isSuccessful();
                int codigo = response.code();
                response.close();
                mainHandler.post(() -> {
                    if (ok) {
                        callback.onSuccess(corpo);
                    } else {
                        callback.onFailure(lerMensagem(corpo, codigo));
                    }
                });
            }
        });
    }

    // Lê "mensagem" de um JSON de erro; senão devolve o texto.
    private String lerMensagem(String corpo, int codigo) {
        try {
            JsonObject obj = gson.fromJson(corpo, JsonObject.class);
            if (obj != null && obj.has("mensagem")) return obj.get("mensagem").getAsString();
        } catch (Exception ignored) {
        }
        return corpo.isEmpty() ? "Erro " + codigo : corpo;
    }
}
