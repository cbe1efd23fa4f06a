/*
 * Mutable record of one history entry: two codes, an amount, date and time strings, a payment
 * label, a pule number, a name, a status code and a pin. It implements Serializable so whole
 * entries can travel through Java serialization. No field carries a Gson annotation, so any JSON
 * mapping uses the field names as written.
 */
package com.lorsavel.bichopix.beans;

import java.io.Serializable;

public class HistoricoBeans implements Serializable {

    private int cod_Histo;
    private int cod_horario;
    /**
     * A binary double, so 0.1 + 0.2 sums to 0.30000000000000004; round or format before display.
     */
    private double valor;
    /**
     * Kept as raw strings; no parsing or format check happens in this class.
     */
    private String data_Histo;
    private String horario_Entrada;
    private String pago_Com;
    private String numero_Pule;
    private String nome_Histo;
    private int status;
    private String pin;

    /**
     * Leaves ints at 0 and strings at null until the setters run.
     */
    public HistoricoBeans() {
    }

    /**
     * Copies arguments in declaration order. The adjacent ints cod_Histo and cod_horario, and the
     * runs of Strings, can be swapped without a compile error.
     */
    public HistoricoBeans(int cod_Histo, int cod_horario, double valor, String data_Histo, String horario_Entrada, String pago_Com, String numero_Pule, String nome_Histo, int status, String pin) {
        this.cod_Histo = cod_Histo;
        this.cod_horario = cod_horario;
        this.valor = valor;
        this.data_Histo = data_Histo;
        this.horario_Entrada = horario_Entrada;
        this.pago_Com = pago_Com;
        this.numero_Pule = numero_Pule;
        this.nome_Histo = nome_Histo;
        this.status = status;
        this.pin = pin;
    }

    public int getCod_Histo() {
        return cod_Histo;
    }

    public void setCod_Histo(int cod_Histo) {
        this.cod_Histo = cod_Histo;
    }

    public int getCod_horario() {
        return cod_horario;
    }

    public void setCod_horario(int cod_horario) {
        this.cod_horario = cod_horario;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getData_Histo() {
        return data_Histo;
    }

    public void setData_Histo(String data_Histo) {
        this.data_Histo = data_Histo;
    }

    public String getHorario_Entrada() {
        return horario_Entrada;
    }

    public void setHorario_Entrada(String horario_Entrada) {
        this.horario_Entrada = horario_Entrada;
    }

    public String getPago_Com() {
        return pago_Com;
    }

    public void setPago_Com(String pago_Com) {
        this.pago_Com = pago_Com;
    }

    public String getNumero_Pule() {
        return numero_Pule;
    }

    public void setNumero_Pule(String numero_Pule) {
        this.numero_Pule = numero_Pule;
    }

    public String getNome_Histo() {
        return nome_Histo;
    }

    public void setNome_Histo(String nome_Histo) {
        this.nome_Histo = nome_Histo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }




}
