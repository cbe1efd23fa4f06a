/*
 * Looks up dream meanings in a bundled text resource and shows, reads aloud or shares the result.
 * Each bottom-navigation choice first stops speech and, except nav_ouvir, clears txt and the
 * screen. The word then comes from speech recognition or from DialogBuscarSonho, or is empty to
 * load the whole book. After a 5.6-second animation delay, listarSonho starts InvokeTextoTask: its
 * background buscarNoLivro scans the file, and its onPostExecute stores the text in txt and
 * updates the views. Speaking and sharing then act on whatever txt holds.
 */
package com.lorsavel.bichopix.livro_sonho;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsavel.bichopix.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class PrincipalLivroSActivity extends AppCompatActivity implements DialogBuscarSonho.BuscarSonho {
    TextView textoView;
    ImageView imageView;
    Button buttonApostar;
    MenuItem itemCompartinhar;
    LottieAnimationView lottieAnimationView;
    private AlertDialog alerta;

    /**
     * Request code for the speech recognizer; onActivityResult only handles results that carry
     * this value.
     */
    private final int ID_VOZ_PARA_TEXTO = 100;
    /**
     * Holds the last lookup result and is shared by display, speech and sharing; onPostExecute
     * stores each background lookup's result in it on the main thread.
     */
    String txt = "";

    /**
     * Created in onCreate and stopped on most navigation changes and on pause; its language is set
     * only once initialization reports success.
     */
    TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_sonho);

        textoView = findViewById(R.id.textView);

        lottieAnimationView = findViewById(R.id.animation_pesamento);
        imageView = findViewById(R.id.imageViewSonho);
        buttonApostar = findViewById(R.id.btn_sonhoOk);
        itemCompartinhar = (MenuItem) findViewById(R.id.act_compartilhar);

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.setOnNavigationItemSelectedListener(navListener);


        // Initialization finishes asynchronously, so setLanguage runs in the callback rather than
        // right after the constructor.
        textToSpeech = new TextToSpeech(getApplication(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    /**
     * The nav_falar, nav_search and nav_tudo branches clear txt and the text view first, so
     * speaking or sharing after one of them never uses the earlier result.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.nav_falar) {
                txt = "";
                textoView.setText("");
                textToSpeech.stop();
                buttonApostar.setVisibility(View.GONE);
                // Free-form recognition in the device locale; the spoken text comes back to
                // onActivityResult under ID_VOZ_PARA_TEXTO.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "O Que Você Sonhou?");

                // On devices with no activity to handle recognition, startActivityForResult throws
                // ActivityNotFoundException, so a toast is shown instead.
                try {
                    startActivityForResult(intent, ID_VOZ_PARA_TEXTO);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplication(), "Seu celular não suporta comando de voz...", Toast.LENGTH_LONG).show();
                }
            } else if (item.getItemId() == R.id.nav_search) {
                txt = "";
                textoView.setText("");
                imageView.setVisibility(View.VISIBLE);
                buttonApostar.setVisibility(View.GONE);
                textToSpeech.stop();
                // The dialog hands the typed text back through buscarSonho, which this activity
                // implements.
                dialogBuscarSonho();
            } else if (item.getItemId() == R.id.nav_tudo) {
                txt = "";
                textoView.setText("");
                textToSpeech.stop();
                lottieAnimationView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                buttonApostar.setVisibility(View.GONE);
                // After 5600 ms the whole book is loaded, because an empty word makes
                // buscarNoLivro append every line.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listarSonho("");
                    }
                }, 5600);
            } else if (item.getItemId() == R.id.nav_ouvir) {
                // Nothing is spoken until a lookup has filled txt.
                if (txt == null || txt.isEmpty()) {

                } else {
                    // Texts longer than 3000 characters are not spoken; an alert is shown instead.
                    if (txt.length() > 3000) {
                        alertaDialogLeitura("Texto muito grande", "O texto ultrapassa o limite de 3900 caracteres para leitura!");
                    } else {
                        // Asterisks are removed from the spoken text, and QUEUE_FLUSH drops
                        // anything still queued or playing before this reading starts.
                        textToSpeech.speak("Sonhar com: " + txt.replace("*", "") + "Acredite na sua sorte:", TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

            }
            // Returning true marks the tapped item as the selected one.
            return true;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ID_VOZ_PARA_TEXTO: {
                // If recognition is cancelled or returns no data, the image is simply shown again.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Only the first recognized candidate is used. It is uppercased because
                    // matching is case-sensitive: for example, "gato" becomes "GATO" and is
                    // searched as "GATO*".
                    String falado = text.get(0);
                    imageView.setVisibility(View.GONE);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    // The Runnable captures falado, and the lookup starts only after the animation
                    // has shown for 5600 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listarSonho(falado.toUpperCase());
                        }
                    }, 5600);


                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs the same line scan as buscarNoLivro, but on the calling thread, and writes txt and the
     * text view directly instead of returning the text.
     */
    public void lerArquivo(String palavra) {
        try {
            //Abre o arquivo a partir dos resouces
            InputStream inputStream = getResources().openRawResource(R.raw.livrosonhos);
            //Tenta ler o arquivo
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            //buffer
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            txt = "";

            String linha;
            while ((linha = bufferedReader.readLine()) != null) {
                if (palavra == "" || palavra == null) {
                    txt += linha + "\r\n";
                } else {
                    if (linha.contains(palavra + "*")) {
                        txt += linha + "\r\n";
                        // A match pulls in at most 30 following lines, stopping after the first
                        // one that contains LOTO; that line is kept in the text.
                        for (int i = 0; i < 30; i++) {
                            linha = bufferedReader.readLine();
                            txt += linha + "\r\n";
                            if (linha.contains("LOTO")) {
                                break;
                            }
                        }
                    }
                    if (linha.equals(palavra + "*")) {
                        txt += linha + "\r\n";
                    }
                }
            }
            textoView.setText(txt);
            inputStream.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new task. Callers pass the word already uppercased, and trimmed when
     * typed, or pass "" to get the whole book.
     */
    public void listarSonho(String sonho) {
        new InvokeTextoTask().execute(sonho);
    }

    @Override
    public void buscarSonho(String sonhoPesquisar) {
        // An empty entry reopens the search dialog instead of running a search.
        if (sonhoPesquisar.equals("") || sonhoPesquisar == null) {
            dialogBuscarSonho();
        } else {
            textToSpeech.stop();
            imageView.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Trimming and uppercasing shape the key: for example, " casa " becomes
                    // "CASA", and every line containing "CASA*" starts a collected block.
                    listarSonho(sonhoPesquisar.toUpperCase().trim());
                }
            }, 5600);
        }

    }


    private void dialogBuscarSonho() {
        DialogBuscarSonho bs = new DialogBuscarSonho();
        // Non-cancelable, so the dialog closes only through its two buttons.
        bs.setCancelable(false);
        bs.show(getSupportFragmentManager(), "SonhoDialog");
    }

    /**
     * Builds a non-cancelable alert with a muted-speaker icon. The empty OK listener just lets the
     * button close it, and alerta keeps a reference to the latest dialog.
     */
    private void alertaDialogLeitura(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //define o titulo
        builder.setCancelable(false);
        builder.setTitle(title);
        //define a mensagem
        builder.setMessage(msg);
        //define um botão como positivo
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //cria o AlertDialog
        alerta = builder.create();
        alerta.setIcon(R.drawable.baseline_volume_off_black_24);
        //Exibe
        alerta.show();
    }

    /**
     * Same construction as alertaDialogLeitura but with the dream icon; it carries the not-found
     * tip.
     */
    private void alertaDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //define o titulo
        builder.setCancelable(false);
        builder.setTitle(title);
        //define a mensagem
        builder.setMessage(msg);
        //define um botão como positivo
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        //cria o AlertDialog
        alerta = builder.create();
        alerta.setIcon(R.drawable.sonho);
        //Exibe
        alerta.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Shares whatever txt holds, which is empty after a reset by the other navigation items
        // until a lookup finishes.
        if (item.getItemId() == R.id.act_compartilhar) {
            enviaTextowhatsapp(txt);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void enviaTextowhatsapp(String texto) {
        Intent enviar = new Intent();
        enviar.setAction(Intent.ACTION_SEND);
        enviar.putExtra(Intent.EXTRA_TEXT, texto);
        // setPackage sends the text straight to the app with this package name instead of letting
        // the user pick a target.
        enviar.setPackage("com.whatsapp");
        enviar.setType("text/plain");
        startActivity(enviar);
    }

    /**
     * doInBackground reads the resource off the main thread, and onPostExecute applies the result
     * to the views back on the main thread.
     */
    private class InvokeTextoTask extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            // params[0] is the word that listarSonho passed to execute.
            return buscarNoLivro((String) params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The text shown comes from txt, which takes the result buscarNoLivro has just built.
            txt = result;
            if (!(result == null && result.isEmpty() && result.equals(""))) {
                lottieAnimationView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                textoView.setText(txt);
                buttonApostar.setVisibility(View.VISIBLE);
            } else {
                alertaDialog("Palavra não encontrada.", "Dica: Experimente digitar as palavras no singular,\nsem conjugar verbos, e grafadas corretamente.\nDe preferência busque apenas uma palavra por vez.\nSe, por exemplo, sonhou com 'casa suja' procure separadamente por casa ou sujeira.\n");
                lottieAnimationView.setVisibility(View.GONE);
                buttonApostar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            // An empty result means no line matched, so the not-found tip is shown, the bet button
            // is hidden and the image returns.
            if (result.isEmpty()) {
                alertaDialog("Palavra não encontrada.", "Dica: Experimente digitar as palavras no singular,\nsem conjugar verbos, e grafadas corretamente.\nDe preferência busque apenas uma palavra por vez.\nSe, por exemplo, sonhou com 'casa suja' procure separadamente por casa ou sujeira.\n");
                lottieAnimationView.setVisibility(View.GONE);
                buttonApostar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // Reads the local dream book resource; an empty word returns the whole text
        private String buscarNoLivro(String palavra) {
            // A local txt: the field is written only on the main thread.
            String txt = "";
            try {
                //Abre o arquivo a partir dos resouces
                InputStream inputStream = getResources().openRawResource(R.raw.livrosonhos);
                //Tenta ler o arquivo
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                //buffer
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                txt = "";

                String linha;
                // Lines consumed by the inner loop are not tested as new matches, but scanning
                // resumes after each block, so later entries with the same key are appended too.
                while ((linha = bufferedReader.readLine()) != null) {
                    // The nav_tudo path passes "" here and gets every line of the book, each
                    // followed by a CRLF.
                    if (palavra == "" || palavra == null) {
                        txt += linha + "\r\n";
                    } else {
                        // Matching is a case-sensitive substring test on the word followed by an
                        // asterisk.
                        if (linha.contains(palavra + "*")) {
                            txt += linha + "\r\n";
                            for (int i = 0; i < 30; i++) {
                                linha = bufferedReader.readLine();
                                txt += linha + "\r\n";
                                if (linha.contains("LOTO")) {
                                    break;
                                }
                            }
                        }

                    }
                }

                inputStream.close();
                inputStreamReader.close();
                bufferedReader.close();
            } catch (
                    IOException e) {
                // On IOException the text gathered so far is still returned.
                e.printStackTrace();
            }
            return txt;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech stops whenever the activity leaves the foreground.
        textToSpeech.stop();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine's connection; onCreate makes a new one.
        textToSpeech.shutdown();
        super.onDestroy();
    }

}
