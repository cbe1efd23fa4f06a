package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorsavel.bichopix.beans.ContatoBeans;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the contact list with the JWT stored in SharedPreferences. Callers always get a non-null
 * list, and it is empty on any failure.
 */
public class ContatoDAO {

    private static final String ENDPOINT_URL = "https://api.servidor.example/api/v1/contatos";
    private final OkHttpClient client;
    private final Gson gson;

    public ContatoDAO() {
        // Each timeout covers one phase, so a single call can take longer than 10 seconds in
        // total.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
    }

    /**
     * Executa a requisição GET para buscar a lista de contatos.
     *
     * @param contexto Contexto da aplicação (necessário para o token).
     * @return Uma ArrayList de ContatoBeans com os dados recebidos.
     */
    public ArrayList<ContatoBeans> listarContato(Context contexto) {
        // This list is returned unchanged when the token is missing, on 204, on an error status,
        // or when an exception is caught.
        ArrayList<ContatoBeans> ldto = new ArrayList<>();

        String jwtToken = contexto.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("MyApiClient", "Token JWT não encontrado no SharedPreferences.");
            return ldto;
        }

        // Constrói a requisição GET sem parâmetros de consulta (URL base já é suficiente)
        Request request = new Request.Builder()
                .url(ENDPOINT_URL)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        // execute() blocks the calling thread, so this must run off the Android main thread. The
        // try-with-resources closes the response on every exit.
        try (Response response = client.newCall(request).execute()) {

            // Se a API estiver retornando 204 No Content (lista vazia)
            if (response.code() == 204) {
                Log.d("MyApiClient", "Nenhum contato encontrado (204 No Content).");
                return ldto;
            }

            // 204 also counts as successful, which is why it is handled above. Here an empty body
            // would make Gson return null.
            if (response.isSuccessful() && response.body() != null) {
                String jsonResponse = response.body().string();

                // Defina o tipo para desserialização da lista
                Type listType = new TypeToken<ArrayList<ContatoBeans>>() {}.getType();

                // Desserializa a lista de contatos
                ArrayList<ContatoBeans> contatos = gson.fromJson(jsonResponse, listType);

                // Gson returns null for an empty document or a literal null, and then the empty
                // list is kept.
                if (contatos != null) {
                    ldto = contatos;
                }
            } else {
                // Em caso de erro na API
                String responseBody = response.body() != null ? response.body().string() : response.message();
                Log.e("MyApiClient", "Erro HTTP. Código: " + response.code() + " | Mensagem: " + responseBody + " | URL: " + ENDPOINT_URL);

                if (response.code() == 401 || response.code() == 403) {
                    Log.e("MyApiClient", "Falha na autenticação: Token inválido ou expirado.");
                }
            }

        } catch (IOException e) {
            // Timeouts end up here too, because OkHttp reports them as IOException.
            Log.e("MyApiClient", "Erro de rede ao buscar contatos: " + e.getMessage(), e);
        } catch (JsonSyntaxException e) {
            Log.e("MyApiClient", "Erro ao processar JSON: " + e.getMessage(), e);
        } catch (Exception e) {
            Log.e("MyApiClient", "Erro inesperado: " + e.getMessage(), e);
        }

        return ldto;
    }
}
