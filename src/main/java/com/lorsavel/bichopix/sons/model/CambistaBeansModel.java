/*
 * Gson-mapped body for registering and editing a cambista: each field carries its JSON key through
 * SerializedName. The eight-argument constructor fills every field except codCambista and token,
 * and the setters let an edit change those same fields one at a time. codCambista and token have
 * getters but no setter or constructor slot, so they only hold values when Gson fills an instance
 * from JSON.
 */
package com.lorsavel.bichopix.sons.model;

import com.google.gson.annotations.SerializedName;

// Corpo do cadastro e da alteração do cambista; chaves iguais às de CambistaBeans.
public class CambistaBeansModel {

    @SerializedName("codCambista")
    private int codCambista;

    @SerializedName("nome")
    private String nome;

    @SerializedName("dataNasc")
    private String dataNasc;

    @SerializedName("cpf")
    private String cpf;

    @SerializedName("email")
    private String email;

    @SerializedName("tele")
    private String tele;

    @SerializedName("indicacao")
    private String indicacao;

    @SerializedName("senha")
    private String senha;

    @SerializedName("pix")
    private String pix;

    @SerializedName("token")
    private String token;

    /**
     * No-argument constructor, which Gson can use when it builds an instance from JSON;
     * codCambista stays 0 and every String stays null until set.
     */
    public CambistaBeansModel() {
    }

    /**
     * Leaves codCambista at 0 and token null, so a body built here for a new registration carries
     * neither value.
     */
    public CambistaBeansModel(String nome, String dataNasc, String cpf, String email, String tele,
                              String indicacao, String senha, String pix) {
        this.nome = nome;
        this.dataNasc = dataNasc;
        this.cpf = cpf;
        this.email = email;
        this.tele = tele;
        this.indicacao = indicacao;
        this.senha = senha;
        this.pix = pix;
    }

    public int getCodCambista() {
        return codCambista;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setDataNasc(String dataNasc) {
        this.dataNasc = dataNasc;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public void setIndicacao(String indicacao) {
        this.indicacao = indicacao;
    }

    /**
     * Returns the password exactly as it was set; this class applies no hashing or masking.
     */
    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setPix(String pix) {
        this.pix = pix;
    }

    public String getToken() {
        return token;
    }
}
