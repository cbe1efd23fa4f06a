package com.lorsavel.bichopix.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorsavel.bichopix.beans.BuscaCpfResult;
import com.lorsavel.bichopix.beans.CambistaBeans;
import com.lorsavel.bichopix.beans.CambistaInfoDTO;
import com.lorsavel.bichopix.beans.CambistaPixDTO;
import com.lorsavel.bichopix.service.LoginCallback;
import com.lorsavel.bichopix.service.LoginResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP access for cambista endpoints. Methods that call execute() block the caller and must not
 * run on the main thread.
 */
public class CambistaDAO {

    private final OkHttpClient client = new OkHttpClient();
    private final String BASE_URL = "https://api.servidor.example/api/v1/cambistas";
    private final Gson gson = new Gson();

    /**
     * Busca o PIX de um cambista pelo codCambista.
     * Retorna null se não encontrado.
     */
    public CambistaPixDTO buscarPixPorCodCambista(Integer codCambista) {
        // No token is sent. A null codCambista becomes the literal path segment "null".
        String url = BASE_URL + "/pix/" + codCambista;

        Request request = new Request.Builder()
                .url(url) // sem token JWT
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                return gson.fromJson(json, CambistaPixDTO.class);
            } else {
                // A 404 returns null without logging. Other failures also return null after
                // logging, so callers see the same value.
                if (response.code() == 404) return null;
                System.err.println("Erro HTTP. Código: " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Busca informações de um cambista pelo CPF.
     * A formatação do CPF é removida antes do envio.
     *
     * - CPF vazio ou sem 11 dígitos: retorna erro 400 sem consultar o servidor
     * - Demais erros: código HTTP e mensagem tratada para o usuário
     *
     * @param cpf CPF do cambista (com ou sem formatação)
     * @return BuscaCpfResult com sucesso ou mensagem de erro
     */
    public BuscaCpfResult buscarInfoPorCpf(String cpf) {
        // Validar entrada
        if (cpf == null || cpf.trim().isEmpty()) {
            return new BuscaCpfResult("CPF é obrigatório", 400);
        }

        // Remover formatação do CPF
        String cpfLimpo = cpf.replaceAll("[^0-9]", "");

        // Validar tamanho
        if (cpfLimpo.length() != 11) {
            return new BuscaCpfResult("CPF inválido. Digite 11 dígitos.", 400);
        }

        // Construir URL
        HttpUrl url = HttpUrl.parse("https://api.servidor.example/api/v1/cambistas/info-cpf")
                .newBuilder()
                .addQueryParameter("cpf", cpfLimpo)
                .build();

        // Criar requisição
        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {

            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                CambistaInfoDTO cambista = gson.fromJson(json, CambistaInfoDTO.class);
                return new BuscaCpfResult(cambista);

            } else {
                // Extrair mensagem de erro da API
                String mensagemErro = extrairMensagemErro(response);
                String mensagemUsuario = tratarErroBuscaCpf(response.code(), mensagemErro);

                Log.e("BuscaCpfAPI", "Erro " + response.code() + ": " + mensagemErro);

                return new BuscaCpfResult(mensagemUsuario, response.code());
            }

        } catch (IOException e) {
            Log.e("BuscaCpfAPI", "Erro de conexão", e);
            // Code 0 marks a failure without an HTTP status.
            return new BuscaCpfResult("Erro de conexão. Verifique sua internet.", 0);
        } catch (Exception e) {
            // Reached for other failures, such as malformed JSON in a success body.
            Log.e("BuscaCpfAPI", "Erro inesperado", e);
            return new BuscaCpfResult("Erro ao processar resposta do servidor", 0);
        }
    }

    /**
     * Trata erros HTTP de forma centralizada
     */
    private String tratarErroBuscaCpf(int httpCode, String mensagemApi) {
        switch (httpCode) {
            case 400:
                // Usar mensagem da API quando houver
                if (mensagemApi != null && !mensagemApi.isEmpty()) {
                    return mensagemApi;
                }
                return "❌ Dados inválidos. Verifique o CPF digitado.";

            case 404:
                // Detectar se tem informação de tentativas
                if (mensagemApi != null && mensagemApi.contains("tentativa")) {
                    return "❌ " + mensagemApi + "\n\n⚠️ Atenção: seu acesso será bloqueado após mais tentativas incorretas.";
                }
                return "❌ CPF não encontrado no sistema.\n\nVerifique se o CPF está correto.";

            case 429:
                // Extrair tempo de bloqueio da mensagem
                String tempoBloqueio = extrairTempoBloqueio(mensagemApi);
                // If the server message names no minutes, the fixed 15-minute text is shown
                // instead.
                if (tempoBloqueio != null) {
                    return "🚫 ACESSO BLOQUEADO!\n\n" +
                            "Você fez muitas tentativas de busca.\n\n" +
                            "⏰ Aguarde " + tempoBloqueio + " e tente novamente.";
                }
                return "🚫 ACESSO BLOQUEADO!\n\n" +
                        "Muitas tentativas de busca.\n\n" +
                        "⏰ Aguarde 15 minutos antes de tentar novamente.";

            case 500:
                return "❌ Erro no servidor.\n\nPor favor, tente novamente em alguns minutos.";

            case 503:
                return "🔧 Sistema em manutenção.\n\nTente novamente em alguns minutos.";

            default:
                // Unmapped codes show the server message when there is one.
                if (mensagemApi != null && !mensagemApi.isEmpty()) {
                    return mensagemApi;
                }
                return "❌ Erro ao buscar CPF.\n\nCódigo do erro: " + httpCode;
        }
    }

    /**
     * Busca informações de um cambista pelo código
     */
    public CambistaInfoDTO buscarInfoPorCodCambista(Integer idCambista) {
        final String API_URL = "https://api.servidor.example/api/v1/cambistas/info-cod";

        HttpUrl url = HttpUrl.parse(API_URL)
                .newBuilder()
                .addQueryParameter("codCambista", String.valueOf(idCambista))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                return gson.fromJson(json, CambistaInfoDTO.class);
            } else {
                if (response.code() == 404) return null;
                System.err.println("Erro HTTP. Código: " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Faz login de forma total assíncrona
     */
    public void loginAsync(String emailOuCpf, String senha, LoginCallback callback) {
        // A new thread is started per call. The callback is always posted to the main looper, so
        // it may touch the UI.
        new Thread(() -> {
            LoginResult result = loginWithDetails(emailOuCpf, senha);

            // Volta para UI thread para chamar callback
            new Handler(Looper.getMainLooper()).post(() -> {
                // A 2xx response without a token counts as failure, with a message of its own.
                if (result.isSuccess()) {
                    callback.onSuccess(result.response);
                } else {
                    callback.onError(result.errorMessage != null ? result.errorMessage : "Resposta de login inválida do servidor.");
                }
            });
        }).start();
    }

    /**
     * Classe auxiliar para retornar resultado com mensagem de erro
     */
    private static class LoginResult {
        LoginResponse response;
        String errorMessage;

        LoginResult(LoginResponse response) {
            this.response = response;
        }

        LoginResult(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        boolean isSuccess() {
            return response != null && response.getToken() != null;
        }
    }

    /**
     * Login que retorna objeto LoginResult com detalhes do erro
     * Para onde for usar de forma assíncrona
     */
    private LoginResult loginWithDetails(String emailOuCpf, String senha) {
        final String API_URL = "https://api.servidor.example/api/v1/cambistas/login-acesso";

        // The parse and rebuild keep the URL unchanged.
        HttpUrl url = HttpUrl.parse(API_URL).newBuilder().build();

        // Cria JSON enviado
        JSONObject jsonObject = new JSONObject();
        try {
            // Detectar se é email ou CPF e enviar o campo correto
            if (emailOuCpf.contains("@")) {
                // É email
                jsonObject.put("email", emailOuCpf.trim());
            } else {
                // É CPF - remover formatação (pontos e traços)
                String cpfLimpo = emailOuCpf.trim().replaceAll("[^0-9]", "");
                jsonObject.put("cpf", cpfLimpo);
            }
            // The password is sent as given, without trimming.
            jsonObject.put("senha", senha);
        } catch (JSONException e) {
            Log.e("LoginAPI", "Erro ao criar JSON", e);
            return new LoginResult("Erro ao processar dados de login");
        }

        RequestBody body = RequestBody.create(
                jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8")
        );

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                LoginResponse loginResponse = gson.fromJson(json, LoginResponse.class);
                return new LoginResult(loginResponse);
            } else {
                // Extrair mensagem de erro do servidor
                String mensagemErro = extrairMensagemErro(response);
                String mensagemUsuario;

                // Traduzir mensagem para o usuário
                switch (response.code()) {
                    case 400:
                        // Usar mensagem da API quando houver
                        Log.e("LoginAPI", "Requisição inválida: " + mensagemErro);
                        mensagemUsuario = (mensagemErro == null || mensagemErro.isEmpty()) ?
                                "Dados inválidos. Verifique se preencheu email/CPF e senha corretamente." :
                                mensagemErro;
                        break;
                    case 401:
                        Log.e("LoginAPI", "Credenciais inválidas: " + mensagemErro);
                        // Detectar se tem informação de tentativas
                        if (mensagemErro != null && mensagemErro.contains("tentativa")) {
                            mensagemUsuario = mensagemErro;
                        } else {
                            mensagemUsuario = "Email/CPF ou senha incorretos. Verifique suas credenciais.";
                        }
                        break;
                    case 403:
                        Log.e("LoginAPI", "Acesso negado: " + mensagemErro);
                        mensagemUsuario = "⚠️ Sua conta não está liberada no sistema.\n\n" +
                                "Entre em contato com o suporte:\n" +
                                "📧 suporte@servidor.example";
                        break;
                    case 500:
                        Log.e("LoginAPI", "Erro no servidor: " + mensagemErro);
                        mensagemUsuario = "❌ Erro no servidor.\n\n" +
                                "Por favor, tente novamente em alguns minutos.\n\n" +
                                "Se o problema persistir, entre em contato:\n" +
                                "📧 suporte@servidor.example";
                        break;
                    case 503:
                        Log.e("LoginAPI", "Serviço indisponível: " + mensagemErro);
                        mensagemUsuario = "🔧 Sistema em manutenção.\n\n" +
                                "Tente novamente em alguns minutos.";
                        break;
                        // The minutes are read from the server message when it contains "N
                        // minuto(s)".
                        case 429:
                            Log.e("LoginAPI", "IP bloqueado: " + mensagemErro);
                            // Extrair número de minutos da mensagem (se disponível)
                            String tempoBloqueio = extrairTempoBloqueio(mensagemErro);
                            if (tempoBloqueio != null) {
                                mensagemUsuario = "🚫 Muitas tentativas de login!\n\n" +
                                        "Seu acesso foi bloqueado por " + tempoBloqueio + ".\n\n" +
                                        "Aguarde e tente novamente mais tarde.";
                            } else {
                                mensagemUsuario = "🚫 Muitas tentativas de login!\n\n" +
                                        "Seu acesso foi temporariamente bloqueado por motivos de segurança.\n\n" +
                                        "Aguarde 15 minutos e tente novamente.";
                        }
                        break;
                    default:
                        Log.e("LoginAPI", "Erro HTTP " + response.code() + ": " + mensagemErro);
                        mensagemUsuario = (mensagemErro != null && !mensagemErro.isEmpty()) ?
                                mensagemErro :
                                "❌ Erro ao fazer login.\n\n" +
                                        "Código do erro: " + response.code() + "\n\n" +
                                        "Entre em contato com o suporte se o problema persistir.";
                }

                return new LoginResult(mensagemUsuario);
            }
        } catch (Exception e) {
            Log.e("LoginAPI", "Erro na requisição de login", e);
            return new LoginResult("Erro de conexão. Verifique sua internet.");
        }
    }

    /**
     * Extrai o tempo de bloqueio da mensagem de erro
     * Procura por padrões como "15 minutos" na mensagem
     *
     * @param mensagem Mensagem de erro do servidor
     * @return Tempo de bloqueio formatado (ex: "15 minutos") ou null se não encontrar
     */
    private String extrairTempoBloqueio(String mensagem) {
        // Null or empty input means no duration was found.
        if (mensagem == null || mensagem.isEmpty()) {
            return null;
        }

        // Padrões comuns: "15 minutos", "15 minuto", "aguarde 15 minutos"
        // Usar regex para capturar número seguido de "minuto" ou "minutos"
        java.util.regex.Pattern pattern = java.util.regex.Pattern
                .compile("(\\d+)\\s*minuto[s]?");
        java.util.regex.Matcher matcher = pattern.matcher(mensagem);

        if (matcher.find()) {
            int minutos = Integer.parseInt(matcher.group(1));
            // The value is reformatted, so "01 minutos" becomes "1 minuto".
            return minutos == 1 ? "1 minuto" : minutos + " minutos";
        }

        return null; // Não encontrou padrão de tempo
    }

    /**
     * Faz login de forma assíncrona
     */
    public void loginAsync2(String emailOuCpf, String senha, LoginCallback callback) {
        // Unlike loginAsync, every failure maps to one fixed message. The server detail is only
        // logged.
        new Thread(() -> {
            LoginResponse response = login(emailOuCpf, senha);

            // Volta para UI thread para chamar callback
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response != null && response.getToken() != null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError("Falha no login. Verifique suas credenciais.");
                }
            });
        }).start();
    }

    /**
     * Autentica o cambista via POST com email/CPF e senha
     */
    public LoginResponse login(String emailOuCpf, String senha) {
        final String API_URL = "https://api.servidor.example/api/v1/cambistas/login-acesso";

        HttpUrl url = HttpUrl.parse(API_URL).newBuilder().build();

        // Cria JSON
        JSONObject jsonObject = new JSONObject();
        try {
            // Detectar se é email ou CPF e enviar o campo correto
            if (emailOuCpf.contains("@")) {
                // É email
                jsonObject.put("email", emailOuCpf.trim());
            } else {
                // É CPF - remover formatação (pontos e traços)
                String cpfLimpo = emailOuCpf.trim().replaceAll("[^0-9]", "");
                jsonObject.put("cpf", cpfLimpo);
            }
            jsonObject.put("senha", senha);
        } catch (JSONException e) {
            Log.e("LoginAPI", "Erro ao criar JSON", e);
            return null;
        }

        RequestBody body = RequestBody.create(
                jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8")
        );

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                return gson.fromJson(json, LoginResponse.class);
            } else {
                // Extrair mensagem de erro do servidor
                String mensagemErro = extrairMensagemErro(response);

                // The 401 log omits the server message. 429 and 503 go to default.
                switch (response.code()) {
                    case 400:
                        Log.e("LoginAPI", "Requisição inválida: " + mensagemErro);
                        break;
                    case 401:
                        Log.e("LoginAPI", "Credenciais inválidas");
                        break;
                    case 403:
                        Log.e("LoginAPI", "Acesso negado: " + mensagemErro);
                        break;
                    case 500:
                        Log.e("LoginAPI", "Erro no servidor: " + mensagemErro);
                        break;
                    default:
                        Log.e("LoginAPI", "Erro HTTP " + response.code() + ": " + mensagemErro);
                }
            }
        } catch (Exception e) {
            Log.e("LoginAPI", "Erro na requisição de login", e);
        }

        // Null for every failure, including a JSON build error.
        return null;
    }

    /**
     * Limpa o texto tirando barras de JSON e line breaks
     */
    private String limparTexto(String texto) {
        if (texto == null || texto.isEmpty()) return "Erro desconhecido";

        // Example: {"msg": "Falha"} loses {"msg": " and then "}, leaving Falha. Escaped \n and \"
        // are then unescaped.
        String limpo = texto.replaceAll("\\{[^:]*:[\\s]*\"", "")
                .replaceAll("\"[\\s]*\\}", "")
                .replaceAll("^[{\\[\"\\s]+", "")
                .replaceAll("[}\\]\"\\s]+$", "")
                .replace("\\n", "\n")
                .replace("\\\"", "\"")
                .trim();
        // Input made only of braces, brackets, quotes or spaces, such as {}, ends here.
        if (limpo.isEmpty()) return "Erro desconhecido";
        return limpo;
    }

    /**
     * Interface de callback para operações de cambista autenticado
     */
    public interface CambistaCallback {
        void onSuccess(CambistaBeans cambista);
        void onError(String mensagem);
    }

    /**
     * Busca os dados do cambista autenticado pelo código (GET - Autenticado)
     *
     * @param context    Contexto para acessar SharedPreferences
     * @param codCambista Código do cambista autenticado
     * @return           Dados do cambista ou null se não encontrado
     */
    public CambistaBeans buscarPorCodCambista(Context context, int codCambista) {
        // Zero and negative codes are rejected before preferences or the network are touched.
        if (codCambista <= 0){
            Log.e("CambistaDAO", "codCambista inválido: " + codCambista);
            return null;
        }

        // Obtém o token JWT do SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = prefs.getString("jwt_token", null);

        if (jwtToken == null || jwtToken.isEmpty()) {
            Log.e("CambistaDAO", "Token JWT não encontrado.");
            return null;
        }

        // Constrói a URL com query parameter codCambista
        String url = BASE_URL + "/buscar-por-codcambista" + "?codCambista=" + codCambista;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        try (Response response = client.newCall(request).execute()) {

            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                // Retorna o objeto que foi desserializado do JSON
                return gson.fromJson(json, CambistaBeans.class);

            }

            // Every non-2xx status returns null; 404 only changes the log level.
            if (response.code() == 404) {
                Log.w("CambistaDAO", "Cambista não encontrado (404)");
            } else {
                Log.e("CambistaDAO", "Erro HTTP: " + response.code());
            }
            return null; // Retorna null se a resposta não for bem-sucedida

        } catch (Exception e) {
            Log.e("CambistaDAO", "Erro na requisição: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The request is asynchronous via enqueue. Callbacks run on an OkHttp background thread, not
     * the main thread. A missing token calls onError at once on the caller's thread. codCambista
     * is not validated here.
     */
    public void buscarPorCodCambistaEAcesso(Context context, int codCambista, CambistaCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = prefs.getString("jwt_token", null);

        if (jwtToken == null || jwtToken.isEmpty()) {
            callback.onError("Token JWT não encontrado.");
            return;
        }

        HttpUrl url = HttpUrl.parse("https://api.servidor.example/api/v1/cambistas/buscar-codcam-codacesso")
                .newBuilder()
                .addQueryParameter("codCambista", String.valueOf(codCambista))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + jwtToken)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("Erro de rede: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String responseBody = response.body().string();
                    CambistaBeans cambista = gson.fromJson(responseBody, CambistaBeans.class);
                    // The parsed object may be null for an empty body and is passed on as is.
                    callback.onSuccess(cambista);
                } else {
                    String msg = "Erro HTTP: " + response.code();
                    if (response.code() == 404) msg = "Cambista não encontrado.";
                    response.close();
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * Extrai a mensagem de erro do corpo da resposta HTTP de forma segura (Método único)
     * Evita crashes se o servidor retornar HTML em vez de JSON
     */
    private String extrairMensagemErro(Response response) {
        // The body is consumed, so callers must not read it again. HTML is checked first, then
        // "message" before "error", then text cleanup. An object with neither key, or a JSON
        // array, goes to limparTexto.
        try {
            if (response.body() != null) {
                String corpoErro = response.body().string();
                // Trata erro de HTML (servidor retornando página web)
                if (corpoErro.trim().startsWith("<!DOCTYPE") || corpoErro.trim().startsWith("<html")) {
                    return "Erro interno do servidor (Proxy/Apache). Verifique as configurações.";
                }
                // Trata JSON
                if (corpoErro.trim().startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(corpoErro);
                    if (jsonObject.has("message")) return jsonObject.getString("message");
                    if (jsonObject.has("error")) return jsonObject.getString("error");
                }
                // Fallback: limpa o texto
                return limparTexto(corpoErro);
            }
        } catch (Exception e) {
            // A "{" body that fails to parse lands here and yields the generic code text.
            Log.e("LoginAPI", "Falha ao extrair mensagem de erro", e);
        }
        // Reached only when the body is null or an exception occurred.
        return "Erro desconhecido (Código: " + response.code() + ")";
    }

}
