/*
 * Feeds a list of bets, one row per ApostaBeans, each showing the trimmed type, a constant "F" in
 * the position field and the value formatted with two decimals. The list given to the constructor
 * is reversed in place, and a list given to setItems is shown as is. Rows are recycled, with their
 * views cached in a tag-held ViewHolder.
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

public class ListaTgAdapter1 extends BaseAdapter {

    private List<ApostaBeans> jogos;
    private LayoutInflater inflater;
    DecimalFormat df = new DecimalFormat("#,##0.00");

    public ListaTgAdapter1(Context context, List<ApostaBeans> jogos) {
        this.jogos = jogos;
        // Reverses the caller's list itself, so the caller also sees the new order.
        Collections.reverse(this.jogos);
        inflater = LayoutInflater.from(context);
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


    //UTILIZA O PADRÃO VIEWHOLDER
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen once per new row; a recycled row takes its cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_apostatg1, parent, false);
            holder = new ViewHolder();
            holder.txtTipo = convertView.findViewById(R.id.txt_apostatg1);
            holder.txtPosicao = convertView.findViewById(R.id.txt_posicaotg1);
            holder.txtValor = convertView.findViewById(R.id.txt_valortg1);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        ApostaBeans beans = jogos.get(position);

        holder.txtTipo.setText(beans.getTipo().trim());
        // The position text is constant for every row in this adapter.
        holder.txtPosicao.setText("F");
        holder.txtValor.setText(df.format(beans.getValor()));//valor
        return convertView;
    }

    /**
     * Takes the new list as given, without the constructor's reversal, and redraws.
     */
    public void setItems(List<ApostaBeans> items) {
        this.jogos = items;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView txtPosicao;
        public TextView txtTipo;
        public TextView txtValor;
    }




}
