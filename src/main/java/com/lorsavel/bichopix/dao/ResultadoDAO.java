/*
 * Fetches draw results with a blocking GET and maps the JSON array to ResultadoBeans. Because
 * execute() blocks, it must run off the main thread, where Android rejects network calls. The
 * token is optional here, so the call can proceed without one. No content yields an empty list,
 * and any other non-success status throws.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsavel.bichopix.beans.ResultadoBeans;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Resultados de uma data; codHorario 0 = todos os horários do dia.
public class ResultadoDAO {

    private static final String BASE_URL = "https://api.servidor.example/api/v1/resultados";
    private static final Type LISTA_TYPE = new TypeToken<ArrayList<ResultadoBeans>>() {}.getType();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public ArrayList<ResultadoBeans> listarResultado(Context context, int codHorario, String data) throws Exception {
        // HttpUrl encodes both values as query parameters, so data is sent as given, with no
        // format check here.
        HttpUrl url = HttpUrl.parse(BASE_URL).newBuilder()
                .addQueryParameter("codHorario", String.valueOf(codHorario))
                .addQueryParameter("data", data)
                .build();

        Request.Builder builder = new Request.Builder().url(url);
        // Sem contexto (fragment desanexado) a consulta segue sem token.
        if (context != null) {
            String jwtToken = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
            if (jwtToken != null && !jwtToken.isEmpty()) {
                builder.addHeader("Authorization", "Bearer " + jwtToken);
            }
        }

        // try-with-resources closes the response on every path, including the exceptions thrown
        // inside.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Here 204 yields an empty list, whereas ValidarHorarioDAO returns null for 204, so
            // callers of the two DAOs handle "no content" differently.
            if (response.code() == 204) {
                return new ArrayList<>();
            }
            if (!response.isSuccessful() || response.body() == null) {
                Log.e("ResultadoDAO", "Erro HTTP. Código: " + response.code());
                throw new Exception("Erro HTTP " + response.code());
            }
            // A literal "null" body deserialises to null and is turned into an empty list below.
            ArrayList<ResultadoBeans> lista = gson.fromJson(response.body().string(), LISTA_TYPE);
            return lista != null ? lista : new ArrayList<>();
        }
    }
}
