/*
 * Gson target for a contact whose JSON field "telefone" holds the phone.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

public class ContatoBeans {

    @SerializedName("telefone")
    private String telefone;

    public String getTelefone() {
        return telefone;
    }
}
