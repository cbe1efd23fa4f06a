/*
 * Shows a fixed grid of 25 animals, each pairing a display name with a drawable; the list is built
 * fresh in every onCreateView and handed to AnimalAdapter, which fills the RecyclerView.
 */
package com.lorsavel.bichopix.fragmet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.AnimalAdapter;
import com.lorsavel.bichopix.beans.Animal;

import java.util.ArrayList;
import java.util.List;

public class FragmentGrupoBicho extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_animal_main, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // A span of 2 lays items out in rows of two, so the 25 entries fill 13 rows, with the last
        // row holding one item.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The order of these add calls is the order in which the animals appear in the grid.
        List<Animal> animais = new ArrayList<>();
        animais.add(new Animal("Avestruz", R.drawable.avestruz));
        animais.add(new Animal("Águia", R.drawable.aquia));
        animais.add(new Animal("Burro", R.drawable.burro));
        animais.add(new Animal("Borboleta", R.drawable.borboleta));
        animais.add(new Animal("Cachorro", R.drawable.cachorro));
        animais.add(new Animal("Cabra", R.drawable.cabra));
        animais.add(new Animal("Carneiro", R.drawable.carneiro));
        animais.add(new Animal("Camelo", R.drawable.camelo));
        animais.add(new Animal("Coelho", R.drawable.coelho));
        animais.add(new Animal("Cobra", R.drawable.cobra));
        animais.add(new Animal("Elefante", R.drawable.elefante));
        animais.add(new Animal("Cavalo", R.drawable.cavalo));
        animais.add(new Animal("Gato", R.drawable.gato));
        animais.add(new Animal("Galo", R.drawable.galo));
        animais.add(new Animal("Leão", R.drawable.leao));
        animais.add(new Animal("Jacaré", R.drawable.jacare));
        animais.add(new Animal("Porco", R.drawable.porco));
        animais.add(new Animal("Macaco", R.drawable.macaco));
        animais.add(new Animal("Peru", R.drawable.peru));
        animais.add(new Animal("Pavão", R.drawable.pavao));
        animais.add(new Animal("Tigre", R.drawable.tigre));
        animais.add(new Animal("Touro", R.drawable.touro));
        animais.add(new Animal("Veado", R.drawable.veado));
        animais.add(new Animal("Urso", R.drawable.urso));
        animais.add(new Animal("Vaca", R.drawable.vaca));

        // A new adapter and list are created each time the view is created, so no state carries
        // over between view recreations.
        AnimalAdapter adapter = new AnimalAdapter(animais);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
