/*
 * Fetches the pule records for one draw code, date and entry time from a REST endpoint and maps
 * the JSON array into VizualizarPuleBeans objects. The JWT is read from the BichoPix shared
 * preferences through the caller's Context. The request then runs synchronously on the shared
 * OkHttpClient and the reply is parsed with Gson. Bad input, a missing token, a 204 reply or a
 * null parse give an empty list, while HTTP, network and parse failures become checked Exceptions.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorsavel.bichopix.beans.VizualizarPuleBeans;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VizualizarPuleDAO {

    private static final String BASE_URL = "https://app.servidor-apostas.example/api/v1/apostasdia/visualizar-pule";
    private final OkHttpClient client;
    private final Gson gson;
    private final ExecutorService executor;
    private final Handler mainHandler;

    public VizualizarPuleDAO() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blocks the calling thread because execute() is synchronous, and it never returns null.
     */
    public ArrayList<VizualizarPuleBeans> visualizarPule(Context context, int codigoHorario, String dataPule, String horarioEntrada) throws Exception {
        // Validação dos parâmetros com log
        if (dataPule == null || horarioEntrada == null || !dataPule.matches("\\d{4}-\\d{2}-\\d{2}")) {
            // The regex checks only the digit layout yyyy-MM-dd, not that the month or day
            // actually exist.
            Log.e("MyApiClient", "Parâmetros inválidos: dataPule ou horarioEntrada.");
            return new ArrayList<>();
        }

        if (codigoHorario <= 0) {  // Código de horário precisa ser positivo
            Log.e("MyApiClient", "Código de horário inválido.");
            return new ArrayList<>();
        }

        SharedPreferences prefs = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = prefs.getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("MyApiClient", "Token JWT não encontrado no SharedPreferences.");
            return new ArrayList<>();
        }

        // Construção da URL com query params (int sem Uri.encode)
        String url = String.format("%s?horario=%d&data=%s&entrada=%s",
                BASE_URL, codigoHorario, Uri.encode(dataPule), Uri.encode(horarioEntrada));

        // Only the two string parameters go through Uri.encode, so an entry of 14:00 is sent as
        // entrada=14%3A00.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .get()
                .build();

        // try-with-resources closes the response on every path, including the early returns and
        // the throws.
        try (Response response = client.newCall(request).execute()) {
            // Checked before isSuccessful because 204 counts as success yet carries no list to
            // parse.
            if (response.code() == 204) {
                Log.d("MyApiClient", "Nenhum resultado encontrado (204 No Content).");
                return new ArrayList<>();
            }
            if (!response.isSuccessful() || response.body() == null) {
                String errorBody = response.body() != null ? response.body().string() : response.message();
                Log.e("MyApiClient", "Erro HTTP. Código: " + response.code()
                        + " | Mensagem: " + errorBody
                        + " | URL: " + url);
                // This plain Exception matches none of the catch clauses below, so it reaches the
                // caller unwrapped with its own message.
                if (response.code() == 401 || response.code() == 403) {
                    Log.e("MyApiClient", "Falha na autenticação: Token inválido ou expirado.");
                    throw new Exception("Falha na autenticação: Token inválido ou expirado.");
                }
                // Caught just below and rewrapped as a connection error, so HTTP failures and
                // network failures reach the caller with the same message.
                throw new IOException("Falha HTTP: " + response.code() + " - " + errorBody);
            }
            String responseBody = response.body().string();
            Type listType = new TypeToken<ArrayList<VizualizarPuleBeans>>() {}.getType();
            // Gson returns null instead of throwing for an empty body, hence the check below.
            ArrayList<VizualizarPuleBeans> vizualizarPule = gson.fromJson(responseBody, listType);
            if (vizualizarPule == null) {
                Log.w("MyApiClient", "Resposta JSON vazia ou malformada.");
                return new ArrayList<>();
            }
            return vizualizarPule;
        } catch (IOException e) {
            Log.e("MyApiClient", "Erro de rede ao buscar pule: " + e.getMessage(), e);
            throw new Exception("Erro de conexão ao buscar pule.", e);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException extends RuntimeException, so this clause must stay before the
            // RuntimeException one or it would never be reached.
            Log.e("MyApiClient", "Erro ao processar JSON: " + e.getMessage(), e);
            throw new Exception("Erro ao processar dados da pule.", e);
        } catch (RuntimeException e) {
            Log.e("MyApiClient", "Erro inesperado: " + e.getMessage(), e);
            throw new Exception("Erro inesperado ao buscar pule.", e);
        }
    }
}
