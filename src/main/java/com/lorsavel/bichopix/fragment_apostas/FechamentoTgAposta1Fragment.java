/*
 * Keeps an ordered list of bets, each with a type, a position and a value, shows it in a ListView
 * and sends the whole list to the host activity after every add or removal. New bets come in
 * through respostaResultado, which rejects a bet whose type and position match one already listed.
 * Tapping a row saves its index in ps and opens a confirmation dialog; confirming removes that
 * entry. The host must implement FechamentoTgAposta1Frag, and onCreateView must have run before
 * bets are added, because both listener and listView are used directly.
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
import com.lorsavel.bichopix.adapter.ListaTgAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoTgAposta1Fragment extends Fragment  {
    ListaTgAdapter1 adapter;
    ListView listView;
    private AlertDialog alerta;
    Context context;
    android.app.AlertDialog.Builder builder;
    ApostaBeans apostaBeans;
    /**
     * Bets in the order they were added; because the adapter is built from this list, an index
     * here matches the ListView row position.
     */
    List<ApostaBeans> jogos = new ArrayList<ApostaBeans>();
    /**
     * Index of the last tapped row, read both when the delete dialog is built and when "Sim" is
     * pressed.
     */
    int ps;
    /**
     * Two decimals with grouping; 1234.5 becomes "1,234.50" with English symbols, but the symbols
     * come from the device's default locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    String aposta;
    protected Dialog alert;
    private FechamentoTgAposta1Frag listener;

    /**
     * After this returns, listener is non-null; a host that does not implement the interface makes
     * the attach fail with a RuntimeException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoTgAposta1Frag) {
            listener = (FechamentoTgAposta1Frag) context;
        } else {
            throw new RuntimeException("A activity deve implementar FechamentoTgAposta1Fragment.FechamentoTgAposta1Frag");
        }
    }
// Interface de comunicação
    public interface FechamentoTgAposta1Frag {
        void onAddTg1(List<ApostaBeans> jogos);  // Método que será chamado para enviar os dados
    }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.lista_tg_adapter1, container, false);
            listView = view.findViewById(android.R.id.list);
            // The position is stored first because dialogExcluirAposta reads ps, not a parameter.
            listView.setOnItemClickListener((parent, v, position, id) -> {
                ps = position;
                dialogExcluirAposta();
            });
        return view;
    }


    /**
     * Shows a dialog that cannot be cancelled; its only button, OK, closes it.
     */
    private void alertaDialog(String titulo, String mensagem){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.ModernAlertDialog) ;
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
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

    /**
     * Duplicates are found by a linear scan on type and position only, ignoring value. For
     * example, with ("G", 1, 2.0) listed, adding ("G", 1, 5.0) is rejected and the message shows
     * the stored 2.00. A stored bet with a null type would throw here.
     */
    public void respostaResultado(String tipo, int posicao, double valor) {
        ApostaBeans apostaB =  new ApostaBeans();
        apostaB.setTipo(tipo);
        apostaB.setPosicao(posicao);
        apostaB.setValor(valor);
        for (int i=0; i <jogos.size(); i++){
            if (jogos.get(i).getTipo().equals(tipo) &&  jogos.get(i).getPosicao() == posicao) {
                alertaDialog("Atenção", "Essa aposta  " + jogos.get(i).getTipo() + "   F   " + df.format(jogos.get(i).getValor()) + "  já foi digitada!");
                return;
            }
        }
        jogos.add(apostaB);
        // A new adapter is built on every change instead of notifying the old one, and the
        // listener receives the fragment's own list object, not a copy.
        adapter = new ListaTgAdapter1(getContext(), jogos);
        listener.onAddTg1(jogos);  // envia dados para activity
        listView.setAdapter(adapter);

    }

    public void dialogExcluirAposta(){
        builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        // The message is filled from jogos.get(ps) when the dialog is built.
        builder.setMessage("Deseja Excluir o Jogo Selecionado?" + "\n=============================\n\n" + jogos.get(ps).getTipo().toString() + "    F    " + df.format(jogos.get(ps).getValor()));
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes by index; the dialog cannot be dismissed another way, so ps still points
                // at the tapped row.
                jogos.remove(ps);
                adapter = new ListaTgAdapter1(getContext(), jogos);
                listener.onAddTg1(jogos); // envia dados para activity
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets the current adapter; the list is left unchanged.
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

}
