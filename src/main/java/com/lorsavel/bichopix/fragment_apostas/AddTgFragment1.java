/*
 * Collects a three-group bet entry and passes it to the host activity. The entry field is read as
 * three two-digit groups, each of which must be between 01 and 25. An entry that passes goes to
 * onAddTg1 and the field is cleared. The field can be typed, filled at random, or built from a
 * dialog where three animals are picked. The send button opens a dialog for type, position and
 * value, which reports through onFecharTg1 and stops the button pulse that chamaTipo starts. The
 * host must implement AddTernoGrupo1Listener, and onAttach enforces this before any callback can
 * run.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.AnimalAdapterGrupo;
import com.lorsavel.bichopix.fragmet.AnimaisFragment;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;
import com.lorsavel.bichopix.uteis.NomeBichoGrupo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Aposta de Terno de Grupo (TG)
 */
public class AddTgFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    Spinner editSpiner;
    Spinner spinnerPosicao;
    private ArrayAdapter<String> adapterSpinnerPosicao;
    Button btnEnviar;
    ImageView palpite;
    private EditText milhar;
    private ArrayAdapter<String> adapter;
    /**
     * Infinite alpha animator on btnEnviar. It is null until chamaTipo first runs, and it is
     * cancelled by limpaEfeitoBotao and by the Confirmar path.
     */
    ObjectAnimator colorAnim;
    /**
     * Set only in onAttach from the host context; every result of this fragment leaves through it.
     */
    private AddTernoGrupo1Listener listener;
    ArrayList<String> apostas = new ArrayList<>();
    /**
     * Starts empty and is overwritten by the spinner selection in ExibeDialog; Confirmar compares
     * it with "TG" to choose the position code.
     */
    String tipo = "";
    String tipoAposata;
    int ps;
    double valor = 0;
    String grupoEscolhido = "";
    private AlertDialog alerta;
    /**
     * Reset to 0 each time ExibeDialogGrupo opens and used as the index into bolas, so it must
     * stay below 3.
     */
    private int contadorCliques = 0; // variável de controle para contar os cliques
    /**
     * Rebound to the three ball views of the newly built dialog on every ExibeDialogGrupo call, so
     * entries always point at the dialog currently shown.
     */
    private TextView[] bolas = new TextView[3];


    /**
     * Throws RuntimeException unless the host implements AddTernoGrupo1Listener, so after a
     * successful attach listener is non-null for the watcher and the Confirmar handler.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddTgFragment1.AddTernoGrupo1Listener) {
            listener = (AddTgFragment1.AddTernoGrupo1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddTgFragment1.AddTernoGrupo1Listener");
        }
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay and take no parameters.
     */
    public AddTgFragment1() {
        // Required empty public constructor
    }

    //Aqui enviaremos os dados do campo addAposta
    public interface AddTernoGrupo1Listener {
        /**
         * Receives the whole field text once it has at least six characters and its first three
         * groups passed the range check, e.g. "051225".
         */
        void onAddTg1(String cartela);

        /**
         * Receives the spinner type, a position code built from the checked boxes, and a value of
         * at least 0.20.
         */
        void onFecharTg1(String tipo, int posicao, double valor);
    }


    /**
     * Wires three click targets to onClick: the field opens the animal picker, the image fills
     * random groups, and the send button falls into the else branch that opens the value dialog.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_tg1_fragment, container, false);

        milhar = view.findViewById(R.id.edt_texttg1);
        palpite = view.findViewById(R.id.img_palpite_tg);
        palpite.setOnClickListener(this);
        milhar.requestFocus();
        milhar.setOnClickListener(this);
        // The watcher also fires for text set by this class, including setText(""); that nested
        // call sees length 0, stays below 6 and does nothing, so clearing the field cannot loop.
        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs only once at least six characters are present. Characters 0-1,
                // 2-3 and 4-5 are read as three two-digit groups, so "051225" is read as 05, 12
                // and 25. Anything after the sixth character is ignored by the checks but still
                // sent to onAddTg1.
                if (milhar.getText().toString().length() >= 6) {
                    String check1 = milhar.getText().toString().substring(0, 2); //grupo
                    String check2 = milhar.getText().toString().substring(2, 4); //grupo
                    String check3 = milhar.getText().toString().substring(4, 6); //grupo

                    /**
                     * Verifica se o grupo é válido (01 a 25) !!
                     */
                    if (!check1.equals("01") && !check1.equals("02") && !check1.equals("03") && !check1.equals("04") &&
                            !check1.equals("05") && !check1.equals("06") && !check1.equals("07") && !check1.equals("08") &&
                            !check1.equals("09") && !check1.equals("10") && !check1.equals("11") && !check1.equals("12") &&
                            !check1.equals("13") && !check1.equals("14") && !check1.equals("15") && !check1.equals("16") &&
                            !check1.equals("17") && !check1.equals("18") && !check1.equals("19") && !check1.equals("20") &&
                            !check1.equals("21") && !check1.equals("22") && !check1.equals("23") && !check1.equals("24") && !check1.equals("25")) {
                        // A group outside 01 to 25, e.g. "26" or "00", shows the alert and clears
                        // the field; return skips the remaining checks and the listener call.
                        alertaErroGrupo();
                        milhar.setText("");
                        milhar.requestFocus();
                        return;
                    }
                    /**
                     * Verifica se o grupo é válido (01 a 25) !!
                     */
                    if (!check2.equals("01") && !check2.equals("02") && !check2.equals("03") && !check2.equals("04") &&
                            !check2.equals("05") && !check2.equals("06") && !check2.equals("07") && !check2.equals("08") &&
                            !check2.equals("09") && !check2.equals("10") && !check2.equals("11") && !check2.equals("12") &&
                            !check2.equals("13") && !check2.equals("14") && !check2.equals("15") && !check2.equals("16") &&
                            !check2.equals("17") && !check2.equals("18") && !check2.equals("19") && !check2.equals("20") &&
                            !check2.equals("21") && !check2.equals("22") && !check2.equals("23") && !check2.equals("24") && !check2.equals("25")) {
                        // Same rule for the second group; for "052612" the first group passes and
                        // this one rejects "26".
                        alertaErroGrupo();
                        milhar.setText("");
                        milhar.requestFocus();
                        return;
                    }

                    /**
                     * Verifica se o grupo é válido (01 a 25) !!
                     */
                    if (!check3.equals("01") && !check3.equals("02") && !check3.equals("03") && !check3.equals("04") &&
                            !check3.equals("05") && !check3.equals("06") && !check3.equals("07") && !check3.equals("08") &&
                            !check3.equals("09") && !check3.equals("10") && !check3.equals("11") && !check3.equals("12") &&
                            !check3.equals("13") && !check3.equals("14") && !check3.equals("15") && !check3.equals("16") &&
                            !check3.equals("17") && !check3.equals("18") && !check3.equals("19") && !check3.equals("20") &&
                            !check3.equals("21") && !check3.equals("22") && !check3.equals("23") && !check3.equals("24") && !check3.equals("25")) {
                        // Same rule for the third group, the last one checked before the entry is
                        // sent.
                        alertaErroGrupo();
                        milhar.setText("");
                        milhar.requestFocus();
                        return;
                    }

                    // Reached only when all three groups passed; the full text is sent, then
                    // cleared so the next six characters start a new entry.
                    String aposta = milhar.getText().toString();
                    listener.onAddTg1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The button has no branch of its own in onClick, so its click reaches the else branch and
        // opens ExibeDialog.
        btnEnviar = view.findViewById(R.id.btn_enviartg1);
        btnEnviar.setOnClickListener(this);

        return view;
    }

    //Inicio Animar botao enviar da cartela
    public void chamaTipo() {

        // The value dialog opens first, then the button starts pulsing. Cancelling an earlier
        // animator keeps two animators from driving the same alpha property, and resetting alpha
        // makes the new pulse start at full opacity.
        ExibeDialog();
        if (colorAnim != null) {
            colorAnim.cancel();
            btnEnviar.setAlpha(1);
        }
        btnEnviar.setText("Click Aqui");
        // Alpha goes from 1 to 0.2 in 500 ms and then back, so one full fade-out-and-in cycle
        // lasts 1000 ms and repeats until cancelled.
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, .2f);
        colorAnim.setDuration(500);
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnim.start();

    }

    //Remove a animação do botao enviar da cartela
    public void limpaEfeitoBotao() {

        // The null check lets this run before any pulse was started; alpha and the "JOGAR" label
        // are restored in either case.
        if (colorAnim != null) colorAnim.cancel();
        btnEnviar.setAlpha(1);
        btnEnviar.setText("JOGAR");


    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever; it stops with the view whose button it animates.
        limpaEfeitoBotao();
        super.onDestroyView();
    }

    //Avisa que o grupo preenchido não é válido
    private void alertaErroGrupo() {
        // The dialog cannot be cancelled, so only OK closes it. The empty OK handler relies on the
        // button's default dismissal, and the dialog is kept in alerta.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Atenção");
        builder.setMessage("Não existe esse grupo. O grupo vai de 01 a 25!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        alerta = builder.create();
        alerta.show();
    }


    /**
     * Exibe um toast longo.
     *
     * @param mensagem O texto a ser exibido no toast.
     */
    private void notifyUser(String mensagem) {
        // Uses getContext, so it shows nothing useful once the fragment is detached.
        Toast.makeText(getContext(), mensagem, Toast.LENGTH_LONG).show();
    }


    /**
     * Appends quantidade independent digits from 0 to 9, so leading zeros are kept: 2 may give
     * "07". A quantidade of 0 or below returns an empty string.
     */
    private static String gerarDigitosAleatorios(int quantidade) {
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < quantidade; i++) {
            stringBuilder.append(random.nextInt(10));
        }

        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.edt_texttg1) {
            ExibeDialogGrupo();

        } else if (v.getId() == R.id.img_palpite_tg) {

            // Three random two-digit strings are each mapped through NomeBichoGrupo.grupoDaDezena
            // and joined. Setting the text runs the same watcher, so the result is checked and
            // sent exactly as typed input would be.
            milhar.setText(NomeBichoGrupo.grupoDaDezena(gerarDigitosAleatorios(2))
                    + NomeBichoGrupo.grupoDaDezena(gerarDigitosAleatorios(2))
                    + NomeBichoGrupo.grupoDaDezena(gerarDigitosAleatorios(2)));

        } else {
            // Covers btnEnviar and any other view that registered this fragment as its click
            // listener.
            ExibeDialog();

        }

    }

    /**
     * MOSTRA A IMAGEM DOS NUMEROS PARA ESCOLHER O NUMEROS E PREENCHER
     */
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    private void ExibeDialogGrupo() {
        // getContext is null when the fragment is detached; returning early avoids building a
        // dialog without a context.
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Both holders are local to one opening of the dialog, so each opening starts an empty
        // selection.
        List<String> list_selected_items = new ArrayList<>();
        StringBuilder tempString = new StringBuilder();

        final Dialog dialogGrupo = new Dialog(context);
        dialogGrupo.setContentView(R.layout.fragment_animais);

        // Ajustando o tamanho do Dialog conforme a versão do Android
        if (dialogGrupo.getWindow() != null) {
            dialogGrupo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width, height;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Usando a nova API para Android 11+
                WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                Rect bounds = metrics.getBounds();
                // The dialog takes 55% of the window width and 58% of its height, truncated to
                // int; a 1080x2400 window gives 594x1392 pixels.
                width = (int) (bounds.width() * 0.55);
                height = (int) (bounds.height() * 0.58);
            } else {
                // Usando a API antiga
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Before Android 11 the same percentages are taken from the default display
                // metrics instead of the window bounds.
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                width = (int) (displayMetrics.widthPixels * 0.55);
                height = (int) (displayMetrics.heightPixels * 0.58);
            }

            dialogGrupo.getWindow().setLayout(width, height);
            dialogGrupo.getWindow().setGravity(Gravity.CENTER);
        }

        // Inicializa componentes do layout
        TextView title_animais = dialogGrupo.findViewById(R.id.title_animais);
        title_animais.setText("Escolha 3 grupos!");


        // Restarting the counter makes the first pick of this opening fill bolas[0].
        contadorCliques = 0;

        bolas[0] = dialogGrupo.findViewById(R.id.bola1);
        bolas[1] = dialogGrupo.findViewById(R.id.bola2);
        bolas[2] = dialogGrupo.findViewById(R.id.bola3);

        // Configura RecyclerView
        RecyclerView recyclerView = dialogGrupo.findViewById(R.id.recyclerViewAnimais);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<AnimaisFragment.Animal> listaAnimais = getListaAnimaisCompleta();

        recyclerView.setAdapter(new AnimalAdapterGrupo(listaAnimais, animal -> {
            // A guard for taps after the third pick, which already closes the dialog.
            if (list_selected_items.size() >= 3) return; // Limita a 3 seleções !!

            String itemAnimal = animal.getName();
            list_selected_items.add(itemAnimal);
            // The principal numbers accumulate in the field on every pick. Picking "05", then
            // "12", then "25" sets "05", then "0512", then "051225"; at six characters the watcher
            // validates, sends and clears the field.
            tempString.append(animal.getNumeroPrincipal());

            if (milhar != null) {
                milhar.setText(tempString.toString()); // Atualiza a caixa de texto
            }

            // After one pick the title reads "Escolha mais 2 grupos", and after two picks "Escolha
            // mais 1 grupo". Only these two picks get a ball, because the third goes to the else
            // branch.
            if (list_selected_items.size() < 3) {
                String aviso = (3 - list_selected_items.size()) > 1 ? "grupos" : "grupo";
                title_animais.setText("Escolha mais " + (3 - list_selected_items.size()) + " " + aviso);

                // Within one opening the counter rises together with the list size, so here it is
                // 0 or 1 and the index stays inside bolas.
                if (contadorCliques < 3) { // Limitando a 3 cliques
                    String strBicho_grupo = animal.getNumeroPrincipal();
                    // Usando o bolas[] para definir o texto
                    bolas[contadorCliques].setText(strBicho_grupo);
                    bolas[contadorCliques].setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.RollIn)
                            .duration(900)
                            .repeat(1)
                            .playOn(bolas[contadorCliques]);

                    contadorCliques++;
                }

                YoYo.with(Techniques.Flash)
                        .duration(900)
                        .repeat(1)
                        .playOn(title_animais);
            } else {
                // The third pick closes the dialog and toasts the three chosen names in pick
                // order.
                dialogGrupo.dismiss();
                notifyUser("Grupos: " + String.format("%s, %s, %s", list_selected_items.get(0), list_selected_items.get(1), list_selected_items.get(2)));

            }
        }));

        dialogGrupo.show();
    }

    /**
     * Builds the 25 animals in order. Each has its principal number from "01" to "25", which
     * matches the range the watcher accepts, plus four consecutive two-digit numbers; the last
     * animal wraps to "00".
     */
    private List<AnimaisFragment.Animal> getListaAnimaisCompleta() {
        List<AnimaisFragment.Animal> listaAnimais = new ArrayList<>();

        listaAnimais.add(new AnimaisFragment.Animal("Avestruz", R.drawable.avestruz, "01", new String[]{"01", "02", "03", "04"}));
        listaAnimais.add(new AnimaisFragment.Animal("Águia", R.drawable.aquia, "02", new String[]{"05", "06", "07", "08"}));
        listaAnimais.add(new AnimaisFragment.Animal("Burro", R.drawable.burro, "03", new String[]{"09", "10", "11", "12"}));
        listaAnimais.add(new AnimaisFragment.Animal("Borboleta", R.drawable.borboleta, "04", new String[]{"13", "14", "15", "16"}));
        listaAnimais.add(new AnimaisFragment.Animal("Cachorro", R.drawable.cachorro, "05", new String[]{"17", "18", "19", "20"}));
        listaAnimais.add(new AnimaisFragment.Animal("Cabra", R.drawable.cabra, "06", new String[]{"21", "22", "23", "24"}));
        listaAnimais.add(new AnimaisFragment.Animal("Carneiro", R.drawable.carneiro, "07", new String[]{"25", "26", "27", "28"}));
        listaAnimais.add(new AnimaisFragment.Animal("Camelo", R.drawable.camelo, "08", new String[]{"29", "30", "31", "32"}));
        listaAnimais.add(new AnimaisFragment.Animal("Cobra", R.drawable.cobra, "09", new String[]{"33", "34", "35", "36"}));
        listaAnimais.add(new AnimaisFragment.Animal("Coelho", R.drawable.coelho, "10", new String[]{"37", "38", "39", "40"}));
        listaAnimais.add(new AnimaisFragment.Animal("Cavalo", R.drawable.cavalo, "11", new String[]{"41", "42", "43", "44"}));
        listaAnimais.add(new AnimaisFragment.Animal("Elefante", R.drawable.elefante, "12", new String[]{"45", "46", "47", "48"}));
        listaAnimais.add(new AnimaisFragment.Animal("Galo", R.drawable.galo, "13", new String[]{"49", "50", "51", "52"}));
        listaAnimais.add(new AnimaisFragment.Animal("Gato", R.drawable.gato, "14", new String[]{"53", "54", "55", "56"}));
        listaAnimais.add(new AnimaisFragment.Animal("Jacaré", R.drawable.jacare, "15", new String[]{"57", "58", "59", "60"}));
        listaAnimais.add(new AnimaisFragment.Animal("Leão", R.drawable.leao, "16", new String[]{"61", "62", "63", "64"}));
        listaAnimais.add(new AnimaisFragment.Animal("Macaco", R.drawable.macaco, "17", new String[]{"65", "66", "67", "68"}));
        listaAnimais.add(new AnimaisFragment.Animal("Porco", R.drawable.porco, "18", new String[]{"69", "70", "71", "72"}));
        listaAnimais.add(new AnimaisFragment.Animal("Pavão", R.drawable.pavao, "19", new String[]{"73", "74", "75", "76"}));
        listaAnimais.add(new AnimaisFragment.Animal("Peru", R.drawable.peru, "20", new String[]{"77", "78", "79", "80"}));
        listaAnimais.add(new AnimaisFragment.Animal("Touro", R.drawable.touro, "21", new String[]{"81", "82", "83", "84"}));
        listaAnimais.add(new AnimaisFragment.Animal("Tigre", R.drawable.tigre, "22", new String[]{"85", "86", "87", "88"}));
        listaAnimais.add(new AnimaisFragment.Animal("Urso", R.drawable.urso, "23", new String[]{"89", "90", "91", "92"}));
        listaAnimais.add(new AnimaisFragment.Animal("Veado", R.drawable.veado, "24", new String[]{"93", "94", "95", "96"}));
        listaAnimais.add(new AnimaisFragment.Animal("Vaca", R.drawable.vaca, "25", new String[]{"97", "98", "99", "00"}));

        return listaAnimais;
    }

    /**
     * Mostra o DIALOG QUE PEDE O TIPO DE APOSTA E VALOR
     */
    private void ExibeDialog() {


        // A new dialog with fresh listeners is built on every call, so values from an earlier
        // opening do not carry over.
        final Dialog dialog = new Dialog(getContext());

        //setting custom layout to dialog
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");

        final Button Confirmar = dialog.findViewById(R.id.btn_Confirmar);
        final Button Cancelar = dialog.findViewById(R.id.btn_Cancelar);
        final Spinner spinnerMilhar = dialog.findViewById(R.id.spinnerMilhar);
        final TextView mens = dialog.findViewById(R.id.tvMens);
        TextView mens_Posicao = dialog.findViewById(R.id.tvMensPosicao);
        TextView txt_valor_dialog = dialog.findViewById(R.id.txtValor);
        final EditText etValor = dialog.findViewById(R.id.etValor);
        final CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        final CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        final CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        final CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        final CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);


        mens.setText("Tipo:");
        mens_Posicao.setText("Posição:");
        txt_valor_dialog.setText("Valor:");
        // MoneyTextWatcher formats the typed value, and Confirmar converts it back with
        // formatPriceSave before parsing.
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));


        // The adapter holds only "TG". The spinner selects it, and onItemSelected runs the TG
        // branch: box 1 is checked, labelled "F", and the other four are hidden.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("TG");
        spinnerMilhar.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerMilhar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String item = adapter.getItem(position);

                // Writes the fragment field, which Confirmar reads when it picks the position
                // code.
                tipo = item;

                if ("TG".equals(item)) {
                    checkBox1.setChecked(true);
                    checkBox1.setVisibility(View.VISIBLE);
                    checkBox2.setVisibility(View.GONE);
                    checkBox3.setVisibility(View.GONE);
                    checkBox4.setVisibility(View.GONE);
                    checkBox5.setVisibility(View.GONE);
                    checkBox1.setEnabled(true);
                    checkBox1.setText("F");

                } else {
                    // For any type other than TG, all five boxes are shown and enabled; only the
                    // first three are unchecked and relabelled, while 4 and 5 keep the layout's
                    // text.
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox1.setText("1");
                    checkBox2.setText("2");
                    checkBox3.setText("3");
                    checkBox1.setVisibility(View.VISIBLE);
                    checkBox2.setVisibility(View.VISIBLE);
                    checkBox3.setVisibility(View.VISIBLE);
                    checkBox4.setVisibility(View.VISIBLE);
                    checkBox5.setVisibility(View.VISIBLE);
                    checkBox1.setEnabled(true);
                    checkBox2.setEnabled(true);
                    checkBox3.setEnabled(true);
                    checkBox4.setEnabled(true);
                    checkBox5.setEnabled(true);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Listener da posição; por enquanto não altera nenhum estado
        checkBox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean status1 = checkBox1.isChecked();
            boolean status2 = checkBox2.isChecked();
            boolean status3 = checkBox3.isChecked();
            boolean status4 = checkBox4.isChecked();
            boolean status5 = checkBox5.isChecked();

            if ("TG".equals(tipo)) {


            }
        });


        Confirmar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty field is caught before parsing, so parseDouble never sees an empty
                // string from this path.
                if (etValor.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(getContext(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();

                } else {

                    // After conversion the value is checked in order. Zero repeats the empty
                    // message, anything below 0.20 shows the minimum notice, so 0.15 is rejected
                    // and 0.20 goes on.
                    String strValor = MoneyTextWatcher.formatPriceSave(etValor.getText().toString());
                    double valor = Double.parseDouble(strValor);

                    if (valor == 0) {
                        Toast toast = Toast.makeText(getContext(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 80);
                        toast.show();

                    } else if (valor < 0.20) {

                        Toast toast = Toast.makeText(getActivity(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 80);
                        toast.show();

                    } else {

                        // Position codes are collected in box order 1 to 5, so the joined string
                        // is always ascending.
                        List<String> listaPosicoes = new ArrayList<>();
                        if (checkBox1.isChecked()) {
                            listaPosicoes.add("1");
                        }
                        if (checkBox2.isChecked()) {
                            listaPosicoes.add("2");
                        }
                        if (checkBox3.isChecked()) {
                            listaPosicoes.add("3");
                        }
                        if (checkBox4.isChecked()) {
                            listaPosicoes.add("4");
                        }
                        if (checkBox5.isChecked()) {
                            listaPosicoes.add("5");
                        }

                        if (listaPosicoes.isEmpty()) {

                            Toast toast = Toast.makeText(getActivity(), "Selecione a posição!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, 80);
                            toast.show();

                        } else {

                            // The checked digits are joined and parsed as one int: boxes 1 and 3
                            // give "13", which becomes 13. For TG the code is forced to 1 whatever
                            // was checked.
                            String posicoesMarcadas = TextUtils.join("", listaPosicoes);
                            int i = Integer.parseInt(posicoesMarcadas);

                            int ps;
                            if (tipo.equals("TG")) {
                                ps = 1;
                            } else {

                                ps = i;
                            }


                            // The host is told only after the value and position passed. The pulse
                            // is then stopped and the dialog closed last.
                            listener.onFecharTg1(tipo, ps, valor);

                            // Runs only if chamaTipo ever started a pulse. The button is set to a
                            // white background, and limpaEfeitoBotao restores its alpha and the
                            // "JOGAR" label.
                            if (colorAnim != null) {
                                colorAnim.cancel();
                                btnEnviar.clearAnimation();
                                btnEnviar.setBackgroundColor(Color.WHITE);
                                limpaEfeitoBotao();
                            }

                            dialog.dismiss();
                        }
                    }

                }
            }

        });

        // Cancelling closes the dialog without calling the listener, so a running pulse keeps
        // going.
        Cancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }



    /**
     * Acts only when the parent has the spinnerMilhar id; selections from any other spinner are
     * ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerMilhar) {
            tipo = adapter.getItem(position);
        }

    }

    /**
     * Leaves tipo unchanged when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
