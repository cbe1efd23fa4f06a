/*
 * Fragment for building a group bet: the user enters a two-digit group, either by typing it, by
 * picking an animal from a list dialog, or by tapping an image that fills in random digits. Every
 * path ends in the same text watcher. Text of two or more characters that is exactly "01" to "25"
 * is sent to the host through onAddG1. Anything else raises an error alert, and both cases clear
 * the field. The send button opens a second dialog that collects the type, one or two positions
 * and an amount, then passes them to onFecharG1. chamaTipo and limpaEfeitoBotao start and stop a
 * pulse on that button, and the host activity must implement AddGrupo1Listener or attaching fails.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.fragmet.AnimaisFragment;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;
import com.lorsavel.bichopix.uteis.NomeBichoGrupo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click listener for the group field, the random-pick image and the send button,
 * telling them apart by view id in onClick. It is also the item listener of the type spinner,
 * which writes the selected type into tipo.
 */
public class AddGFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Built anew on every ExibeDialog call. onItemSelected reads the selected type text from the
     * latest adapter.
     */
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapterSpinnerPosicao;
    /**
     * The group entry field. Its text watcher both validates and clears it, so it only ever holds
     * a partial entry.
     */
    private EditText milhar;
    /**
     * Holds the most recent error dialog built by alertaErroGrupo.
     */
    private AlertDialog alerta;
    /**
     * The host activity, assigned in onAttach; every group and bet result leaves the fragment
     * through it.
     */
    private AddGrupo1Listener listener;
    /**
     * Rebound to the spinner of each new value dialog.
     */
    Spinner editSpiner;
    Spinner spinnerPosicao;
    int ps;
    Button btnEnviar;
    /**
     * Infinite alpha pulse on btnEnviar; null until chamaTipo first runs, and it must be cancelled
     * explicitly because it never ends by itself.
     */
    ObjectAnimator colorAnim;

    ImageView palpite;
    ArrayList<String> apostas = new ArrayList<>();
    String tipoAposata;
    /**
     * Stays empty until the spinner reports a selection; whatever it holds at confirm time goes to
     * onFecharG1.
     */
    String tipo = "";
    /**
     * Overwritten on each confirm attempt as soon as the text parses, even if a later check
     * rejects the bet.
     */
    double valor = 0.0;

    /**
     * Contract the host activity must fulfil: one call per accepted group, and one call per
     * confirmed bet.
     */
    public interface AddGrupo1Listener {
        void onAddG1(String grupo);
        /**
         * posicao is the checked position digits joined in ascending order and read as an int,
         * e.g. boxes 1 and 3 give 13.
         */
        void onFecharG1(String tipo, int posicao, double valor);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Failing at attach time means a host without the interface crashes at once, instead of at
        // the first listener call.
        if (context instanceof AddGrupo1Listener) {
            listener = (AddGrupo1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddGFragment1.AddGrupo1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View retorno = layoutInflater.inflate(R.layout.add_g1_fragment, viewGroup, false);
        configurarViews(retorno);

        return retorno;

    }

    private void configurarViews(View retorno) {
        milhar = retorno.findViewById(R.id.edt_textg1);
        palpite=retorno.findViewById(R.id.img_palpite_g);
        // Tapping the image fills the field with a generated group, which then goes through the
        // same watcher check as typed text.
        palpite.setOnClickListener(this);
        // Focus goes to the field so the user can type a group right away.
        milhar.requestFocus();

        // Tapping the field opens the animal list dialog. Typing still works through the watcher
        // below.
        milhar.setOnClickListener(this);
        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
// Nothing happens below two characters, so "7" waits for a second digit. Once two or more are
// present, the text is accepted only if it is exactly one of "01" to "25". For example "07" is
// sent, while "26", "7a" or a pasted "123" bring up the alert.
if (milhar.getText().toString().length()>=2){
    String add=milhar.getText().toString();
                // Each level of this chain tests one accepted value. Every else branch does the
                // same three steps (notify the host, clear, refocus), and only text matching none
                // of the 25 values reaches the alert.
                if (!add.equals("01")){
                    if(!add.equals("02")){
                        if(!add.equals("03")){
                            if(!add.equals("04")){
                                if (!add.equals("05")){
                                    if(!add.equals("06")){
                                        if(!add.equals("07")){
                                            if(!add.equals("08")){
                                                if (!add.equals("09")){
                                                    if(!add.equals("10")){
                                                        if(!add.equals("11")){
                                                            if(!add.equals("12")){
                                                                if (!add.equals("13")){
                                                                    if(!add.equals("14")){
                                                                        if(!add.equals("15")){
                                                                            if(!add.equals("16")){
                                                                                if (!add.equals("17")){
                                                                                    if(!add.equals("18")){
                                                                                        if(!add.equals("19")){
                                                                                            if(!add.equals("20")){
                                                                                                if (!add.equals("21")){
                                                                                                    if(!add.equals("22")){
                                                                                                        if(!add.equals("23")){
                                                                                                            if(!add.equals("24")){
                                                                                                                if (!add.equals("25")) {
                                                                                                                    // Rejected text is reported and then wiped, so the
                                                                                                                    // user starts the two digits over.
                                                                                                                    alertaErroGrupo();
                                                                                                                    // Clearing from inside onTextChanged fires this
                                                                                                                    // watcher again with empty text. The length check
                                                                                                                    // ignores that call, so it does not recurse further.
                                                                                                                    milhar.setText("");
                                                                                                                    milhar.requestFocus();
                                                                                                                }else {
                                                                                                                    // The accepted group goes to the host before the
                                                                                                                    // field is cleared, so several groups can be entered
                                                                                                                    // one after another.
                                                                                                                    listener.onAddG1(add);
                                                                                                                    milhar.setText("");
                                                                                                                    milhar.requestFocus();
                                                                                                                }
                                                                                                            }else {
                                                                                                                listener.onAddG1(add);
                                                                                                                milhar.setText("");
                                                                                                                milhar.requestFocus();
                                                                                                            }
                                                                                                        }else {
                                                                                                            listener.onAddG1(add);
                                                                                                            milhar.setText("");
                                                                                                            milhar.requestFocus();
                                                                                                        }
                                                                                                    }else {
                                                                                                        listener.onAddG1(add);
                                                                                                        milhar.setText("");
                                                                                                        milhar.requestFocus();
                                                                                                    }
                                                                                                }else {
                                                                                                    listener.onAddG1(add);
                                                                                                    milhar.setText("");
                                                                                                    milhar.requestFocus();
                                                                                                }
                                                                                            }else {
                                                                                                listener.onAddG1(add);
                                                                                                milhar.setText("");
                                                                                                milhar.requestFocus();
                                                                                            }
                                                                                        }else {
                                                                                            listener.onAddG1(add);
                                                                                            milhar.setText("");
                                                                                            milhar.requestFocus();
                                                                                        }
                                                                                    }else {
                                                                                        listener.onAddG1(add);
                                                                                        milhar.setText("");
                                                                                        milhar.requestFocus();
                                                                                    }
                                                                                }else {
                                                                                    listener.onAddG1(add);
                                                                                    milhar.setText("");
                                                                                    milhar.requestFocus();
                                                                                }
                                                                            }else {
                                                                                listener.onAddG1(add);
                                                                                milhar.setText("");
                                                                                milhar.requestFocus();
                                                                            }
                                                                        }else {
                                                                            listener.onAddG1(add);
                                                                            milhar.setText("");
                                                                            milhar.requestFocus();
                                                                        }
                                                                    }else {
                                                                        listener.onAddG1(add);
                                                                        milhar.setText("");
                                                                        milhar.requestFocus();
                                                                    }
                                                                }else {
                                                                    listener.onAddG1(add);
                                                                    milhar.setText("");
                                                                    milhar.requestFocus();
                                                                }
                                                            }else {
                                                                listener.onAddG1(add);
                                                                milhar.setText("");
                                                                milhar.requestFocus();
                                                            }
                                                        }else {
                                                            listener.onAddG1(add);
                                                            milhar.setText("");
                                                            milhar.requestFocus();
                                                        }
                                                    }else {
                                                        listener.onAddG1(add);
                                                        milhar.setText("");
                                                        milhar.requestFocus();
                                                    }
                                                }else {
                                                    listener.onAddG1(add);
                                                    milhar.setText("");
                                                    milhar.requestFocus();
                                                }
                                            }else {
                                                listener.onAddG1(add);
                                                milhar.setText("");
                                                milhar.requestFocus();
                                            }
                                        }else {
                                            listener.onAddG1(add);
                                            milhar.setText("");
                                            milhar.requestFocus();
                                        }
                                    }else {
                                        listener.onAddG1(add);
                                        milhar.setText("");
                                        milhar.requestFocus();
                                    }
                                }else {
                                    listener.onAddG1(add);
                                    milhar.setText("");
                                    milhar.requestFocus();
                                }
                            }else {
                                listener.onAddG1(add);
                                milhar.setText("");
                                milhar.requestFocus();
                            }
                        }else {
                            listener.onAddG1(add);
                            milhar.setText("");
                            milhar.requestFocus();
                        }
                    }else {
                        listener.onAddG1(add);
                        milhar.setText("");
                        milhar.requestFocus();
                    }
                }else {
                    // Outermost else: the text is "01".
                    listener.onAddG1(add);
                    milhar.setText("");
                    milhar.requestFocus();
                }

}

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The send button has no id branch in onClick, so its clicks reach the else branch and
        // open the value dialog.
        btnEnviar = retorno.findViewById(R.id.btn_enviarg1);
        btnEnviar.setOnClickListener(this);

    }


    /**
     * Opens the value dialog and then makes the send button pulse. A running pulse is cancelled
     * first and alpha reset to 1, so two animators never drive the same alpha property at once.
     */
    public void chamaTipo() {
        ExibeDialog();

        if (colorAnim != null) {
            colorAnim.cancel();
            btnEnviar.setAlpha(1f);
        }

        // The label changes while pulsing; limpaEfeitoBotao restores "JOGAR".
        btnEnviar.setText("Click Aqui");

        // Fades alpha from 1 to 0.2 over 500 ms and back, with REVERSE mode, so one full blink
        // takes about a second and repeats until cancelled.
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f);
        colorAnim.setDuration(500);
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnim.start();
    }

    /**
     * Stops the pulse and restores full alpha and the normal label. It can be called when no pulse
     * was ever started, because only the cancel depends on colorAnim.
     */
    public void limpaEfeitoBotao() {
        if (colorAnim != null) {
            colorAnim.cancel();
        }

        btnEnviar.setAlpha(1f);
        btnEnviar.setText("JOGAR");
    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever; it stops with the view whose button it animates.
        limpaEfeitoBotao();
        super.onDestroyView();
    }

    /**
     * Not cancelable, so back or outside taps don't dismiss it; the user has to press OK.
     */
    private void alertaErroGrupo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Atenção");
        builder.setMessage("Não existe esse grupo. O grupo vai de 01 a 25!");
        // An empty handler is enough, because pressing a dialog button closes the AlertDialog on
        // its own.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing but close the dialog
            }
        });

        alerta = builder.create();
        alerta.show();
    }

   /**
    * Builds a string of quantidade independent random digits, each 0 to 9, keeping leading zeros.
    * For example 2 can give "07" or "00", and 0 gives an empty string. A new Random is created on
    * every call.
    */
   private static String gerarDigitosAleatorios(int quantidade) {
        StringBuilder resultado = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < quantidade; i++) {
            int digito = random.nextInt(10); // Gera um dígito de 0 a 9
            resultado.append(digito);
        }

        return resultado.toString();
    }

    /**
     * Dispatches by view id: the field opens the list dialog, the image fills in random digits,
     * and any other registered view opens the bet dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edt_textg1) {
            ExibeDialogGrupo();
        } else if (v.getId() == R.id.img_palpite_g) {
            // The random two digits go through NomeBichoGrupo.grupoDaDezena and the result is put in
            // the field. The text watcher then decides whether it is accepted as a group.
            String digitos = gerarDigitosAleatorios(2);
            String grupo = NomeBichoGrupo.grupoDaDezena(digitos);

            milhar.setText(grupo);
        } else {
            ExibeDialog();
        }
    }

    /**
     * Shows a long toast. getContext is read at call time, so it reflects whether the fragment is
     * still attached.
     */
    private void notifyUser(String message) {
        android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the animal list as a floating dialog. It returns early when the fragment has no
     * context, for example after detaching.
     */
    private void ExibeDialogGrupo() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.setContentView(R.layout.fragment_animais); // Reutilizando o seu layout XML existente

        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));

            int larguraParaUsar;
            int alturaParaUsar;

            android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);

            // API 30 and later use WindowMetrics; older versions use Display metrics. Both give
            // 55% of the width and 58% of the height, e.g. 1080x2400 pixels gives a 594x1392
            // dialog.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                android.view.WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                android.graphics.Rect bounds = windowMetrics.getBounds();
                larguraParaUsar = (int) (bounds.width() * 0.55); // Ajuste a porcentagem aqui
                alturaParaUsar = (int) (bounds.height() * 0.58); // Ajuste a porcentagem aqui
            } else {
                android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
                android.view.Display display = windowManager.getDefaultDisplay();
                display.getMetrics(displayMetrics);
                larguraParaUsar = (int) (displayMetrics.widthPixels * 0.55); // Ajuste a porcentagem aqui
                alturaParaUsar = (int) (displayMetrics.heightPixels * 0.58); // Ajuste a porcentagem aqui
            }

            dialog.getWindow().setLayout(larguraParaUsar, alturaParaUsar);
            // Centers the resized window on screen.
            dialog.getWindow().setGravity(android.view.Gravity.CENTER);
        }

        // Personalizar o título para o grupo
        android.widget.TextView title = dialog.findViewById(R.id.title_animais);
        // The same layout serves as a group picker here, so its title text is replaced.
        title.setText("Escolha 1 grupo!");

        androidx.recyclerview.widget.RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewAnimais);
        // LinearLayoutManager with a context only gives a vertical list.
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));

        // A new list is built each time the dialog opens.
        List<AnimaisFragment.Animal> listaAnimaisParaExibir = getListaAnimaisCompleta(); // Chamando o método auxiliar

        // Picking an animal puts its main number into the field, and the text watcher then sends
        // it to the host and clears the field. The list only holds main numbers "01" to "25", so
        // each pick is accepted. The toast and dismiss follow.
        com.lorsavel.bichopix.adapter.AnimalAdapterGrupo adapter = new com.lorsavel.bichopix.adapter.AnimalAdapterGrupo(listaAnimaisParaExibir, animalSelecionado -> {
            // --- AÇÃO AO SELECIONAR UM GRUPO ---
            if (milhar != null) {
                milhar.setText(animalSelecionado.getNumeroPrincipal());
            }
            notifyUser("Selecionado: " + animalSelecionado.getName());
            dialog.dismiss(); // Fecha o diálogo
        });

        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    // --- Método auxiliar para ter a lista completa de animais ---
    private List<AnimaisFragment.Animal> getListaAnimaisCompleta() {
        List<AnimaisFragment.Animal> lista = new ArrayList<>();
        lista.add(new AnimaisFragment.Animal("Avestruz", R.drawable.avestruz, "01", new String[]{"01", "02", "03", "04"}));
        lista.add(new AnimaisFragment.Animal("Águia", R.drawable.aquia, "02", new String[]{"05", "06", "07", "08"}));
        lista.add(new AnimaisFragment.Animal("Burro", R.drawable.burro, "03", new String[]{"09", "10", "11", "12"}));
        lista.add(new AnimaisFragment.Animal("Borboleta", R.drawable.borboleta, "04", new String[]{"13", "14", "15", "16"}));
        lista.add(new AnimaisFragment.Animal("Cachorro", R.drawable.cachorro, "05", new String[]{"17", "18", "19", "20"}));
        lista.add(new AnimaisFragment.Animal("Cabra", R.drawable.cabra, "06", new String[]{"21", "22", "23", "24"}));
        lista.add(new AnimaisFragment.Animal("Carneiro", R.drawable.carneiro, "07", new String[]{"25", "26", "27", "28"}));
        lista.add(new AnimaisFragment.Animal("Camelo", R.drawable.camelo, "08", new String[]{"29", "30", "31", "32"}));
        lista.add(new AnimaisFragment.Animal("Cobra", R.drawable.cobra, "09", new String[]{"33", "34", "35", "36"}));
        lista.add(new AnimaisFragment.Animal("Coelho", R.drawable.coelho, "10", new String[]{"37", "38", "39", "40"}));
        lista.add(new AnimaisFragment.Animal("Cavalo", R.drawable.cavalo, "11", new String[]{"41", "42", "43", "44"}));
        lista.add(new AnimaisFragment.Animal("Elefante", R.drawable.elefante, "12", new String[]{"45", "46", "47", "48"}));
        lista.add(new AnimaisFragment.Animal("Galo", R.drawable.galo, "13", new String[]{"49", "50", "51", "52"}));
        lista.add(new AnimaisFragment.Animal("Gato", R.drawable.gato, "14", new String[]{"53", "54", "55", "56"}));
        lista.add(new AnimaisFragment.Animal("Jacaré", R.drawable.jacare, "15", new String[]{"57", "58", "59", "60"}));
        lista.add(new AnimaisFragment.Animal("Leão", R.drawable.leao, "16", new String[]{"61", "62", "63", "64"}));
        lista.add(new AnimaisFragment.Animal("Macaco", R.drawable.macaco, "17", new String[]{"65", "66", "67", "68"}));
        lista.add(new AnimaisFragment.Animal("Porco", R.drawable.porco, "18", new String[]{"69", "70", "71", "72"}));
        lista.add(new AnimaisFragment.Animal("Pavão", R.drawable.pavao, "19", new String[]{"73", "74", "75", "76"}));
        lista.add(new AnimaisFragment.Animal("Peru", R.drawable.peru, "20", new String[]{"77", "78", "79", "80"}));
        lista.add(new AnimaisFragment.Animal("Touro", R.drawable.touro, "21", new String[]{"81", "82", "83", "84"}));
        lista.add(new AnimaisFragment.Animal("Tigre", R.drawable.tigre, "22", new String[]{"85", "86", "87", "88"}));
        lista.add(new AnimaisFragment.Animal("Urso", R.drawable.urso, "23", new String[]{"89", "90", "91", "92"}));
        lista.add(new AnimaisFragment.Animal("Veado", R.drawable.veado, "24", new String[]{"93", "94", "95", "96"}));
        lista.add(new AnimaisFragment.Animal("Vaca", R.drawable.vaca, "25", new String[]{"97", "98", "99", "00"}));
        return lista;
    }

    /**
     * Builds the type, position and amount dialog from scratch on every call, so checkboxes and
     * the amount start empty each time. It also rebinds editSpiner and adapter, which
     * onItemSelected reads.
     */
    private void ExibeDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");
        Button btnConfirmar = dialog.findViewById(R.id.btn_Confirmar);
        Button btncancelar = dialog.findViewById(R.id.btn_Cancelar);

        editSpiner = dialog.findViewById(R.id.spinnerMilhar);

        TextView textView = dialog.findViewById(R.id.tvMens);
        TextView textViewPosicio = dialog.findViewById(R.id.tvMensPosicao);
        TextView Tvvalor = dialog.findViewById(R.id.txtValor);
        EditText etvalor = dialog.findViewById(R.id.etValor);
        CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);


        textView.setText("Tipo:");
        textViewPosicio.setText("Posição:");
        Tvvalor.setText("Valor:");

        // The amount is shown formatted as money while typing; confirm converts it back with
        // formatPriceSave before parsing.
        etvalor.addTextChangedListener(new MoneyTextWatcher(etvalor));

        // The adapter holds the single entry "G", so the spinner always selects "G".
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("G");
        editSpiner.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Selection callbacks set tipo. Without this listener tipo would stay empty.
        editSpiner.setOnItemSelectedListener(this);

        // Recounts all five boxes on every change. Once two are checked, the unchecked ones are
        // disabled, which caps the choice at two positions. Unchecking one of them re-enables all
        // five. For example, checking 2 and 4 locks 1, 3 and 5, and unchecking 4 frees them again.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
            int selectedClick = 0;
            if (checkBox1.isChecked()) selectedClick++;
            if (checkBox2.isChecked()) selectedClick++;
            if (checkBox3.isChecked()) selectedClick++;
            if (checkBox4.isChecked()) selectedClick++;
            if (checkBox5.isChecked()) selectedClick++;

            if (selectedClick >= 2) {
                // Se 2 ou mais checkboxes estão marcados, desabilita os que não estão marcados
                if (!checkBox1.isChecked()) checkBox1.setEnabled(false);
                if (!checkBox2.isChecked()) checkBox2.setEnabled(false);
                if (!checkBox3.isChecked()) checkBox3.setEnabled(false);
                if (!checkBox4.isChecked()) checkBox4.setEnabled(false);
                if (!checkBox5.isChecked()) checkBox5.setEnabled(false);
            } else {
                // Caso contrário, reabilita todos os checkboxes
                checkBox1.setEnabled(true);
                checkBox2.setEnabled(true);
                checkBox3.setEnabled(true);
                checkBox4.setEnabled(true);
                checkBox5.setEnabled(true);
            }
        };

        checkBox1.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox2.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox3.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox4.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox5.setOnCheckedChangeListener(onCheckedChangeListener);

        // Checks run in order: empty text, zero, below 0.20, and then no position. Each failure
        // shows a toast and returns with the dialog still open.
        btnConfirmar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(etvalor.getText().toString().equals("")){
                    Toast toast1 = Toast.makeText(getContext(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.TOP, 0, 80);
                    toast1.show();
                    return;
                 }

                // The field holds formatted money text, so it is normalised before the double is
                // parsed.
                valor=Double.parseDouble(MoneyTextWatcher.formatPriceSave(etvalor.getText().toString()));

                if(valor==0){
                    Toast toast1 = Toast.makeText(getContext(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.TOP, 0, 80);
                    toast1.show();
                    return;
                }
                // The minimum is inclusive: 0.20 passes and 0.19 is rejected.
                if(valor<0.20){
                    Toast toast1 = Toast.makeText(getContext(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0, 80);
                    toast1.show();
                    return  ;
                }

                // Positions are collected in box order 1 to 5, so the digits end up ascending no
                // matter which box was checked first.
                List<String> posicao = new ArrayList<String>();
                if(checkBox1.isChecked()){
                    posicao.add("1");
                }
                if(checkBox2.isChecked()){
                    posicao.add("2");

                }
                if(checkBox3.isChecked()){
                    posicao.add("3");

                }
                if(checkBox4.isChecked()){
                    posicao.add("4");

                }
                if(checkBox5.isChecked()){
                    posicao.add("5");

                }
                if(posicao.isEmpty()){
                    Toast toast = Toast.makeText(getContext(), "Selecione pelo menos uma posição! ", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return  ;
                }


                // Joining single digits and parsing gives one number, e.g. boxes 2 and 5 give
                // "25", which becomes 25, and box 3 alone gives 3. With at most two boxes the
                // largest value is 45.
                String posicaoV = TextUtils.join("", posicao);
                int ps =Integer.parseInt(posicaoV);
                // The host receives the type, the position code and the amount before the dialog
                // closes.
                listener.onFecharG1(tipo, ps, valor);

                // The button is only reset if a pulse was ever started. limpaEfeitoBotao then
                // restores alpha and the label, and the white background stays.
                if (colorAnim != null) {
                    colorAnim.cancel();
                    btnEnviar.clearAnimation();
                    btnEnviar.setBackgroundColor(Color.WHITE);
                    limpaEfeitoBotao();
                }

                // The dialog closes only after a bet has been sent; every failed check above
                // leaves it open.
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without calling the host, so no bet is sent.
        btncancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The dialog is shown once all views and listeners are wired.
        dialog.show();

    }

    /**
     * Only the type spinner is handled. The index is read from the current adapter, and with a
     * single entry it is always 0, giving "G".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerMilhar) {
            tipo = adapter.getItem(position);
        }
    }

    /**
     * With nothing selected, tipo keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
