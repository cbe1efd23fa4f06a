package com.lorsavel.bichopix.service;

import com.google.gson.annotations.SerializedName;

// Resposta do login: só o token JWT.
public class LoginResponse {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
