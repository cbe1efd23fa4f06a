/*
 * Grid adapter for four-character bets shown as two two-digit pairs. It highlights one selected
 * cell and can animate one cell once. The constructor reverses the caller's list in place, while
 * setItems takes a list unreversed. select and selectAnimacao set positions that getView reads on
 * each bind. On each bind getView first resets styling, then applies the selection, then applies
 * the pending animation.
 */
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

public class AdapterDdz1 extends BaseAdapter{

    private List<String> apostas;
    private LayoutInflater inflater;
    /**
     * -1 means nothing selected.
     */
    private int selected = -1;
    /**
     * -1 means no animation pending. getView clears it after playing and whenever it binds the
     * selected cell.
     */
    private int posicaoAnimacao = -1;

    public AdapterDdz1(Context context, List<String> apostas){
        this.apostas = apostas;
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
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Creates and tags a ViewHolder only for a new view. Recycled views reuse their tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.grid_item_milhar, parent, false);
            holder = new ViewHolder();
            holder.txtAposta = convertView.findViewById(R.id.txt_apostas_grid);
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every styling property is set on both branches, since the view may be recycled from a
        // differently styled cell.
        if(selected != -1 && position == selected){
            convertView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            holder.txtAposta.setTextColor(Color.parseColor("#E65100"));
            // Binding the selected cell cancels a pending animation, even one for another
            // position.
            posicaoAnimacao = -1;
        } else{
            convertView.setBackgroundResource(R.drawable.grid_item_background);
            holder.txtAposta.setTextColor(Color.parseColor("#2C3E50"));
            holder.txtAposta.setBackground(null); // drops a highlight left from an earlier selection
        }

        if(selected != -1 && position == selected){
            // The selected row also gets a text background. Other rows have it cleared above.
            holder.txtAposta.setBackgroundColor(Color.parseColor("#FFF8DC"));
            posicaoAnimacao = -1;
        }

        if(posicaoAnimacao != -1 && position == posicaoAnimacao){
            YoYo.with(Techniques.FadeInLeft)
                    .duration(800)
                    .repeat(1)
                    .playOn(convertView);
            // Plays once; later bindings of this row, recycled or new, leave it still.
            posicaoAnimacao = -1;
        }

        // Each entry needs at least 4 characters, or substring throws. For example, "1234" is
        // shown as "12 * 34" and characters past the fourth are not shown.
        String primeiraDezena = apostas.get(position).substring(0,2);
        String segundaDezena = apostas.get(position).substring(2,4);

        holder.txtAposta.setText(primeiraDezena + " * " + segundaDezena);
        return convertView;
    }

    public void setItems(List<String> apostas){
        this.apostas = apostas;
        notifyDataSetChanged();
    }

    /**
     * -1 clears the selection. The full refresh restyles the previously selected cell.
     */
    public void select(int pos){
        selected = pos;
        notifyDataSetChanged();
    }

    /**
     * The animation plays at the next bind of that position, unless the selected cell is bound
     * first.
     */
    public void selectAnimacao(int pos) {
        posicaoAnimacao = pos;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView txtAposta;
    }

}
