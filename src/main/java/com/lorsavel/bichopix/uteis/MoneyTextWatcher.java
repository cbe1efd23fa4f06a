package com.lorsavel.bichopix.uteis;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Máscara de dinheiro pt-BR para um EditText. Os dígitos digitados são lidos como centavos, então
 * digitar 2, 5, 0, 0 mostra "R$ 25,00". Um valor zero deixa o campo vazio, para que os checks de
 * campo vazio dos chamadores continuem funcionando.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final WeakReference<EditText> editTextWeakReference;

    public MoneyTextWatcher(EditText editText) {
        this.editTextWeakReference = new WeakReference<>(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = editTextWeakReference.get();
        if (editText == null) return;

        String digitos = editable.toString().replaceAll("[^0-9]", "");
        String formatado = "";
        if (!digitos.isEmpty()) {
            BigDecimal valor = new BigDecimal(digitos).movePointLeft(2);
            if (valor.signum() != 0) {
                formatado = "R$ " + formatTextPrice(valor.toPlainString());
            }
        }

        // O listener sai durante o setText, senão a própria troca de texto chamaria este método
        // de novo.
        editText.removeTextChangedListener(this);
        editText.setText(formatado);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(this);
    }

    /**
     * Converte o texto da máscara em número com ponto decimal e duas casas: "R$ 1.234,56" vira
     * "1234.56" e "R$ 25,00" vira "25.00". O ponto é lido como separador de milhar. Sem nenhum
     * dígito devolve "".
     */
    public static String formatPriceSave(String price) {
        if (!price.matches(".*[0-9].*")) return "";
        String limpo = price.replaceAll("[^0-9,]", "").replace(",", ".");
        return new BigDecimal(limpo).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Formata um número com ponto decimal (por exemplo String.valueOf(double)) para exibição, sem
     * "R$": "1234.5" vira "1.234,50".
     */
    public static String formatTextPrice(String price) {
        DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(new BigDecimal(price.trim()));
    }
}
