package com.lorsavel.bichopix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorsavel.bichopix.R;

import java.util.Collections;
import java.util.List;

public class AdapterTg1 extends BaseAdapter {
    /**
     * Held by reference; changes the caller makes show up after notifyDataSetChanged.
     */
    private List<String> apostas;
    private LayoutInflater inflater;
    /**
     * Highlighted position, or -1 when nothing is selected.
     */
    private int selected = -1;
    /**
     * Position queued for a single fade-in, or -1; reset after it plays or whenever the selected
     * cell is bound.
     */
    private int posicaoAnimacao = -1;

    public AdapterTg1(Context context, List<String> apostas) {
        this.apostas = apostas;
        // Reverses the list passed in, not a copy, so [a, b, c] becomes [c, b, a] for the caller
        // too.
        Collections.reverse(apostas);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apostas.size();
    }

    @Override
    public Object getItem(int position) {
        return apostas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only new views look up the TextView; recycled views read the cached holder from their
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_milhar, parent, false);
            holder = new ViewHolder();
            holder.txtAposta = convertView.findViewById(R.id.txt_apostas_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selected != -1 && position == selected) {
            convertView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            holder.txtAposta.setTextColor(Color.parseColor("#E65100"));
            // A pending fade is dropped when the selected cell binds, so the selected cell never
            // animates.
            posicaoAnimacao = -1;
        } else {
            // Resets recycled cells that may still show the selected colors or cream text fill.
            convertView.setBackgroundResource(R.drawable.grid_item_background);
            holder.txtAposta.setTextColor(Color.parseColor("#2C3E50"));
            holder.txtAposta.setBackground(null); // drops a highlight left from an earlier selection

        }

        if (selected != -1 && position == selected) {
            // Puts a cream fill behind the text over the gray cell background.
            holder.txtAposta.setBackgroundColor(Color.parseColor("#FFF8DC"));
            posicaoAnimacao = -1;
        }

        if (posicaoAnimacao != -1 && position == posicaoAnimacao) {
            YoYo.with(Techniques.FadeInLeft)
                    .duration(800)
                    .repeat(1)
                    .playOn(convertView);
            // Plays once; later bindings of this row, recycled or new, leave it still.
            posicaoAnimacao = -1;
        }

        // Six-digit bet shown as three pairs: "12 * 34 * 56"
        String d_1 = apostas.get(position).substring(0, 2);
        String d_2 = apostas.get(position).substring(2, 4);
        String d_3 = apostas.get(position).substring(4, 6);
        // Any bet shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException, and characters past the sixth are not shown.
        holder.txtAposta.setText(d_1 + " * " + d_2 + " * " + d_3);


        return convertView;
    }

    /**
     * Stores the new list in the order given; only the constructor reverses.
     */
    public void setItems(List<String> items) {
        this.apostas = items;
        notifyDataSetChanged();
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }
    public void selectAnimacao(int position) {
        posicaoAnimacao = position;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView txtAposta;
    }


}
