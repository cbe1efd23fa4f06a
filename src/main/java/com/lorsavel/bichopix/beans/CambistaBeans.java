/*
 * Mutable Gson-mapped record of one cambista, with each field serialized under its own Java name,
 * senha included. The no-arg constructor lets Gson create an instance and fill fields by
 * reflection. The setters let callers build one by hand. Keys missing from the JSON leave ints at
 * 0 and strings at null.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Beans completo do cambista com mapeamento correto de campos Gson
 */
public class CambistaBeans {

    /**
     * As a primitive int, a missing codCambista reads 0 and cannot be told apart from a real 0.
     */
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
    
    /**
     * Serialized like any other field, so toJson on this object writes senha out whenever it is
     * non-null.
     */
    @SerializedName("senha")
    private String senha;
    
    /**
     * Kept as an int rather than a boolean, so whatever integer code the JSON sends is stored
     * unchanged.
     */
    @SerializedName("liberado")
    private int liberado;
    
    @SerializedName("codAcesso")
    private int codAcesso;
    
    @SerializedName("pix")
    private String pix;

    /**
     * Needed by Gson and by callers that fill the object through setters.
     */
    public CambistaBeans() {
    }

    // Getters e Setters
    public int getCodCambista() {
        return codCambista;
    }

    public void setCodCambista(int codCambista) {
        this.codCambista = codCambista;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDataNasc() {
        return dataNasc;
    }

    public void setDataNasc(String dataNasc) {
        this.dataNasc = dataNasc;
    }

    public String getCpf() {
        return cpf;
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

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public String getIndicacao() {
        return indicacao;
    }

    public void setIndicacao(String indicacao) {
        this.indicacao = indicacao;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public int getLiberado() {
        return liberado;
    }

    public void setLiberado(int liberado) {
        this.liberado = liberado;
    }

    public int getCodAcesso() {
        return codAcesso;
    }

    public void setCodAcesso(int codAcesso) {
        this.codAcesso = codAcesso;
    }

    public String getPix() {
        return pix;
    }

    public void setPix(String pix) {
        this.pix = pix;
    }
}
