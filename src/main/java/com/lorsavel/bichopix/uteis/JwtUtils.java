package com.lorsavel.bichopix.uteis;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Decodes claims only; the signature part is never checked, so any value read here is just what
 * the token says.
 */
public class JwtUtils {

    private static final String TAG = "JwtUtils";

    /**
     * Decodifica o payload de um token JWT
     * @param token O token JWT completo
     * @return JSONObject com o payload decodificado, ou null se houver erro
     */
    public static JSONObject decodeJwtPayload(String token) {

        if(token == null)
            return null;

        try {
            // Divide o token em partes (header.payload.signature)
            String[] parts = token.split("\\.");

            // A token without a dot gives one part and returns null; "a.b" with no signature still
            // passes.
            if (parts.length < 2) {
                return null;
            }

            // Pega o payload (segunda parte)
            String payload = parts[1];

            // Decodifica de Base64 URL-safe
            byte[] decodedBytes = Base64.decode(payload, Base64.URL_SAFE);
            String decodedPayload = new String(decodedBytes, StandardCharsets.UTF_8);

            // Invalid Base64 or a payload that is not a JSON object throws, which lands in the
            // catch and returns null.
            return new JSONObject(decodedPayload);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao decodificar payload JWT: " + e.getMessage());
            return null;
        }
    }

    /**
     * Extrai o valor de codCambista do token JWT
     * @param token O token JWT completo
     * @return O valor de codCambista, ou 0 se não encontrado
     */
    public static int getCodCambistaFromToken(String token) {
        JSONObject payload = decodeJwtPayload(token);

        if (payload != null) {
            // 0 covers a missing claim, a non-numeric claim and an unreadable token alike.
            return payload.optInt("codCambista", 0);
        }

        return 0;
    }

    /**
     * Extrai o email do token JWT
     * @param token O token JWT completo
     * @return O valor do email, ou null se não encontrado
     */
    public static String getEmailFromToken(String token) {
        JSONObject payload = decodeJwtPayload(token);
        if (payload != null) {
            return payload.optString("email", null);
        }
        return null;
    }

    /**
     * Anything unreadable counts as expired: null, blank, undecodable, or no "exp" claim.
     */
    public static boolean isTokenExpirado(String token) {

        if(token == null || token.trim().isEmpty())
            return true;

        try {

            JSONObject payload = decodeJwtPayload(token);

            if (payload != null && payload.has("exp")) {

                long exp = payload.getLong("exp");

                // "exp" is in seconds since the epoch, so milliseconds are divided by 1000.
                long currentTime = System.currentTimeMillis() / 1000;

                long bufferSeconds = 30;

                // Expires 30 s early: with exp 1000 and now 971, 1000 <= 1001 gives true.
                return exp <= (currentTime + bufferSeconds);
            }

        } catch (Exception e) {

            Log.e(TAG, "Erro ao verificar expiração: " + e.getMessage());
        }

        return true;
    }

}
