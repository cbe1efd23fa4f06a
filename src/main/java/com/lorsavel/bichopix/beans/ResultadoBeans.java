/*
 * Mutable record of one result for a horario. It holds the result code, the horario code and name,
 * five position strings from primeiroP to quintoP, a date string datap and five more strings from
 * grupo01 to grupo05. Only cod_Horario is renamed for JSON, to codHorario; every other field uses
 * its Java name. All result values are kept as text, so this class neither parses nor validates
 * them.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

public class ResultadoBeans {

private int cod_Resultado;
/**
 * The JSON key is codHorario; changing the field name does not alter it.
 */
@SerializedName("codHorario") private int cod_Horario;
private String nomeHorario;
/**
 * These five, like the grupo fields below, are plain Strings with no length or digit check, and
 * they stay null when the key is absent.
 */
private String primeiroP;
private String segundoP;
private String terceiroP;
private String quartoP;
private String quintoP;
/**
 * Raw date text; no format is enforced here.
 */
private String datap;
private String grupo01;
private String grupo02;
private String grupo03;
private String grupo04;
private String grupo05;

    /**
     * Leaves both ints at 0 and all twelve Strings at null.
     */
    public ResultadoBeans() {
    }

    /**
     * Fourteen parameters: two ints, then twelve Strings in field order. Any two String arguments
     * can be swapped without a compile error, for example segundoP and terceiroP.
     */
    public ResultadoBeans(int cod_Resultado, int cod_Horario, String nomeHorario, String primeiroP, String segundoP, String terceiroP, String quartoP, String quintoP, String datap, String grupo01, String grupo02, String grupo03, String grupo04, String grupo05) {
        this.cod_Resultado = cod_Resultado;
        this.cod_Horario = cod_Horario;
        this.nomeHorario = nomeHorario;
        this.primeiroP = primeiroP;
        this.segundoP = segundoP;
        this.terceiroP = terceiroP;
        this.quartoP = quartoP;
        this.quintoP = quintoP;
        this.datap = datap;
        this.grupo01 = grupo01;
        this.grupo02 = grupo02;
        this.grupo03 = grupo03;
        this.grupo04 = grupo04;
        this.grupo05 = grupo05;
    }

    public int getCod_Resultado() {
        return cod_Resultado;
    }

    public void setCod_Resultado(int cod_Resultado) {
        this.cod_Resultado = cod_Resultado;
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

    public String getPrimeiroP() {
        return primeiroP;
    }

    public void setPrimeiroP(String primeiroP) {
        this.primeiroP = primeiroP;
    }

    public String getSegundoP() {
        return segundoP;
    }

    public void setSegundoP(String segundoP) {
        this.segundoP = segundoP;
    }

    public String getTerceiroP() {
        return terceiroP;
    }

    public void setTerceiroP(String terceiroP) {
        this.terceiroP = terceiroP;
    }

    public String getQuartoP() {
        return quartoP;
    }

    public void setQuartoP(String quartoP) {
        this.quartoP = quartoP;
    }

    public String getQuintoP() {
        return quintoP;
    }

    public void setQuintoP(String quintoP) {
        this.quintoP = quintoP;
    }

    public String getDatap() {
        return datap;
    }

    public void setDatap(String datap) {
        this.datap = datap;
    }

    public String getGrupo01() {
        return grupo01;
    }

    public void setGrupo01(String grupo01) {
        this.grupo01 = grupo01;
    }

    public String getGrupo02() {
        return grupo02;
    }

    public void setGrupo02(String grupo02) {
        this.grupo02 = grupo02;
    }

    public String getGrupo03() {
        return grupo03;
    }

    public void setGrupo03(String grupo03) {
        this.grupo03 = grupo03;
    }

    public String getGrupo04() {
        return grupo04;
    }

    public void setGrupo04(String grupo04) {
        this.grupo04 = grupo04;
    }

    public String getGrupo05() {
        return grupo05;
    }

    public void setGrupo05(String grupo05) {
        this.grupo05 = grupo05;
    }



}
