/*
 * Shows the static activity_tabela_inversao layout, inflated through a theme wrapper so that its
 * views resolve attributes from the CustomMaterialDialog style rather than from the host
 * activity's theme.
 */
package com.lorsavel.bichopix.fragmet;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;

public class TabelaInversaoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Aplica o tema CustomMaterialDialog ao layout do fragmento
        Context themeWrapper = new ContextThemeWrapper(getActivity(), R.style.CustomMaterialDialog);
        // The cloned inflater keeps the original inflater's settings but resolves attributes
        // through themeWrapper.
        LayoutInflater localInflater = inflater.cloneInContext(themeWrapper);

        return localInflater.inflate(R.layout.activity_tabela_inversao, container, false);
    }
}
