/*
 * Submits a bet request to the bets endpoint through EnvioAutenticado, so the token check, POST
 * and main-thread callbacks all happen there.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.lorsavel.bichopix.beans.ApostaRequestDTO;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// Registra a pule (lista de JogoDiaBeans em JSON no campo "apostas"); callbacks na thread principal.
public class ApostaDAO {

    private static final String URL_SALVAR = "https://app.servidor-apostas.example/api/v1/apostasdia/salvar";

    /**
     * Each ApostaDAO builds its own client with 10-second connect, read and write timeouts;
     * callers that create a new DAO per send also get a new client.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public void salvarApostas(Context context, ApostaRequestDTO request, ApiCallback callback) {
        EnvioAutenticado.enviar(client, gson, context, URL_SALVAR, request, callback);
    }
}
