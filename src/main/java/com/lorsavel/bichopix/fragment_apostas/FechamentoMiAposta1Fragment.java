/*
 * Keeps an in-memory list of bets and shows it in a ListView through ListaMiAdapter1. Each bet is
 * a tipo, a position code and a value. The host activity adds entries through respostaResultado.
 * That method rejects an entry whose tipo and position code are already in the list; otherwise it
 * appends the entry, rebuilds the adapter and hands the whole list back through
 * FechamentoMi1.onAddMi1. Tapping a row stores its index in ps and opens a confirmation dialog,
 * and confirming removes that entry and reports the list the same way. Both paths turn the
 * position code into a readable label with the same table before building the dialog text.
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
import com.lorsavel.bichopix.adapter.ListaMiAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoMiAposta1Fragment extends Fragment {

    String aposta;
    /**
     * The list shown on screen. onAddMi1 receives this same object reference, so the host sees any
     * later additions and removals made here.
     */
    List<ApostaBeans> jogos = new ArrayList<>();
    ApostaBeans apostaBeans;
    /**
     * Replaced with a new instance after every add or remove, rather than being told about the
     * change.
     */
    ListaMiAdapter1 adapter;
    ListView listView;
    /**
     * Row index of the last tapped item. The click listener writes it, and the Sim handler of the
     * delete dialog reads it again when pressed.
     */
    int ps;

    android.app.AlertDialog.Builder builder;
    protected Dialog alert;

    private AlertDialog alerta;

    /**
     * Two fixed decimals with grouping separators, using the default locale's symbols; under an
     * English locale 1234.5 becomes 1,234.50.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    private FechamentoMi1 listener;

    Context context;

    public FechamentoMiAposta1Fragment() {
    }

    /**
     * Throws a RuntimeException when the host does not implement FechamentoMi1, so listener is
     * non-null in every later callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoMi1) {
            listener = (FechamentoMi1) context;
        } else {
            throw new RuntimeException("A activity deve implementar FechamentoMiAposta1Fragment.FechamentoMi1");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_mi_adapter1, container, false);
        // The layout must contain a ListView with the platform id android.R.id.list, or listView
        // stays null and setting the listener fails.
        listView = view.findViewById(android.R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ps must be set before dialogExcluirAposta runs, because that method and its Sim
                // handler index jogos with it.
                ps = position;
                dialogExcluirAposta();
            }
        });
        return view;
    }
    /**
     * Callback the host activity implements to receive the full current list after each accepted
     * add or confirmed delete.
     */
    public interface FechamentoMi1{
        public void onAddMi1(List<ApostaBeans> jogos);
    }

    /**
     * Shows a Material dialog that cannot be cancelled, so only OK closes it; the empty OK handler
     * relies on the dialog dismissing itself on a button click.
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
     * Builds the candidate bet first and appends it only after checking every existing entry. The
     * value plays no part in the duplicate test.
     */
    public void respostaResultado(String tipo,int posicao, double valor){
        ApostaBeans apostaBeans = new ApostaBeans();
        apostaBeans.setTipo(tipo);
        apostaBeans.setPosicao(posicao);
        apostaBeans.setValor(valor);
        String pos = null;
        // pos is recomputed for each entry but read only when that entry matches, so the warning
        // shows the stored entry's label. Codes outside the table fall back to their digits, so 7
        // becomes "7".
        for(int i=0;i<jogos.size();i++){
            // Converte o código da posição (ex.: 12 = 1º ao 2º) em texto para exibição
            pos = jogos.get(i).getPosicao() == 1 ? pos = "1º P" :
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
            // Matches tipo exactly (case-sensitive) and compares the position code. A stored ("A",
            // 12, 5.0) blocks a new ("A", 12, 10.0), and the warning shows "1º ao 2º" with the
            // stored 5.0 formatted by df, not 10.0.
            if(jogos.get(i).getTipo().equals(tipo) && jogos.get(i).getPosicao() == posicao){
                alertaDialog("Atenção","Essa aposta  " + jogos.get(i).getTipo() + "   " + pos + "   " + df.format(jogos.get(i).getValor()) + "  já foi digitada!");
                // Returning here leaves jogos, the adapter and the host untouched.
                return;
            }
        }
        jogos.add(apostaBeans);
        adapter = new ListaMiAdapter1(getContext(), jogos);
        // The host is told before the ListView gets the new adapter, and both hold the same list.
        listener.onAddMi1(jogos);
        listView.setAdapter(adapter);

    }
    /**
     * Reads the entry at ps to build the message, so ps must be a valid index into jogos when this
     * runs.
     */
    public void dialogExcluirAposta(){
        String pos = null;
        // Same label table as respostaResultado; a change to the codes has to be made in both
        // places.
        pos = jogos.get(ps).getPosicao() == 1 ? pos = "1º P" :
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
        // Uses the framework AlertDialog builder, unlike the Material builder in alertaDialog.
        // Because it cannot be cancelled, only Sim or Não closes it.
        builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n" +
                "=============================\n\n" + jogos.get(ps).getTipo().toString() + "   " + pos + "   " +
                df.format(jogos.get(ps).getValor()));
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal shifts later entries down by one. Removing index 1 from three entries
                // moves the old index 2 to index 1.
                jogos.remove(ps);
                adapter = new ListaMiAdapter1(getContext(), jogos);
                listener.onAddMi1(jogos);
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
