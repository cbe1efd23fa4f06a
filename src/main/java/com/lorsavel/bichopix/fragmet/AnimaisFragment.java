/*
 * Shows a two-column grid of 25 animal cards, each built from a fixed list in code holding a name,
 * an image resource, a two-digit group number and four two-digit numbers. Animal only holds these
 * values. AnimalAdapter inflates item_animal for each card, and its ViewHolder finds the card's
 * views once so onBindViewHolder can fill them again when a card is reused.
 */
package com.lorsavel.bichopix.fragmet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;

import java.util.ArrayList;
import java.util.List;

public class AnimaisFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_animais, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewAnimais);
        // Span count 2 puts two cards in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Group g gets numbers 4g-3 to 4g, written as two-digit strings so that leading zeros
        // stay. For example, group 12 gets 45 to 48. Group 25 ends with "00" where 100 would fall.
        List<Animal> animalList = new ArrayList<>();
        animalList.add(new Animal("Avestruz", R.drawable.avestruz, "01", new String[]{"01", "02", "03", "04"}));
        animalList.add(new Animal("Águia", R.drawable.aquia, "02", new String[]{"05", "06", "07", "08"}));
        animalList.add(new Animal("Burro", R.drawable.burro, "03", new String[]{"09", "10", "11", "12"}));
        animalList.add(new Animal("Borboleta", R.drawable.borboleta, "04", new String[]{"13", "14", "15", "16"}));
        animalList.add(new Animal("Cachorro", R.drawable.cachorro, "05", new String[]{"17", "18", "19", "20"}));
        animalList.add(new Animal("Cabra", R.drawable.cabra, "06", new String[]{"21", "22", "23", "24"}));
        animalList.add(new Animal("Carneiro", R.drawable.carneiro, "07", new String[]{"25", "26", "27", "28"}));
        animalList.add(new Animal("Camelo", R.drawable.camelo, "08", new String[]{"29", "30", "31", "32"}));
        animalList.add(new Animal("Cobra", R.drawable.cobra, "09", new String[]{"33", "34", "35", "36"}));
        animalList.add(new Animal("Coelho", R.drawable.coelho, "10", new String[]{"37", "38", "39", "40"}));
        animalList.add(new Animal("Cavalo", R.drawable.cavalo, "11", new String[]{"41", "42", "43", "44"}));
        animalList.add(new Animal("Elefante", R.drawable.elefante, "12", new String[]{"45", "46", "47", "48"}));
        animalList.add(new Animal("Galo", R.drawable.galo, "13", new String[]{"49", "50", "51", "52"}));
        animalList.add(new Animal("Gato", R.drawable.gato, "14", new String[]{"53", "54", "55", "56"}));
        animalList.add(new Animal("Jacaré", R.drawable.jacare, "15", new String[]{"57", "58", "59", "60"}));
        animalList.add(new Animal("Leão", R.drawable.leao, "16", new String[]{"61", "62", "63", "64"}));
        animalList.add(new Animal("Macaco", R.drawable.macaco, "17", new String[]{"65", "66", "67", "68"}));
        animalList.add(new Animal("Porco", R.drawable.porco, "18", new String[]{"69", "70", "71", "72"}));
        animalList.add(new Animal("Pavão", R.drawable.pavao, "19", new String[]{"73", "74", "75", "76"}));
        animalList.add(new Animal("Peru", R.drawable.peru, "20", new String[]{"77", "78", "79", "80"}));
        animalList.add(new Animal("Touro", R.drawable.touro, "21", new String[]{"81", "82", "83", "84"}));
        animalList.add(new Animal("Tigre", R.drawable.tigre, "22", new String[]{"85", "86", "87", "88"}));
        animalList.add(new Animal("Urso", R.drawable.urso, "23", new String[]{"89", "90", "91", "92"}));
        animalList.add(new Animal("Veado", R.drawable.veado, "24", new String[]{"93", "94", "95", "96"}));
        // The last group ends with "00" instead of a three-digit value.
        animalList.add(new Animal("Vaca", R.drawable.vaca, "25", new String[]{"97", "98", "99", "00"}));

        // The adapter keeps a reference to this list, so its size sets the number of cards.
        AnimalAdapter adapter = new AnimalAdapter(animalList);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Values are set only in the constructor; getNumerosAssociados returns the stored array
     * itself, so a caller can change its entries.
     */
    public static class Animal {
        private String name;
        private int imageResId;
        private String numeroPrincipal;
        private String[] numerosAssociados;

        public Animal(String name, int imageResId, String numeroPrincipal, String[] numerosAssociados) {
            this.name = name;
            this.imageResId = imageResId;
            this.numeroPrincipal = numeroPrincipal;
            this.numerosAssociados = numerosAssociados;
        }

        public String getName() {
            return name;
        }

        public int getImageResId() {
            return imageResId;
        }

        public String getNumeroPrincipal() {
            return numeroPrincipal;
        }

        public String[] getNumerosAssociados() {
            return numerosAssociados;
        }
    }

    /**
     * Binds each Animal to one item_animal card, in list order.
     */
    public static class AnimalAdapter extends RecyclerView.Adapter<AnimalAdapter.ViewHolder> {

        private List<Animal> animalList;

        public AnimalAdapter(List<Animal> animalList) {
            this.animalList = animalList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animal, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Indices 0 to 3 are read without a check, so every Animal needs at least four
            // associated numbers or binding throws ArrayIndexOutOfBoundsException.
            Animal animal = animalList.get(position);
            holder.imageView.setImageResource(animal.getImageResId());
            holder.numeroPrincipalView.setText(animal.getNumeroPrincipal());
            holder.numero1View.setText(animal.getNumerosAssociados()[0]);
            holder.numero2View.setText(animal.getNumerosAssociados()[1]);
            holder.numero3View.setText(animal.getNumerosAssociados()[2]);
            holder.numero4View.setText(animal.getNumerosAssociados()[3]);
            holder.nameView.setText(animal.getName());
        }

        @Override
        public int getItemCount() {
            return animalList.size();
        }

        /**
         * Lookups run once per created holder; on reuse only the texts and the image are replaced.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView numeroPrincipalView;
            public TextView numero1View;
            public TextView numero2View;
            public TextView numero3View;
            public TextView numero4View;
            public TextView nameView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image_animal);
                numeroPrincipalView = itemView.findViewById(R.id.text_numero_principal);
                numero1View = itemView.findViewById(R.id.numero_1);
                numero2View = itemView.findViewById(R.id.numero_2);
                numero3View = itemView.findViewById(R.id.numero_3);
                numero4View = itemView.findViewById(R.id.numero_4);
                nameView = itemView.findViewById(R.id.text_animal_name);
            }
        }
    }
}
