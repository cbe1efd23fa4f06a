package com.lorsavel.bichopix.beans;

/**
 * One closing line of a bet: the type (e.g. "M", "MC", "DDZ"), the positions joined as digits
 * (12 = 1st to 2nd) and the value per number.
 */
public class ApostaBeans {

    private String tipo;
    private int posicao;
    private double valor;

    public ApostaBeans() {
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getPosicao() {
        return posicao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
