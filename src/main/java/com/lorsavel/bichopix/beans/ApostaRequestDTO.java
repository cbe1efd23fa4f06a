/*
 * Immutable Gson payload that carries one string under the JSON key apostas; its format is not
 * checked here.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

public class ApostaRequestDTO {
    
    @SerializedName("apostas")
    private String apostas;

    public ApostaRequestDTO(String apostas) {
        this.apostas = apostas;
    }

    public String getApostas() { 
        return apostas; 
    }
}
