/*
 * Fetches one cambista's history over HTTP as an ArrayList of HistoricoBeans, sending the JWT
 * stored under "jwt_token" in the "BichoPix" shared preferences as a bearer token. The constructor
 * builds one OkHttp client with 10-second timeouts and one Gson instance, and every call to
 * listarHistorico reuses both. The request runs synchronously through execute(), so it must not be
 * called on Android's main thread. Every failure path logs and returns an empty list instead of
 * throwing, so callers cannot tell an error from an empty history.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorsavel.bichopix.beans.HistoricoBeans;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HistoricoDAO {

    // Endpoint do histórico:
    private static final String BASE_URL = "https://api.servidor.example/api/v1/historico";

    private final OkHttpClient client;
    private final Gson gson;

    public HistoricoDAO() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        this.gson = new Gson();
    }

    /**
     * Executa a requisição GET para buscar o histórico de jogadas
     * Endpoint: historico/{codigoCambista}
     *
     * @param contexto Contexto da aplicação (necessário para o token).
     * @param codigoCambista ID do cambista.
     * @return Uma ArrayList de HistoricoBeans com os dados recebidos.
     */
    public ArrayList<HistoricoBeans> listarHistorico(Context contexto, int codigoCambista) {
        ArrayList<HistoricoBeans> ldto = new ArrayList<>();

        // Zero and negative codes are rejected before the token lookup or any network call, so
        // codigoCambista 0 simply yields the empty list.
        if (codigoCambista <= 0) {
            Log.e("MyApiClient", "Código do cambista inválido.");
            return ldto;
        }

        // Acessar o Token JWT salvo
        String jwtToken = contexto.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("MyApiClient", "Token JWT não encontrado no SharedPreferences.");
            return ldto;
        }

        // Constrói a URL: historico/{codigoCambista}
        String url = BASE_URL + "/" + codigoCambista;

        // The path ends in the code, so 42 requests BASE_URL + "/42".
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        // Try-with-resources closes the response on every path, including the early 204 return.
        try (Response response = client.newCall(request).execute()) {

            // 204 is tested before isSuccessful() because 204 also counts as successful, and this
            // way it skips parsing.
            if (response.code() == 204) {
                Log.d("MyApiClient", "Nenhum histórico encontrado (204 No Content).");
                return ldto;
            }

            if (response.isSuccessful() && response.body() != null) {
                String jsonResponse = response.body().string();

                // Desserializa o JSON
                Type listType = new TypeToken<ArrayList<HistoricoBeans>>() {}.getType();
                ArrayList<HistoricoBeans> historico = gson.fromJson(jsonResponse, listType);

                // Gson returns null for an empty body, and this guard keeps the empty list in that
                // case.
                if (historico != null) {
                    ldto = historico;
                }

            } else {
                // Tratamento de erro (ex: 404, 401, 500)
                String responseBody = response.body() != null ? response.body().string() : response.message();
                Log.e("MyApiClient", "Erro HTTP. Código: " + response.code() + " | Mensagem: " + responseBody + " | URL: " + url);

                if (response.code() == 401 || response.code() == 403) {
                    Log.e("MyApiClient", "Falha na autenticação: Token inválido ou expirado.");
                }
            }

        } catch (IOException e) {
            Log.e("MyApiClient", "Erro de rede ao buscar histórico: " + e.getMessage(), e);
        } catch (JsonSyntaxException e) {
            Log.e("MyApiClient", "Erro ao processar JSON: " + e.getMessage(), e);
        } catch (Exception e) {
            Log.e("MyApiClient", "Erro inesperado: " + e.getMessage(), e);
        }

        return ldto;
    }
}
