/*
 * Keeps a grid of up to ten bets that the host activity adds through addMilhar, and lets the user
 * delete one by tapping it. Each bet is treated as two two-character halves, so a bet whose halves
 * are swapped counts as a repeat. Every accepted add builds a fresh AdapterDdz1 over jogoslist,
 * updates the count label and passes the list to the host through FechamentoListaDdz1Listener,
 * which onAttach requires the host to implement. A tap stores the entry and its index in aposta
 * and selected, and dialogExcluirAposta reads both when the user confirms. addMilhar must only run
 * after onCreateView, because it writes to quant and gridView.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.AdapterDdz1;

import java.util.ArrayList;

public class Add_Lista_Ddz1Fragment extends Fragment {

    String aposta;

    TextView quant;

    AdapterDdz1 adapter;

    android.app.AlertDialog.Builder builder;

    protected Dialog alert;

    private AlertDialog alerta;

    Context context;

    GridView gridView;

    /**
     * Set in onAttach; receives jogoslist after every add and every confirmed delete.
     */
    private FechamentoListaDdz1Listener listenerDdz1;

    /**
     * Bets in the order they were accepted; this same instance is passed to the listener on every
     * change.
     */
    ArrayList<String> jogoslist = new ArrayList<>();

    /**
     * Index of the tapped entry, read by the delete dialog's Sim button; it stays -1 until the
     * first tap.
     */
    private int selected = -1;


    public interface FechamentoListaDdz1Listener{
        void onAddDdz1(ArrayList<String>list);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host that implements the interface passes this check; any other host makes
        // attaching fail with the exception below.
        if (context instanceof FechamentoListaDdz1Listener) {
            listenerDdz1 = (FechamentoListaDdz1Listener)context;
        }else {
            throw new RuntimeException("A activity deve implementar Add_Lista_Ddz1Fragment.FechamentoListaDdz1Listener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.lista_ddz1, container,false);

        quant = view.findViewById(R.id.txt_qunt);

        gridView =  view.findViewById(R.id.grid_ddz);

        // Four columns per row; the spacing values are in pixels.
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);

        // The grid has no items until addMilhar sets an adapter, so a tap can only reach
        // onGridItemClick after adapter has been assigned.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onGridItemClick(position);

            }
        } );




        return view;
    }

    /**
     * Shows a non-cancelable warning with one OK button that just closes it; the built dialog is
     * kept in alerta.
     */
    private void alertaDialog(String titulo,String mensagem){

        MaterialAlertDialogBuilder alertaDeleta = new MaterialAlertDialogBuilder(getActivity(), R.style.ModernAlertDialog);
        alertaDeleta.setCancelable(false);

        alertaDeleta.setTitle(titulo);
        alertaDeleta.setMessage(mensagem);

        alertaDeleta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alerta = alertaDeleta.create();
        alerta.setIcon(R.drawable.alerta_64dp);

        // Apply background to window
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    public void addMilhar(String jogo){

        // This is the count after adding. With 9 stored it is 10 and the bet is allowed; with 10
        // stored it is 11 and the bet is refused.
        int size = jogoslist.size()+1;

        // A null bet is ignored without any message.
        if(jogo !=null) {

            if (size > 10) {
                alertaDialog("Atenção", "Limite de apostas excedido. É permitido um máximo de 10 apostas por pule.");
            } else {

                String d1;
                String d2;
                // Each stored entry, trimmed, is compared with jogo as given and with jogo's
                // halves swapped. For jogo "1234", d1 is "12" and d2 is "34", giving "3412", so a
                // stored "3412" blocks it. jogo needs at least four characters whenever the list
                // is not empty.
                for (int i = 0; i < jogoslist.size(); i++) {

                    d1 = jogo.substring(0, 2);
                    d2 = jogo.substring(2, 4);

                    String resultado1 = jogoslist.get(i).trim();
                    String resultado2 = d2 + d1.trim();

                    // Also rejects the same pair entered in reverse order
                    if (resultado1.equals(jogo) || resultado1.equals(resultado2)) {
                        alertaDialog("Atenção", "Essa aposta " + jogo + " já foi digitada!");
                        return;
                    }

                }

                jogoslist.add(jogo);

                // A new adapter is built on each add, and selectAnimacao(0) is applied to it
                // before it is attached to the grid.
                adapter = new AdapterDdz1(getActivity(), jogoslist);

                int quantidade = jogoslist.size();
                quant.setText(String.valueOf(quantidade) + " quant");

                adapter.selectAnimacao(0);

                // The host is told of the new list before the grid is refreshed.
                listenerDdz1.onAddDdz1(jogoslist);

                gridView.setAdapter(adapter);

            }
        }

    }


    /**
     * Stores the entry and index first, because dialogExcluirAposta reads both.
     */
    public void onGridItemClick(int position) {

        aposta = jogoslist.get(position);

        selected = position;

        adapter.select(position);

        dialogExcluirAposta();

    }

    public void dialogExcluirAposta(){

        String d1,d2;

        // Splits the entry so the message shows its halves, e.g. "1234" as "12 * 34".
        d1 = aposta.substring(0,2);
        d2 = aposta.substring(2,4);

        builder = new android.app.AlertDialog.Builder(getActivity());

        builder.setTitle("Excluir Aposta");
        // Not cancelable, so the dialog closes only through Sim or Não, and both clear the
        // highlight with select(-1).
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?"+"\n=============================\n"+"\n"+d1+" * "+d2);

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Remove the selected bet from the list
                jogoslist.remove(selected);

                // Removal uses the index stored at tap time, so later entries shift down one place
                // in jogoslist.
                adapter.select(-1);

                // Re populate list

                int quantidade = jogoslist.size();
                quant.setText(String.valueOf(quantidade) + " quant");

                listenerDdz1.onAddDdz1(jogoslist);

                // Reattaching the same adapter makes the grid rebuild its item views after the
                // removal.
                gridView.setAdapter(adapter);

                // Close the dialog
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("Não",new DialogInterface.OnClickListener() {

            // clear the selection and close the dialog
            public void onClick(DialogInterface dialog, int which) {

                // Nothing is removed, and the listener is not called; only the highlight is reset.
                adapter.select(-1);

                gridView.setAdapter(adapter);

                dialog.dismiss();
            }
        });

        alert = builder.create();

        alert.show();

    }

}
