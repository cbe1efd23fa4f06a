/*
 * Plays a help video in a VideoView with standard media controls, choosing the URI from the video
 * name held in HomeActivity.USER_NOME_VIDEO when the view is created.
 */
package com.lorsavel.bichopix.fragmet;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.HomeActivity;
import com.lorsavel.bichopix.R;

public class FragVideo extends Fragment {

    //Video
    VideoView videoView;
    String nome_Video = "";

    @Override
    public View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle  savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_video,container,false);


        videoView =  view.findViewById(R.id.video_view);
        // The name is read each time the view is created, so it must be set on HomeActivity before
        // this fragment is shown.
        nome_Video = HomeActivity.USER_NOME_VIDEO;
        mostrarVideo(nome_Video);
        return view;
    }


    //Video
    public void mostrarVideo(String nom){
        // This default is kept when the name matches none of the labels tested below.
        Uri uri = Uri.parse("");
        // Matching uses exact, case-sensitive equals, so a null name throws here and a label
        // differing only in case falls through to the default.
        if (nom.equals("Resultado")) {
             uri = Uri.parse("");
        }else if (nom.equals("Livro Dos Sonhos")){
             uri = Uri.parse("");
        }else if (nom.equals("Jogar")){
             uri = Uri.parse("");
        }else if (nom.equals("Meus Jogos")) {
            uri = Uri.parse("");
        }else if (nom.equals("Conta")){
            uri = Uri.parse("");
        }else if (nom.equals("Cotação")){
            uri = Uri.parse("");
        }else if (nom.equals("Siglas")){
            uri = Uri.parse("");
        }else if (nom.equals("MILHAR")){
            uri = Uri.parse("");
        }else if (nom.equals("CENTENA")){
            uri = Uri.parse("");
        }else if (nom.equals("DEZENA")){
            uri = Uri.parse("");
        }else if (nom.equals("DUQUE DE DEZENA")){
            uri = Uri.parse("");
        }else if (nom.equals("TERNO DE DEZENA")){
            uri = Uri.parse("");
        }else if (nom.equals("GRUPO")){
            uri = Uri.parse("");
        }else if (nom.equals("DUQUE DE GRUPO")){
            uri = Uri.parse("");
        }else if (nom.equals("TERNO DE GRUPO")){
            uri = Uri.parse("");
        }else if (nom.equals("MILHAR INVERT")){
            uri = Uri.parse("");
        }else if (nom.equals("CENTENA INVERT")){
            uri = Uri.parse("");
        }

        videoView.setVideoURI(uri);
        // The controller is built from the VideoView's own context and anchored to it, so its
        // play, pause and seek bar appear over the video.
        MediaController mc = new MediaController(videoView.getContext());
        videoView.setMediaController(mc);
        mc.setAnchorView(videoView);
        videoView.start();

        }

}
