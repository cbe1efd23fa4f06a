/*
 * Mutable withdrawal request that pairs a cambista code with an amount and a chavePix string. Its
 * only constructor takes all three values, so each instance created in code starts with every
 * field set.
 */
package com.lorsavel.bichopix.beans;

public class SaqueRequest {
    private int codCambista;
    /**
     * A double, so 10.10 is stored as its nearest binary value; round before showing or comparing.
     */
    private double valorSaque;
    private String chavePix;
    
    public SaqueRequest(int codCambista, double valorSaque, String chavePix) {
        this.codCambista = codCambista;
        this.valorSaque = valorSaque;
        this.chavePix = chavePix;
    }
    
    // Getters e Setters
    public int getCodCambista() {
        return codCambista;
    }
    
    public void setCodCambista(int codCambista) {
        this.codCambista = codCambista;
    }
    
    public double getValorSaque() {
        return valorSaque;
    }
    
    public void setValorSaque(double valorSaque) {
        this.valorSaque = valorSaque;
    }
    
    public String getChavePix() {
        return chavePix;
    }
    
    public void setChavePix(String chavePix) {
        this.chavePix = chavePix;
    }
}
