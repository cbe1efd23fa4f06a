/*
 * Mutable, Serializable view of one pule line as shown to the user. It holds the bet text and
 * type, the bet total, five result strings, a prize text and a prize total. aposta and tipo map to
 * JSON keys of the same names; the other fields map through their Java names.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VizualizarPuleBeans implements Serializable {

    @SerializedName("aposta")
    private String aposta;
    @SerializedName("tipo")
    private String tipo;
    /**
     * A double total, so sums like 0.1 + 0.2 come out as 0.30000000000000004; format before
     * display.
     */
    private double totalAposta;
    /**
     * These five Strings are stored as given, with no parsing or checks, and stay null when
     * absent.
     */
    private String primeiroP;
    private String primeiroS;
    private String primeiroT;
    private String primeiroQ;
    private String primeiroQui;
    /**
     * premio is free text while totalPremio is the numeric amount; nothing here keeps the two in
     * step.
     */
    private String premio;
    private double totalPremio;



    
    /**
     * Leaves both totals at 0.0 and every String at null.
     */
    public VizualizarPuleBeans() {
    }

    /**
     * Ten parameters in field order. Both totals are doubles, so passing totalPremio where
     * totalAposta belongs still compiles, as does swapping any two of the result Strings.
     */
    public VizualizarPuleBeans(String aposta, String tipo, double totalAposta, String primeiroP, String primeiroS, String primeiroT, String primeiroQ, String primeiroQui, String premio, double totalPremio) {
        this.aposta = aposta;
        this.tipo = tipo;
        this.totalAposta = totalAposta;
        this.primeiroP = primeiroP;
        this.primeiroS = primeiroS;
        this.primeiroT = primeiroT;
        this.primeiroQ = primeiroQ;
        this.primeiroQui = primeiroQui;
        this.premio = premio;
        this.totalPremio = totalPremio;
    }

    public String getAposta() {
        return aposta;
    }

    public void setAposta(String aposta) {
        this.aposta = aposta;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public double getTotalAposta() {
        return totalAposta;
    }

    public void setTotalAposta(double totalAposta) {
        this.totalAposta = totalAposta;
    }

    public String getPrimeiroP() {
        return primeiroP;
    }

    public void setPrimeiroP(String primeiroP) {
        this.primeiroP = primeiroP;
    }

    public String getPrimeiroS() {
        return primeiroS;
    }

    public void setPrimeiroS(String primeiroS) {
        this.primeiroS = primeiroS;
    }

    public String getPrimeiroT() {
        return primeiroT;
    }

    public void setPrimeiroT(String primeiroT) {
        this.primeiroT = primeiroT;
    }

    public String getPrimeiroQ() {
        return primeiroQ;
    }

    public void setPrimeiroQ(String primeiroQ) {
        this.primeiroQ = primeiroQ;
    }

    public String getPrimeiroQui() {
        return primeiroQui;
    }

    public void setPrimeiroQui(String primeiroQui) {
        this.primeiroQui = primeiroQui;
    }

    public String getPremio() {
        return premio;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public double getTotalPremio() {
        return totalPremio;
    }

    public void setTotalPremio(double totalPremio) {
        this.totalPremio = totalPremio;
    }




}
