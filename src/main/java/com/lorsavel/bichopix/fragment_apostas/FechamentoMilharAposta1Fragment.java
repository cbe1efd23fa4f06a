/*
 * Keeps an in-memory list of bets and shows it in a ListView through ListaMilharAdapter. Each bet
 * is a tipo, a position code and a value. The host activity adds entries through
 * respostaResultado. That method rejects an entry whose tipo and position code are already in the
 * list; otherwise it appends the entry, rebuilds the adapter and passes the whole list to
 * FechamentoListener.onAdd. Tapping a row stores its index in ps and opens a confirmation dialog,
 * and confirming removes that entry and reports the list the same way. Position labels come from
 * one table with a separate set of labels for the tipo "DDZ", used in both the duplicate warning
 * and the delete dialog.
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
import com.lorsavel.bichopix.adapter.ListaMilharAdapter;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoMilharAposta1Fragment extends Fragment {
    String aposta;
    /**
     * The list shown on screen. onAdd receives this same object reference, so the host sees any
     * later changes made here.
     */
    List<ApostaBeans> jogos = new ArrayList<>();
    ApostaBeans apostaBeans;
    /**
     * Replaced with a new instance after every add or remove.
     */
    ListaMilharAdapter adapter;
    ListView listView;
    /**
     * Row index of the last tapped item. The click listener writes it, and the Sim handler reads
     * it later when pressed.
     */
    int ps;

    android.app.AlertDialog.Builder builder;
    protected Dialog alert;

    private AlertDialog alerta;

    /**
     * Two fixed decimals with grouping, using the default locale's symbols; under an English
     * locale 1234.5 becomes 1,234.50.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    private FechamentoListener listener;

    Context context;

    public FechamentoMilharAposta1Fragment() {
    }

    /**
     * Throws a RuntimeException unless the host implements FechamentoListener, so listener is
     * non-null in later callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoListener) {
            listener = (FechamentoListener) context;
        } else {
            throw new RuntimeException("A activity deve implementar FechamentoMilharAposta1Fragment.FechamentoListener");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_milhar_adapter, container, false);
        // The layout must contain a ListView with the platform id android.R.id.list, or setting
        // the click listener fails.
        listView = view.findViewById(android.R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ps must be set before dialogExcluirAposta, which reads jogos at this index.
                ps = position;
                dialogExcluirAposta();
            }
        });

        return view;
    }

    /**
     * The host implements this to receive the full current list after each accepted add or
     * confirmed delete.
     */
    public interface FechamentoListener {
        public void onAdd(List<ApostaBeans> jogos);
    }

    /**
     * Dialog that cannot be cancelled and closes only through OK; the empty handler relies on the
     * dialog dismissing itself on a button click.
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
        // If the window is null, the default background is kept.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        alerta.show();

    }
    /**
     * The candidate is appended only after every existing entry has been checked. The value is not
     * part of the duplicate test, so the same tipo and code with a different value is still
     * rejected.
     */
    public void respostaResultado(String tipo,int posicao, double valor){
        ApostaBeans apostaBeans = new ApostaBeans();
        apostaBeans.setTipo(tipo);
        apostaBeans.setPosicao(posicao);
        apostaBeans.setValor(valor);
        String pos = null;
        // The DDZ tests come first. A DDZ entry with code 12 is labelled "DM", while any other
        // tipo with 12 gets "1º ao 2º". A DDZ code missing from its own set, such as 4, falls
        // through to the generic labels and shows "4º P". A non-DDZ 123 matches nothing and shows
        // "123".
        for(int i=0;i<jogos.size();i++){
            // Converte o código da posição em texto para exibição; DDZ usa rótulos próprios
            pos = jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 13 ? pos = "DFM" :
                    jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 123 ? pos = "DF" :
                            jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 12 ? pos = "DM" :
                                    jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 23 ? pos = "FM" :
                                            jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 1 ? pos = "D" :
                                                    jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 2 ? pos = "M" :
                                                            jogos.get(i).getTipo().equals("DDZ") && jogos.get(i).getPosicao() == 3 ? pos = "F" :
                                                    jogos.get(i).getPosicao() == 1 ? pos = "1º P" :
                    jogos.get(i).getPosicao() == 2 ? pos = "2º P" :
                            jogos.get(i).getPosicao() == 3 ? pos = "3º P" :
                                    jogos.get(i).getPosicao() == 4 ? pos = "4º P" :
                                            jogos.get(i).getPosicao() == 5 ? pos = "5º P" :
                                                    jogos.get(i).getPosicao() == 12 ? pos = "1º ao 2º" :
                                                            jogos.get(i).getPosicao() == 13 ? pos = "1º ao 3º" :
                                                                    jogos.get(i).getPosicao() == 14 ? pos = "1º ao 4º" :
                                                                            jogos.get(i).getPosicao() == 15 ? pos = "1º ao 5º" :
                                                                                    jogos.get(i).getPosicao() == 23 ? pos = "2º ao 3º" :
                                                                                            jogos.get(i).getPosicao() == 24 ? pos = "2º ao 4º" :
                                                                                                    jogos.get(i).getPosicao() == 25 ? pos = "2º ao 5º" :
                                                                                                            jogos.get(i).getPosicao() == 34 ? pos = "3º ao 4º" :
                                                                                                                    jogos.get(i).getPosicao() == 35 ? pos = "3º ao 5º" :
                                                                                                                            jogos.get(i).getPosicao() == 45 ? pos = "4º ao 5º" :

                                                                                                                                    String.valueOf(jogos.get(i).getPosicao());

            // tipo must match exactly (case-sensitive) and the position codes must be equal. pos
            // at this point belongs to this stored entry, so the warning shows the stored label
            // and value, not the new ones.
            if(jogos.get(i).getTipo().equals(tipo) && jogos.get(i).getPosicao() == posicao){
                alertaDialog("Atenção","Essa aposta  " + jogos.get(i).getTipo() + "   " + pos + "   " + df.format(jogos.get(i).getValor()) + "  já foi digitada!");
                // Returning here leaves jogos, the adapter and the host untouched.
                return;
            }
        }
        jogos.add(apostaBeans);
        adapter = new ListaMilharAdapter(getContext(), jogos);
        // The host is told before the ListView receives the new adapter, and both hold the same
        // list.
        listener.onAdd(jogos);
        listView.setAdapter(adapter);

    }
    /**
     * Builds the delete confirmation for the entry at ps, so ps must be a valid index into jogos.
     */
    public void dialogExcluirAposta(){
        String pos = null;
        // Same label table as respostaResultado, DDZ branch included; a change to the codes has to
        // be made in both places.
        pos = jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 13 ? pos = "DFM" :
                jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 123 ? pos = "DF" :
                        jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 12 ? pos = "DM" :
                                jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 23 ? pos = "FM" :
                                        jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 1 ? pos = "D" :
                                                jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 2 ? pos = "M" :
                                                        jogos.get(ps).getTipo().equals("DDZ") && jogos.get(ps).getPosicao() == 3 ? pos = "F" :
                                                jogos.get(ps).getPosicao() == 1 ? pos = "1º P" :
                jogos.get(ps).getPosicao() == 2 ? pos = "2º P" :
                        jogos.get(ps).getPosicao() == 3 ? pos = "3º P" :
                                jogos.get(ps).getPosicao() == 4 ? pos = "4º P" :
                                        jogos.get(ps).getPosicao() == 5 ? pos = "5º P" :
                                                jogos.get(ps).getPosicao() == 12 ? pos = "1º ao 2º" :
                                                        jogos.get(ps).getPosicao() == 13 ? pos = "1º ao 3º" :
                                                                jogos.get(ps).getPosicao() == 14 ? pos = "1º ao 4º" :
                                                                        jogos.get(ps).getPosicao() == 15 ? pos = "1º ao 5º" :
                                                                                jogos.get(ps).getPosicao() == 23 ? pos = "2º ao 3º" :
                                                                                        jogos.get(ps).getPosicao() == 24 ? pos = "2º ao 4º" :
                                                                                                jogos.get(ps).getPosicao() == 25 ? pos = "2º ao 5º" :
                                                                                                        jogos.get(ps).getPosicao() == 34 ? pos = "3º ao 4º" :
                                                                                                                jogos.get(ps).getPosicao() == 35 ? pos = "3º ao 5º" :
                                                                                                                        jogos.get(ps).getPosicao() == 45 ? pos = "4º ao 5º" :

                                                                                                                                String.valueOf(jogos.get(ps).getPosicao());

        // Framework AlertDialog that cannot be cancelled, so only Sim or Não closes it.
        builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n" +
                "=============================\n\n" + jogos.get(ps).getTipo() + "   " + pos + "   " +
                df.format(jogos.get(ps).getValor()));
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal shifts later entries down by one. Removing index 0 from two entries
                // leaves the former index 1 at index 0.
                jogos.remove(ps);
                adapter = new ListaMilharAdapter(getContext(), jogos);
                listener.onAdd(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reattaches the current adapter, leaving jogos and the host unchanged.
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }
}
