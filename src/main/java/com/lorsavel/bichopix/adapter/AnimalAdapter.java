/*
 * Binds a list of Animal objects to RecyclerView rows, inflating layout_item_animal per holder and
 * setting the text and image on every bind. The view holder looks up its two views once, so
 * binding only assigns values.
 */
package com.lorsavel.bichopix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.Animal;

import java.util.List;

/**
 * Shows each animal's name and picture in layout_item_animal. No clicks.
 */
public class AnimalAdapter extends RecyclerView.Adapter<AnimalAdapter.AnimalViewHolder> {

    /**
     * Held by reference, not copied: if the caller changes this list, it must notify the adapter
     * so the count and rows stay in step.
     */
    private final List<Animal> animais;

    public AnimalAdapter(List<Animal> animais) {
        this.animais = animais;
    }

    @NonNull
    @Override
    public AnimalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_animal, parent, false);
        return new AnimalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimalViewHolder holder, int position) {
        Animal animal = animais.get(position);
        holder.nome.setText(animal.getNome());
        // getImagem is a drawable resource id, so the image is loaded synchronously from
        // resources.
        holder.imagem.setImageResource(animal.getImagem());
    }

    @Override
    public int getItemCount() {
        return animais.size();
    }

    static class AnimalViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        ImageView imagem;

        AnimalViewHolder(View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.text_animal_name);
            imagem = itemView.findViewById(R.id.image_animal);
        }
    }
}
