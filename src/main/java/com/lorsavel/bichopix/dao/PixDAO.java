/*
 * Asks the server for a PIX charge through EnvioAutenticado; the raw response text becomes the
 * copy-and-paste code.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// Gera a cobrança PIX do depósito; onSuccess recebe o texto "copia e cola".
public class PixDAO {

    private static final String URL_COBRANCA = "https://api.servidor.example/api/v1/pix/cobranca";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public void gerarCobranca(Context context, int codCambista, double valor, ApiCallback callback) {
        // For codCambista 7 and valor 25.5, the body sent is {"codCambista":7,"valor":25.5}.
        JsonObject corpoJson = new JsonObject();
        corpoJson.addProperty("codCambista", codCambista);
        corpoJson.addProperty("valor", valor);
        EnvioAutenticado.enviar(client, gson, context, URL_COBRANCA, corpoJson, callback);
    }
}
