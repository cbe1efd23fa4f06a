/*
 * Shows a fixed list of modalities with a value text each in a vertical RecyclerView and, when a
 * row is tapped, opens a dialog with that modality's detail lines. onCreateView builds the
 * CotacaoItem list and hands it to CotacaoAdapter together with a click callback. The adapter's
 * ViewHolder reports the tapped item back to that callback. The callback picks five detail lines
 * by the item's name and passes them to abrirAvisoCotacao, which forwards everything to
 * CustomDialogUtil.
 */
package com.lorsavel.bichopix.fragmet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.dialog.CustomDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class CotacaoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cotacao, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewCotacao);
        // The RecyclerView shows no rows until it has a layout manager; this one lays them out as
        // a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Itens de cotação
        List<CotacaoItem> itens = new ArrayList<>();
        // These names must match the strings compared in the click callback exactly, since equals
        // is case-sensitive; a renamed entry would open the dialog with every line empty.
        itens.add(new CotacaoItem("Milhar", "1x R$ 6.000,00"));
        itens.add(new CotacaoItem("Centena", "1x R$ 600,00"));
        itens.add(new CotacaoItem("Dezena", "1x R$ 60,00"));
        itens.add(new CotacaoItem("Duque de Dezena", "1x R$ 300,00"));
        itens.add(new CotacaoItem("Terno de Dezena", "1x R$ 5.000,00"));
        itens.add(new CotacaoItem("Grupo", "1x R$ 18,00"));
        itens.add(new CotacaoItem("Duque de Grupo", "1x R$ 16,00"));
        itens.add(new CotacaoItem("Terno de Grupo", "1x R$ 150,00"));

        // The lambda implements OnItemClickListener and runs once per tap, turning the tapped
        // item's name into the title, element and detail lines for the dialog.
        CotacaoAdapter adapter = new CotacaoAdapter(itens, item -> {
            // Linhas de detalhe exibidas no aviso para cada modalidade
            String element="";
            // The lines start empty, so a name that matches no branch still opens the dialog, only
            // with blank content.
            String linha1="";
            String linha2="";
            String linha3="";
            String linha4="";
            String linha5="";

            if(item.getNome().equals("Milhar")){
                element="Milhar";
                // Each following line divides the first-place value by the number of positions
                // covered: 6.000,00 / 2 = 3.000,00, / 3 = 2.000,00, / 4 = 1.500,00 and / 5 =
                // 1.200,00.
                linha1= "1º ao 1º R$ 6.000,00x";
                linha2="1º ao 2º R$ 3.000,00x";
                linha3="1º ao 3º R$ 2.000,00x";
                linha4="1º ao 4º R$ 1.500,00x";
                linha5="1º ao 5º R$ 1.200,00x";
            } else if (item.getNome().equals("Centena")) {
                element="Centena";
                linha1= "1º ao 1º R$ 600,00x";
                linha2="1º ao 2º R$ 300,00x";
                linha3="1º ao 3º R$ 200,00x";
                linha4="1º ao 4º R$ 150,00x";
                linha5="1º ao 5º R$ 120,00x";
            }else if (item.getNome().equals("Dezena")) {
                element="Dezena";
                linha1= "1º ao 1º R$ 60,00x";
                linha2="1º ao 2º R$ 30,00x";
                linha3="1º ao 3º R$ 20,00x";
                linha4="1º ao 4º R$ 15,00x";
                linha5="1º ao 5º R$ 12,00x";
            }else if (item.getNome().equals("Duque de Dezena")) {
                element="Duque de Dezena";
                linha1= "D R$ 300,00x";
                linha2="F R$ 300,00x";
                linha3="M R$ 300,00x";
                linha4="DF, DM ou FM R$ 150,00x";
                linha5="DFM R$ 100,00x";
            }else if (item.getNome().equals("Terno de Dezena")) {
                element="Terno de Dezena";
                linha1= "1º ao 5º(F) R$ 5.000,00x";
                linha2="";
                linha3="";
                linha4="";
                linha5="";
            }else if (item.getNome().equals("Grupo")) {
                element="Grupo";
                // Same division as above: 18,00 / 2 = 9,00, / 3 = 6,00, / 4 = 4,50 and / 5 = 3,60.
                linha1= "1º ao 1º R$ 18,00x";
                linha2="1º ao 2º R$ 9,00x";
                linha3="1º ao 3º R$ 6,00x";
                linha4="1º ao 4º R$ 4,50x";
                linha5="1º ao 5º R$ 3,60x";
            }else if (item.getNome().equals("Duque de Grupo")) {
                element="Duque de Grupo";
                linha1="1º ao 5º(F) R$ 16,00x";
                linha2="";
                linha3="";
                linha4="";
                linha5="";
            }else if (item.getNome().equals("Terno de Grupo")) {
                element="Terno de Grupo";
                linha1="1º ao 5º(F) R$ 150,00x";
                linha2="";
                linha3="";
                linha4="";
                linha5="";
            }

            // The title is always "Cotação", and the lines are passed in display order.
            abrirAvisoCotacao("Cotação", element, linha1, linha2, linha3, linha4, linha5);
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Passes the host activity from getActivity() as the dialog's context.
     */
    public void abrirAvisoCotacao(String title, String element, String linha1, String linha2, String linha3, String linha4, String linha5){

        CustomDialogUtil.showDialogCotação(getActivity(), title, element, linha1, linha2, linha3, linha4, linha5);

    }

    /**
     * Immutable pair of a display name and a value text; the name also selects the detail lines in
     * the click callback.
     */
    public static class CotacaoItem {
        private final String nome;
        private final String valor;

        public CotacaoItem(String nome, String valor) {
            this.nome = nome;
            this.valor = valor;
        }

        public String getNome() {
            return nome;
        }

        public String getValor() {
            return valor;
        }
    }

    // Adapter com Listener
    public static class CotacaoAdapter extends RecyclerView.Adapter<CotacaoAdapter.ViewHolder> {

        /**
         * This list is static so that the static ViewHolder's click handler can read it; it holds
         * the list from the most recent constructor call.
         */
        private static List<CotacaoItem> cotacaoItems;
        private final OnItemClickListener listener;

        /**
         * The fragment supplies this callback, and each holder calls it with the tapped item.
         */
        public interface OnItemClickListener {
            void onItemClick(CotacaoItem item);
        }

        public CotacaoAdapter(List<CotacaoItem> cotacaoItems, OnItemClickListener listener) {
            CotacaoAdapter.cotacaoItems = cotacaoItems;
            this.listener = listener;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView nomeView;
            public final TextView valorView;

            /**
             * The listener is captured once, when the holder is created, and is not re-registered
             * on each bind.
             */
            public ViewHolder(View view, OnItemClickListener listener) {
                super(view);
                nomeView = view.findViewById(R.id.tvTitle);
                valorView = view.findViewById(R.id.tvValue);

                view.setOnClickListener(v -> {
                    // getAdapterPosition returns NO_POSITION while a holder is pending layout or
                    // removed, and the check keeps get() from receiving -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(cotacaoItems.get(position));
                    }
                });
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cotacao, parent, false);
            return new ViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Writes the name into tvTitle and the value text into tvValue.
            CotacaoItem item = cotacaoItems.get(position);
            holder.nomeView.setText(item.getNome());
            holder.valorView.setText(item.getValor());
        }

        @Override
        public int getItemCount() {
            // The row count comes from the same static list the click handler reads.
            return cotacaoItems.size();
        }
    }
}
