/*
 * Feeds a list of bets, one row per ApostaBeans showing its trimmed type, a readable position
 * label and its value with two decimals. The constructor reverses the supplied list in place, so
 * rows appear in the opposite order from the caller's list, and the caller's list itself is
 * reordered; setItems installs a new list without reversing it. getView reuses rows through a
 * ViewHolder kept in the row's tag, then turns the numeric position into text before filling the
 * three fields.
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

public class ListaMilharAdapter extends BaseAdapter {

    private List<ApostaBeans> jogos;
    private LayoutInflater inflater;
    /**
     * Uses a grouping separator and exactly two decimals, so 1234.5 becomes "1,234.50"; separator
     * symbols follow the device's default locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");

    public ListaMilharAdapter(Context context, List<ApostaBeans> jogos) {
        this.jogos = jogos;
        // Changes the list passed in, not a copy; getItem and getView positions index this
        // reversed order.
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
        // A null convertView means no row is available to recycle, so the layout is inflated and
        // its three TextViews are looked up once and stored as the tag; recycled rows skip these
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_aposta, parent, false);
            holder = new ViewHolder();
            holder.txtTipo = convertView.findViewById(R.id.txt_aposta);
            holder.txtPosicao = convertView.findViewById(R.id.txt_posicao1);
            holder.txtValor = convertView.findViewById(R.id.txt_valor1);

            convertView.setTag(holder);

        } else {
        holder = (ViewHolder) convertView.getTag();

        }

        ApostaBeans beans = jogos.get(position);
        // DDZ bets are checked first, so a DDZ with position 1, 2, 3, 12, 13, 23 or 123 gets a
        // letter label; any other DDZ value falls through to the generic cases, so DDZ 4 shows "4º
        // P". getTipo() must not be null here, since equals is called on it.
        String posicao;


        // POSICAO TEXTO

        if(beans.getTipo().equals("DDZ") && beans.getPosicao()==13){
            posicao = "DMF";
        }else if(beans.getTipo().equals("DDZ") && beans.getPosicao()==123){
            posicao = "DF";
        }else if(beans.getTipo().equals("DDZ") && beans.getPosicao()==12){
            posicao = "DM";
        }
        else if(beans.getTipo().equals("DDZ") && beans.getPosicao()==23){
            posicao = "MF";
        }
        else if(beans.getTipo().equals("DDZ") && beans.getPosicao()==1){
            posicao = "D";
        }
        else if(beans.getTipo().equals("DDZ") && beans.getPosicao()==2){
            posicao = "M";
        }
        else if(beans.getTipo().equals("DDZ") && beans.getPosicao()==3){
            posicao = "F";
        }
        else if (beans.getPosicao() == 1) {
            posicao = "1º P";
        }
        else if (beans.getPosicao() == 2) {
            posicao = "2º P";
        }
        else if (beans.getPosicao() == 3) {
            posicao = "3º P";
        }
        else if (beans.getPosicao() == 4) {
            posicao = "4º P";
        }
        else if (beans.getPosicao() == 5) {
            posicao = "5º P";
        }
        else if (beans.getPosicao() == 12) {
            posicao = "1º ao 2º";
        }
        else if (beans.getPosicao() == 13) {
            posicao = "1º ao 3º";
        }
        else if (beans.getPosicao() == 14) {
            posicao = "1º ao 4º";
        }
        else if (beans.getPosicao() == 15) {
            posicao = "1º ao 5º";
        }
        else if (beans.getPosicao() == 23) {
            posicao = "2º ao 3º";
        }
        else if (beans.getPosicao() == 24) {
            posicao = "2º ao 4º";
        }
        else if (beans.getPosicao() == 25) {
            posicao = "2º ao 5º";
        }
        else if (beans.getPosicao() == 34) {
            posicao = "3º ao 4º";
        }
        else if (beans.getPosicao() == 35) {
            posicao = "3º ao 5º";
        }
        else if (beans.getPosicao() == 45) {
            posicao = "4º ao 5º";
        }
        else {
          // Any unmapped value, such as 6 or 0, is shown as its plain number.
          posicao = String.valueOf(beans.getPosicao());
        }

        // Only the displayed type is trimmed; the DDZ checks above compare the untrimmed text.
        holder.txtTipo.setText(beans.getTipo().trim());
        holder.txtPosicao.setText(posicao);
        holder.txtValor.setText(df.format(beans.getValor()));
        return convertView;
    }

    /**
     * Replaces the list reference without reversing it, unlike the constructor, and then redraws
     * the list.
     */
    public void setItems(List<ApostaBeans> items) {
        this.jogos = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so that recycled rows avoid repeated findViewById calls.
     */
    private static class ViewHolder {
        public TextView txtPosicao;
        public TextView txtTipo;
        public TextView txtValor;
    }




}
