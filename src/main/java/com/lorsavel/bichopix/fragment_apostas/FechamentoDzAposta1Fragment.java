/*
 * Collects bets, each made of a type, a numeric position code and an amount, in an in-memory list
 * shown in a ListView, and passes the whole list to the host after every change. onAttach requires
 * the host to implement FechamentoDzAposta1Listener. respostaResultado adds an entry unless the
 * type and position pair is already present; in that case it shows a warning naming the stored
 * entry with a readable position label. A row tap records the index in ps and opens a confirmation
 * dialog, and "Sim" deletes that index. Both the warning and the delete prompt turn position codes
 * into labels using the same rule.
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
import com.lorsavel.bichopix.adapter.ListaDzAdapter1;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FechamentoDzAposta1Fragment extends Fragment {

    /**
     * Insertion-ordered entries. The ListView rows follow these indexes, which is what lets ps
     * point at the tapped entry. The host receives this same list object through onAddDz1.
     */
    List<ApostaBeans> jogos = new ArrayList<>();

    //Utilizado para o dialog excluir aposta
    ListaDzAdapter1 adapter;
    android.app.AlertDialog.Builder builder;
    protected Dialog alert;
    /**
     * Row index captured on tap. dialogExcluirAposta reads it to build its message, and the "Sim"
     * handler reads it again to remove the entry.
     */
    int ps;

    ListView listView;

    ApostaBeans apostaBeans;
    String aposta;
    Context context;

    private FechamentoDzAposta1Listener listener;

    /**
     * Grouped format with two decimals and the default locale's separators: 50 becomes "50.00" or
     * "50,00" depending on locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");

    public FechamentoDzAposta1Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Rejects a host without the callback at attach time, so listener is set whenever later
        // code reaches it.
        if (context instanceof FechamentoDzAposta1Listener) {
            listener = (FechamentoDzAposta1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar FechamentoDzAposta1Fragment.FechamentoDzAposta1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lista_dz_adapter1, container, false);

        // The ListView is found by the platform id android.R.id.list, so lista_dz_adapter1 must
        // declare that id.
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
     * Non-cancelable warning with one OK button, whose empty handler relies on the button closing
     * the dialog itself.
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
     * Call only after onCreateView, since the final step sets the adapter on listView. getContext
     * and listener also require the fragment to be attached.
     */
    public void respostaResultado(String tipo, int posicao, double valor) {
        ApostaBeans apostaBeans = new ApostaBeans();

        apostaBeans.setTipo(tipo);
        apostaBeans.setPosicao(posicao);
        apostaBeans.setValor(valor);

        for (int x = 0; x < jogos.size(); x++) {

            String p;

            // Converts the stored position code into a label for the duplicate warning. Codes 1 to
            // 5 become a single place such as "3º P". Two-digit codes listed here name a span from
            // their first digit to their second, so 24 becomes "2º ao 4º". Any other value, such
            // as 7 or 21, falls through to its plain number.
            if (jogos.get(x).getPosicao() == 1) {
                p = "1º P";
            } else if (jogos.get(x).getPosicao() == 2) {
                p = "2º P";
            } else if (jogos.get(x).getPosicao() == 3) {
                p = "3º P";
            } else if (jogos.get(x).getPosicao() == 4) {
                p = "4º P";
            } else if (jogos.get(x).getPosicao() == 5) {
                p = "5º P";
            } else if (jogos.get(x).getPosicao() == 12) {
                p = "1º ao 2º";
            } else if (jogos.get(x).getPosicao() == 13) {
                p = "1º ao 3º";
            } else if (jogos.get(x).getPosicao() == 14) {
                p = "1º ao 4º";
            } else if (jogos.get(x).getPosicao() == 15) {
                p = "1º ao 5º";
            } else if (jogos.get(x).getPosicao() == 23) {
                p = "2º ao 3º";
            } else if (jogos.get(x).getPosicao() == 24) {
                p = "2º ao 4º";
            } else if (jogos.get(x).getPosicao() == 25) {
                p = "2º ao 5º";
            } else if (jogos.get(x).getPosicao() == 34) {
                p = "3º ao 4º";
            } else if (jogos.get(x).getPosicao() == 35) {
                p = "3º ao 5º";
            } else if (jogos.get(x).getPosicao() == 45) {
                p = "4º ao 5º";
            } else {
                p = String.valueOf(jogos.get(x).getPosicao());
            }

            // Only type and position decide a duplicate; the amount is not compared. The label
            // above is computed for every scanned entry but is used only when this test matches.
            if (jogos.get(x).getTipo().equals(tipo) && jogos.get(x).getPosicao() == posicao) {
                // Uses the already stored entry's amount, not the one just passed in. The method
                // returns before anything is added or sent to the host.
                alertaDialog("Atenção", "Essa aposta  " + jogos.get(x).getTipo() + "   " + p + "   " + df.format(jogos.get(x).getValor()) + "  já foi digitada!");
                return;
            }
        }

        jogos.add(apostaBeans);
        // A new adapter wraps the same jogos list on every change, and the host is notified before
        // the ListView is re-bound.
        adapter = new ListaDzAdapter1(getContext(), jogos);
        listener.onAddDz1(jogos);
        listView.setAdapter(adapter);
    }

    public void dialogExcluirAposta() {

        String p;

        // Same code-to-label rule as in respostaResultado, applied to the tapped entry: 35 shows
        // "3º ao 5º" and 1 shows "1º P".
        if (jogos.get(ps).getPosicao() == 1) {
            p = "1º P";
        } else if (jogos.get(ps).getPosicao() == 2) {
            p = "2º P";
        } else if (jogos.get(ps).getPosicao() == 3) {
            p = "3º P";
        } else if (jogos.get(ps).getPosicao() == 4) {
            p = "4º P";
        } else if (jogos.get(ps).getPosicao() == 5) {
            p = "5º P";
        } else if (jogos.get(ps).getPosicao() == 12) {
            p = "1º ao 2º";
        } else if (jogos.get(ps).getPosicao() == 13) {
            p = "1º ao 3º";
        } else if (jogos.get(ps).getPosicao() == 14) {
            p = "1º ao 4º";
        } else if (jogos.get(ps).getPosicao() == 15) {
            p = "1º ao 5º";
        } else if (jogos.get(ps).getPosicao() == 23) {
            p = "2º ao 3º";
        } else if (jogos.get(ps).getPosicao() == 24) {
            p = "2º ao 4º";
        } else if (jogos.get(ps).getPosicao() == 25) {
            p = "2º ao 5º";
        } else if (jogos.get(ps).getPosicao() == 34) {
            p = "3º ao 4º";
        } else if (jogos.get(ps).getPosicao() == 35) {
            p = "3º ao 5º";
        } else if (jogos.get(ps).getPosicao() == 45) {
            p = "4º ao 5º";
        } else {
            p = String.valueOf(jogos.get(ps).getPosicao());
        }

        builder = new android.app.AlertDialog.Builder(getContext());

        builder.setTitle("Excluir Aposta");
        builder.setCancelable(false);
        builder.setMessage("Deseja Excluir o Jogo Selecionado?\n"

                + "=============================\n\n"
                + jogos.get(ps).getTipo().toString()
                + "   "
                + p
                + "   "
                + df.format(jogos.get(ps).getValor()));

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal shifts later indexes down. A fresh adapter re-binds the rows and the
                // host gets the shortened list.
                jogos.remove(ps);
                adapter = new ListaDzAdapter1(getContext(), jogos);
                listener.onAddDz1(jogos);
                listView.setAdapter(adapter);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing leaves the list intact and only sets the current adapter again.
                listView.setAdapter(adapter);
            }
        });
        alert = builder.create();
        alert.show();
    }

    /**
     * Callback the host activity must implement. onAddDz1 receives the complete current list after
     * each add or removal.
     */
    public interface FechamentoDzAposta1Listener {
        void onAddDz1(List<ApostaBeans> listaBeans);
    }
}
