/*
 * Read-only subset of cambista data filled only by Gson. Its Integer fields are boxed, so an
 * absent codCambista or liberado stays null instead of becoming 0, and callers must null-check
 * before unboxing.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

/**
 * DTO com informações do cambista
 */
public class CambistaInfoDTO {
    
    @SerializedName("codCambista")
    private Integer codCambista;
    
    @SerializedName("email")
    private String email;
    
    @SerializedName("tele")
    private String tele;
    
    @SerializedName("liberado")
    private Integer liberado;

    public Integer getCodCambista() {
        return codCambista;
    }

    public String getEmail() {
        return email;
    }

    public String getTele() {
        return tele;
    }

    public Integer getLiberado() {
        return liberado;
    }
}
