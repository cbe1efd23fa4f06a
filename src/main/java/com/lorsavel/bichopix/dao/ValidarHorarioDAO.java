/*
 * Blocking GET that reports which draws are open for a date. It requires a stored JWT and throws
 * before any request when the token is missing. It returns one of three results: null for 204, an
 * empty list, or the parsed ValidarHorarioBeans list. Non-success statuses throw.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsavel.bichopix.beans.ValidarHorarioBeans;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Horários abertos para apostas numa data (yyyy-MM-dd).
public class ValidarHorarioDAO {

    private static final String BASE_URL = "https://api.servidor.example/api/v1/horarios/validar";
    private static final Type LISTA_TYPE = new TypeToken<ArrayList<ValidarHorarioBeans>>() {}.getType();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    // null = dia encerrado (204); lista vazia = nenhum horário aberto.
    public ArrayList<ValidarHorarioBeans> validarHorario(Context context, String data) throws Exception {
        // context must be non-null; unlike ResultadoDAO there is no null guard, so a detached
        // caller gets a NullPointerException.
        String jwtToken = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            throw new Exception("Token JWT não encontrado.");
        }

        HttpUrl url = HttpUrl.parse(BASE_URL).newBuilder()
                .addQueryParameter("data", data)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 204) {
                // Callers must check for null before iterating, because this null is the "day
                // closed" signal and is distinct from an empty list.
                return null;
            }
            if (!response.isSuccessful() || response.body() == null) {
                Log.e("ValidarHorarioDAO", "Erro HTTP. Código: " + response.code());
                throw new Exception("Erro HTTP " + response.code());
            }
            // Both "[]" and a literal "null" body end up as an empty list.
            ArrayList<ValidarHorarioBeans> lista = gson.fromJson(response.body().string(), LISTA_TYPE);
            return lista != null ? lista : new ArrayList<>();
        }
    }
}
