/*
 * Mutable record describing one horario: its code and name, a closing value, a limit, the server's
 * date and time strings, and a day number. The server fields let callers compare times using the
 * server's clock. cod_Horario keeps its own name as its JSON key through the annotation. The
 * toString override dumps every field for logging.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

public class ValidarHorarioBeans {

    @SerializedName("cod_Horario")
    private int cod_Horario;
    private String nomeHorario;
    /**
     * Kept as text; any comparison with horaServidor must parse both.
     */
    private String encerramento;
    /**
     * A double limit with no range check; a missing key reads 0.0.
     */
    private double limite;
    private String dataServidor;
    private String horaServidor;
    /**
     * Plain int stored as given; a missing key reads 0.
     */
    private int dia;

    /**
     * Leaves the ints at 0, limite at 0.0 and the Strings at null.
     */
    public ValidarHorarioBeans() {
    }

    /**
     * Arguments follow field order; the four Strings can be swapped without a compile error.
     */
    public ValidarHorarioBeans(int cod_Horario, String nomeHorario, String encerramento, double limite, String dataServidor, String horaServidor, int dia) {
        this.cod_Horario = cod_Horario;
        this.nomeHorario = nomeHorario;
        this.encerramento = encerramento;
        this.limite = limite;
        this.dataServidor = dataServidor;
        this.horaServidor = horaServidor;
        this.dia = dia;
    }

    public int getCod_Horario() {
        return cod_Horario;
    }

    public void setCod_Horario(int cod_Horario) {
        this.cod_Horario = cod_Horario;
    }

    public String getNomeHorario() {
        return nomeHorario;
    }

    public void setNomeHorario(String nomeHorario) {
        this.nomeHorario = nomeHorario;
    }

    public String getEncerramento() {
        return encerramento;
    }

    public void setEncerramento(String encerramento) {
        this.encerramento = encerramento;
    }

    public double getLimite() {
        return limite;
    }

    public void setLimite(double limite) {
        this.limite = limite;
    }

    public String getDataServidor() {
        return dataServidor;
    }

    public void setDataServidor(String dataServidor) {
        this.dataServidor = dataServidor;
    }

    public String getHoraServidor() {
        return horaServidor;
    }

    public void setHoraServidor(String horaServidor) {
        this.horaServidor = horaServidor;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    @Override
    public String toString() {
        // Example: code 3, name "X", limit 50.0 and other fields unset print as
        // "ValidarHorarioBeans [cod_Horario=3, nomeHorario=X, encerramento=null, limite=50.0,
        // dataServidor=null, horaServidor=null, dia=0]".
        return "ValidarHorarioBeans [cod_Horario=" + cod_Horario + ", nomeHorario=" + nomeHorario
                + ", encerramento=" + encerramento + ", limite=" + limite + ", dataServidor="
                + dataServidor + ", horaServidor=" + horaServidor + ", dia=" + dia + "]";
    }
}
