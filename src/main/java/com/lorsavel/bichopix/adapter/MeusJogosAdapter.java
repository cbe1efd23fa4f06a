/*
 * Backs a RecyclerView of placed games, one row per PuleBenas. Each row shows the first two
 * letters of the draw name, a digits-only pin, the draw name with its entry time, the value in
 * Brazilian currency, a short date and an icon chosen by the number of bets. The adapter keeps the
 * list passed to its constructor, and updateList copies new contents into that list. Taps go to a
 * listener set by setListener: a tap raises onItemClick and onItemClickGeraPdf and plays a pulse
 * animation, and a long press raises onItemLongClick; with no listener, both are ignored.
 */
package com.lorsavel.bichopix.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.PuleBenas;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeusJogosAdapter extends RecyclerView.Adapter<MeusJogosAdapter.MeusJogosViewHolder> {
    private static final String TAG = "MeusJogosAdapter";
    /**
     * Formats amounts with the Brazilian real symbol and comma decimals; for example, 10.5 becomes
     * R$ 10,50.
     */
    private static final NumberFormat NF = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    /**
     * The fixed US locale lets stored yyyy-MM-dd text parse whatever the device language is; the
     * display format below follows the device locale for month names.
     */
    private static final SimpleDateFormat DATE_FORMAT_DB = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat DATE_FORMAT_DISPLAY = new SimpleDateFormat("dd MMM", Locale.getDefault());

    private List<PuleBenas> listaPules;
    private MeusJogosAdapterListener listener; // Referência ao listener

    // Interface para comunicação com o Fragment/Activity
    public interface MeusJogosAdapterListener {
        void onItemClick(int codHorario);
        void onItemClickGeraPdf(int codHorario, String dataJogo, String horarioEntrada, double valorJogo);
        void onItemLongClick(int position);
    }

    public MeusJogosAdapter(List<PuleBenas> pules) {
        // Keeps the caller's list itself, not a copy, so updateList later changes that same list.
        this.listaPules = (pules != null) ? pules : new ArrayList<>();
    }

    // Substitui o conteúdo da lista atual pelo da nova lista
    public void updateList(List<PuleBenas> newList) {
        // A null argument clears all rows. Contents are copied into the existing list rather than
        // replacing the reference, so the list first given to the constructor changes too.
        if (newList == null) newList = new ArrayList<>();
        if (this.listaPules == newList) { notifyDataSetChanged(); return; } // Mesma instância: clear() apagaria os dados
        this.listaPules.clear();
        this.listaPules.addAll(newList);
        notifyDataSetChanged();
    }

    public void setListener(MeusJogosAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public MeusJogosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_apostas_adapter, parent, false);
        return new MeusJogosViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MeusJogosViewHolder holder, int position) {
        PuleBenas pule = listaPules.get(position);
        holder.bind(pule);

        // Configura os cliques individualmente aqui para passar os dados corretos
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && !listaPules.isEmpty()) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // that shifted since binding still reports its current item; NO_POSITION means the
                // row is being removed or the data is mid-update.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    PuleBenas currentPule = listaPules.get(currentPosition);
                    listener.onItemClick(currentPule.getCod_horario());
                    // Every handled tap fires both callbacks, in this order, using the same item's
                    // fields.
                    listener.onItemClickGeraPdf(
                            currentPule.getCod_horario(),
                            currentPule.getDataJogo(),
                            currentPule.getHorarioEntrada(),
                            currentPule.getValorJogo()
                    );
                    YoYo.with(Techniques.Pulse)
                            .duration(400)
                            .repeat(1)
                            .playOn(holder.itemView);
                }
            }
        });

        // Consumes the long press only when it reached the listener; otherwise returning false
        // leaves it unconsumed.
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && !listaPules.isEmpty()) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    // Unlike a tap, this passes the adapter position rather than a field of the
                    // item.
                    listener.onItemLongClick(currentPosition);
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return listaPules.size();
    }

    class MeusJogosViewHolder extends RecyclerView.ViewHolder {
        public TextView txtIcon, txtPin, txtSubject, txtValue, txtDate;
        public ImageView imageViewPremio;

        public MeusJogosViewHolder(View itemView) {
            super(itemView);
            txtIcon = itemView.findViewById(R.id.txt_icon);
            txtPin = itemView.findViewById(R.id.txt_urser);
            txtSubject = itemView.findViewById(R.id.txt_subject);
            txtValue = itemView.findViewById(R.id.txt_preview);
            txtDate = itemView.findViewById(R.id.txt_date);
            imageViewPremio = itemView.findViewById(R.id.img_premio);
        }

        public void bind(PuleBenas pule) {
            // Formata a data para exibição
            String displayDate = "";
            try {
                // Parses the stored yyyy-MM-dd text and shows the day with an abbreviated month;
                // text that cannot be parsed is logged and shown unchanged.
                Date date = DATE_FORMAT_DB.parse(pule.getDataJogo());
                if (date != null) {
                    displayDate = DATE_FORMAT_DISPLAY.format(date);
                }
            } catch (ParseException e) {
                Log.e(TAG, "Erro ao formatar data: " + pule.getDataJogo(), e);
                displayDate = pule.getDataJogo(); // Fallback
            }
            // Joins the code, date and entry time as text, and the digits are then kept for
            // display: code 7 with time "14:00" yields "7", then the date's digits, then "1400".
            String pin = pule.getCod_horario() + pule.getDataJogo()+pule.getHorarioEntrada();
            txtIcon.setText(pule.getNomeHorario().substring(0, Math.min(2, pule.getNomeHorario().length()))); // Evita erro de índice se a String for menor que 2
            txtPin.setText("Pin: " + pin.replaceAll("[^0-9]+", ""));
            txtSubject.setText(String.format("%s     %s", pule.getNomeHorario(), pule.getHorarioEntrada()));
            txtValue.setText(NF.format(pule.getValorJogo()));
            txtDate.setText(displayDate);

            // Counts of exactly 1 and 2 get their own drawables; every other count, including 0,
            // uses the third.
            int quantJ = pule.getQuantJogos();
            int premioDrawableId;
            if (quantJ == 1) {
                premioDrawableId = R.drawable.ic_attach_money_2;
            } else if (quantJ == 2) {
                premioDrawableId = R.drawable.money_premio;
            } else {
                premioDrawableId = R.drawable.ic_attach_money_1;
            }
            imageViewPremio.setImageResource(premioDrawableId);
        }
    }
}
