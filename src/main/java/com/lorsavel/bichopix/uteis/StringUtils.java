/*
 * Null-safe blank checks: isEmpty delegates to TextUtils, and isEmptyOrWhiteSpaces also treats
 * all-whitespace text as empty.
 */
package com.lorsavel.bichopix.uteis;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence texto){
        return TextUtils.isEmpty(texto);
    }

    public static boolean isEmptyOrWhiteSpaces(CharSequence texto){
        return StringUtils.isEmpty(texto) || texto.toString().trim().isEmpty();
    }
}
