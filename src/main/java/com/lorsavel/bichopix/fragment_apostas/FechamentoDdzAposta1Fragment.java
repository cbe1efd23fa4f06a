/*
 * Collects typed bets for one bet screen, lists them through ListaDdzAdapter1 and hands the whole
 * list to the host activity after every change. respostaResultado adds a bet unless the same type
 * and position code are already present, in which case a warning dialog is shown instead. Tapping
 * a row saves its index and opens a confirmation whose "Sim" removes it and notifies the host. The
 * host must implement FechamentoDdzAposta1Listener, and onCreateView must have run before any bet
 * is added.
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
import com.lorsavel.bichopix.adapter.ListaDdzAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoDdzAposta1Fragment extends Fragment {


    /**
     * Current bets in insertion order; passed by reference to the host on each change.
     */
    List<ApostaBeans> jogos=new ArrayList<>();
    ListView listView;
    DecimalFormat df = new DecimalFormat("#,##0.00");
    Context context;
    String aposta;
    protected Dialog alert;
    android.app.AlertDialog.Builder builder;
    private AlertDialog alerta;
    /**
     * Index of the row last tapped; the delete dialog and its "Sim" handler both read it.
     */
    int ps;
    ApostaBeans apostaBeans;

    ListaDdzAdapter1 adapter;


    private FechamentoDdzAposta1Listener listener;

    /**
     * Rejects a host that does not implement FechamentoDdzAposta1Listener by throwing, which
     * guarantees listener is set after attachment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoDdzAposta1Listener){
            listener = (FechamentoDdzAposta1Listener) context;
        }else{
            throw new RuntimeException("A activity deve implementar FechamentoDdzAposta1Fragment.FechamentoDdzAposta1Listener");
        }

    }


    /**
     * onAddDdz1 receives the full list after each add and each delete.
     */
    public interface FechamentoDdzAposta1Listener {
        void  onAddDdz1(List<ApostaBeans> jogos);

    }
    /**
     * Inflates the layout, binds the ListView found under android.R.id.list and routes row taps to
     * the delete dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_ddz_adapter1, container, false);

        // Inicializa o componente ListView.
        listView = view.findViewById(android.R.id.list);

        // Define um item click listener para o componente ListView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,
                                    View view, int position, long id) {
                // Stored because the dialog's button handlers run after this click handler
                // returns.
                ps = position;
                dialogExcluirAposta();
            }
        });

        return view;
    }


    /**
     * Non-cancelable warning dialog with a single OK button that closes it; used for repeated
     * bets.
     */
    private void alertaDialog(String titulo, String mensagem) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),
                R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Apenas fecha o diálogo
            }
        });



        alerta = builder.create();
        alerta.setIcon(R.drawable.alerta_64dp);

        // Aplica o fundo do diálogo
        Window window = alerta.getWindow();
        // Styling is skipped when the dialog has no window.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    /**
     * Adds the bet only if no entry shares both its type and its position code; a different amount
     * does not make it new. On success the adapter is rebuilt over jogos, the host is notified,
     * and the ListView gets the new adapter.
     */
    public void  respostaResultado(String tipo, int posicaoJogada, double valor ){

        String p;
        ApostaBeans a = new ApostaBeans();
        a.setTipo(tipo);
        a.setPosicao(posicaoJogada);
        a.setValor (valor);

        for(int i=0; i<jogos.size(); i++) {
            // Position code to label: 13 gives "DFM", 123 "DF", 12 "DM", 23 "MF", 1 "D", 2 "M", 3
            // "F"; any other code gives an empty label, so the warning shows just type and amount.
            p = jogos.get(i).getPosicao()== 13 ? "DFM" : jogos.get(i).getPosicao() == 123 ? "DF" : jogos.get(i).getPosicao() == 12 ? "DM" :
                    jogos.get(i).getPosicao() == 23 ? "MF" : jogos.get(i).getPosicao() == 1 ? "D" : jogos.get(i).getPosicao() == 2 ? "M" : jogos.get(i).getPosicao() == 3 ? "F" : "";
            // equals is called on the stored type, so stored entries need a non-null type.
            if (jogos.get(i).getTipo().equals(tipo) && jogos.get(i).getPosicao() == posicaoJogada) {
                alertaDialog("Atenção", "Essa aposta  " + jogos.get(i).getTipo() + "   " + p + "   "+ df.format(jogos.get(i).getValor()) + "  já foi digitada!");
                return;

            }
        }
        // Reached only when the loop found no match, so each type and position pair appears at
        // most once.
        jogos.add(a);
        adapter = new ListaDdzAdapter1(getContext(), jogos);
        listener.onAddDdz1( jogos);
        listView.setAdapter(adapter);

    }
    /**
     * Confirms deletion of the entry at ps, which must be a valid index, showing its type, label
     * and formatted amount.
     */
    public void dialogExcluirAposta() {
        // Same label table as respostaResultado, e.g. 12 gives "DM".
        String p =  jogos.get(ps).getPosicao() == 13 ? "DFM" : jogos.get(ps).getPosicao() == 123 ? "DF"
                : jogos.get(ps).getPosicao() == 12 ? "DM" :
                jogos.get(ps).getPosicao() == 23 ? "MF" : jogos.get(ps).getPosicao() == 1 ? "D" : jogos.get(ps).getPosicao() == 2 ? "M" : jogos.get(ps).getPosicao() == 3 ? "F" : "";
        builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?" + "\n" + "=============================" + "\n\n" +
                jogos.get(ps).getTipo().toString() + "   " + p + "   " + df.format(jogos.get(ps).getValor()));

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Index removal shifts following entries down, and the new adapter reflects that
                // order.
                jogos.remove(ps);
                adapter = new ListaDdzAdapter1(getContext(), jogos);
                listener.onAddDdz1(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebinds the current adapter; the dialog still closes because button clicks
                // dismiss it.
                listView.setAdapter(adapter);
            }
        });
        alert = builder.create();
        alert.show();
    }
}
