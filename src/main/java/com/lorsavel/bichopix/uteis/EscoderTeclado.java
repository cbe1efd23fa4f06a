/*
 * Hides the soft keyboard, either for the view that currently has focus in an activity or for a
 * view passed in by the caller.
 */
package com.lorsavel.bichopix.uteis;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class EscoderTeclado {

    public static void hideKeyboardActivity (AppCompatActivity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing happens.
        if(view!=null){
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Here the caller supplies the view whose window token is used, so the view must already be
     * attached to a window.
     */
    public static void hideKeyboardFragment (Context activity, View view) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
    }

}
