/*
 * Shows a search dialog with one text field and hands the typed text to the hosting activity.
 * onAttach requires the host to implement BuscarSonho and keeps it as the listener. onCreateDialog
 * inflates the layout and routes both buttons to this fragment. The positive button reads the
 * field and calls the listener; the negative button adds no action beyond the dialog closing.
 */
package com.lorsavel.bichopix.livro_sonho;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lorsavel.bichopix.R;

public class DialogBuscarSonho extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    EditText edtSonho;
    String textoSonho;
    public interface BuscarSonho {
        void buscarSonho(String sonhoPesquisar);
    }

    private BuscarSonho listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time means the positive-button handler can rely on the cast listener
        // being set.
        if (!(context instanceof BuscarSonho)) {
            throw new RuntimeException("A activity precisa implementar a interface DialogBuscarSonho.BuscarSonho");
        }
        listener = (BuscarSonho) context;
    }

    @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.buscar_sonho, null);
            edtSonho = dialogView.findViewById(R.id.edtSonho);
            edtSonho.setOnClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle("O Que Você Sonhou?")
                .setView(dialogView)
                .setPositiveButton("Pesquisar",this)
                .setNegativeButton("sair",this)
                .setIcon(R.drawable.ic_search_64)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button sends text, and empty text is passed on unchanged.
        if(which == DialogInterface.BUTTON_POSITIVE){
            if (listener != null) {
                textoSonho = edtSonho.getText().toString();
                listener.buscarSonho(textoSonho);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the field only caches its current text; nothing is sent until the positive
        // button.
        if (v.getId() == R.id.edtSonho) {
            textoSonho = edtSonho.getText().toString();
        }
    }
}
