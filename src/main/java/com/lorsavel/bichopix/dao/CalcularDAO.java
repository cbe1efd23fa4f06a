/*
 * Fetches the list of balance values for one cambista code from the server, parsing a JSON array
 * of numbers with Gson. The request carries the JWT from the "BichoPix" shared preferences and
 * runs synchronously, bounded by 10-second connect, read and write timeouts. Each checked failure
 * (bad code, missing token, HTTP error, network or JSON error) ends in an empty list rather than
 * null or a thrown exception.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CalcularDAO {

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final String BASE_URL = "https://api.servidor.example/api/v1/saldo";
    private final Gson gson = new Gson();

    public ArrayList<Double> listarDeSaldo(Context context, int codCambista) {
        // Empty default returned by every early exit and catch, so callers cannot tell "no
        // balances" from an error.
        ArrayList<Double> saldosFinais = new ArrayList<>();

        if (codCambista <= 0) {
            Log.e("MyApiClient", "Código do cambista inválido.");
            return saldosFinais;
        }

        SharedPreferences pref = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = pref.getString("jwt_token", null);

        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("MyApiClient", "Token JWT não encontrado no SharedPreferences.");
            return saldosFinais;
        }

        // The code goes in the path, e.g. code 42 requests .../saldo/42.
        String url = BASE_URL + "/" + codCambista;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        try (Response response = client.newCall(request).execute()) {

            if (response.isSuccessful() && response.body() != null) {
                String jsonResponse = response.body().string();
                // TypeToken keeps the generic element type at runtime so Gson builds Double
                // values; e.g. "[10.5, 3]" yields [10.5, 3.0].
                Type type = new TypeToken<ArrayList<Double>>() {}.getType();
                // Converte o JSON para a lista de saldos
                ArrayList<Double> saldosRecebidos = gson.fromJson(jsonResponse, type);

                // Gson yields null for an empty body or a JSON null, so the empty default is kept
                // then.
                if (saldosRecebidos != null) {
                    saldosFinais = saldosRecebidos;
                }
            } else {
                // Reads the error body only for logging, falling back to the HTTP status message
                // when there is none.
                String errorBody = response.body() != null ? response.body().string() : response.message();
                Log.e("MyApiClient", "Erro HTTP. Código: " + response.code() + " | Mensagem: " + errorBody + " | URL: " + url);

                if (response.code() == 401 || response.code() == 403) {
                    Log.e("MyApiClient", "Falha na autenticação: Token inválido ou expirado.");
                }
            }

        } catch (IOException e) {
            Log.e("MyApiClient", "Erro de rede ao buscar saldo: " + e.getMessage(), e);
        } catch (JsonSyntaxException e) {
            // Captura o erro se o JSON não for um array de doubles
            Log.e("MyApiClient", "Erro ao processar JSON: " + e.getMessage(), e);
        } catch (Exception e) {
            // Catch-all keeps any other runtime error from escaping, so the empty list is still
            // returned.
            Log.e("MyApiClient", "Erro inesperado: " + e.getMessage(), e);
        }

        return saldosFinais;
    }
}
