/*
 * Keeps a list of at most 10 distinct bet strings, shows them in a five-column grid and tells the
 * host activity about the list after each change. The host must implement FechamentoC1Listener,
 * which onAttach checks. addMilhar validates and appends an entry, then rebuilds the adapter over
 * the same list. Tapping a cell records its position, highlights it and opens a confirmation
 * dialog, and only "Sim" removes that entry. The quant label always shows the current list size.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.AdapterC1;

import java.util.ArrayList;

public class Add_Lista_Centena1Fragment extends Fragment {

    Context context;
    ArrayList<String> jogoslist = new ArrayList<>();
    /**
     * Receives jogoslist itself, not a copy, each time an entry is added or removed.
     */
    private FechamentoC1Listener listenerC1;
    TextView quant;
    String aposta;
    /**
     * Position of the tapped cell. The "Sim" handler reads it to decide which entry to remove. It
     * is -1 until a cell is tapped.
     */
    private int selected = -1;
    GridView gridView;
    private AlertDialog alerta;
    AdapterC1 adapter;
    android.app.AlertDialog.Builder builder;
    protected Dialog alert;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Any host that does not implement the listener fails here with a RuntimeException, so
        // listenerC1 is set once attach succeeds.
        if (activity instanceof Add_Lista_Centena1Fragment.FechamentoC1Listener) {
            listenerC1 = (Add_Lista_Centena1Fragment.FechamentoC1Listener) activity;

        } else {
            throw new RuntimeException("A activity deve implementar Add_Lista_Centena1Fragment.FechamentoC1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lista_centena1, container, false);
        quant = view.findViewById(R.id.txt_qunt);

        gridView =  view.findViewById(R.id.grid_centena);
        gridView.setNumColumns(5);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);


        // The click position indexes jogoslist directly, because the adapter is built over that
        // same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                onGridItemClick(position);

            }
        });

        return view;
    }

    /**
     * Shared warning popup that cannot be cancelled. The OK handler is empty, so pressing it only
     * closes the dialog.
     */
    private void alertaDialog(String alertTitle, String mensagem) {

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.ModernAlertDialog);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(alertTitle);
        alertDialogBuilder.setMessage(mensagem);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alerta = alertDialogBuilder.create();
        alerta.setIcon(R.drawable.alerta_64dp);

        // Estiliza a janela para um visual mais moderno, substituindo o fundo padrão
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    public void addMilhar(String aposta) {
        if (aposta != null) {
            // The limit is checked before duplicates, so when the list is full even a repeated
            // value gets the limit message. For example, size 9 gives 9 + 1 = 10, which is
            // accepted, while size 10 gives 11 > 10, which is rejected.
            if (jogoslist.size() + 1 > 10) {
                alertaDialog("Atenção", "Limite de apostas excedido. É permitido um máximo de 10 apostas por pule.");
                return;
            }

            boolean existe = false;

            for (int i = 0; i < jogoslist.size(); i++) {
                // Each stored entry and the incoming value are trimmed before comparing.
                if (jogoslist.get(i).trim().equals(aposta.trim())) {
                    existe = true;
                    break;
                }
            }
            // With trimming, " 123" matches a stored "123", but a non-matching value is stored
            // untrimmed, exactly as passed in.
            if (existe) {
                alertaDialog("Atenção", "Essa aposta " + aposta + " já foi digitada!");
            } else {
                jogoslist.add(aposta);
                // A new adapter is created on every add. The listener is notified before the grid
                // receives the new adapter.
                adapter = new AdapterC1(getActivity(), jogoslist);
                int quantidade = jogoslist.size();
                quant.setText(String.valueOf(quantidade) + " quant");
                listenerC1.onAddC1(jogoslist);
                adapter.selectAnimacao(0);
                gridView.setAdapter(adapter);
            }
        }
    }

    public void onGridItemClick(int position) {
        // The tapped entry and its index are stored in fields so the dialog message and its
        // handlers can use them later.
        aposta = jogoslist.get(position);
        selected = position;
        adapter.select(position);
        dialogExcluirAposta();
    }

    public void dialogExcluirAposta() {
        builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);

        builder.setMessage("Deseja Excluir o Jogo Selecionado?" + "\n" + "=============================" + "\n" + "\n" + aposta.toString());

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // selected is an int, so this calls remove(int) and removes by position rather
                // than by value.
                jogoslist.remove(selected);
                // Clearing the highlight with -1 and then setting the adapter again redraws the
                // grid without the removed entry.
                adapter.select(-1);
                int quantidade = jogoslist.size();
                quant.setText(String.valueOf(quantidade) + " quant");
                listenerC1.onAddC1(jogoslist);
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "Não" leaves the list untouched and only clears the highlight before redrawing.
                adapter.select(-1);
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });

        alert = builder.create();
        alert.show();
    }


    /**
     * The host is called after each successful add and after each confirmed removal, always with
     * the fragment's own list.
     */
    public interface FechamentoC1Listener {
        void onAddC1(ArrayList<String> jogoslist);
    }

}
