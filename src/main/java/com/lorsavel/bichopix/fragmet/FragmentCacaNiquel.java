/*
 * Runs a three-reel slot machine that spends and pays out the shared score in Common.SCORE. A tap
 * on btn_up charges 50 points and starts each ImageViewScrolling reel with random values. Each
 * reel calls eventEnd when it stops, and only the third call scores the spin by comparing the
 * reels' values and restores the buttons. SoundManager is loaded with three clips when the view is
 * created, and they are played by index during the spin and the payout.
 */
package com.lorsavel.bichopix.fragmet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.games.Common;
import com.lorsavel.bichopix.games.IEventEnd;
import com.lorsavel.bichopix.games.ImageViewScrolling;
import com.lorsavel.bichopix.sons.SoundManager;

import java.util.Random;

public class FragmentCacaNiquel extends Fragment implements IEventEnd, View.OnClickListener {

    ImageView btn_up, btn_down;
    TextView txt_score;
    ImageViewScrolling image, image2, image3;
    LottieAnimationView lottieAnimationView;
    int count_done = 0;
    SoundManager sm;

    @Override
    public View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle  savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caca_niquel,container,false);

        btn_up = view.findViewById(R.id.btn_up);
        btn_down = view.findViewById(R.id.btn_down);
        txt_score = view.findViewById(R.id.txt_score);
        txt_score.setText(String.valueOf(Common.SCORE));
        image = view.findViewById(R.id.image);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        lottieAnimationView = view.findViewById(R.id.animation_ganhou);

        image.setEventEnd(this);
        image2.setEventEnd(this);
        image3.setEventEnd(this);


        btn_up.setOnClickListener(this);
        btn_down.setOnClickListener(this);

        sm = SoundManager.getInstance(getActivity());
        sm.addSound(R.raw.caca_niquel);
        sm.addSound(R.raw.coins);
        sm.addSound(R.raw.perdeu);
        return view;
    }

    @Override
    public void eventEnd(int res,int idscrolling) {
        // With three reels, the first two calls raise count_done from 0 to 1 and then 2. The third
        // call, seeing 2, scores the spin and resets the count for the next one.
        if (count_done<2)
            count_done++;
        else
        {
            btn_up.setVisibility(View.VISIBLE);
            btn_down.setVisibility(View.GONE);
            sm.stopSounds();
            count_done = 0;
            // The triple check must come first, since three equal values also pass the pair test
            // below; for example, values 3, 3, 3 pay 300, while 3, 3, 5 pay 100.
            if (image.getvalue() == image2.getvalue() && image2.getvalue() == image3.getvalue()){
                Common.SCORE += 300;
                txt_score.setText(String.valueOf(Common.SCORE));
                sm.playSound(1);
            }
            else if (image.getvalue() == image2.getvalue() || image2.getvalue() == image3.getvalue() || image.getvalue() == image3.getvalue()){
                lottieAnimationView.setVisibility(View.VISIBLE);
                Common.SCORE += 100;
                txt_score.setText(String.valueOf(Common.SCORE));
                sm.playSound(1);
            }
            else {
                lottieAnimationView.setVisibility(View.GONE);
                sm.playSound(2);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up)
        {
            // A spin needs at least 50 points, and with less the tap is ignored, so spinning alone
            // never drives the score below zero.
            if (Common.SCORE >= 50)
            {
                btn_up.setVisibility(View.GONE);
                btn_down.setVisibility(View.VISIBLE);
                sm.playSound(0);

                // nextInt(6) yields 0 to 5 and nextInt(11)+5 yields 5 to 15, and each reel draws
                // its own pair.
                image.setValueRandom(new Random().nextInt(6),new Random().nextInt(11)+5);
                image2.setValueRandom(new Random().nextInt(6),new Random().nextInt(11)+5);
                image3.setValueRandom(new Random().nextInt(6),new Random().nextInt(11)+5);

                Common.SCORE -=50;
                txt_score.setText(String.valueOf(Common.SCORE));
            }
        }
    }
}
