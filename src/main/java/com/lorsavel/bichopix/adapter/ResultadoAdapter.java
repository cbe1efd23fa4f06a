/*
 * Backs a RecyclerView of draw results, one row per ResultadoBeans. Each row shows the draw name,
 * five prize numbers, their five group values, the group names from NomeBichoGrupo and the date
 * converted from yyyy-MM-dd to dd/MM/yyyy. updateData swaps the list reference and redraws
 * everything. Each ViewHolder registers itself once, at creation, as the click and long-click
 * handler; when an event fires, it reads the current position and the current list and passes that
 * result's code to the listener set by setListener.
 */
package com.lorsavel.bichopix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.ResultadoBeans;
import com.lorsavel.bichopix.uteis.NomeBichoGrupo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultadoAdapter extends RecyclerView.Adapter<ResultadoAdapter.ResultadViewHolder> {
    private List<ResultadoBeans> resultado;
    private ResultadoAdapterListener listener; // Referência ao listener

    // Use um SimpleDateFormat estático pode evitar criar instâncias repetidamente
    private static final SimpleDateFormat FORMATO_ORIGEM = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The output pattern for formatarData turns yyyy-MM-dd input into day, month and four-digit
     * year separated by slashes.
     */
    private static final SimpleDateFormat FORMATO_DESTINO = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    // Interface para comunicação com o Fragment
    public interface ResultadoAdapterListener {
        void onItemClick(int codResultado);
        void onItemLongClick(int codResultado);
    }

    public ResultadoAdapter(List<ResultadoBeans> resultado) {
        // A null argument becomes the shared empty list, which cannot be modified; this adapter
        // only reads its list and replaces it, so that is enough.
        this.resultado = (resultado != null) ? resultado : Collections.emptyList();
    }

    public void setListener(ResultadoAdapterListener listener) {
        this.listener = listener;
    }

    // Substitui a lista e recarrega todos os itens
    public void updateData(List<ResultadoBeans> newData) {
        // Holds the caller's list itself rather than a copy; null again becomes an empty list.
        this.resultado = (newData != null) ? newData : Collections.emptyList();
        notifyDataSetChanged();
    }


    @Override
    public ResultadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_resultado_adapter, parent, false);
        return new ResultadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultadViewHolder holder, int position) {
        // bind only sets text; clicks need no rebinding because the handlers look up the position
        // when fired.
        ResultadoBeans resultAtual = resultado.get(position);
        holder.bind(resultAtual);
        // Os listeners de clique/long click são configurados no ViewHolder
    }

    @Override
    public int getItemCount() {
        return resultado.size();
    }

    /**
     * One holder serves many positions over its life, so it handles clicks itself instead of
     * capturing a bound item.
     */
    class ResultadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final TextView edtNome;
        public final TextView edtPrimeiroP, edtSegundoP, edtTerceiroP, edtQuartoP, edtQuintoP;
        public final TextView edtGrupoP, edtGrupoS, edtGrupoT, edtGrupoQuar, edtGrupoQuin;
        public final TextView edtData;
        public final TextView bC1,bC2,bC3,bC4,bC5;

        public ResultadViewHolder(View itemView) {
            super(itemView);
            edtNome = itemView.findViewById(R.id.editNome);
            edtPrimeiroP = itemView.findViewById(R.id.editprimeiro);
            edtSegundoP = itemView.findViewById(R.id.editsegundo);
            edtTerceiroP = itemView.findViewById(R.id.editterceiro);
            edtQuartoP = itemView.findViewById(R.id.editquarta);
            edtQuintoP = itemView.findViewById(R.id.editquito);
            edtGrupoP = itemView.findViewById(R.id.editg1);
            edtGrupoS = itemView.findViewById(R.id.editg2);
            edtGrupoT = itemView.findViewById(R.id.editg3);
            edtGrupoQuar = itemView.findViewById(R.id.editg4);
            edtGrupoQuin = itemView.findViewById(R.id.editg5);
            edtData = itemView.findViewById(R.id.editdata);
            bC1 = itemView.findViewById(R.id.bc1);
            bC2 = itemView.findViewById(R.id.bc2);
            bC3 = itemView.findViewById(R.id.bc3);
            bC4 = itemView.findViewById(R.id.bc4);
            bC5 = itemView.findViewById(R.id.bc5);

            // Configura os listeners aqui
            itemView.setOnClickListener(this);
            // Registered only once per holder; onClick and onLongClick find the item when the
            // event arrives.
            itemView.setOnLongClickListener(this);
        }

        //Método BIND
        public void bind(ResultadoBeans item) {
            String dataFormatada = formatarData(item.getDatap());
            edtNome.setText(item.getNomeHorario());
            edtPrimeiroP.setText(item.getPrimeiroP());
            edtSegundoP.setText(item.getSegundoP());
            edtTerceiroP.setText(item.getTerceiroP());
            edtQuartoP.setText(item.getQuartoP());
            edtQuintoP.setText(item.getQuintoP());
            edtGrupoP.setText(item.getGrupo01());
            edtGrupoS.setText(item.getGrupo02());
            edtGrupoT.setText(item.getGrupo03());
            edtGrupoQuar.setText(item.getGrupo04());
            edtGrupoQuin.setText(item.getGrupo05());
            edtData.setText(dataFormatada);
            // Each group value is converted to a name separately, while the number and group
            // fields above show the stored text unchanged.
            bC1.setText(NomeBichoGrupo.nomeDoGrupo(item.getGrupo01()));
            bC2.setText(NomeBichoGrupo.nomeDoGrupo(item.getGrupo02()));
            bC3.setText(NomeBichoGrupo.nomeDoGrupo(item.getGrupo03()));
            bC4.setText(NomeBichoGrupo.nomeDoGrupo(item.getGrupo04()));
            bC5.setText(NomeBichoGrupo.nomeDoGrupo(item.getGrupo05()));
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition gives this row's position in this adapter, or NO_POSITION
            // while the row is being removed or not yet laid out after a change; in that case the
            // click is ignored.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // Pega o codResultado do bean na posição e passa para o listener
                listener.onItemClick(resultado.get(position).getCod_Resultado());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Consumes the long press only when a listener received it; otherwise returning false
            // lets the view handle it as usual.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(resultado.get(position).getCod_Resultado());
                return true;
            }
            return false;
        }
    }

    
    // Método para formatar a data do formato "YYYY-MM-DD" para "dd/MM/yyyy"
    private String formatarData(String data) {
        // Null or empty dates show as blank instead of reaching the parser.
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            // If parsing fails, the input is returned unchanged, so malformed dates still appear
            // instead of leaving the field blank.
            Date dataObj = FORMATO_ORIGEM.parse(data);
            return (dataObj != null) ? FORMATO_DESTINO.format(dataObj) : data;
        } catch (ParseException e) {
            e.printStackTrace();
            return data; // Retorna a data original em caso de erro
        }
    }
    }
