/*
 * Shows tutorial videos passed in through the intent as four string arrays, which are matched by
 * index, and plays them in an embedded YouTube player. onCreate reads the arrays, then sets up the
 * player and builds the tappable list. Both a row tap and the end of a video call carregarVideo,
 * which cues the video and updates the title and description. The player arrives asynchronously in
 * onReady, so activePlayer stays null until then. currentVideoIndex is the state shared by the tap
 * path and the end-of-video listener.
 */
package com.lorsavel.bichopix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Arrays;

public class TutoriaisActivity extends AppCompatActivity {

    private static final String TAG = "TUTORIAIS";

    private ScrollView scrollView;
    private TextView tvTitulo, tvDescricao;
    private FrameLayout loadingOverlay;
    private LinearLayout containerVideos;
    private YouTubePlayer activePlayer;

    /**
     * Only VIDEO_IDS decides how many rows and videos exist. When the title, description or
     * duration array is shorter, that text is shown as empty.
     */
    private String[] VIDEO_IDS;
    private String[] VIDEO_TITULOS;
    private String[] VIDEO_DESCRICOES;
    private String[] VIDEO_TEMPOS;

    /**
     * Holds the index last passed to carregarVideo. The ENDED handler starts from it to pick the
     * next video.
     */
    private int currentVideoIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoriais);

        scrollView = findViewById(R.id.scroll_view);
        tvTitulo = findViewById(R.id.tv_video_titulo);
        tvDescricao = findViewById(R.id.tv_video_descricao);
        loadingOverlay = findViewById(R.id.player_loading_overlay);
        containerVideos = findViewById(R.id.container_videos);

        VIDEO_IDS = getIntent().getStringArrayExtra("VIDEO_IDS");
        VIDEO_TITULOS = getIntent().getStringArrayExtra("VIDEO_TITULOS");
        VIDEO_DESCRICOES = getIntent().getStringArrayExtra("VIDEO_DESCRICOES");
        VIDEO_TEMPOS = getIntent().getStringArrayExtra("VIDEO_TEMPOS");

        Log.d(TAG, "IDS        : " + Arrays.toString(VIDEO_IDS));
        Log.d(TAG, "TITULOS    : " + Arrays.toString(VIDEO_TITULOS));
        Log.d(TAG, "DESCRICOES : " + Arrays.toString(VIDEO_DESCRICOES));
        Log.d(TAG, "TEMPOS     : " + Arrays.toString(VIDEO_TEMPOS));

        // Any missing extra becomes an empty array, so the later .length checks and index guards
        // never see null. With no IDs the list is empty and nothing is cued.
        if (VIDEO_IDS == null) VIDEO_IDS = new String[]{};
        if (VIDEO_TITULOS == null) VIDEO_TITULOS = new String[]{};
        if (VIDEO_DESCRICOES == null) VIDEO_DESCRICOES = new String[]{};
        if (VIDEO_TEMPOS == null) VIDEO_TEMPOS = new String[]{};

        // The player listener is registered before the list is built. Taps made before onReady
        // only update the text.
        inicializarPlayer();
        gerarListaVideos();
    }

    private void gerarListaVideos() {
        // Clears old rows so a second call does not duplicate the list.
        containerVideos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < VIDEO_IDS.length; i++) {
            // Passing the parent with attach false gives the row the container's layout params.
            // The row is added explicitly below.
            View item = inflater.inflate(R.layout.item_video, containerVideos, false);

            TextView tvTituloItem = item.findViewById(R.id.titulo_video);
            TextView tvTempo = item.findViewById(R.id.tempo_video);

            tvTituloItem.setText(i < VIDEO_TITULOS.length ? VIDEO_TITULOS[i] : "");
            tvTempo.setText(i < VIDEO_TEMPOS.length ? VIDEO_TEMPOS[i] : "");

            // The loop variable is copied into a final local so each click lambda keeps its own
            // index.
            final int indice = i;
            item.setOnClickListener(v -> carregarVideo(indice));
            containerVideos.addView(item);
        }
    }

    private void inicializarPlayer() {
        YouTubePlayerView playerView = findViewById(R.id.youtube_player_view);
        // Ties the player view to the activity lifecycle so the library can pause and release it
        // with the activity.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                activePlayer = youTubePlayer;
                // The loading overlay is hidden only once a player exists.
                loadingOverlay.setVisibility(View.GONE);

                // Guards the empty case, where index 0 would be out of range.
                if (VIDEO_IDS.length > 0) {
                    carregarVideo(0);
                }

                // Ouve o estado do vídeo para detectar quando terminou
                activePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onStateChange(@NonNull YouTubePlayer player, @NonNull PlayerConstants.PlayerState state) {
                        // With 3 videos, ending index 2 gives (2 + 1) % 3 = 0, back to the first
                        // row.
                        if (state == PlayerConstants.PlayerState.ENDED) {
                            // Vai para o próximo na lista, volta ao primeiro se estiver no último
                            int proximo = (currentVideoIndex + 1) % VIDEO_IDS.length;
                            carregarVideo(proximo);
                        }
                    }
                });
            }
        });
    }

    /**
     * indice must be below VIDEO_IDS.length. The index is stored before the null check, so it
     * stays current even when the player is not ready yet.
     */
    private void carregarVideo(int indice) {
        currentVideoIndex = indice;

        if (activePlayer != null) {
            // cueVideo loads the video at 0 seconds without starting playback, so the user must
            // press play.
            activePlayer.cueVideo(VIDEO_IDS[indice], 0f);
        }

        String titulo    = indice < VIDEO_TITULOS.length      ? VIDEO_TITULOS[indice]      : "";
        String descricao = indice < VIDEO_DESCRICOES.length   ? VIDEO_DESCRICOES[indice]   : "";

        Log.d(TAG, "carregarVideo index=" + indice + " | titulo=" + titulo + " | descricao=" + descricao);

        tvTitulo.setText(titulo);
        tvDescricao.setText(descricao);

        // Posting delays the scroll until after the new text has been laid out, then returns the
        // view to the top.
        scrollView.post(() -> scrollView.smoothScrollTo(0, 0));
    }

    /**
     * Opens the watch URL for the given ID in whichever app handles ACTION_VIEW. startActivity
     * throws if none does.
     */
    private void abrirNoYoutube(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        startActivity(intent);
    }
}
