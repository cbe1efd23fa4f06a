package com.lorsavel.bichopix.uteis;

import java.util.InputMismatchException;

/**
 * Static CPF helpers. Inputs are expected to be 11 plain digits.
 */
public class ValidaCPF {

    /**
     * Valida um CPF (Cadastro de Pessoa Física) de acordo com as regras de validação padrão,
     * que incluem:
     * 1. Verificar se o número não é uma sequência de dígitos repetidos (ex: 111.111.111-11).
     * 2. Verificar se o comprimento do CPF é exatamente 11.
     * 3. Calcular e verificar os dois dígitos verificadores (DV10 e DV11) com base nos dígitos fornecidos.
     *
     * O algoritmo utiliza o cálculo de Módulo 11.
     *
     * @param cpf O CPF a ser validado. Deve conter apenas dígitos numéricos (sem formatação como
     * pontos, traços, etc.).
     * @return {@code true} se o CPF for válido de acordo com as regras de validação, {@code false}
     * caso contrário.
     */
    public static boolean isCPF(String cpf) {

        // Repeated-digit strings satisfy the check-digit arithmetic, so they are rejected
        // explicitly. A null cpf throws NullPointerException at the first equals.
        if(cpf.equals("00000000000")
                || cpf.equals("11111111111")
                || cpf.equals("22222222222")
                || cpf.equals("33333333333")
                || cpf.equals("44444444444")
                || cpf.equals("55555555555")
                || cpf.equals("66666666666")
                || cpf.equals("77777777777")
                || cpf.equals("88888888888")
                || cpf.equals("99999999999")
                || (cpf.length() != 11)){
            return false;
        }

        char dig10, dig11; // Variáveis para armazenar o 10º (DV10) e 11º (DV11) dígitos calculados.
        int sm;            // Variável para a soma ponderada dos dígitos do CPF.
        int i;             // Contador de loop.
        int num, peso;     // Variáveis para o dígito atual e seu peso no cálculo Módulo 11.

        try {
// Cálculo do 1º DV (DV10)
            sm = 0;
            peso = 10; // O peso começa em 10 e decresce.
            for (i = 0; i < 9; i++) {
// Converte o caractere (dígito) para número e multiplica pelo peso atual.
                num = (cpf.charAt(i) - 48); // Subtrai '0' para converter char para int (ASCII).
                sm = sm + (num * peso);     // Soma ponderada.
                peso = peso - 1;            // O peso decresce para o próximo dígito.
            }

// O resto da divisão por 11 define o DV.
            int r = 11 - (sm % 11);

// Se o resultado for 10 ou 11, o DV é 0. Caso contrário, é o próprio resultado.
            if ((r == 10) || (r == 11)) {
                // sm % 11 lies in 0..10, so r lies in 1..11, and both 10 and 11 map to '0'.
                // Example: 123456789 gives sm 210, 210 % 11 = 1, r = 10, so DV10 is '0'.
                dig10 = '0';
            } else {
                dig10 = (char) (r + 48); // Converte o inteiro r para o caractere numérico.
            }

// Cálculo do 2º DV (DV11)
            sm = 0;
            peso = 11; // O peso começa em 11 e decresce (incluindo o DV10 no cálculo).
            for (i = 0; i < 10; i++) {
                // Weights 11..2 run over the first ten characters, using the supplied 10th digit
                // rather than dig10; a wrong 10th digit fails the final comparison anyway.
                // Example: 1234567890 gives sm 255, 255 % 11 = 2, r = 9, so 12345678909 is valid.
                num = (cpf.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

// O resto da divisão por 11 define o DV.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else {
                dig11 = (char) (r + 48);
            }

// Comparação final: verifica se o DV10 e DV11 calculados são iguais aos
//  dígitos fornecidos no CPF.
            return (dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10));

        } catch (InputMismatchException e) {
            return false;
        }
    }

    /**
     * Formata uma string de CPF (apenas números) para o formato visual padrão: {@code XXX.XXX.XXX-XX}.
     *
     * @param cpf O CPF limpo, contendo 11 dígitos numéricos e sem pontos, traços ou espaços.
     * @return A String formatada com pontos e traço, representando o CPF completo.
     */
    public static String imprimeCPF(String cpf){
    // Needs at least 11 characters or substring throws, and anything past the 11th is dropped.
    // Example: "12345678909" becomes "123.456.789-09".
    return(cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." +
    cpf.substring(6, 9) + "-" + cpf.substring(9, 11));
}

}
