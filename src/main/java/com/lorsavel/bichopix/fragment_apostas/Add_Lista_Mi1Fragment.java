/*
 * Keeps an in-memory list of up to ten digit bets for one slip, shows them in a five-column grid
 * with a count label, and lets the user delete one by tapping it. The host calls addMilhar with
 * each new bet. The bet is checked against the ten-entry limit, then against stored entries of the
 * same length for a reordering of the same digits, and is appended only if both checks pass. After
 * every successful add or delete, the host activity receives the list through
 * FechamentoMi1Listener, which it must implement. A rejected bet gets a non-cancelable alert and
 * leaves the list untouched, and the view must already exist before addMilhar runs, because the
 * method writes to the grid and the label.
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
import com.lorsavel.bichopix.adapter.AdapterMi1;

import java.util.ArrayList;

public class Add_Lista_Mi1Fragment extends Fragment  {
    /**
     * Bets in the order they were entered. Grid positions and the index removed on delete both
     * point straight into this list, so its order is what the user sees and what deletion relies
     * on.
     */
    ArrayList<String> jogoslist = new ArrayList<String>();
    /**
     * Builder for the delete confirmation, replaced each time dialogExcluirAposta runs.
     */
    android.app.AlertDialog.Builder builder;
    /**
     * Null until the first successful addMilhar. Every add builds a new instance over jogoslist,
     * while deletes keep reusing the current one.
     */
    AdapterMi1 adapter;
    /**
     * Bound in onCreateView and null before it, so calling addMilhar before the view exists throws
     * a NullPointerException here.
     */
    TextView quant;
    /**
     * Bound in onCreateView. Both add and delete call setAdapter on it, so it must be non-null for
     * either to work.
     */
    GridView gridView;
    Context context;
    /**
     * Text of the entry last tapped, shown in the delete confirmation message.
     */
    String aposta;
    /**
     * Delete-confirmation dialog most recently shown.
     */
    protected Dialog alert;
    /**
     * Warning dialog most recently shown by alertaDialog; each call replaces it.
     */
    private AlertDialog alerta;

    /**
     * Index of the tapped entry waiting for confirmation. It starts at -1 and gets a real index
     * only from onGridItemClick, which the Sim handler then removes.
     */
    private int selected = -1;

    /**
     * Set in onAttach. Add and delete call it without a null check because onAttach refuses any
     * host that would leave it unset.
     */
    private Add_Lista_Mi1Fragment.FechamentoMi1Listener listenerMi1;

    /**
     * Callback the host activity must implement. onAddMi1 receives the fragment's own jogoslist
     * object, not a copy, and is called after removals as well as additions.
     */
    public interface FechamentoMi1Listener {
        public void onAddMi1(ArrayList<String> jogos);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a RuntimeException when the host does not implement the
        // listener, instead of failing later on the first add or delete.
        if (context instanceof Add_Lista_Mi1Fragment.FechamentoMi1Listener) {
            listenerMi1 = (Add_Lista_Mi1Fragment.FechamentoMi1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar Add_Lista_Mi1Fragment.FechamentoMi1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.lista_mi1,container,false);
        quant=view.findViewById(R.id.txt_qunt);
        gridView=view.findViewById(R.id.grid_mi);

        // Five bets per row with 8-pixel gaps, so the ten-entry limit fills at most two rows.
        gridView.setNumColumns(5);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);

        // Taps are forwarded with the grid position, which onGridItemClick uses directly as an
        // index into jogoslist.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGridItemClick(position);
            }
        });

        return  view;

    }

    /**
     * Shows a non-cancelable Material alert with a single OK button. The empty handler is enough,
     * because an AlertDialog closes itself after a button's listener runs. The themed background
     * is applied only when a window is available.
     */
    private void alertaDialog(String titulo, String mensagem){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The dialog is created first so the icon and window background are set on the built
        // dialog itself.
        alerta = builder.create();
        alerta.setIcon(R.drawable.alerta_64dp);

        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    /**
     * Entry point for the host. A null bet is ignored with no message. The limit is checked before
     * duplicates, and the first failure shows an alert and returns, so a rejected bet never
     * reaches the list, the label or the listener.
     */
    public void addMilhar(String jogomilhar) {
        if (jogomilhar != null) {

            // validação quantidade de apostas
            int qtdPalpite = 1;

            // With 9 stored bets, 9 + 1 = 10 passes. With 10, 10 + 1 = 11 exceeds the limit and
            // the bet is refused.
            if ((jogoslist.size() + qtdPalpite) > 10) {
                alertaDialog("Atenção", "Limite de apostas excedido. É permitido um máximo de 10 apostas por pule.");
                return;
            }

            // an entry counts as repeated when it holds the same digits in any order
            for (int indice3 = 0; indice3 < jogoslist.size(); indice3++) {
                String deze = "";
                // Only entries with the same length as the new bet are compared. The three length
                // blocks exclude each other, so at most one runs per entry. A bet whose length is
                // not 4, 5 or 6 skips this check entirely and is appended whenever there is room.
                if (jogomilhar.length() == 4) {
                    if (jogoslist.get(indice3).length() == 4) {

                        int res1, res2, res3, res4;
                        deze = jogoslist.get(indice3);
                        res1 = deze.trim().indexOf(jogomilhar.substring(0,1));
                        res2 = deze.trim().indexOf(jogomilhar.substring(1,2));
                        res3 = deze.trim().indexOf(jogomilhar.substring(2,3));
                        res4 = deze.trim().indexOf(jogomilhar.substring(3,4));

                        // APOSTA DE 4 NUMEROS
                        int aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) ? 1 : 0;
                        // Each apostaN ends up holding the 1-based position in the stored entry
                        // that is paired with digit N of the new bet, or 0 if there is none.
                        // Positions are scanned left to right and the last match wins, skipping
                        // positions already taken by earlier digits, so repeated digits each get
                        // their own position. For example, new 1123 against stored 3211 gives 4,
                        // 3, 2, 1. Against stored 1223, aposta2 only finds position 1, which is
                        // already taken, so it stays 0.
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) ? 2 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) ? 3 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) ? 4 : aposta1;
                        int aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 ? 1 : 0;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 ? 2 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 ? 3 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 ? 4 : aposta2;
                        int aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 ? 1 : 0;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 ? 2 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 ? 3 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 ? 4 : aposta3;
                        int aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 && aposta3 != 1 ? 1 : 0;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 && aposta3 != 2 ? 2 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 && aposta3 != 3 ? 3 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 && aposta3 != 4 ? 4 : aposta4;

                        // Every digit of the new bet found a distinct matching position in a
                        // string of the same length, so this entry holds the same digits in some
                        // order. The alert names the new bet and nothing is added.
                        if (aposta1 != 0 && aposta2 != 0 && aposta3 != 0 && aposta4 != 0) {
                            alertaDialog("Atenção","Essa aposta " + jogomilhar + " já foi digitada!");
                            return;
                        }
                    }
                } if (jogomilhar.length() == 5) {
                    // The same pairing extended to five positions. For example, 12345 against
                    // stored 54321 pairs to 5, 4, 3, 2, 1, all nonzero, so it counts as a repeat.
                    if (jogoslist.get(indice3).length() == 5) {

                        int res1, res2, res3, res4, res5;
                        deze = jogoslist.get(indice3);
                        res1 = deze.trim().indexOf(jogomilhar.substring(0,1));
                        res2 = deze.trim().indexOf(jogomilhar.substring(1,2));
                        res3 = deze.trim().indexOf(jogomilhar.substring(2,3));
                        res4 = deze.trim().indexOf(jogomilhar.substring(3,4));
                        res5 = deze.trim().indexOf(jogomilhar.substring(4,5));

                        // APOSTA DE 5 NUMEROS
                        int aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) ? 1 : 0;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) ? 2 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) ? 3 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) ? 4 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) ? 5 : aposta1;
                        int aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 ? 1 : 0;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 ? 2 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 ? 3 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 ? 4 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 ? 5 : aposta2;
                        int aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 ? 1 : 0;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 ? 2 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 ? 3 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 ? 4 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 ? 5 : aposta3;
                        int aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 && aposta3 != 1 ? 1 : 0;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 && aposta3 != 2 ? 2 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 && aposta3 != 3 ? 3 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 && aposta3 != 4 ? 4 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 && aposta3 != 5 ? 5 : aposta4;
                        int aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 && aposta3 != 1 && aposta4 != 1 ? 1 : 0;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 && aposta3 != 2 && aposta4 != 2 ? 2 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 && aposta3 != 3 && aposta4 != 3 ? 3 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 && aposta3 != 4 && aposta4 != 4 ? 4 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 && aposta3 != 5 && aposta4 != 5 ? 5 : aposta5;


                        // Any zero means some digit of the new bet had no free matching position,
                        // so this entry is not a repeat and the loop moves on to the next one.
                        if (aposta1 != 0 && aposta2 != 0 && aposta3 != 0 && aposta4 != 0 && aposta5 != 0) {
                            alertaDialog("Atenção", "Essa aposta " + jogomilhar + " já foi digitada!");
                            return;
                        }
                    }
                } if (jogomilhar.length() == 6) {
                    // The same pairing over six positions. For example, 112233 against stored
                    // 332211 gives 6 and 5 for the two 1s, 4 and 3 for the 2s, and 2 and 1 for the
                    // 3s, so it counts as a repeat.
                    if (jogoslist.get(indice3).length() == 6) {

                        int res1, res2, res3, res4, res5, res6;
                        deze = jogoslist.get(indice3);
                        res1 = deze.trim().indexOf(jogomilhar.substring(0,1));
                        res2 = deze.trim().indexOf(jogomilhar.substring(1,2));
                        res3 = deze.trim().indexOf(jogomilhar.substring(2,3));
                        res4 = deze.trim().indexOf(jogomilhar.substring(3,4));
                        res5 = deze.trim().indexOf(jogomilhar.substring(4,5));
                        res6 = deze.trim().indexOf(jogomilhar.substring(5,6));

                        // APOSTA DE 6 NUMEROS
                        int aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) ? 1 : 0;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) ? 2 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) ? 3 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) ? 4 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) ? 5 : aposta1;
                        aposta1 = jogomilhar.substring(0, 1).trim().equals(jogoslist.get(indice3).substring(5, 6).trim()) ? 6 : aposta1;
                        int aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 ? 1 : 0;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 ? 2 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 ? 3 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 ? 4 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 ? 5 : aposta2;
                        aposta2 = jogomilhar.substring(1, 2).trim().equals(jogoslist.get(indice3).substring(5, 6).trim()) && aposta1 != 6 ? 6 : aposta2;
                        int aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 ? 1 : 0;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 ? 2 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 ? 3 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 ? 4 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 ? 5 : aposta3;
                        aposta3 = jogomilhar.substring(2, 3).trim().equals(jogoslist.get(indice3).substring(5, 6).trim()) && aposta1 != 6 && aposta2 != 6 ? 6 : aposta3;
                        int aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 && aposta3 != 1 ? 1 : 0;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 && aposta3 != 2 ? 2 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 && aposta3 != 3 ? 3 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 && aposta3 != 4 ? 4 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 && aposta3 != 5 ? 5 : aposta4;
                        aposta4 = jogomilhar.substring(3, 4).trim().equals(jogoslist.get(indice3).substring(5, 6).trim()) && aposta1 != 6 && aposta2 != 6 && aposta3 != 6 ? 6 : aposta4;
                        int aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 && aposta3 != 1 && aposta4 != 1 ? 1 : 0;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 && aposta3 != 2 && aposta4 != 2 ? 2 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 && aposta3 != 3 && aposta4 != 3 ? 3 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 && aposta3 != 4 && aposta4 != 4 ? 4 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 && aposta3 != 5 && aposta4 != 5 ? 5 : aposta5;
                        aposta5 = jogomilhar.substring(4, 5).trim().equals(jogoslist.get(indice3).substring(5, 6).trim()) && aposta1 != 6 && aposta2 != 6 && aposta3 != 6 && aposta4 != 6 ? 6 : aposta5;
                        int aposta6 = jogomilhar.substring(5, 6).trim().equals(jogoslist.get(indice3).substring(0, 1).trim()) && aposta1 != 1 && aposta2 != 1 && aposta3 != 1 && aposta4 != 1 && aposta5 != 1 ? 1 : 0;
                        aposta6 = jogomilhar.substring(5, 6).trim().equals(jogoslist.get(indice3).substring(1, 2).trim()) && aposta1 != 2 && aposta2 != 2 && aposta3 != 2 && aposta4 != 2 && aposta5 != 2 ? 2 : aposta6;
                        aposta6 = jogomilhar.substring(5, 6).trim().equals(jogoslist.get(indice3).substring(2, 3).trim()) && aposta1 != 3 && aposta2 != 3 && aposta3 != 3 && aposta4 != 3 && aposta5 != 3 ? 3 : aposta6;
                        aposta6 = jogomilhar.substring(5, 6).trim().equals(jogoslist.get(indice3).substring(3, 4).trim()) && aposta1 != 4 && aposta2 != 4 && aposta3 != 4 && aposta4 != 4 && aposta5 != 4 ? 4 : aposta6;
                        aposta6 = jogomilhar.substring(5, 6).trim().equals(jogoslist.get(indice3).substring(4, 5).trim()) && aposta1 != 5 && aposta2 != 5 && aposta3 != 5 && aposta4 != 5 && aposta5 != 5 ? 5 : aposta6;
                        aposta6 = jogomilhar.substring(5, 6).trim().equals(jogoslist.get(indice3).substring(5, 6).trim()) && aposta1 != 6 && aposta2 != 6 && aposta3 != 6 && aposta4 != 6 && aposta5 != 6 ? 6 : aposta6;

                        // All six digits were paired, so the bet is refused and the remaining
                        // stored entries are not examined.
                        if (aposta1 != 0 && aposta2 != 0 && aposta3 != 0 && aposta4 != 0 && aposta5 != 0 && aposta6 != 0) {
                            alertaDialog("Atenção", "Essa aposta " + jogomilhar + " já foi digitada!");
                            return;
                        }
                    }
                }
            }

            // Reached only after every stored entry has passed the comparison, or when the list is
            // empty.
            jogoslist.add(jogomilhar);

            // A new adapter over the same list replaces the previous one on every add. It is
            // attached to the grid only at the end of this method.
            adapter = new AdapterMi1(getActivity(), jogoslist);

            int size = jogoslist.size();
            // The label shows the count after the add, for example "3 quant" for three bets.
            quant.setText(String.valueOf(size) + " quant");

            adapter.selectAnimacao(0);
            // The listener receives the live list and is notified before the grid gets its new
            // adapter.
            listenerMi1.onAddMi1(jogoslist);

            gridView.setAdapter(adapter);
        }
    }

    /**
     * Needs the adapter created by addMilhar, which is always the case once the grid has a cell to
     * tap. Stores the entry and its index so the confirmation dialog can show it and, on Sim,
     * remove it.
     */
    public void onGridItemClick(int position) {


        aposta =  jogoslist.get(position);
        selected = position;
        // Marks the tapped cell before the dialog opens. Both dialog buttons clear the mark again
        // with select(-1).
        adapter.select(position);

        dialogExcluirAposta();

    }

    /**
     * Non-cancelable, so the dialog closes only through Sim or Não, and each of those paths clears
     * the selection and resets the grid's adapter.
     */
    public void dialogExcluirAposta() {

        builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        // The message places the tapped entry below a separator line.
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n=============================\n\n"+ aposta.toString());

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // selected is an int, so this calls List.remove(int) and removes by index, not by
                // value. For example, with [1234, 5678] and selected 1, the list becomes [1234].
                jogoslist.remove(selected);
                adapter.select(-1);

                int size = jogoslist.size();

                // The count label reflects the shortened list, for example going from "2 quant" to
                // "1 quant".
                quant.setText(String.valueOf(size) + " quant");

                // Removals reach the host through the same callback as additions, again with the
                // live list.
                listenerMi1.onAddMi1(jogoslist);

                // The current adapter, which was built over this same list, is set on the grid
                // again so the grid reloads its cells after the removal.
                gridView.setAdapter(adapter);
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choosing Não removes nothing; it only clears the selection and reloads the grid.
                adapter.select(-1);

                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        // The built dialog is kept in alert and shown immediately.
        alert = builder.create();
        alert.show();

    }
}
