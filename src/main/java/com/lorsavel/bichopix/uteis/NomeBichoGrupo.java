/*
 * Two lookup tables written as if-else chains on exact string equality: grupoDaDezena sorts the
 * hundred two-character numbers "00" to "99" into 25 group codes of four numbers each, and
 * nomeDoGrupo turns a group code "01" to "25" into an animal name. Both return an empty string for
 * anything unmatched, so callers must check for "" rather than null. Neither keeps state; chained,
 * "42" gives "11" and then "Cavalo".
 */
package com.lorsavel.bichopix.uteis;

/**
 * Lookups over zero-padded two-digit string codes; the group returned by grupoDaDezena is a valid input
 * to nomeDoGrupo.
 */
public class NomeBichoGrupo {

    /**
     * Input must be zero-padded: "5" matches nothing and returns "". Surrounding spaces are
     * tolerated because each branch compares the trimmed text, so " 05 " gives "Cachorro". A null
     * codigo throws NullPointerException at the first trim.
     */
    public static String nomeDoGrupo(String codigo){

        // The 25 codes are distinct, so branch order does not change the result; "25" is tested
        // against every branch before it matches.
        if(codigo.trim().equals("01"))
            return "Avestruz";
        else if (codigo.trim().equals("02"))
            return "Águia";
        else if (codigo.trim().equals("03"))
            return "Burro";
        else if (codigo.trim().equals("04"))
            return "Borboleta";
        else if (codigo.trim().equals("05"))
            return "Cachorro";
        else if (codigo.trim().equals("06"))
            return "Cabra";
        else if (codigo.trim().equals("07"))
            return "Carneiro";
        else if (codigo.trim().equals("08"))
            return "Camelo";
        else if (codigo.trim().equals("09"))
            return "Cobra";
        else if (codigo.trim().equals("10"))
            return "Coelho";
        else if (codigo.trim().equals("11"))
            return "Cavalo";
        else if (codigo.trim().equals("12"))
            return "Elefante";
        else if (codigo.trim().equals("13"))
            return "Galo";
        else if (codigo.trim().equals("14"))
            return "Gato";
        else if(codigo.trim().equals("15"))
            return "Jacaré";
        else if(codigo.trim().equals("16"))
            return "Leão";
        else if(codigo.trim().equals("17"))
            return "Macaco";
        else if(codigo.trim().equals("18"))
            return "Porco";
        else if (codigo.trim().equals("19"))
            return "Pavão";
        else if (codigo.trim().equals("20"))
            return "Perú";
        else if (codigo.trim().equals("21"))
            return "Touro";
        else if (codigo.trim().equals("22"))
            return "Tigre";
        else if (codigo.trim().equals("23"))
            return "Urso";
        else if (codigo.trim().equals("24"))
            return "Veado";
        else if (codigo.trim().equals("25"))
            return "Vaca";
        // Reached for any code outside "01" to "25", including "00", "26" and the empty string.
        return "";
    }

    /**
     * Maps a two-digit number to its group, four consecutive numbers per group. There is no trim
     * here, unlike nomeDoGrupo, so " 05" gives "". A null number throws.
     */
    public static String grupoDaDezena(String numero) {
        // The buckets follow group = (n + 3) / 4 in integer arithmetic for n from 1 to 99; for
        // example "42" gives 45 / 4 = 11. "00" does not fit that rule and is handled in the last
        // branch.
        if (numero.equals("01") || numero.equals("02") || numero.equals("03") || numero.equals("04")) {
            return "01";
        } else if (numero.equals("05") || numero.equals("06") || numero.equals("07") || numero.equals("08")) {
            return "02";
        } else if (numero.equals("09") || numero.equals("10") || numero.equals("11") || numero.equals("12")) {
            return "03";
        } else if (numero.equals("13") || numero.equals("14") || numero.equals("15") || numero.equals("16")) {
            return "04";
        } else if (numero.equals("17") || numero.equals("18") || numero.equals("19") || numero.equals("20")) {
            return "05";
        } else if (numero.equals("21") || numero.equals("22") || numero.equals("23") || numero.equals("24")) {
            return "06";
        } else if (numero.equals("25") || numero.equals("26") || numero.equals("27") || numero.equals("28")) {
            return "07";
        } else if (numero.equals("29") || numero.equals("30") || numero.equals("31") || numero.equals("32")) {
            return "08";
        } else if (numero.equals("33") || numero.equals("34") || numero.equals("35") || numero.equals("36")) {
            return "09";
        } else if (numero.equals("37") || numero.equals("38") || numero.equals("39") || numero.equals("40")) {
            return "10";
        } else if (numero.equals("41") || numero.equals("42") || numero.equals("43") || numero.equals("44")) {
            return "11";
        } else if (numero.equals("45") || numero.equals("46") || numero.equals("47") || numero.equals("48")) {
            return "12";
        } else if (numero.equals("49") || numero.equals("50") || numero.equals("51") || numero.equals("52")) {
            return "13";
        } else if (numero.equals("53") || numero.equals("54") || numero.equals("55") || numero.equals("56")) {
            return "14";
        } else if (numero.equals("57") || numero.equals("58") || numero.equals("59") || numero.equals("60")) {
            return "15";
        } else if (numero.equals("61") || numero.equals("62") || numero.equals("63") || numero.equals("64")) {
            return "16";
        } else if (numero.equals("65") || numero.equals("66") || numero.equals("67") || numero.equals("68")) {
            return "17";
        } else if (numero.equals("69") || numero.equals("70") || numero.equals("71") || numero.equals("72")) {
            return "18";
        } else if (numero.equals("73") || numero.equals("74") || numero.equals("75") || numero.equals("76")) {
            return "19";
        } else if (numero.equals("77") || numero.equals("78") || numero.equals("79") || numero.equals("80")) {
            return "20";
        } else if (numero.equals("81") || numero.equals("82") || numero.equals("83") || numero.equals("84")) {
            return "21";
        } else if (numero.equals("85") || numero.equals("86") || numero.equals("87") || numero.equals("88")) {
            return "22";
        } else if (numero.equals("89") || numero.equals("90") || numero.equals("91") || numero.equals("92")) {
            return "23";
        } else if (numero.equals("93") || numero.equals("94") || numero.equals("95") || numero.equals("96")) {
            return "24";
        } else if (numero.equals("97") || numero.equals("98") || numero.equals("99") || numero.equals("00")) {
            // Group 25 wraps around: it takes 97, 98 and 99 and also 00, so every two-digit string
            // lands in some group.
            return "25";
        }
        // Reached for strings that are not exactly two digits, such as "5", "100" or "".
        return "";
    }

}
