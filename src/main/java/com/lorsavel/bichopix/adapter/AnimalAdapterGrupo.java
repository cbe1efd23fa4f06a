package com.lorsavel.bichopix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.fragmet.AnimaisFragment;

import java.util.List;

public class AnimalAdapterGrupo extends RecyclerView.Adapter<AnimalAdapterGrupo.AnimalViewHolder> {

    /**
     * Read by reference both when binding and when a row is tapped, so the tap handler uses the
     * list's current content.
     */
    private List<AnimaisFragment.Animal> animalList;
    /**
     * May be null, in which case taps do nothing.
     */
    private OnAnimalClickListener clickListener;

    /**
     * Receives the tapped animal.
     */
    public interface OnAnimalClickListener {
        void onAnimalClick(AnimaisFragment.Animal animal);
    }

    public AnimalAdapterGrupo(List<AnimaisFragment.Animal> animalList, OnAnimalClickListener clickListener) {
        this.animalList = animalList;
        this.clickListener = clickListener;
    }

    @Override
    public AnimalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animal, parent, false);
        return new AnimalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnimalViewHolder holder, int position) {
        AnimaisFragment.Animal animal = animalList.get(position);
        holder.bind(animal);
    }

    @Override
    public int getItemCount() {
        return animalList.size();
    }

    /**
     * Non-static so the click handler can reach animalList and clickListener.
     */
    class AnimalViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private TextView numeroPrincipal;
        private ImageView animalImageView;
        public TextView numero1View;
        public TextView numero2View;
        public TextView numero3View;
        public TextView numero4View;

        public AnimalViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.text_animal_name);
            numeroPrincipal = itemView.findViewById(R.id.text_numero_principal);
            animalImageView = itemView.findViewById(R.id.image_animal);
            numero1View = itemView.findViewById(R.id.numero_1);
            numero2View = itemView.findViewById(R.id.numero_2);
            numero3View = itemView.findViewById(R.id.numero_3);
            numero4View = itemView.findViewById(R.id.numero_4);


            // The listener is set once per holder, not per bind, so it looks up the row's current
            // position when tapped instead of keeping the one it was bound with.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION is returned while a row is being removed or is not yet laid out;
                // such taps are ignored.
                if (position != RecyclerView.NO_POSITION && clickListener != null) {
                    AnimaisFragment.Animal animal = animalList.get(position);
                    // The callback runs before the animations start, so it sees the tap even if it
                    // changes the screen.
                    clickListener.onAnimalClick(animal);
                    // Name and main number swing while the picture pulses, each for 800 ms with a
                    // repeat count of 2, started together.
                    YoYo.with(Techniques.Swing)
                            .duration(800)
                            .repeat(2)
                            .playOn(nameTextView);
                    YoYo.with(Techniques.Pulse)
                            .duration(800)
                            .repeat(2)
                            .playOn(animalImageView);
                    YoYo.with(Techniques.Swing)
                            .duration(800)
                            .repeat(2)
                            .playOn(numeroPrincipal);
                }
            });
        }

        /**
         * Expects getNumerosAssociados to hold at least four entries; a shorter array throws
         * ArrayIndexOutOfBoundsException, and any entry past the fourth is not shown.
         */
        public void bind(AnimaisFragment.Animal animal) {
            nameTextView.setText(animal.getName());
            numeroPrincipal.setText(animal.getNumeroPrincipal());
            // getImageResId must be a drawable resource id.
            animalImageView.setImageResource(animal.getImageResId());
            numero1View.setText(animal.getNumerosAssociados()[0]);
            numero2View.setText(animal.getNumerosAssociados()[1]);
            numero3View.setText(animal.getNumerosAssociados()[2]);
            numero4View.setText(animal.getNumerosAssociados()[3]);

        }
    }

}
