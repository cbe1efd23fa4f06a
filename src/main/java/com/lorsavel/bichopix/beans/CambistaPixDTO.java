package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

/**
 * DTO com a chave PIX do cambista
 */
public class CambistaPixDTO {
    
    /**
     * Only the "pix" key is mapped. Gson ignores any other JSON keys.
     */
    @SerializedName("pix")
    private String pix;

    public String getPix() {
        return pix;
    }

    public void setPix(String pix) {
        this.pix = pix;
    }
}
