/*
 * Calls a remote REST API to recover account access. enviarCodigoAcesso asks the server to send an
 * access code to a phone or e-mail. liberarEdicao and the two login methods then send that code,
 * together with an account number or CPF, and turn the reply into a StatusResponseDTO. Every call
 * runs synchronously through one shared OkHttpClient and Gson per instance, so callers must run
 * them off Android's main thread. Failures are reported in three ways: enviarCodigoAcesso uses
 * prefixed strings, liberarEdicao and loginCambistaCodAcesso1 return null, and
 * loginCambistaCodAcesso returns a status DTO.
 */
package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorsavel.bichopix.beans.StatusResponseDTO;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RecuperaSenhaDAO {
    /**
     * JSON media type used only to label the zero-byte POST body in enviarCodigoAcesso.
     */
    private static final MediaType EMPTY_MEDIA_TYPE = MediaType.get("application/json");
    /**
     * Path segments and query parameters are added through HttpUrl's builder, so this must parse
     * as an absolute http(s) URL.
     */
    private static final String BASE_URL = "https://app.servidor.example/api/v1/whatsapp";
    /**
     * Paths are appended by string concatenation, so this must not end with a slash or the request
     * path would contain a double slash.
     */
    private static final String BASE_CAMB = "https://app.servidor.example/api/v1/cambistas";
    /**
     * Reused by every call on this instance, so OkHttp can keep and reuse pooled connections
     * between requests.
     */
    private final OkHttpClient client;
    private final Gson gson;

    public RecuperaSenhaDAO() {
        // Each phase (connect, write, read) may stall for up to 30 seconds, so a slow server can
        // block the calling thread for well over half a minute.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
    }

    /**
     * On success returns the raw response body; otherwise returns "ERRO_VALIDACAO:...",
     * "ERRO_HTTP:<code>:<body>" or "ERRO_IO:<message>", which callers tell apart by prefix. For
     * example, a 404 with body "x" yields "ERRO_HTTP:404:x".
     */
    public String enviarCodigoAcesso(Context context, String telEmail) {
        if (telEmail == null || telEmail.trim().isEmpty()) {
            Log.e("RecuperaSenhaDAO", "E-mail ou telefone inválido.");
            return "ERRO_VALIDACAO:E-mail ou telefone inválido";
        }

        // The value is percent-encoded by the builder but not trimmed: " 119 " passes the blank
        // check and is sent with its spaces.
        HttpUrl url = HttpUrl.parse(BASE_URL)
                .newBuilder()
                .addPathSegment("enviar-cod")
                .addQueryParameter("tel_email", telEmail)
                .build();

        // The endpoint reads its data only from the query string, but OkHttp's post() needs a
        // non-null body, so an empty one with Content-Length 0 is sent.
        RequestBody body = RequestBody.create(new byte[0], EMPTY_MEDIA_TYPE);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ")
                .post(body)
                .build();

        // try-with-resources releases the connection on every return path. body().string() can be
        // read only once, so it is stored before either branch uses it.
        try (Response response = client.newCall(request).execute()) {
            String responseBody = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                Log.d("RecuperaSenhaDAO", "Código enviado com sucesso: " + responseBody);
                return responseBody;
            } else {
                Log.e("RecuperaSenhaDAO", "Erro HTTP. Código: " + response.code() + " | Mensagem: " + responseBody + " | URL: " + url);
                // 401 and 403 add only an extra log line; the returned value has the same
                // ERRO_HTTP form as any other failure.
                if (response.code() == 401 || response.code() == 403) {
                    Log.e("RecuperaSenhaDAO", "Falha na autenticação: Token inválido ou expirado.");
                }
                return "ERRO_HTTP:" + response.code() + ":" + responseBody;
            }
        } catch (IOException e) {
            Log.e("RecuperaSenhaDAO", "Erro de rede ao enviar código: " + e.getMessage(), e);
            return "ERRO_IO:" + e.getMessage();
        }
    }

    /**
     * Returns the parsed DTO on success, or on a 400 or 500 whose body carries status 0. Every
     * other outcome returns null, including bad input, a missing token, network errors and
     * malformed JSON, so callers must check for null.
     */
    public StatusResponseDTO liberarEdicao(Context context, int codCamb, String codAcesso) {
        if (codCamb <= 0) {
            Log.e("RecuperaSenhaDAO", "Código do cambista inválido.");
            return null;
        }

        if (codAcesso == null || codAcesso.trim().isEmpty()) {
            Log.e("RecuperaSenhaDAO", "Código de acesso inválido.");
            return null;
        }

        // The token must already be stored under "jwt_token" in the "BichoPix" preferences;
        // without it the method returns null before making any request.
        SharedPreferences sharedPreferences = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = sharedPreferences.getString("jwt_token", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("RecuperaSenhaDAO", "Token JWT não encontrado no SharedPreferences.");
            return null;
        }

        String apiUrl = BASE_CAMB + "/liberar-edicao";

        HttpUrl url = HttpUrl.parse(apiUrl)
                .newBuilder()
                .addQueryParameter("codCamb", String.valueOf(codCamb))
                .addQueryParameter("cod_acesso", codAcesso)
                .build();

        // No method is set on the builder, so OkHttp sends a GET.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        try (Response response = client.newCall(request).execute()) {
            String responseBody = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                // Gson returns null for an empty body, so a 2xx with no content makes this method
                // return null.
                StatusResponseDTO statusResponse = gson.fromJson(responseBody, StatusResponseDTO.class);
                Log.d("RecuperaSenhaDAO", "Edição liberada com status: " + (statusResponse != null ? statusResponse.getStatus() : "null"));
                return statusResponse;
            } else {
                // Matches only the exact text "status": 0 with one space after the colon; a
                // compact body such as {"status":0} skips this branch and yields null.
                if ((response.code() == 400 || response.code() == 500) && responseBody.contains("\"status\": 0")) {
                    StatusResponseDTO statusResponse = gson.fromJson(responseBody, StatusResponseDTO.class);
                    Log.d("RecuperaSenhaDAO", "Edição não liberada (status 0).");
                    return statusResponse;
                }
                // The access code travels in the query string, so only the path is logged
                Log.e("RecuperaSenhaDAO", "Erro HTTP. Código: " + response.code() + " | Mensagem: " + responseBody + " | URL: " + url.encodedPath());
                if (response.code() == 401 || response.code() == 403) {
                    Log.e("RecuperaSenhaDAO", "Falha na autenticação: Token inválido ou expirado.");
                }
                return null;
            }
        } catch (IOException e) {
            Log.e("RecuperaSenhaDAO", "Erro de rede ao liberar edição: " + e.getMessage(), e);
            return null;
        } catch (JsonSyntaxException e) {
            Log.e("RecuperaSenhaDAO", "Erro ao processar JSON: " + e.getMessage(), e);
            return null;
        } catch (Exception e) {
            Log.e("RecuperaSenhaDAO", "Erro inesperado: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Follows the same flow and null-on-failure rule as liberarEdicao, but validates a CPF and
     * sends no stored token.
     */
    public StatusResponseDTO loginCambistaCodAcesso1(Context context, String cpf, String codAcesso) {
        // The regex requires exactly eleven digits, so formatted input like 123.456.789-09 is
        // rejected. The null check keeps matches() from being called on null.
        if (cpf == null || cpf.trim().isEmpty() || !cpf.matches("\\d{11}")) {
            Log.e("RecuperaSenhaDAO", "CPF inválido: " + cpf);
            return null;
        }

        if (codAcesso == null || codAcesso.trim().isEmpty()) {
            Log.e("RecuperaSenhaDAO", "Código de acesso inválido.");
            return null;
        }

        String apiUrl = BASE_CAMB + "/login-acesso";

        HttpUrl url = HttpUrl.parse(apiUrl)
                .newBuilder()
                .addQueryParameter("cpf", cpf)
                .addQueryParameter("cod_acesso", codAcesso)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ")
                .build();

        try (Response response = client.newCall(request).execute()) {
            String responseBody = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                StatusResponseDTO statusResponse = gson.fromJson(responseBody, StatusResponseDTO.class);
                Log.d("RecuperaSenhaDAO", "Login verificado com status: " + (statusResponse != null ? statusResponse.getStatus() : "null"));
                return statusResponse;
            } else {
                if ((response.code() == 400 || response.code() == 500) && responseBody.contains("\"status\": 0")) {
                    StatusResponseDTO statusResponse = gson.fromJson(responseBody, StatusResponseDTO.class);
                    Log.d("RecuperaSenhaDAO", "Login não autorizado (status 0).");
                    return statusResponse;
                }
                // The access code travels in the query string, so only the path is logged
                Log.e("RecuperaSenhaDAO", "Erro HTTP. Código: " + response.code() + " | Mensagem: " + responseBody + " | URL: " + url.encodedPath());
                if (response.code() == 401 || response.code() == 403) {
                    Log.e("RecuperaSenhaDAO", "Falha na autenticação: Token inválido ou expirado.");
                }
                return null;
            }
        } catch (IOException e) {
            Log.e("RecuperaSenhaDAO", "Erro de rede ao verificar login: " + e.getMessage(), e);
            return null;
        } catch (JsonSyntaxException e) {
            Log.e("RecuperaSenhaDAO", "Erro ao processar JSON: " + e.getMessage(), e);
            return null;
        } catch (Exception e) {
            Log.e("RecuperaSenhaDAO", "Erro inesperado: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Never returns null: status 0 covers input, authorization, network and parse failures, and -2
     * covers rate limiting. Callers can therefore always read the status and message.
     */
    public StatusResponseDTO loginCambistaCodAcesso(Context context, String cpf, String codAcesso) {
        if (cpf == null || cpf.trim().isEmpty() || !cpf.matches("\\d{11}")) {
            return criarStatusResponse(0, "CPF inválido");
        }

        if (codAcesso == null || codAcesso.trim().isEmpty()) {
            return criarStatusResponse(0, "Código de acesso inválido");
        }

        String apiUrl = BASE_CAMB + "/login-acesso";

        HttpUrl url = HttpUrl.parse(apiUrl)
                .newBuilder()
                .addQueryParameter("cpf", cpf)
                .addQueryParameter("cod_acesso", codAcesso)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ")
                .build();

        try (Response response = client.newCall(request).execute()) {
            // Dispatch order is 2xx, 429, 400, 401/403, then 500; any other code, such as 404 or
            // 502, falls through to a generic status 0.
            int statusCode = response.code();
            String responseBody = response.body() != null ? response.body().string() : "";

            if (response.isSuccessful()) {
                return tratarRespostaSucesso(responseBody);
            } else if (statusCode == 429) {
                return tratarRespostaBloqueio(responseBody);
            } else if (statusCode == 400) {
                return tratarRespostaBadRequest(responseBody);
            } else if (statusCode == 401 || statusCode == 403) {
                return criarStatusResponse(0, "Não autorizado");
            } else if (statusCode == 500) {
                return tratarRespostaErroServidor(responseBody);
            }
            return criarStatusResponse(0, "Erro no servidor");

        } catch (IOException e) {
            return criarStatusResponse(0, "Erro de conexão");
        } catch (JsonSyntaxException e) {
            return criarStatusResponse(0, "Erro ao processar resposta");
        } catch (Exception e) {
            return criarStatusResponse(0, "Erro inesperado");
        }
    }

    /**
     * A parsed object with no status field is rejected, because Gson leaves that field null when
     * the JSON lacks it.
     */
    private StatusResponseDTO tratarRespostaSucesso(String responseBody) {
        try {
            StatusResponseDTO status = gson.fromJson(responseBody, StatusResponseDTO.class);
            return status != null && status.getStatus() != null ?
                    status : criarStatusResponse(0, "Resposta inválida");
        } catch (Exception e) {
            return criarStatusResponse(0, "Erro ao processar resposta");
        }
    }

    /**
     * A 429 keeps the server's DTO if it has a status. An empty body makes fromJson return null,
     * giving -2 "IP bloqueado por muitas tentativas"; a non-JSON body throws, giving -2 "IP
     * bloqueado".
     */
    private StatusResponseDTO tratarRespostaBloqueio(String responseBody) {
        try {
            StatusResponseDTO status = gson.fromJson(responseBody, StatusResponseDTO.class);
            return status != null && status.getStatus() != null ?
                    status : criarStatusResponse(-2,
                    "IP bloqueado por muitas tentativas");
        } catch (Exception e) {
            return criarStatusResponse(-2, "IP bloqueado");
        }
    }

    /**
     * Unlike the 500 handler, this returns a parsed object even when its status is null, as long
     * as the text "status" appears somewhere in the body.
     */
    private StatusResponseDTO tratarRespostaBadRequest(String responseBody) {
        try {
            if (responseBody.contains("\"status\"")) {
                StatusResponseDTO status = gson.fromJson(responseBody, StatusResponseDTO.class);
                if (status != null) return status;
            }
            return criarStatusResponse(0, "Dados inválidos");
        } catch (Exception e) {
            return criarStatusResponse(0, "Dados inválidos");
        }
    }

    /**
     * Parsing is attempted only when the body mentions "status", so a plain-text or HTML error
     * page goes straight to the generic status 0 message.
     */
    private StatusResponseDTO tratarRespostaErroServidor(String responseBody) {
        try {
            if (responseBody.contains("\"status\"")) {
                StatusResponseDTO status = gson.fromJson(responseBody, StatusResponseDTO.class);
                if (status != null && status.getStatus() != null) return status;
            }
            return criarStatusResponse(0, "Erro interno no servidor");
        } catch (Exception e) {
            return criarStatusResponse(0, "Erro no servidor");
        }
    }

    /**
     * Builds the fallback DTO used by every failure path of loginCambistaCodAcesso. The message is
     * set only when non-null, and any exception from the setter is swallowed, so the status is
     * always returned.
     */
    private StatusResponseDTO criarStatusResponse(int status, String mensagem) {
        StatusResponseDTO response = new StatusResponseDTO();
        response.setStatus(status);
        try {
            if (mensagem != null) {
                response.setMensagem(mensagem);
            }
        } catch (Exception ignored) {
        }
        return response;
    }
}
