package com.lorsavel.bichopix.games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsavel.bichopix.R;

/**
 * One slot-machine reel. setValueRandom spins it rotateCount times (each step slides the next
 * symbol in from below), stops on the chosen symbol and then calls IEventEnd.eventEnd once.
 */
public class ImageViewScrolling extends FrameLayout {

    private static final int ANIMATION_DUR = 100;

    ImageView current_image, next_image;
    IEventEnd eventEnd;
    /**
     * Symbol shown when the reel stopped, one of the Util values 0..5.
     */
    int valor = Util.BAR;

    public ImageViewScrolling(Context context) {
        super(context);
        init(context);
    }

    public ImageViewScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewScrolling(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.image_view_scrolling, this);
        current_image = findViewById(R.id.current_image);
        next_image = findViewById(R.id.next_image);
        setImagem(current_image, valor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next symbol waits just below the visible area.
        next_image.setTranslationY(h);
    }

    public void setEventEnd(IEventEnd eventEnd) {
        this.eventEnd = eventEnd;
    }

    /**
     * @param image       symbol to stop on, 0..5 (see Util)
     * @param rotateCount number of spin steps before stopping
     */
    public void setValueRandom(int image, int rotateCount) {
        girar(image, rotateCount, 1);
    }

    private void girar(int image, int rotateCount, int volta) {
        final int altura = getHeight();
        // Intermediate steps cycle through the symbols; the last one brings in the chosen symbol.
        final int simbolo = volta >= rotateCount ? image : volta % 6;

        setImagem(next_image, simbolo);
        next_image.setTranslationY(altura);
        current_image.animate().translationY(-altura).setDuration(ANIMATION_DUR).start();
        next_image.animate().translationY(0).setDuration(ANIMATION_DUR).withEndAction(() -> {
            // Both animations end on the same frame; cancelling keeps current_image's last frame
            // from moving it away again after the reset below.
            current_image.animate().cancel();
            setImagem(current_image, simbolo);
            current_image.setTranslationY(0);
            next_image.setTranslationY(altura);
            if (volta < rotateCount) {
                girar(image, rotateCount, volta + 1);
            } else {
                valor = image;
                if (eventEnd != null) eventEnd.eventEnd(image, rotateCount);
            }
        }).start();
    }

    private void setImagem(ImageView imageView, int simbolo) {
        if (simbolo == Util.SEVEN) imageView.setImageResource(R.drawable.sevent_done);
        else if (simbolo == Util.ORANGE) imageView.setImageResource(R.drawable.orange_done);
        else if (simbolo == Util.LEMON) imageView.setImageResource(R.drawable.lemon_done);
        else if (simbolo == Util.TRIPLE) imageView.setImageResource(R.drawable.triple_done);
        else if (simbolo == Util.WATERMELON) imageView.setImageResource(R.drawable.waternelon_done);
        else imageView.setImageResource(R.drawable.bar_done);
    }

    public int getvalue() {
        return valor;
    }
}
