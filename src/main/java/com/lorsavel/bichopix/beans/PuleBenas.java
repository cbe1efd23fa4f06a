/*
 * Mutable record of one pule line: the codes for the day's game, the cambista and the horario,
 * plus the bet text, type, position, amount, date, entry time and a count. Gson maps most fields
 * by their Java names. cod_horario is the exception: it travels under the JSON key codHorario.
 * nomeHorario is never filled by the constructor; it comes from JSON or the setter.
 */
package com.lorsavel.bichopix.beans;

import com.google.gson.annotations.SerializedName;

public class PuleBenas {

private int codJogosDia;
private int codCambista;
/**
 * The JSON key is codHorario while the field and accessors keep cod_horario; renaming the field
 * leaves the wire name unchanged.
 */
@SerializedName("codHorario")
private int cod_horario;
private String jogo;
private String tipo;
private int posicao;
private double valorJogo;
private String dataJogo;
private String horarioEntrada;
private String nomeHorario; // Campo adicional para exibição
/**
 * A missing key leaves quantJogos at 0.
 */
@SerializedName("quantJogos")
private int quantJogos;


public PuleBenas() {
}

/**
 * Sets every field except nomeHorario, which stays null until setNomeHorario runs.
 */
public PuleBenas(int codJogosDia, int codCambista, int cod_horario, String jogo, String tipo,
                 int posicao, double valorJogo, String dataJogo, String horarioEntrada, int quantJogos) {
    this.codJogosDia = codJogosDia;
    this.codCambista = codCambista;
    this.cod_horario = cod_horario;
    this.jogo = jogo;
    this.tipo = tipo;
    this.posicao = posicao;
    this.valorJogo = valorJogo;
    this.dataJogo = dataJogo;
    this.horarioEntrada = horarioEntrada;
    this.quantJogos = quantJogos;
}

public int getCodJogosDia() {
    return codJogosDia;
}

public void setCodJogosDia(int codJogosDia) {
    this.codJogosDia = codJogosDia;
}

public int getCodCambista() {
    return codCambista;
}

public void setCodCambista(int codCambista) {
    this.codCambista = codCambista;
}

public int getCod_horario() {
    return cod_horario;
}

public void setCod_horario(int cod_horario) {
    this.cod_horario = cod_horario;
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

public String getDataJogo() {
    return dataJogo;
}

public void setDataJogo(String dataJogo) {
    this.dataJogo = dataJogo;
}

public String getHorarioEntrada() {
    return horarioEntrada;
}

public void setHorarioEntrada(String horarioEntrada) {
    this.horarioEntrada = horarioEntrada;
}

public String getNomeHorario() {
    return nomeHorario;
}

public void setNomeHorario(String nomeHorario) {
    this.nomeHorario = nomeHorario;
}

public int getQuantJogos() {
    return quantJogos;
}

public void setQuantJogos(int quantJogos) {
    this.quantJogos = quantJogos;
}
}
