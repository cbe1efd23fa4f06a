/*
 * Keeps an in-memory list of bets, each built from a type, a position and an amount, shows it in a
 * ListView and reports every change to the host activity. The host must implement
 * FechamentoDgAposta1Frag, which onAttach checks. respostaResultado appends an entry unless one
 * with the same type and position already exists, in which case a warning dialog is shown instead.
 * Tapping a row stores its index in ps and opens a confirmation dialog whose "Sim" button removes
 * that entry. After each add or remove the adapter is rebuilt over the same list and that list is
 * handed to onAddDg1.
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
import com.lorsavel.bichopix.adapter.ListaDgAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoDgAposta1Fragment extends Fragment {

    /**
     * Entries in the order they were added, so ListView row indexes match indexes here and ps can
     * address an entry. The host receives this same list object through onAddDg1.
     */
    List<ApostaBeans> jogos = new ArrayList<ApostaBeans>();

    //Utilizado para o dialog excluir aposta
    ListaDgAdapter1 adapter;
    android.app.AlertDialog.Builder builder;
    protected Dialog alert;
    /**
     * Index of the last tapped row. It is set before dialogExcluirAposta runs and read again when
     * "Sim" is pressed, so the message and the removal refer to the same entry.
     */
    int ps;

    ListView listView;

    ApostaBeans apostaBeans;
    String aposta;
    Context context;

    private FechamentoDgAposta1Frag listener;

    /**
     * Two fixed decimals with digit grouping, using the default locale's symbols: 1234.5 becomes
     * "1,234.50" in an English locale or "1.234,50" in a Brazilian one.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");

    public FechamentoDgAposta1Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time, so later calls through listener always have a host that implements
        // onAddDg1.
        if (context instanceof FechamentoDgAposta1Frag) {
            listener = (FechamentoDgAposta1Frag) context;
        } else {
            throw new RuntimeException("A activity deve implementar FechamentoDgAposta1Fragment.FechamentoDgAposta1Frag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lista_dg_adapter1, container, false);

        // The lookup uses the platform id android.R.id.list, so the inflated layout must contain a
        // ListView with that id.
        listView = view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ps = position;
                dialogExcluirAposta();
            }
        });

        return view;
    }

    private AlertDialog alerta;

    /**
     * Shows a non-cancelable message with a single OK button. The empty click handler is enough
     * because the button closes the dialog by itself.
     */
    private void alertaDialog(String titulo, String msg) {
        // Use MaterialAlertDialogBuilder para aplicar os novos estilos e o temário.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(msg);

        // Adicione o botão "OK" e seu evento, que fecha a caixa de diálogo.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // O AlertDialog será fechado automaticamente.
            }
        });

        alerta = builder.create();
        // Isso garante que o ícone de alerta apareça, se você ainda quiser usá-lo.
        alerta.setIcon(R.drawable.alerta_64dp);

        // Defina o fundo com o novo drawable de design moderno
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    /**
     * Needs onCreateView to have run, because it sets the adapter on listView. It also needs the
     * fragment attached for getContext and listener.
     */
    public void respostaResultado(String tipo, int posicao, double valor) {
        ApostaBeans apostaBeans = new ApostaBeans();

        apostaBeans.setTipo(tipo);
        apostaBeans.setPosicao(posicao);
        apostaBeans.setValor(valor);

        // Duplicates are matched on type and position only, and the amount is ignored. Adding
        // ("X", 2, 10.0) after ("X", 2, 5.0) shows the warning with the stored amount and leaves
        // the list unchanged.
        for (int x = 0; x < jogos.size(); x++) {
            if (jogos.get(x).getTipo().equals(tipo) && jogos.get(x).getPosicao() == posicao) {
                alertaDialog("Atenção", "Essa aposta  " + jogos.get(x).getTipo() + "   F   " + df.format(jogos.get(x).getValor()) + "  já foi digitada!");
                return;
            }
        }

        jogos.add(apostaBeans);
        // Each change builds a new adapter that wraps the same jogos list.
        adapter = new ListaDgAdapter1(getContext(), jogos);
        listener.onAddDg1(jogos);
        listView.setAdapter(adapter);
    }

    public void dialogExcluirAposta() {
        builder = new android.app.AlertDialog.Builder(getContext());

        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n"

                + "=============================\n\n"
                + jogos.get(ps).getTipo().toString()
                + "    F    "
                + df.format(jogos.get(ps).getValor()));

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing by index shifts later entries down, so the rows are re-bound at once
                // through a fresh adapter and the host receives the shortened list.
                jogos.remove(ps);
                adapter = new ListaDgAdapter1(getContext(), jogos);
                listener.onAddDg1(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing changes nothing. The current adapter is set again, which re-binds the
                // rows with unchanged data.
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }


    /**
     * Callback the host activity must implement. It receives the whole current list after each add
     * or remove.
     */
    public interface FechamentoDgAposta1Frag {
        void onAddDg1(List<ApostaBeans> listaBeans);
    }
}
