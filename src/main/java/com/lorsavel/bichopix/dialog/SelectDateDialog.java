/*
 * Wraps the platform DatePickerDialog in a DialogFragment that opens on a preset date or on today
 * and reports the chosen date with a 1-based month. Months are converted at both edges: setDate
 * and the listener use 1 to 12, while the platform picker uses 0 to 11.
 */
package com.lorsavel.bichopix.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

public class SelectDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private OnDateSetListener listener;
    private boolean isDateSet;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    public static SelectDateDialog newInstance(OnDateSetListener listener) {
        SelectDateDialog dialog = new SelectDateDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the host activity as listener only when newInstance supplied none, so an
        // explicit listener always takes precedence.
        if (context instanceof OnDateSetListener && listener == null) {
            listener = (OnDateSetListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePickerDialog;
        Activity activity = requireActivity();
        // setDate must be called before the dialog is created to take effect; otherwise today's
        // date from DateUtils.today, ordered day, month, year, is used.
        if (isDateSet) {
            datePickerDialog = new DatePickerDialog(activity, this, year, monthOfYear - 1, dayOfMonth);
        }
        else {
            int[] date = DateUtils.today();
            datePickerDialog = new DatePickerDialog(activity, this, date[2], date[1] - 1, date[0]);
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            // Example: picking December gives monthOfYear 11 here and 12 to the listener.
            listener.onDateSet(year, monthOfYear + 1, dayOfMonth);
        }
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        isDateSet = true;
    }

}
