/*
 * Collects up to ten six-character bets in a three-column grid, each treated as three
 * two-character pairs. A bet is refused when the list is full, or when a stored entry matches it
 * exactly or with its pairs in another order. The host activity must implement
 * FechamentoListaTg1Listener and is sent the list after each accepted add and each confirmed
 * removal. Tapping a cell opens a dialog that shows its pairs and deletes the entry if confirmed.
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.AdapterTg1;

import java.util.ArrayList;

public class Add_Lista_Tg1Fragment extends Fragment {

    /**
     * Host activity assigned in onAttach; notified with the list after each change.
     */
    private FechamentoListaTg1Listener listenerTg1;

    public interface FechamentoListaTg1Listener{
        public void onAddTg1(ArrayList<String> jogoslist);
    }

    GridView gridView;
    ArrayList<String> jogoslist =  new ArrayList<>();
    AdapterTg1 adapter;
    Context context;
    TextView quant;
    String aposta;
    /**
     * Index of the tapped cell, read when deletion is confirmed; -1 until a tap.
     */
    private int selected = -1;
    protected Dialog alert;
    android.app.AlertDialog.Builder builder;
    private AlertDialog alerta;

    public Add_Lista_Tg1Fragment() { //Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof FechamentoListaTg1Listener){
            listenerTg1 = (FechamentoListaTg1Listener) context;
        }else{
            throw new RuntimeException("A activity deve implementar Add_Lista_Tg1Fragment.FechamentoListaTg1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The only place quant and gridView are assigned; addMilhar depends on it having run.
        View view = inflater.inflate(R.layout.lista_tg1, container, false);
        quant =  view.findViewById(R.id.txt_qunt);
        gridView = view.findViewById(R.id.grid_terno_grupo);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                onGridItemClick(position);
            }
        });
        return view;
    }

    private void alertaDialog(String titulo, String message){
        // Shows a non-cancelable alert for refused bets; its OK button just closes it.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(message);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta = builder.create();
        alerta.setIcon(R.drawable.alerta_64dp);
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        alerta.show();
    }

    public void addMilhar(String aposta){

        if(aposta != null){
            // Checks the size the list would have: 10 entries give 11, which is over the limit, so
            // the bet is rejected.
            int num_apostas = jogoslist.size()+1;
            if(num_apostas > 10){
                alertaDialog("Atenção", "Limite de apostas excedido. É permitido um máximo de 10 apostas por pule.");
                return;
            }else {
                // The pairs are cut only when there is something to compare, so the first bet is
                // never length-checked; later bets shorter than six characters make substring
                // throw StringIndexOutOfBoundsException.
                for (int a = 0; a < jogoslist.size(); a++) {

                    // Pairs of the new bet: "040812" gives d1 04, d2 08, d3 12.
                    String d1 = aposta.substring(0, 2);
                    String d2 = aposta.substring(2, 4);
                    String d3 = aposta.substring(4, 6);
                    //0-1-2,0-2-1,1-0-2,1-2-0,2-0-1,2-1-0
                    if (jogoslist.get(a).trim().equals(aposta) ||
                            jogoslist.get(a).trim().equals(d2+d1+d3.trim()) ||
                            jogoslist.get(a).trim().equals(d2+d3+d1.trim()) ||
                            jogoslist.get(a).trim().equals(d3+d2+d1.trim()) ||
                            jogoslist.get(a).trim().equals(d3+d1+d2.trim()) ||
                            jogoslist.get(a).trim().equals(d1+d3+d2.trim())) {
                        // Any exact or reordered match ends here: with "120408" stored, a new
                        // "040812" equals d3+d1+d2 and is refused.
                        alertaDialog("Atenção", "Essa aposta "+aposta+" já foi digitada!");
                        return;
                    }
                }
            }
            jogoslist.add(aposta);
            // A fresh adapter is built over the list after each accepted add; clicks and deletions
            // use the latest one.
            adapter = new AdapterTg1(getActivity(),jogoslist);

            int quanta = jogoslist.size();
            quant.setText(String.valueOf(quanta) + " quant");

            adapter.selectAnimacao(0);

            // The host receives the same list object this fragment keeps editing.
            listenerTg1.onAddTg1(jogoslist);
            gridView.setAdapter(adapter);
        }

    }

    public void onGridItemClick(int position) {
        // Keeps the tapped bet and its position for the dialog and highlights the cell.
        aposta = jogoslist.get(position);
        selected = position;
        adapter.select(position);
        dialogExcluirAposta();
    }
    public void dialogExcluirAposta(){
        // The entry is split into pairs so the dialog shows e.g. "040812" as 04 * 08 * 12.
        String d1 = aposta.substring(0,2);
        String d2 = aposta.substring(2,4);
        String d3 = aposta.substring(4,6);

        builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Excluir Aposta");
        // Cancel is disabled, so the dialog closes only through Sim or Não, and both clear the
        // selection.
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n=============================\n\n"
                + d1 + " * "+d2 + " * "+ d3);

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removes by index, since selected is an int holding the tapped position.
                jogoslist.remove(selected);
                adapter.select(-1);
                int quanta = jogoslist.size();
                quant.setText(String.valueOf(quanta) + " quant");
                listenerTg1.onAddTg1(jogoslist);
                // Re-attaching the adapter refreshes the grid after the removal and the cleared
                // highlight.
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining only clears the highlight; the list and the host are unchanged.
                adapter.select(-1);
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }
}
