/*
 * Persists the logged-in cambista's session in a private SharedPreferences file named BichoPix and
 * reads it back through typed getters. salvarSessao must run before the getters return real data;
 * until then, and after logout, they fall back to defaults (null token, -1 code, empty name and
 * email, not logged in). CambistaBeans is a separate mutable holder for the same four fields.
 */
package com.lorsavel.bichopix.uteis;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsavel.bichopix.sons.model.CambistaBeansModel;

public class SessionManager {

    private static final String PREF_NAME = "BichoPix";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_COD_CAMBISTA = "codCambista";
    private static final String KEY_NOME = "nome";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_IS_LOGADO = "isLogado";

    private final SharedPreferences prefs;
    /**
     * One editor is created per instance and reused by salvarSessao and logout; each apply commits
     * the edits queued on it.
     */
    private final SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Salva os dados da sessão do cambista
     */
    public void salvarSessao(CambistaBeansModel cambistaBeansModel) {
        editor.putString(KEY_TOKEN, cambistaBeansModel.getToken());
        editor.putInt(KEY_COD_CAMBISTA, cambistaBeansModel.getCodCambista());
        editor.putString(KEY_NOME, cambistaBeansModel.getNome());
        editor.putString(KEY_EMAIL, cambistaBeansModel.getEmail());
        editor.putBoolean(KEY_IS_LOGADO, true);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // isLogado returns true right after this call.
        editor.apply();
    }

    /**
     * Verifica se existe uma sessão ativa
     */
    public boolean isLogado() {
        return prefs.getBoolean(KEY_IS_LOGADO, false);
    }

    /**
     * Recupera o token armazenado
     */
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    /**
     * Recupera o código do cambista
     */
    public int getCodCambista() {
        // -1 marks a missing code, unlike JwtUtils.getCodCambistaFromToken, which uses 0.
        return prefs.getInt(KEY_COD_CAMBISTA, -1);
    }

    /**
     * Recupera o nome do cambista
     */
    public String getNome() {
        return prefs.getString(KEY_NOME, "");
    }

    /**
     * Recupera o email do cambista
     */
    public String getEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }

    /**
     * Limpa todos os dados da sessão (logout)
     */
    public void logout() {
        // clear removes every key in the BichoPix file, not only the five written here.
        editor.clear();
        editor.apply();
    }

    public static class CambistaBeans {
        private String token;
        /**
         * Integer rather than int, so an unset code reads as null.
         */
        private Integer codCambista;
        private String nome;
        private String email;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Integer getCodCambista() {
            return codCambista;
        }

        public void setCodCambista(Integer codCambista) {
            this.codCambista = codCambista;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
