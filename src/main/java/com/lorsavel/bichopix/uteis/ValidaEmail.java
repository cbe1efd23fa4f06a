package com.lorsavel.bichopix.uteis;

import java.util.regex.Pattern;

/**
 * Static e-mail helper, in the same style as ValidaCPF.
 */
public class ValidaEmail {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Valida o formato de um e-mail: parte local, "@", domínio e uma extensão de pelo menos duas
     * letras (ex: nome@dominio.com.br). Espaços, inclusive nas pontas, tornam o e-mail inválido.
     *
     * @param email O e-mail digitado.
     * @return {@code true} se o formato for válido, {@code false} caso contrário ou se for null.
     */
    public static boolean isValidEmailAddressRegex(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
