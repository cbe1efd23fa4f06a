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
import com.lorsavel.bichopix.uteis.NomeBichoGrupo;

import java.util.Collections;
import java.util.List;

/**
 * Grid adapter showing each group bet followed by the text NomeBichoGrupo.nomeDoGrupo gives for it.
 * The caller's list is reversed in place.
 */
public class AdapterG1 extends BaseAdapter{

    private List<String> apostas;
    private LayoutInflater inflater;
    private int selected = -1;
    private int posicaoAnimacao = -1;

    public AdapterG1(Context context, List<String> apostas){
        this.apostas = apostas;
        // The caller's list is reordered too. setItems keeps the order it is given.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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

        if(selected != -1 && position == selected){
            convertView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            holder.txtAposta.setTextColor(Color.parseColor("#E65100"));
            posicaoAnimacao = -1;
        } else{
            convertView.setBackgroundResource(R.drawable.grid_item_background);
            holder.txtAposta.setTextColor(Color.parseColor("#2C3E50"));
            holder.txtAposta.setBackground(null); // drops a highlight left from an earlier selection
        }

        if(selected != -1 && position == selected){
            // The selected row gets a text background as well. Other rows have it cleared above.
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

        // The raw entry comes first, then a space, then the nomeDoGrupo text for that same entry.
        holder.txtAposta.setText(apostas.get(position) + " " + NomeBichoGrupo.nomeDoGrupo(apostas.get(position)));
        return convertView;
    }

    public void setItems(List<String> apostas){
        this.apostas = apostas;
        notifyDataSetChanged();
    }

    public void select(int pos){
        selected = pos;
        notifyDataSetChanged();
    }

    public void selectAnimacao(int pos) {
        posicaoAnimacao = pos;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView txtAposta;
    }

}
