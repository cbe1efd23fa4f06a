/*
 * Works as a signal rather than a screen: creating its view asks the host activity to leave
 * through SairSistema, and it supplies no layout.
 */
package com.lorsavel.bichopix.fragmet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragSistema extends Fragment {

    public interface SairSistema{
        void sairSist();
    }
    private SairSistema sairSistema;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SairSistema or attaching fails, so sairSistema is set before
        // onCreateView runs.
        if (context instanceof SairSistema){
            sairSistema = (SairSistema) context;
        }else{
            throw new RuntimeException("A activity deve implementar a interface FragSistema.SairSistema ");
        }



    }

    @Override
    public View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle  savedInstanceState) {
        sairSistema.sairSist();
        return null;
    }
}
