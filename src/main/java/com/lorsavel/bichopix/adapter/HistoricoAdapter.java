/*
 * Shows account history rows such as bets, deposits, withdrawals, bonuses and prizes, each with a
 * title, pin line, amount in Brazilian reais and short date. The owner sets a
 * HistoricoAdapterListener with setListener. A tap first calls onItemClick with the row's code,
 * then onItemClickGeraPdf with the row's fields and a computed share of a matching entry's value.
 * Binding picks the title and icons by comparing the row's name with fixed strings. Taps before
 * setListener is called do nothing.
 */
package com.lorsavel.bichopix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.HistoricoBeans;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.HistoricoViewHolder> {
    /**
     * Read by reference both when binding and when a row is tapped.
     */
    private List<HistoricoBeans> listaHistorico;
    /**
     * Shared by all instances; formats values as Brazilian real currency.
     */
    private static final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    /**
     * Stays null until setListener is called; while null, row taps are ignored.
     */
    private HistoricoAdapterListener listenerHistorico;

    public interface HistoricoAdapterListener {
        /**
         * The last argument is the share computed in the click handler, or 0 when none was found.
         */
        void onItemClickGeraPdf(int cod_horario,
                                String dataStr,
                                String horaStr,
                                double premio,
                                String nomeHisto,
                                String numeroPule,
                                double premiacao);
        /**
         * Always called before onItemClickGeraPdf on the same tap.
         */
        void onItemClick(int codigoResultadoOficial);
        void onItemLongClick(int codigoResultadoOficial);
    }

    public HistoricoAdapter(List<HistoricoBeans> listaHistorico) {
        this.listaHistorico = listaHistorico;
    }

    public void setListener(HistoricoAdapterListener listenerHistorico) {
        this.listenerHistorico = listenerHistorico;
    }

    @NonNull
    @Override
    public HistoricoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_historico_adapter, parent, false);
        return new HistoricoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoricoViewHolder holder, int position) {
        // A new click listener is set on every bind, replacing the one a recycled holder had
        // before.
        holder.bind(listaHistorico.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerHistorico != null) {
                    // Guards against an empty list when the tap arrives.
                    if (listaHistorico.size() > 0) {
                        int tamanhoPule = listaHistorico.get(position).getNumero_Pule().length();
                        // Stays 0 when the pule number has 10 or fewer characters or when no entry
                        // matches.
                        double divisao_premio_banca = 0;
                        if(tamanhoPule > 10){

                            // Characters 9..15 of the pule number hold the entry time as HHmmss
                            String entrada =
                                    listaHistorico.get(position).getNumero_Pule().substring(9, 11) + ":" +
                                    listaHistorico.get(position).getNumero_Pule().substring(11, 13) + ":" +
                                    listaHistorico.get(position).getNumero_Pule().substring(13, 15);

                            // The tapped row's date, compared below with every entry's date.
                            String dataHisto = listaHistorico.get(position).getData_Histo();
                            // Read here but not used in the matching below; the loop compares
                            // times with entrada instead.
                            String horaEntrada = listaHistorico.get(position).getHorario_Entrada();

                            // Split the value of the entry with the same date and time by the digit count of its code
                            for(int x =0; x < listaHistorico.size() ; x++){
                                // An entry matches when its date equals the tapped row's date and
                                // its entry time equals the time taken from the pule number.
                                if (
                                        listaHistorico.get(x).getData_Histo().equals(dataHisto)
                                                &&
                                                listaHistorico.get(x).getHorario_Entrada().equals(entrada)
                                ) {
                                    double valor_premio = listaHistorico.get(x).getValor();
                                    // Counts the decimal digits of the code: 123 gives 3.
                                    int digitos_codigo = String.valueOf(listaHistorico.get(x).getCod_horario()).length();
                                    // Worked example: value 30.0 with code 123 gives 30.0 / 3 =
                                    // 10.0; if several entries match, the last one in the list
                                    // wins.
                                    divisao_premio_banca = valor_premio / digitos_codigo;
                                }
                            }
                        }
                        // Passes the tapped row's own code, not the matched entry's.
                        listenerHistorico.onItemClick(listaHistorico.get(position).getCod_horario());
                        listenerHistorico.onItemClickGeraPdf(
                                listaHistorico.get(position).getCod_horario(),
                                listaHistorico.get(position).getData_Histo(),
                                listaHistorico.get(position).getHorario_Entrada(),
                                listaHistorico.get(position).getValor(),
                                listaHistorico.get(position).getNome_Histo(),
                                listaHistorico.get(position).getNumero_Pule(),
                                divisao_premio_banca
                        );
                        // A short 400 ms pulse on the tapped row, started after both callbacks
                        // return.
                        YoYo.with(Techniques.Pulse)
                                .duration(400)
                                .repeat(1)
                                .playOn(holder.itemView);
                    }
                }
            }
        });
    }

    private int codResul(String nomeHorario) {

        switch (nomeHorario) {
            case "11 Rio":
                return 1;
            case "14 Rio":
                return 2;
            case "16 Rio":
                return 3;
            case "18 Rio":
                return 4;
            case "19 Fed":
                return 5;
            case "21 Rio":
                return 6;
            default:
                return 0;
        }
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return listaHistorico == null ? 0 : listaHistorico.size();
    }

    /**
     * Non-static so it can reach the shared currency formatter and the adapter's row data.
     */
    class HistoricoViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_titulo;
        public TextView txt_sub_titulo;
        public TextView txt_preview_historico;
        public TextView txt_date;
        public ImageView imageViewPremio;
        public ImageView txt_icon;

        public HistoricoViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_icon = itemView.findViewById(R.id.txt_icon_histo);
            txt_titulo = itemView.findViewById(R.id.txt_titulo);
            txt_sub_titulo = itemView.findViewById(R.id.txt_sub_titulo);
            txt_preview_historico = itemView.findViewById(R.id.txt_preview_historico);
            txt_date = itemView.findViewById(R.id.txt_date_historico);
            imageViewPremio = itemView.findViewById(R.id.img_premio_historico);
        }

        /**
         * Sets the title, pin line, icons, amount and date for one row; the pin line stays empty
         * for deposits, withdrawals and bonuses.
         */
        public void bind(HistoricoBeans historico) {
            // The row date must be in yyyy-MM-dd form to be parsed.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = inputFormat.parse(historico.getData_Histo());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Formats as day and short month name in the device's default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM");
            String sub_titulo = "";
            String titulo = "";
            String formattedDate = outputFormat.format(date);
            // Joins code, date and entry time into one string, then, for bets, keeps only its
            // digits.
            String pin = historico.getCod_horario() + historico.getData_Histo() + historico.getHorario_Entrada();
            // Any name other than the four listed falls through to the prize branch.
            if (historico.getNome_Histo().equals("JOGO")) {
                // replaceAll strips every run of non-digits, so dashes and colons from the date
                // and time disappear and only digits remain.
                sub_titulo = "Pin: " + pin.replaceAll("[^0-9]+", "");
                titulo = "JOGO";
                imageViewPremio.setImageResource(R.drawable.paid_saida);
                txt_icon.setImageResource(R.drawable.jogar);
            } else if (historico.getNome_Histo().equals("DEPOSITO")) {
                titulo = "DEPÓSITO";
                imageViewPremio.setImageResource(R.drawable.money_premio);
                txt_icon.setImageResource(R.drawable.deposito);
            } else if (historico.getNome_Histo().equals("SAQUE")) {
                titulo = "SAQUE";
                imageViewPremio.setImageResource(R.drawable.paid_saida);
                txt_icon.setImageResource(R.drawable.paid_saida);
            } else if (historico.getNome_Histo().equals("BONUS")) {
                titulo = "BÔNUS";
                imageViewPremio.setImageResource(R.drawable.money_premio);
                txt_icon.setImageResource(R.drawable.money_premio);
            } else {

                // Prize rows show the raw pule number rather than the digits-only pin.
                sub_titulo = "Pin: " + historico.getNumero_Pule();
                titulo = "PRÊMIO";
                imageViewPremio.setImageResource(R.drawable.money_premio);
                txt_icon.setImageResource(R.drawable.presente);
            }


            txt_titulo.setText(titulo);
            txt_sub_titulo.setText(sub_titulo);
            // Formats the value as reais with the shared pt-BR currency formatter.
            txt_preview_historico.setText(nf.format(historico.getValor()));
            txt_date.setText(formattedDate);
        }
    }
}
