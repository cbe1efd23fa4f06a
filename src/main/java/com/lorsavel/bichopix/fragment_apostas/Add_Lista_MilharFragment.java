/*
 * Keeps up to ten bet strings in a five-column grid, adds new ones through addMilhar and removes
 * one through a confirmation dialog opened by tapping its cell. The host activity must implement
 * FechamentoM1Listener, and it is sent the list after every accepted add and every confirmed
 * removal. onCreateView must run before addMilhar, because quant and gridView are only assigned
 * there. Tapping a cell stores its text in aposta and its index in selected, and the dialog's Sim
 * handler then uses them.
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
import com.lorsavel.bichopix.adapter.AdapterMilharGrid;

import java.util.ArrayList;

public class Add_Lista_MilharFragment extends Fragment {

    /**
     * Host activity set in onAttach; it receives the list after each change.
     */
    private FechamentoM1Listener listenerFm1;

    public interface FechamentoM1Listener{
        public void onAdd(ArrayList<String> jogoslist);
    }
    GridView gridView;
    ArrayList<String> jogoslist =  new ArrayList<>();
    AdapterMilharGrid adapter;
    Context context;
    TextView quant;
    String aposta;
    /**
     * Index of the tapped cell, read by the Sim handler; -1 until a cell is tapped.
     */
    private int selected = -1;
    protected Dialog alert;
    android.app.AlertDialog.Builder builder;
    private AlertDialog alerta;
    public Add_Lista_MilharFragment() {// Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof FechamentoM1Listener){
            listenerFm1 = (FechamentoM1Listener) context;
        }else{
            throw new RuntimeException("A activity deve implementar Add_Lista_MilharFragment.FechamentoM1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_milhar, container, false);
        quant =  view.findViewById(R.id.txt_qunt);
        gridView = view.findViewById(R.id.grid_milhar);
        gridView.setNumColumns(5);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                onGridItemClick(position);
            }
        });
        return  view;
    }

    private void alertaDialog(String titulo, String message){
        // A non-cancelable themed alert, used to reject a bet; its OK listener does nothing beyond
        // the dialog's default dismiss on click.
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
        // getWindow can return null, so the background is only applied when a window exists.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        alerta.show();
    }

    public void addMilhar(String aposta){
        if(aposta != null){
            // Counts the list as if the new bet were already in it: with 10 stored this gives 11,
            // so the bet is refused and the list never grows past ten.
            int num_apostas = jogoslist.size()+1;
            if(num_apostas > 10){
                alertaDialog("Atenção", "Limite de apostas excedido. É permitido um máximo de 10 apostas por pule.");
                return;
            }else {
                for (int a = 0; a < jogoslist.size(); a++) {
                    // Exact match, with only the stored entry trimmed; the incoming bet is
                    // compared as given.
                    if (jogoslist.get(a).trim().equals(aposta)) {
                        alertaDialog("Atenção", "Essa aposta "+aposta+" já foi digitada!");
                        return;
                    }
                }
            }
            jogoslist.add(aposta);
            // A fresh adapter is built on every accepted add, and the click and delete code use
            // this latest one.
            adapter = new AdapterMilharGrid(getActivity(), jogoslist);

            int quanta = jogoslist.size();
            quant.setText(String.valueOf(quanta) + " quant");
            // The host gets the same list object that this fragment keeps editing.
            listenerFm1.onAdd(jogoslist);
            adapter.selectAnimacao(0);
            gridView.setAdapter(adapter);
        }
    }

    public void onGridItemClick(int position) {
        // Remembers the tapped bet and its index for the dialog, then highlights the cell through
        // the adapter.
        aposta = jogoslist.get(position);
        selected = position;
        adapter.select(position);
        dialogExcluirAposta();
    }
    public void dialogExcluirAposta(){
        builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Excluir Aposta");
        // Not cancelable, so the dialog only closes through Sim or Não, and both clear the
        // highlight.
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n=============================\n\n"+ aposta.toString());

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // selected is an int, so this removes by index: the position tapped before the
                // dialog opened.
                jogoslist.remove(selected);
                adapter.select(-1);
                int quanta = jogoslist.size();
                quant.setText(String.valueOf(quanta) + " quant");
                listenerFm1.onAdd(jogoslist);
                // Re-attaching the adapter makes the grid redraw its cells after the removal and
                // the cleared highlight.
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining only clears the highlight; the list and the host stay unchanged.
                adapter.select(-1);
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }
    
}
