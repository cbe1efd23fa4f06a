/*
 * Holds the bets typed for one bet screen in a list, displays them through ListaCiAdapter1 and
 * pushes the full list to the host activity after each change. New bets arrive through
 * respostaResultado, which refuses a repeat of an existing type and position pair with a warning
 * dialog and otherwise appends, rebuilds the adapter and notifies the host. A row tap records its
 * index in ps and asks for confirmation before removing that row and notifying the host again. The
 * listener is set in onAttach and the ListView in onCreateView; both must exist before a bet is
 * added.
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
import com.lorsavel.bichopix.adapter.ListaCiAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment owning the bet list; jogos feeds both the adapter and the host callback.
 */
public class FechamentoCiAposta1Fragment extends Fragment {
    /**
     * Entries in the order added; the host receives this very list object, not a snapshot, on each
     * callback.
     */
    List<ApostaBeans> jogos = new ArrayList<>();
    ListView listView;
    /**
     * Two-decimal amount format with grouping, e.g. 50 prints as 50.00 and 1500 as 1,500.00, with
     * symbols from the default locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    Context context;
    String aposta;
    protected Dialog alert;
    android.app.AlertDialog.Builder builder;
    private AlertDialog alerta;
    ApostaBeans apostaBeans;
    /**
     * Index of the tapped row, kept so the delete dialog and its buttons can find the entry after
     * the click handler has returned.
     */
    int ps;
    /**
     * Rebuilt from scratch after each add or delete rather than refreshed in place.
     */
    ListaCiAdapter1 adapter;
    private FechamentoCi1 listener;


    /**
     * Throws a RuntimeException when the host does not implement FechamentoCi1, so later code can
     * call listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoCi1){
            listener = (FechamentoCi1) context;
        }else{
            throw new RuntimeException("A activity deve implementar FechamentoCiAposta1Fragment.FechamentoCi1");
        }
    }

    /**
     * Host callback; onAddCi1 always gets the complete current list, whether an entry was just
     * added or removed.
     */
    public interface FechamentoCi1 {
        void onAddCi1(List<ApostaBeans> jogos);
    }

    /**
     * Inflates the layout and finds the list under android.R.id.list; each row tap opens the
     * delete confirmation for that row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_ci_adapter1, container, false);

        // Inicializa o componente ListView.
        listView = view.findViewById(android.R.id.list);

        // Define um item click listener para o componente ListView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,
                                    View view, int position, long id) {
                // ps must be set before dialogExcluirAposta runs, since that method reads the
                // entry through it.
                ps = position;
                dialogExcluirAposta();
            }
        });

        return view;
    }

    /**
     * Non-cancelable alert with one OK button, styled with the modern dialog theme and icon; shown
     * for repeated bets.
     */
    private void alertaDialog(String titulo, String mensagem) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),
                R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        // The button dismisses the dialog by itself, so the listener does nothing.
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
        // Background is applied only when the dialog has a window.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    /**
     * Appends a bet only when no listed entry has both the same type and the same position code;
     * amount plays no part, so "X", 13, 10.0 is rejected once "X", 13, 1.0 exists. A fresh adapter
     * is then created over jogos, the host is called with the list, and the ListView shows the new
     * adapter.
     */
    public void  respostaResultado(String tipo, int posicaoJogada, double valor ){

        String p;
        ApostaBeans a = new ApostaBeans();
        a.setTipo(tipo);
        a.setPosicao(posicaoJogada);
        a.setValor (valor);

        for(int i=0; i<jogos.size(); i++) {
            // Maps the stored position code to display text: single codes 1 to 5 give "1º P" to
            // "5º P", a pair code such as 15 gives "1º ao 5º", and an unlisted code such as 7 is
            // shown as "7". Only the warning message uses it.
            p = jogos.get(i).getPosicao() == 1 ? "1º P" : jogos.get(i).getPosicao() == 2 ? "2º P" :
                    jogos.get(i).getPosicao() == 3 ? "3º P" : jogos.get(i).getPosicao() == 4 ? "4º P" :
                            jogos.get(i).getPosicao() == 5 ? "5º P" :
                                    jogos.get(i).getPosicao() == 12 ? "1º ao 2º" :
                                            jogos.get(i).getPosicao() == 13 ? "1º ao 3º" :
                                                    jogos.get(i).getPosicao() == 14 ? "1º ao 4º" :
                                                            jogos.get(i).getPosicao() == 15 ? "1º ao 5º" :
                                                                    jogos.get(i).getPosicao() == 23 ? "2º ao 3º" :
                                                                            jogos.get(i).getPosicao() == 24 ? "2º ao 4º" :
                                                                                    jogos.get(i).getPosicao() == 25 ? "2º ao 5º" :
                                                                                            jogos.get(i).getPosicao() == 34 ? "3º ao 4º" :
                                                                                                    jogos.get(i).getPosicao() == 35 ? "3º ao 5º" :
                                                                                                            jogos.get(i).getPosicao() == 45 ? "4º ao 5º" : String.valueOf(jogos.get(i).getPosicao());
            // equals is called on the stored entry's type, so a null type in the list would throw
            // here.
            if (jogos.get(i).getTipo().equals(tipo) && jogos.get(i).getPosicao() == posicaoJogada) {
                alertaDialog("Atenção", "Essa aposta  " + jogos.get(i).getTipo() + "   " + p +  "   "+ df.format(jogos.get(i).getValor()) +
                        "  já foi digitada!");
                // Leaves before adding, so the list, adapter and host stay as they were.
                return;

            }
        }
            jogos.add(a);
            adapter = new  ListaCiAdapter1(getContext(), jogos);
            // Host is notified before the ListView is rebound; both work on the same updated list.
            listener.onAddCi1(jogos);
            listView.setAdapter(adapter);
    }
    /**
     * Opens a confirmation for the entry at ps with its type, position label and amount; ps must
     * index an existing entry.
     */
    public void dialogExcluirAposta() {
        // Labels follow the same table as respostaResultado, e.g. 2 gives "2º P" and 25 gives "2º
        // ao 5º".
        String p =  jogos.get(ps).getPosicao() == 1 ? "1º P" : jogos.get(ps).getPosicao() == 2 ? "2º P" :
                jogos.get(ps).getPosicao() == 3 ? "3º P" : jogos.get(ps).getPosicao() == 4 ? "4º P" :
                        jogos.get(ps).getPosicao() == 5 ? "5º P" :
                                jogos.get(ps).getPosicao() == 12 ? "1º ao 2º" :
                                        jogos.get(ps).getPosicao() == 13 ? "1º ao 3º" :
                                                jogos.get(ps).getPosicao() == 14 ? "1º ao 4º" :
                                                        jogos.get(ps).getPosicao() == 15 ? "1º ao 5º" :
                                                                jogos.get(ps).getPosicao() == 23 ? "2º ao 3º" :
                                                                        jogos.get(ps).getPosicao() == 24 ? "2º ao 4º" :
                                                                                jogos.get(ps).getPosicao() == 25 ? "2º ao 5º" :
                                                                                        jogos.get(ps).getPosicao() == 34 ? "3º ao 4º" :
                                                                                                jogos.get(ps).getPosicao() == 35 ? "3º ao 5º" :
                                                                                                        jogos.get(ps).getPosicao() == 45 ? "4º ao 5º" : String.valueOf(jogos.get(ps).getPosicao());

        builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Excluir Aposta");
        // Cancel by back or outside touch is disabled, leaving only the two buttons.
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?"
                + "\n" + "=============================" +"\n\n"  +
                jogos.get(ps).getTipo().toString() + "   " + p + "   " + df.format(jogos.get(ps).getValor()));

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deleting by index shifts later entries down by one, so the rebuilt adapter's
                // rows line up with the list again.
                jogos.remove(ps);
                adapter = new ListaCiAdapter1(getContext(), jogos);
                listener.onAddCi1(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebinds the existing adapter without touching the list.
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }
}
