package com.lorsavel.bichopix.dialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers using dd/MM/yyyy for display and yyyy-MM-dd for the API. Months in int arguments
 * are 1-based.
 */
public class DateUtils {

    private static final Locale locale = new Locale("pt", "BR");
    private static final DateFormat df = new SimpleDateFormat("dd/MM/yyyy", locale);

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        return df.format(date);
    }

    public static Date createDate(String dateString) {
        // Expects dd/MM/yyyy. For example, "05/03/2024" gives 5 March 2024 at midnight local time.
        int[] dateInfo = parseDateInfo(dateString);
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the result is midnight rather than the current
        // time.
        calendar.clear();
        calendar.set(Calendar.DAY_OF_MONTH, dateInfo[0]);
        calendar.set(Calendar.MONTH, dateInfo[1] - 1);
        calendar.set(Calendar.YEAR, dateInfo[2]);
        return calendar.getTime();
    }

    public static String formatDate(int year, int month, int day) {
        // For example, (2024, 3, 5) gives "05/03/2024". formatDateBanco gives "2024-03-05", the
        // shape VizualizarPuleDAO expects.
        return String.format(locale, "%02d/%02d/%04d", day, month, year);
    }

    public static String formatDateBanco(int year, int month, int day) {
        return String.format(locale, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Retorna o dia, mes e ano no formato int
     */
    public static int[] today() {
        int[] array = new int[3];

        Calendar calendar = Calendar.getInstance();
        array[0] = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so adding 1 makes March 3.
        array[1] = calendar.get(Calendar.MONTH) + 1;
        array[2] = calendar.get(Calendar.YEAR);
        return array;
    }

    /**
     * Converte uma string no formato dd/MM/yyyy para um array de int {dia, mes, ano}. Ou nulo se algum campo não
     * for numérico
     */
    public static int[] parseDateInfo(String dateString) {
        // Only NumberFormatException is caught. Null input or fewer than three parts throws, and
        // parts after the third are ignored.
        try {
            int[] array = new int[3];
            String[] splitedDate = dateString.split("/");
            array[0] = Integer.parseInt(splitedDate[0]);
            array[1] = Integer.parseInt(splitedDate[1]);
            array[2] = Integer.parseInt(splitedDate[2]);
            return array;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Obtem no formato long o range para efetuar uma busca no banco de dados por mes e ano.
     */
    public static long[] getRange(int month, int year) {
        // For example, (2, 2024) spans 1 Feb 00:00:00.000 to 29 Feb 23:59:59.000 local time.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        long start = calendar.getTimeInMillis();
        calendar.set(year, month - 1, 1, 23, 59, 59);
        // The day is set after the month is fixed, so getActualMaximum reflects that month's
        // length.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        return new long[]{start, calendar.getTimeInMillis()};
    }
}
