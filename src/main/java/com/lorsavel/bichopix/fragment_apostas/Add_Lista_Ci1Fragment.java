/*
 * Keeps a list of up to ten bet strings, shows them in a five-column grid with a count label, and
 * reports every change to the host activity through FechamentoCi1Listener. addMilhar appends an
 * entry, but first rejects it when the list is full or when an entry of the same length already
 * holds the same characters in any order. Tapping a grid cell selects that entry and opens a
 * confirmation dialog; confirming removes it and notifies the host again. onAttach must bind the
 * listener and onCreateView must create the grid and label before any entry is added, because
 * addMilhar and the dialog callbacks use all three.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.AdapterCi1;

import java.util.ArrayList;

public class Add_Lista_Ci1Fragment extends Fragment {

    /**
     * Bound in onAttach and never reset here. Every add and every confirmed removal passes the
     * live jogoslist to it, not a copy.
     */
    private FechamentoCi1Listener listenerCi1;
    /**
     * Entries in the order they were added. Their positions match the grid cells, so a click
     * position is used directly as an index into this list.
     */
    ArrayList<String> jogoslist = new ArrayList<>();
    /**
     * A new adapter is built on every successful add. Until the first add it is null, and the grid
     * has no adapter and no cells to click.
     */
    AdapterCi1 adapter;
    String aposta;
    protected Dialog alert;
    android.app.AlertDialog.Builder builder;
    GridView gridView;
    TextView quant;
    private AlertDialog alerta;
    /**
     * Index of the entry picked for deletion; -1 until a cell is clicked. The confirm handler
     * removes the entry at this index.
     */
    private int selected = -1;

    Context context;

    /**
     * Host binding: the activity must implement FechamentoCi1Listener. Any other host fails at
     * attach time with a RuntimeException, so later code can call listenerCi1 without a null
     * check.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof FechamentoCi1Listener) {
            listenerCi1 = (FechamentoCi1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar Add_Lista_Ci1Fragment.FechamentoCi1Listener");
        }
    }

    /**
     * Inflates lista_ci1 and keeps the count label and the grid in fields that addMilhar and the
     * delete dialog later update.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_ci1, container, false);

        quant = view.findViewById(R.id.txt_qunt);
        gridView = view.findViewById(R.id.grid_centenai);
        // Configurar GridView
        gridView.setNumColumns(5);
        // GridView spacing is given in pixels, so the visible gap changes with screen density.
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);

        // Forwards the clicked position to onGridItemClick, which relies on it matching an index
        // in jogoslist.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                onGridItemClick(i);
            }
        });

        return view;
    }

    /**
     * Shows a warning that cannot be cancelled by tapping outside or pressing back, so the user
     * has to press OK. AlertDialog buttons dismiss the dialog on their own, which is why the OK
     * handler is empty. The result is kept in alerta.
     */
    private void alertaDialog(String titulo, String mensagem) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });

        // The dialog is created before the icon and background are set because getWindow is only
        // usable on a built dialog. The null check skips the custom background instead of failing.
        alerta = builder.create();
        alerta.setIcon(R.drawable.alerta_64dp);

        // Aplicar o background personalizado
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }

    /**
     * Implemented by the host activity. It receives the whole current list after each add or
     * confirmed removal, not just the changed entry.
     */
    public interface FechamentoCi1Listener {
        void onAddCi1(ArrayList<String> jogos);
    }

    /**
     * Adds one bet after two checks, in this order. A null argument is ignored without any
     * message. Only strings of length 3 to 6 are compared with earlier entries, and only with
     * entries of the same length; any other length is added without a duplicate check.
     */
    public void addMilhar(String milhar) {
        if (milhar != null) {

            // The capacity check runs before the duplicate check. At ten entries, size + 1 = 11 >
            // 10, so an eleventh entry is refused even if it would also be a duplicate.
            if (jogoslist.size() + 1 > 10) {
                alertaDialog("Atenção", "Limite de apostas excedido. É permitido um máximo de 10 apostas por pule.");
                return;
            }

            // Permutation check. For each character of the new string in turn, the code records
            // the last position of the stored entry that holds the same character and is not
            // already claimed by an earlier character (1-based, 0 when none). If every character
            // claims a position, the two strings hold the same characters with the same counts.
            // For example, 123 against stored 321: a = 3, b = 2, c = 1, so 123 is rejected.
            for (int x = 0; x < jogoslist.size(); x++) {
                if (milhar.length() == 3) {
                    if (jogoslist.get(x).length() == 3) {
                        int jogo1 = jogoslist.get(x).trim().indexOf(milhar.substring(0, 1));
                        int jogo2 = jogoslist.get(x).trim().indexOf(milhar.substring(1, 2));
                        int jogo3 = jogoslist.get(x).trim().indexOf(milhar.substring(2, 3));

                        // a starts at position 1 when the first characters match. Each later line
                        // overwrites it only on a match, so a ends up as the last matching
                        // position.
                        int a = milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(0, 1).trim()) ? 1 : 0;

                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(1, 2).trim())) ? 2 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(2, 3).trim())) ? 3 : a;

                        // The a != 1 test stops a repeated character from reusing the position a
                        // already claimed. For 112 against stored 122: a = 1, then b cannot take
                        // position 1 and finds no other 1, so b = 0 and 112 is accepted as new.
                        int b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1)) ? 1 : 0;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(1, 2).trim())) && (a != 2)) ? 2 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(2, 3).trim())) && (a != 3)) ? 3 : b;

                        // c must avoid the positions held by both a and b. For 112 against stored
                        // 121: a = 3, b = 1, c = 2, all non-zero, so the entry counts as already
                        // typed.
                        int c = ((milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1 && b != 1)) ? 1 : 0;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2)) ? 2 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3)) ? 3 : c;

                        // A zero in any slot means a character had no free matching position, so
                        // this stored entry is not a rearrangement of the new one and the loop
                        // goes on to the next entry.
                        if (a != 0 && b != 0 && c != 0) {
                            alertaDialog("Atenção", "Essa aposta " + milhar + " já foi digitada!");
                            return;

                        }
                    }

                } else if (milhar.length() == 4) {
                    if (jogoslist.get(x).length() == 4) {

                        int jogo1 = jogoslist.get(x).trim().indexOf(milhar.substring(0, 1));
                        int jogo2 = jogoslist.get(x).trim().indexOf(milhar.substring(1, 2));
                        int jogo3 = jogoslist.get(x).trim().indexOf(milhar.substring(2, 3));
                        int jogo4 = jogoslist.get(x).trim().indexOf(milhar.substring(3, 4));




                        // Last position of the stored entry equal to the first character, from 1
                        // to 4.
                        int a = milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(0, 1).trim()) ? 1 : 0;

                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(1, 2).trim())) ? 2 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(2, 3).trim())) ? 3 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(3, 4).trim())) ? 4 : a;

                        int b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1)) ? 1 : 0;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(1, 2).trim())) && (a != 2)) ? 2 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(2, 3).trim())) && (a != 3)) ? 3 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(3, 4).trim())) && (a != 4)) ? 4 : b;

                        int c = ((milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1 && b != 1)) ? 1 : 0;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2)) ? 2 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3)) ? 3 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4)) ? 4 : c;

                        int d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(0, 1).trim()) && (a != 1 && b != 1 && c != 1)) ? 1 : 0;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2 && c != 2)) ? 2 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3 && c != 3)) ? 3 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4 && c != 4)) ? 4 : d;

                        // All four characters matched distinct positions, so this stored entry is
                        // a reordering of the new one, and the method stops before adding
                        // anything.
                        if (a != 0 && b != 0 && c != 0 && d != 0) {
                            alertaDialog("Atenção", "Essa aposta " + milhar + " já foi digitada!");
                            return;
                        }

                    }
                } else if (milhar.length() == 5) {
                    if (jogoslist.get(x).length() == 5) {

                        int jogo1 = jogoslist.get(x).trim().indexOf(milhar.substring(0, 1));
                        int jogo2 = jogoslist.get(x).trim().indexOf(milhar.substring(1, 2));
                        int jogo3 = jogoslist.get(x).trim().indexOf(milhar.substring(2, 3));
                        int jogo4 = jogoslist.get(x).trim().indexOf(milhar.substring(3, 4));
                        int jogo5 = jogoslist.get(x).trim().indexOf(milhar.substring(4, 5));


                        int a = milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(0, 1).trim()) ? 1 : 0;

                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(1, 2).trim())) ? 2 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(2, 3).trim())) ? 3 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(3, 4).trim())) ? 4 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(4, 5).trim())) ? 5 : a;

                        int b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1)) ? 1 : 0;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(1, 2).trim())) && (a != 2)) ? 2 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(2, 3).trim())) && (a != 3)) ? 3 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(3, 4).trim())) && (a != 4)) ? 4 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(4, 5).trim())) && (a != 5)) ? 5 : b;

                        int c = ((milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1 && b != 1)) ? 1 : 0;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2)) ? 2 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3)) ? 3 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4)) ? 4 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5)) ? 5 : c;

                        int d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(0, 1).trim()) && (a != 1 && b != 1 && c != 1)) ? 1 : 0;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2 && c != 2)) ? 2 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3 && c != 3)) ? 3 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4 && c != 4)) ? 4 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5 && c != 5)) ? 5 : d;

                        int e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(0, 1).trim()) && (a != 1 && b != 1 && c != 1 && d != 1)) ? 1 : 0;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2 && c != 2 && d != 2)) ? 2 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3 && c != 3 && d != 3)) ? 3 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4 && c != 4 && d != 4)) ? 4 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5 && c != 5 && d != 5)) ? 5 : e;

                        // Each of the five slots holds a distinct position, so the stored entry
                        // uses the same characters in another order, or in the same order.
                        if (a != 0 && b != 0 && c != 0 && d != 0 && e != 0) {

                            alertaDialog("Atenção", "Essa aposta " + milhar + " já foi digitada!");
                            return;

                        }

                    }
                } else if (milhar.length() == 6) {
                    if (jogoslist.get(x).length() == 6) {

                        int jogo1 = jogoslist.get(x).trim().indexOf(milhar.substring(0, 1));
                        int jogo2 = jogoslist.get(x).trim().indexOf(milhar.substring(1, 2));
                        int jogo3 = jogoslist.get(x).trim().indexOf(milhar.substring(2, 3));
                        int jogo4 = jogoslist.get(x).trim().indexOf(milhar.substring(3, 4));
                        int jogo5 = jogoslist.get(x).trim().indexOf(milhar.substring(4, 5));
                        int jogo6 = jogoslist.get(x).trim().indexOf(milhar.substring(5, 6));

                        int a = milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(0, 1).trim()) ? 1 : 0;

                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(1, 2).trim())) ? 2 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(2, 3).trim())) ? 3 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(3, 4).trim())) ? 4 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(4, 5).trim())) ? 5 : a;
                        a = (milhar.substring(0, 1).trim().equals(jogoslist.get(x).substring(5, 6).trim())) ? 6 : a;

                        int b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1)) ? 1 : 0;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(1, 2).trim())) && (a != 2)) ? 2 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(2, 3).trim())) && (a != 3)) ? 3 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(3, 4).trim())) && (a != 4)) ? 4 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(4, 5).trim())) && (a != 5)) ? 5 : b;
                        b = ((milhar.substring(1, 2).trim().equals(jogoslist.get(x).substring(5, 6).trim())) && (a != 6)) ? 6 : b;

                        int c = ((milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(0, 1).trim())) && (a != 1 && b != 1)) ? 1 : 0;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2)) ? 2 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3)) ? 3 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4)) ? 4 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5)) ? 5 : c;
                        c = (milhar.substring(2, 3).trim().equals(jogoslist.get(x).substring(5, 6).trim()) && (a != 6 && b != 6)) ? 6 : c;

                        int d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(0, 1).trim()) && (a != 1 && b != 1 && c != 1)) ? 1 : 0;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2 && c != 2)) ? 2 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3 && c != 3)) ? 3 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4 && c != 4)) ? 4 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5 && c != 5)) ? 5 : d;
                        d = (milhar.substring(3, 4).trim().equals(jogoslist.get(x).substring(5, 6).trim()) && (a != 6 && b != 6 && c != 6)) ? 6 : d;

                        int e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(0, 1).trim()) && (a != 1 && b != 1 && c != 1 && d != 1)) ? 1 : 0;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2 && c != 2 && d != 2)) ? 2 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3 && c != 3 && d != 3)) ? 3 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4 && c != 4 && d != 4)) ? 4 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5 && c != 5 && d != 5)) ? 5 : e;
                        e = (milhar.substring(4, 5).trim().equals(jogoslist.get(x).substring(5, 6).trim()) && (a != 6 && b != 6 && c != 6 && d != 6)) ? 6 : e;

                        int f = (milhar.substring(5, 6).trim().equals(jogoslist.get(x).substring(0, 1).trim()) && (a != 1 && b != 1 && c != 1 && d != 1 && e != 1)) ? 1 : 0;
                        f = (milhar.substring(5, 6).trim().equals(jogoslist.get(x).substring(1, 2).trim()) && (a != 2 && b != 2 && c != 2 && d != 2 && e != 2)) ? 2 : f;
                        f = (milhar.substring(5, 6).trim().equals(jogoslist.get(x).substring(2, 3).trim()) && (a != 3 && b != 3 && c != 3 && d != 3 && e != 3)) ? 3 : f;
                        f = (milhar.substring(5, 6).trim().equals(jogoslist.get(x).substring(3, 4).trim()) && (a != 4 && b != 4 && c != 4 && d != 4 && e != 4)) ? 4 : f;
                        f = (milhar.substring(5, 6).trim().equals(jogoslist.get(x).substring(4, 5).trim()) && (a != 5 && b != 5 && c != 5 && d != 5 && e != 5)) ? 5 : f;
                        f = (milhar.substring(5, 6).trim().equals(jogoslist.get(x).substring(5, 6).trim()) && (a != 6 && b != 6 && c != 6 && d != 6 && e != 6)) ? 6 : f;

                        // Every one of the six characters found its own matching position, so the
                        // new entry only rearranges one already in the list.
                        if (a != 0 && b != 0 && c != 0 && d != 0 && e != 0 && f != 0) {
                            alertaDialog("Atenção", "Essa aposta " + milhar + " já foi digitada!");
                            return;
                        }

                    }
                }
            }

            // Reached only when no stored entry of the same length was a rearrangement. The
            // adapter is then rebuilt over the same list object, so later removals change what the
            // adapter shows.
            jogoslist.add(milhar);
            adapter = new AdapterCi1(getActivity(), jogoslist);

            int conta = jogoslist.size();
            // The label shows the new size followed by " quant"; after the first add it reads "1
            // quant".
            quant.setText(String.valueOf(conta) + " quant");

            // The new adapter gets 0 through selectAnimacao before the host is notified and before
            // the adapter is attached to the grid.
            adapter.selectAnimacao(0);
            listenerCi1.onAddCi1(jogoslist);
            gridView.setAdapter(adapter);

        }
    }


    /**
     * Stores the clicked entry text and its index for the dialog, marks that cell through the
     * adapter, then asks for confirmation. The index is used only when the user confirms.
     */
    public void onGridItemClick(int i) {
        aposta = jogoslist.get(i);
        this.selected = i;
        adapter.select(i);
        dialogExcluirAposta();
    }

    /**
     * Builds a platform AlertDialog that cannot be cancelled, so the only exits are Sim or Não,
     * and both clear the selection. The message shows the entry text under a separator line.
     */
    public void dialogExcluirAposta() {
        builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?" + "\n" + "=============================" + "\n\n" + aposta.toString());

        // Removes by index, not by value, so it relies on selected still pointing at the entry
        // shown in the message. It then updates the count label and sends the shorter list to the
        // host.
        builder.setPositiveButton("Sim", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                jogoslist.remove(selected);
                adapter.select(-1);
                int conta = jogoslist.size();
                quant.setText(String.valueOf(conta) + " quant");
                listenerCi1.onAddCi1(jogoslist);
                // Setting the same adapter again makes the grid rebuild its cells, so the removed
                // entry and the cleared highlight disappear from view.
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });

        // Cancelling leaves jogoslist and the count unchanged; it only clears the highlight,
        // redraws the grid and does not notify the host.
        builder.setNegativeButton("Não", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                adapter.select(-1);
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        });

        // Kept in the alert field; each click builds and shows a new dialog.
        alert = builder.create();
        alert.show();
    }
}
