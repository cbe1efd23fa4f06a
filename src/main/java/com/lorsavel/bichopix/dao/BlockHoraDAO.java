/*
 * Fetches a time-block status from the server as a single integer, authenticated with the JWT
 * stored in the "BichoPix" shared preferences. The call is synchronous and blocks the calling
 * thread, so it belongs off the Android main thread. Each handled failure, whether missing token,
 * HTTP error, non-integer body or network error, collapses to -1.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BlockHoraDAO {

    private final OkHttpClient client = new OkHttpClient();
    private static final String BASE_URL = "https://api.servidor.example/api/v1/blockhorarios/status";

    /**
     * Returns the parsed body of a 2xx response; e.g. a body of " 3\n" trims to "3" and returns 3.
     * A server value of -1 cannot be told apart from a failure.
     */
    public int blocHorario(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BichoPix",Context.MODE_PRIVATE);
        String jwtToken = prefs.getString("jwt_token",null);

        if(jwtToken == null || jwtToken.isEmpty()){
            System.err.println("Token JWT não encontrado no SharedPreferences.");
            return -1; // Erro interno
        }

        Request request = new Request.Builder()
                .url(BASE_URL)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        // try-with-resources closes the response on every path, including the early returns inside
        // the block.
        try(Response response = client.newCall(request).execute()) {

            if (response.isSuccessful() && response.body() != null){
                String responseBody = response.body().string();
                try {
                    // Converte o corpo da resposta (string) para inteiro
                    return Integer.parseInt(responseBody.trim());
                } catch (NumberFormatException e) {
                    System.err.println("Erro de parsing: Corpo da resposta não é um inteiro. " + responseBody);
                    return -1;
                }
            } else {
                System.err.println("Erro HTTP. Código: " + response.code());
                // Auth failures only get an extra log line and still return -1; the stored token
                // is left untouched.
                if (response.code() == 401 || response.code() == 403) {
                    System.err.println("Falha na autenticação: Token inválido ou expirado.");
                }
                return -1;
            }


        } catch (IOException e) {
            System.err.println("Erro de rede ao buscar status de horário.");
            e.printStackTrace();
            return -1; // Erro de conexão
        }
    }

}
