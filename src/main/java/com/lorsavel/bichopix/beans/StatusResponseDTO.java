/*
 * Gson fills status and mensagem from JSON. status is a boxed Integer, so a response without
 * "status" reads as null rather than 0, even though setStatus takes a primitive int.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

// Resposta de status do código de acesso: 1 ok, -1 incorreto, -2 bloqueado, 0 erro.
public class StatusResponseDTO {

    @SerializedName("status")
    private Integer status;

    @SerializedName("mensagem")
    private String mensagem;

    public StatusResponseDTO() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
