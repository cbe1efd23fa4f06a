/*
 * Stores, reads and clears a single JWT under one key in the "AuthPrefs" shared preferences.
 * Saving and clearing use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.lorsavel.bichopix.service;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenManager {
    private static final String PREF_NAME = "AuthPrefs";
    private static final String KEY_JWT_TOKEN = "jwt_token";
    private final SharedPreferences sharedPrefs;

    public TokenManager(Context context) {
        this.sharedPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(KEY_JWT_TOKEN, token);
        editor.apply();
    }

    public String getToken() {
        // Returns an empty string, not null, when no token has been saved.
        return sharedPrefs.getString(KEY_JWT_TOKEN, "");
    }

    public void clearToken() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(KEY_JWT_TOKEN);
        editor.apply();
    }
}
