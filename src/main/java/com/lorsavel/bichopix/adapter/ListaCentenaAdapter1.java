/*
 * Shows a list of ApostaBeans bets in an AdapterView, one row per bet, with the bet type, a
 * position label and a formatted amount. The constructor reverses the given list in place, and
 * setItems later swaps in a new list and asks the view to redraw. getView reuses or inflates a
 * row, caches its TextViews in a ViewHolder tag, and turns the numeric position code into text
 * before filling the row.
 */
package com.lorsavel.bichopix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.ApostaBeans;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class ListaCentenaAdapter1 extends BaseAdapter {

    /**
     * Formats every amount with two decimals and digit grouping, using the default locale's
     * symbols, so 1234.5 shows as 1,234.50 under a US locale and 0 shows as 0.00.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");

    private List<ApostaBeans> jogos;
    private LayoutInflater inflater;
    public ListaCentenaAdapter1(Context ctx, List<ApostaBeans> jogos) {
        this.jogos = jogos;
        // Reverses the caller's own list rather than a copy, so the caller sees the new order as
        // well; the last bet passed in becomes row 0.
        Collections.reverse(this.jogos);
        inflater = LayoutInflater.from(ctx);
    }
    @Override
    public int getCount() {
        return jogos.size();
    }
    @Override
    public Object getItem(int position) {
        return jogos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_apostac1, parent, false);
            holder = new ViewHolder();
            holder.txtTipo = convertView.findViewById(R.id.txt_apostac1);
            holder.txtPosicao = convertView.findViewById(R.id.txt_posicaoc1);
            holder.txtValor = convertView.findViewById(R.id.txt_valorc1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApostaBeans beans = this.jogos.get(position);

        // Codes 1 to 5 name a single position. Two-digit codes name a range, with the tens digit
        // as the first position and the units digit as the last, so 24 becomes "2º ao 4º". Any
        // other value, such as 0 or 6, falls through to its plain number.
        String posicao;
        if (beans.getPosicao() == 1) {
            posicao= "1º P";
        } else if (beans.getPosicao() == 2) {
            posicao= "2º P";
        } else if (beans.getPosicao() == 3) {
            posicao= "3º P";
        } else if (beans.getPosicao() == 4) {
            posicao= "4º P";
        } else if (beans.getPosicao() == 5) {
            posicao= "5º P";
        } else if (beans.getPosicao() == 12) {
            posicao= "1º ao 2º";
        } else if (beans.getPosicao() == 13) {
            posicao= "1º ao 3º";
        } else if (beans.getPosicao() == 14) {
            posicao= "1º ao 4º";
        } else if (beans.getPosicao() == 15) {
            posicao= "1º ao 5º";
        } else if (beans.getPosicao() == 23) {
            posicao= "2º ao 3º";
        } else if (beans.getPosicao() == 24) {
            posicao= "2º ao 4º";
        } else if (beans.getPosicao() == 25) {
            posicao= "2º ao 5º";
        } else if (beans.getPosicao() == 34) {
            posicao= "3º ao 4º";
        } else if (beans.getPosicao() == 35) {
            posicao= "3º ao 5º";
        } else if (beans.getPosicao() == 45) {
            posicao= "4º ao 5º";
        }else posicao = String.valueOf(beans.getPosicao());

        holder.txtTipo.setText(beans.getTipo().trim());
        holder.txtPosicao.setText(posicao);
        holder.txtValor.setText(df.format(beans.getValor()));

        return convertView;
    }

    /**
     * Unlike the constructor, this keeps the new list's order as given; notifyDataSetChanged makes
     * the attached view rebuild its rows from it.
     */
    public void setItems(List<ApostaBeans> items) {
        this.jogos = items;
        notifyDataSetChanged();
    }
    private static class ViewHolder{
        public TextView txtTipo, txtPosicao,  txtValor;

    }
}
