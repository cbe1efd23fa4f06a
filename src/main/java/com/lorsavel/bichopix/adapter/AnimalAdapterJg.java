package com.lorsavel.bichopix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;

import java.util.List;

public class AnimalAdapterJg extends RecyclerView.Adapter<AnimalAdapterJg.AnimalViewHolderJg> {

    /**
     * Each entry is a drawable resource id.
     */
    private final List<Integer> animalList;

    public AnimalAdapterJg(List<Integer> animalList) {
        this.animalList = animalList;
    }

    @NonNull
    @Override
    public AnimalViewHolderJg onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the animal row layout, but binding fills only its picture.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animal, parent, false);
        return new AnimalViewHolderJg(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimalViewHolderJg holder, int position) {
        // The list holds ids directly, so the value is passed straight to setImageResource.
        holder.imageView.setImageResource(animalList.get(position));
    }

    @Override
    public int getItemCount() {
        return animalList.size();
    }

    static class AnimalViewHolderJg extends RecyclerView.ViewHolder {
        ImageView imageView;

        AnimalViewHolderJg(View itemView) {
            super(itemView);
            // Only the picture view is looked up; the other views in the layout stay as the layout
            // defines them.
            imageView = itemView.findViewById(R.id.image_animal);
        }
    }
}
