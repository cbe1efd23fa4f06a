/*
 * Presents ApostaBeans bets in an AdapterView, one row per bet, showing the type, a fixed position
 * label and the formatted amount. The constructor reverses the given list in place. setItems
 * replaces the list and triggers a redraw. Rows are recycled through a ViewHolder tag.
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

public class ListaDgAdapter1 extends BaseAdapter {

    /**
     * Renders amounts with two decimals and grouping in the default locale's symbols, so 1000
     * shows as 1,000.00 under a US locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");

    private List<ApostaBeans> jogos;
    private LayoutInflater inflater;
    public ListaDgAdapter1(Context ctx, List<ApostaBeans> jogos) {
        this.jogos = jogos;
        // Reverses the caller's list itself, so the last element passed becomes row 0.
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
            convertView = inflater.inflate(R.layout.adapter_apostadg1, parent, false);
            holder = new ViewHolder();
            holder.txtTipo = convertView.findViewById(R.id.txt_apostadg1);
            holder.txtPosicao = convertView.findViewById(R.id.txt_posicaodg1);
            holder.txtValor = convertView.findViewById(R.id.txt_valordg1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApostaBeans beans = this.jogos.get(position);


        holder.txtTipo.setText(beans.getTipo().trim());
        // The position label is the constant "F" for every row; the bet's own position value is
        // not read here.
        holder.txtPosicao.setText("F");
        holder.txtValor.setText(df.format(beans.getValor()));

        return convertView;
    }

    /**
     * The replacement list is displayed as given, not reversed.
     */
    public void setItems(List<ApostaBeans> items) {
        this.jogos = items;
        notifyDataSetChanged();
    }
    private static class ViewHolder{
        public TextView txtTipo, txtPosicao,  txtValor;

    }
}
