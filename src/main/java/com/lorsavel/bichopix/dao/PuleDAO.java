package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorsavel.bichopix.beans.PuleBenas;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the pules of a cambista between two dates with the stored JWT. The result is always a
 * non-null list, and it is empty when anything fails.
 */
public class PuleDAO {

    // Endpoint da API:
    private static final String BASE_URL = "https://api.servidor.example/api/v1/jogosdia/pulesDia";

    // Clientes e Conversores
    private final OkHttpClient client;
    private final Gson gson;

    // Define o tipo de objeto que o Gson deve esperar (uma lista de PuleBenas)
    private static final Type PULE_LIST_TYPE = new TypeToken<ArrayList<PuleBenas>>() {}.getType();

    /**
     * Each 10-second limit applies to one phase, so a call can take longer overall.
     */
    public PuleDAO() {
        // Configuração do Cliente HTTP OkHttp
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Inicializa o conversor JSON
        this.gson = new Gson();
    }

    /**
     * Executa a requisição GET para buscar as pulesDia.
     *
     * @param contexto Contexto da aplicação (necessário para o token).
     * @param codCambista ID do cambista.
     * @param dataJogoN Data para o início da busca.
     * @param dataJogoF Data para o fim da busca.
     * @return Uma ArrayList de PuleBenas com os dados recebidos.
     */
    public ArrayList<PuleBenas> pulesDia(Context contexto, int codCambista, String dataJogoN, String dataJogoF) {

        // Results are added to this list rather than replacing it, so the caller never receives
        // null.
        ArrayList<PuleBenas> ldto = new ArrayList<>();

        // Acessar o Token JWT salvo
        String jwtToken = contexto.getSharedPreferences("BichoPix", Context.MODE_PRIVATE).getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("MyApiClient", "Token JWT não encontrado no SharedPreferences.");
            return ldto;
        }

        // Construir a URL com os Query Parameters
        HttpUrl url = HttpUrl.parse(BASE_URL).newBuilder()
                .addQueryParameter("codCambista", String.valueOf(codCambista))
                .addQueryParameter("dataJogoN", dataJogoN)
                .addQueryParameter("dataJogoF", dataJogoF)
                .build();

        // For codCambista 7 the URL reads .../pulesDia?codCambista=7, followed by the dataJogoN
        // and dataJogoF parameters.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        // Execução da requisição
        try (Response response = client.newCall(request).execute()) {

            // Resposta bem-sucedida com corpo
            if (response.isSuccessful() && response.body() != null) {
                // The body can be read only once, and it is loaded whole into memory before
                // parsing.
                String jsonResponse = response.body().string();

                // Desserializa a lista de resultados
                List<PuleBenas> resultados = gson.fromJson(jsonResponse, PULE_LIST_TYPE);

                // Gson returns null for an empty document, and then nothing is added.
                if (resultados != null) {
                    ldto.addAll(resultados);
                }

            } else if (response.code() == 204) {
                Log.d("MyApiClient", "Nenhum resultado encontrado (204 No Content).");
            } else {
                // Em caso de erro na API
                Log.e("MyApiClient", "Erro HTTP. Código: " + response.code() + " | URL: " + url);

                if (response.code() == 401 || response.code() == 403) {
                    Log.e("MyApiClient", "Falha na autenticação: Token inválido ou expirado.");
                }
            }

        } catch (IOException e) {
            // Timeouts are IOExceptions in OkHttp, so they are logged here as network errors.
            Log.e("MyApiClient", "Erro de rede ao buscar pules: " + e.getMessage(), e);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException is unchecked, and this clause keeps it apart from the generic
            // handler below.
            Log.e("MyApiClient", "Erro ao processar JSON: " + e.getMessage(), e);
        } catch (Exception e) {
            Log.e("MyApiClient", "Erro inesperado: " + e.getMessage(), e);
        }

        return ldto;
    }
}
