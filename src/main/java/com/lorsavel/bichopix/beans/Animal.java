package com.lorsavel.bichopix.beans;

/**
 * An animal of the grid: its name and its drawable resource id.
 */
public class Animal {

    private String nome;
    private int imagem;

    public Animal(String nome, int imagem) {
        this.nome = nome;
        this.imagem = imagem;
    }

    public String getNome() {
        return nome;
    }

    public int getImagem() {
        return imagem;
    }
}
