/*
 * Keeps an in-memory list of bets (type, position code, amount) for one bet screen, shows it in a
 * ListView and reports every change to the hosting activity. respostaResultado is the entry point
 * for adding: it rejects an entry whose type and position already appear in the list, otherwise
 * appends it, rebuilds the adapter and calls the listener. Tapping a row stores its index in ps
 * and opens a confirmation dialog whose "Sim" button removes that entry and notifies the listener
 * the same way. onAttach must succeed and onCreateView must have run before respostaResultado,
 * since it uses both the listener and the ListView.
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
import com.lorsavel.bichopix.adapter.ListaCentenaAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the bet list; jogos is the single source for both the ListView rows and the
 * listener callbacks.
 */
public class FechamentoCentenaAposta1Fragment extends Fragment {

    /**
     * Bets entered so far, in insertion order; this same list object is handed to the listener on
     * every change, so a host that keeps the reference sees later additions and removals too.
     */
    List<ApostaBeans> jogos= new ArrayList<>();
    ListView listView;
    private FechamentoCentena1Listener listener;
    /**
     * Amount format with grouping and two decimals, e.g. 1234.5 becomes 1,234.50, with separator
     * symbols taken from the default locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    Context context;
    String aposta;
    protected Dialog alert;
    android.app.AlertDialog.Builder builder;
    private AlertDialog alerta;
    ApostaBeans apostaBeans;
    /**
     * Row index of the last tapped item; read by dialogExcluirAposta and its "Sim" handler, so it
     * must stay a valid index into jogos until the dialog is answered.
     */
    int ps;

    /**
     * Replaced by a new instance on every add or delete instead of being notified of changes.
     */
    ListaCentenaAdapter1 adapter;




    /**
     * Fails fast with a RuntimeException if the host does not implement
     * FechamentoCentena1Listener, so listener is non-null once attachment succeeds.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FechamentoCentena1Listener){
            listener = (FechamentoCentena1Listener) context;
        }else{
            throw new RuntimeException("A activity deve implementar FechamentoCentenaAposta1Fragment.FechamentoCentena1Listener");
        }
    }


    /**
     * Callback the host activity must implement; onAddC1 receives the whole current list after
     * each addition or removal, including an empty list after the last delete.
     */
    public interface FechamentoCentena1Listener{
            void onAddC1(List<ApostaBeans> jogos);


}
    /**
     * Inflates the list layout and wires row taps to the delete dialog; the ListView is looked up
     * by the platform id android.R.id.list, so the layout must contain a view with that id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_centena_adapter1, container, false);

        // Inicializa o componente ListView.
        listView = view.findViewById(android.R.id.list);

        // Define um item click listener para o componente ListView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter,
                                    View view, int position, long id) {
                // Saved before opening the dialog because the dialog's button handlers run later
                // and read ps instead of the click arguments.
                ps = position;
                dialogExcluirAposta();
            }
        });

        return view;
    }


    /**
     * Shows a non-cancelable message dialog with a single OK button; used here for the
     * duplicate-bet warning.
     */
    private void alertaDialog(String titulo, String mensagem) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        // An empty listener is enough, since a dialog button closes the dialog after its listener
        // returns.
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
        // getWindow can return null, hence the guard before styling the background.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    /**
     * Adds a bet unless one with the same type and the same position code is already listed; the
     * amount is not compared, so entering "X", 12, 5.0 after "X", 12, 2.0 shows the warning and
     * leaves the list unchanged. On success the list grows by one, a new adapter is built over it,
     * the listener is told, and the ListView switches to the new adapter.
     */
    public void  respostaResultado(String tipo, int posicaoJogada, double valor ){

        String p;
        ApostaBeans a = new ApostaBeans();
        a.setTipo(tipo);
        a.setPosicao(posicaoJogada);
        a.setValor (valor);

        for(int i=0; i<jogos.size(); i++) {
            // Turns the stored position code into a label: 1 to 5 become "1º P" to "5º P",
            // two-digit codes from 12 to 45 read as first and last place, so 24 becomes "2º ao
            // 4º", and any other code is shown as its number. The label is only used in the
            // duplicate warning.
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
            // Type comparison calls equals on the stored entry's type, so stored types must not be
            // null.
            if (jogos.get(i).getTipo().equals(tipo) && jogos.get(i).getPosicao() == posicaoJogada) {
                alertaDialog("Atenção", "Essa aposta  " + jogos.get(i).getTipo() + "   " + p +    "   "+ df.format(jogos.get(i).getValor()) +
                        "  já foi digitada!");
                // Returning here skips the add and the listener call, so a duplicate never reaches
                // the host.
                return;

            }
        }
        jogos.add(a);
        adapter = new  ListaCentenaAdapter1(getActivity(), jogos);
        // The listener runs before the ListView gets the new adapter; both see the same list with
        // the new entry.
        listener.onAddC1(jogos);
        listView.setAdapter(adapter);
    }

    /**
     * Builds a confirmation dialog for the entry at ps, showing its type, position label and
     * formatted amount; it reads jogos.get(ps) directly, so ps must be a valid index when called.
     */
    public void dialogExcluirAposta() {
        // Same position-code labels as in respostaResultado, e.g. 3 becomes "3º P" and 35 becomes
        // "3º ao 5º".
        String p = jogos.get(ps).getPosicao() == 1 ? "1º P" : jogos.get(ps).getPosicao() == 2 ? "2º P" :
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

        builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Excluir Aposta");
        // Not cancelable, so the dialog closes only through "Sim" or "Não".
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?"
                + "\n" + "=============================" + "\n\n" +
                jogos.get(ps).getTipo().toString() + "   " + p + "   " + df.format(jogos.get(ps).getValor()));

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Removes by index; later entries shift down one place, matching the rows of the
                // adapter rebuilt next.
                jogos.remove(ps);
                adapter = new ListaCentenaAdapter1(getActivity(), jogos);
                listener.onAddC1(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets the ListView to the current adapter; the list itself is left unchanged.
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }
    }
