/*
 * Holds one new password value, set in the constructor and only read after that.
 */
package com.lorsavel.bichopix.beans;

/**
 * DTO para alteração de senha
 */
public class NovaSenhaSimplesDTO {
    private String novaSenha;

    public NovaSenhaSimplesDTO(String novaSenha) {
        this.novaSenha = novaSenha;
    }

    public String getNovaSenha() {
        return novaSenha;
    }
}
