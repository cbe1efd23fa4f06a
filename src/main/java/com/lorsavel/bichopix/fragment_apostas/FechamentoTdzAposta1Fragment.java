/*
 * Keeps an in-memory list of bets and shows it in a ListView through ListaTdzAdapter1. The host
 * activity adds entries through respostaResultado, and the full list is passed back through
 * onAddTdz1 after every accepted add or confirmed delete. Duplicates are rejected when tipo and
 * position code both match an existing entry. Tapping a row stores its index in ps and opens a
 * delete confirmation. No position table is used here: both dialogs print the literal "F" where
 * the position would go, whatever code the entry holds.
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
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.ListaTdzAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoTdzAposta1Fragment extends Fragment {
    String aposta;
    /**
     * The list shown on screen, handed to onAddTdz1 by reference, so the host sees later changes.
     */
    List<ApostaBeans> jogos = new ArrayList<>();
    ApostaBeans apostaBeans;
    ListaTdzAdapter1 adapter;
    ListView listView;
    /**
     * Index of the last tapped row, set by the click listener and read by the Sim handler when
     * pressed.
     */
    int ps;

    android.app.AlertDialog.Builder builder;
    protected Dialog alert;

    private AlertDialog alerta;

    DecimalFormat df = new DecimalFormat("#,##0.00");
    private FechamentoTdzAposta1Frag listener;


    Context context;

    public FechamentoTdzAposta1Fragment() {
    }
    /**
     * The host implements this to receive the current list after each change.
     */
    public interface FechamentoTdzAposta1Frag{
        public void onAddTdz1(List<ApostaBeans> jogos);
    }

    /**
     * Throws a RuntimeException unless the host implements FechamentoTdzAposta1Frag, so listener
     * is set before any add or delete.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoTdzAposta1Frag) {
            listener = (FechamentoTdzAposta1Frag) context;
        } else {
            throw new RuntimeException("A activity deve implementar FechamentoTdzAposta1Fragment.FechamentoTdzAposta1Frag");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_tdz_adapter1, container, false);
        // Requires a ListView with id android.R.id.list in the inflated layout.
        listView = view.findViewById(android.R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be set before dialogExcluirAposta, which indexes jogos with ps.
                ps = position;
                dialogExcluirAposta();
            }
        });
        return view;
    }


    /**
     * Dialog that cannot be cancelled and closes only through its OK button.
     */
    private void alertaDialog(String title, String mensagem) {
        MaterialAlertDialogBuilder builderMat = new MaterialAlertDialogBuilder(getContext(), R.style.ModernAlertDialog);
        builderMat.setCancelable(false);
        builderMat.setTitle(title);
        builderMat.setMessage(mensagem);
        builderMat.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta = builderMat.create();
        alerta.setIcon(R.drawable.alerta_64dp);
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        alerta.show();

    }
    /**
     * The value is ignored by the duplicate test; ("X", 3, 2.0) is rejected if ("X", 3, 5.0) is
     * already stored.
     */
    public void respostaResultado(String tipo,int posicao, double valor){
        ApostaBeans apostaBeans = new ApostaBeans();
        apostaBeans.setTipo(tipo);
        apostaBeans.setPosicao(posicao);
        apostaBeans.setValor(valor);
        for(int i=0;i<jogos.size();i++){
            if(jogos.get(i).getTipo().equals(tipo) && jogos.get(i).getPosicao() == posicao){
                // The warning shows the stored entry's value, with "F" in place of a position
                // label.
                alertaDialog("Atenção","Essa aposta  " + jogos.get(i).getTipo() + "   " + "F" + "   " + df.format(jogos.get(i).getValor()) + "  já foi digitada!");
                return;
            }
        }
        jogos.add(apostaBeans);
        adapter = new ListaTdzAdapter1(getContext(), jogos);
        // The host is notified before the ListView gets the rebuilt adapter.
        listener.onAddTdz1(jogos);
        listView.setAdapter(adapter);

    }
    /**
     * Reads jogos at ps, so ps must be a valid index when this runs.
     */
    public void dialogExcluirAposta(){

        builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n" +
                "=============================\n\n" + jogos.get(ps).getTipo().toString() + "    " + "F" + "    " +
                df.format(jogos.get(ps).getValor()));
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later entries shift down one index after removal.
                jogos.remove(ps);
                adapter = new ListaTdzAdapter1(getContext(), jogos);
                listener.onAddTdz1(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reattaches the current adapter and leaves jogos unchanged. There is no explicit
                // dismiss here, so closing relies on the dialog dismissing itself after a button
                // click.
                listView.setAdapter(adapter);
            }
        });
        alert = builder.create();
        alert.show();
    }
}
