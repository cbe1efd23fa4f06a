/*
 * Submits a withdrawal request through EnvioAutenticado. Unlike the other DAOs, the OkHttp client
 * and Gson are supplied by the caller, so timeouts and serialisation settings are the caller's.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.lorsavel.bichopix.beans.SaqueRequest;

import okhttp3.OkHttpClient;

// Solicitação de saque do saldo de prêmios; callbacks na thread principal.
public class SaqueApi {

    private static final String URL_SAQUE = "https://api.servidor.example/api/v1/saques/solicitar";

    private final OkHttpClient client;
    private final Gson gson;

    public SaqueApi(OkHttpClient client, Gson gson) {
        this.client = client;
        this.gson = gson;
    }

    public void solicitarSaque(Context context, int codCambista, double valorSaque, String chavePix, ApiCallback callback) {
        // The SaqueRequest object is serialised by the injected Gson as the JSON body.
        EnvioAutenticado.enviar(client, gson, context, URL_SAQUE, new SaqueRequest(codCambista, valorSaque, chavePix), callback);
    }
}
