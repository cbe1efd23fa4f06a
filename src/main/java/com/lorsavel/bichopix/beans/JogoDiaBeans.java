/*
 * Mutable, Serializable record of one day's bet line. It links a codJogoDia to a cambista and a
 * horario code and holds the bet text, type, position, amount and entry time. Two int flags,
 * controleImpre and apurado, carry processing state as plain numbers. The toString override gives
 * a one-line dump of all eleven fields for logging. No Gson annotations appear, so any JSON
 * mapping uses the Java field names.
 */
package com.lorsavel.bichopix.beans;

import java.io.Serializable;

public class JogoDiaBeans implements Serializable {
    
    private int codJogoDia;
    private int codCambista;
    private int codHorario;
    private String dataJogo;
    private String jogo;
    private String tipo;
    /**
     * Plain int with no range check here; 0 is both the default and a storable value.
     */
    private int posicao;
    /**
     * Binary double, so an amount such as 2.10 is held as its nearest binary value.
     */
    private double valorJogo;
    private String horarioEntrada;
    /**
     * Integer state codes stored exactly as given; this class gives no meaning to any value.
     */
    private int controleImpre;
    private int apurado;
    
    /**
     * Starts with ints at 0, valorJogo at 0.0 and strings at null.
     */
    public JogoDiaBeans() {
    }
    
    /**
     * Parameter order matches field order; the three leading ints, and the Strings jogo and tipo,
     * are easy to swap without a compile error.
     */
    public JogoDiaBeans(int codJogoDia, int codCambista, int codHorario, String dataJogo, 
            String jogo, String tipo, int posicao, double valorJogo, String horarioEntrada,
            int controleImpre, int apurado) {
        this.codJogoDia = codJogoDia;
        this.codCambista = codCambista;
        this.codHorario = codHorario;
        this.dataJogo = dataJogo;
        this.jogo = jogo;
        this.tipo = tipo;
        this.posicao = posicao;
        this.valorJogo = valorJogo;
        this.horarioEntrada = horarioEntrada;
        this.controleImpre = controleImpre;
        this.apurado = apurado;
    }

    public int getCodJogoDia() {
        return codJogoDia;
    }

    public void setCodJogoDia(int codJogoDia) {
        this.codJogoDia = codJogoDia;
    }

    public int getCodCambista() {
        return codCambista;
    }

    public void setCodCambista(int codCambista) {
        this.codCambista = codCambista;
    }

    public int getCodHorario() {
        return codHorario;
    }

    public void setCodHorario(int codHorario) {
        this.codHorario = codHorario;
    }

    public String getDataJogo() {
        return dataJogo;
    }

    public void setDataJogo(String dataJogo) {
        this.dataJogo = dataJogo;
    }

    public String getJogo() {
        return jogo;
    }

    public void setJogo(String jogo) {
        this.jogo = jogo;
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

    public double getValorJogo() {
        return valorJogo;
    }

    public void setValorJogo(double valorJogo) {
        this.valorJogo = valorJogo;
    }

    public String getHorarioEntrada() {
        return horarioEntrada;
    }

    public void setHorarioEntrada(String horarioEntrada) {
        this.horarioEntrada = horarioEntrada;
    }

    public int getControleImpre() {
        return controleImpre;
    }

    public void setControleImpre(int controleImpre) {
        this.controleImpre = controleImpre;
    }

    public int getApurado() {
        return apurado;
    }

    public void setApurado(int apurado) {
        this.apurado = apurado;
    }

    @Override
    public String toString() {
        // Example output with all ints 1, amount 2.5 and strings null: "JogoDiaBeans
        // [codJogoDia=1, codCambista=1, codHorario=1, dataJogo=null, jogo=null, tipo=null,
        // posicao=1, valorJogo=2.5, horarioEntrada=null, controleImpre=1, apurado=1]".
        return "JogoDiaBeans [codJogoDia=" + codJogoDia + ", codCambista=" + codCambista
                + ", codHorario=" + codHorario + ", dataJogo=" + dataJogo + ", jogo=" + jogo
                + ", tipo=" + tipo + ", posicao=" + posicao + ", valorJogo=" + valorJogo
                + ", horarioEntrada=" + horarioEntrada + ", controleImpre=" + controleImpre
                + ", apurado=" + apurado + "]";
    }
}
