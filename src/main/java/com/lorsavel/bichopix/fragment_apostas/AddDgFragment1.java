/*
 * A fragment that collects a bet made of two two-digit group codes and then a stake for it, and
 * passes both to the host activity through AddDuqueGrupo1Listener. The four-digit entry can come
 * from three sources: typing it, picking two animals in a list dialog, or a random guess. All
 * three end in the text watcher on milhar, which checks both pairs against 01–25, sends the text
 * with onAddDg1 and clears the field. A second dialog, opened by chamaTipo or the send button,
 * reads a type, a position and a money value, then calls onFecharDg1. The fields tipo and
 * colorAnim link that dialog to the button pulse that chamaTipo starts and limpaEfeitoBotao stops.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.animation.ObjectAnimator;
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

public class AddDgFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Holds the most recent group-error dialog; each call to alertaErroGrupo replaces it with a
     * new one.
     */
    private AlertDialog alerta;
    /**
     * Set by the spinner in the values dialog and read when the stake is confirmed; it stays ""
     * until the spinner first reports a selection.
     */
    String tipo = "";
    private ArrayAdapter<String> adapter;

    /**
     * Null until chamaTipo first runs; after that it keeps the last pulse animator, even once
     * cancelled.
     */
    ObjectAnimator colorAnim;
    private EditText milhar;
    ImageView palpite;
    Button btnEnviar;
    /**
     * The host activity, set in onAttach; both callbacks go through it.
     */
    private AddDuqueGrupo1Listener listener;
    private int contadorCliques = 0; // Contador para as bolas
    private TextView[] bolas = new TextView[3]; // Array para guardar os TextViews

    /**
     * Callbacks to the host: onAddDg1 gets the validated entry text, and onFecharDg1 gets the
     * chosen type, the position number and the stake in reais.
     */
    public interface AddDuqueGrupo1Listener {

        void onAddDg1(String grupos);

        void onFecharDg1(String tipo,int posicao, double valor);
    }

    /**
     * Fails fast with a RuntimeException if the host activity lacks the callback interface, so
     * listener is never null once the fragment is attached.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if(context instanceof AddDuqueGrupo1Listener) {
            listener = (AddDuqueGrupo1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddDgFragment1.AddDuqueGrupo1Listener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_dg1_fragment, container, false);

        milhar = view.findViewById(R.id.edt_textdg1);

        palpite = view.findViewById(R.id.img_palpite_dg);

        palpite.setOnClickListener(this);

        // Focus goes to the entry field so the user can type the four digits at once.
        milhar.requestFocus();
        milhar.setOnClickListener(this);
        // The watcher is where all entry paths meet: typed text, the group picker's setText and
        // the random guess's setText all run through it.
        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only once four or more characters are present, so it stays silent after the
                // first pair; for example, "0712" splits into primeiros "07" and segundo "12".
                if (milhar.getText().toString().length() >= 4) {
                    String primeiros = milhar.getText().toString().substring(0, 2);
                    String segundo = milhar.getText().toString().substring(2, 4);

                    // Verificar o primeiro bicho
                    if (primeiros.equals("01") || primeiros.equals("02") || primeiros.equals("03") || primeiros.equals("04") || primeiros.equals("05") ||
                            primeiros.equals("06") || primeiros.equals("07") || primeiros.equals("08") || primeiros.equals("09") || primeiros.equals("10") ||
                            primeiros.equals("11") || primeiros.equals("12") || primeiros.equals("13") || primeiros.equals("14") || primeiros.equals("15") ||
                            primeiros.equals("16") || primeiros.equals("17") || primeiros.equals("18") || primeiros.equals("19") || primeiros.equals("20") ||
                            primeiros.equals("21") || primeiros.equals("22") || primeiros.equals("23") || primeiros.equals("24") || primeiros.equals("25")) {
                        // String está contida na lista de animais
                    } else {
                        // On a bad pair, the field is cleared after the alert. setText("")
                        // re-enters onTextChanged with empty text, which fails the length test, so
                        // the re-entry does nothing.
                        alertaErroGrupo();
                        milhar.setText("");
                        milhar.requestFocus();
                        return; // Sai do método sem executar as outras verificações
                    }

                    // Verificar o segundo bicho
                    if (segundo.equals("01") || segundo.equals("02") || segundo.equals("03") || segundo.equals("04") || segundo.equals("05") ||
                            segundo.equals("06") || segundo.equals("07") || segundo.equals("08") || segundo.equals("09") || segundo.equals("10") ||
                            segundo.equals("11") || segundo.equals("12") || segundo.equals("13") || segundo.equals("14") || segundo.equals("15") ||
                            segundo.equals("16") || segundo.equals("17") || segundo.equals("18") || segundo.equals("19") || segundo.equals("20") ||
                            segundo.equals("21") || segundo.equals("22") || segundo.equals("23") || segundo.equals("24") || segundo.equals("25")) {
                        // String está contida na lista de animais
                    } else {
                        alertaErroGrupo();
                        milhar.setText("");
                        milhar.requestFocus();
                        return; // Sai do método sem executar as outras verificações

                    }

                    // The whole current text is sent, read after both pairs passed.
                    String aposta = milhar.getText().toString();

                    listener.onAddDg1(aposta);

                    // Clearing readies the field for the next bet; as above, the nested callback
                    // on empty text does nothing.
                    milhar.setText("");
                    milhar.requestFocus();


                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        btnEnviar = view.findViewById(R.id.btn_enviardg1);

         btnEnviar.setOnClickListener(this);


        return view;
    }

    /* efeito botão inicial */
    public void chamaTipo() {

        // The values dialog opens before the pulse starts, so the button blinks behind it until a
        // stake is confirmed.
        ExibeDialog();

        // Verificar se a animação já está em execução
        if (colorAnim != null) {
            colorAnim.cancel();  // Cancelar qualquer animação anterior
            btnEnviar.setAlpha(1f); // Resetar o alpha para visibilidade completa
        }

        btnEnviar.setText("Click Aqui");

        // Configurar a animação de alpha para percorrer entre 100% (opaco) e 20% (quase transparente)
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f); // De 100% para 20%
        colorAnim.setDuration(500);  // Duração de cada ciclo (500ms)
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);  // Repetir indefinidamente
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);  // Fazer a animação reverter (ir ao contrário)
        colorAnim.start();  // Iniciar a animação

    }

    /* limpar efeito botao */
    public void limpaEfeitoBotao(){

        // Interromper a animação antes de modificar o botão
        if (colorAnim != null) {
            colorAnim.cancel();  // Aqui você interrompe a animação
        }

        // Restaurar o alpha original
        btnEnviar.setAlpha(1f);

        btnEnviar.setText("JOGAR");

    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever; it stops with the view whose button it animates.
        limpaEfeitoBotao();
        super.onDestroyView();
    }

    /* alerta de erro ao digitar o grupo maior que 25 e menor que 1 */
    private void alertaErroGrupo(){

        //configura o alerta de mensagem de erro
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        //trava os cliques fora da caixa de dialogo
        builder.setCancelable(false);


        builder.setTitle("Atenção");
        builder.setMessage("Não existe esse grupo. O grupo vai de 01 a 25!");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        alerta = builder.create();

        alerta.show();

    }

    // Método para gerar dígitos aleatórios
    private static String gerarDigitosAleatorios(int quantidade) {
        StringBuilder digitos = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < quantidade; i++) {
            int digito = random.nextInt(10); // Gera um número aleatório de 0 a 9
            digitos.append(digito);
        }

        return digitos.toString();
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edt_textdg1) {
            ExibeDialogGrupo();
        } else if (view.getId() == R.id.img_palpite_dg) {
            // Each group code comes from NomeBichoGrupo.grupoDaDezena applied to two random
            // digits. Their concatenation goes into milhar, so the text watcher validates and
            // sends it like a typed entry.
            String jogo1 = NomeBichoGrupo.grupoDaDezena(gerarDigitosAleatorios(2));
            String jogo2 = NomeBichoGrupo.grupoDaDezena(gerarDigitosAleatorios(2));
            milhar.setText(jogo1 + jogo2);
        } else {
            ExibeDialog();
        }
    }

    /**
     * Shows the message as a long toast; used to report the two picked animal names.
     */
    private void notifyUser(String message) {
        // Aqui você pode mostrar um Toast ou atualizar a UI com o nome selecionado
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /* dialog grupo */

    private void ExibeDialogGrupo() {
        // getContext() is null once the fragment is detached, and the Dialog below needs a
        // context.
        Context context = getContext();
        if (context == null) return; // Evita erros caso o fragment seja destruído

        // Both the picks and the combined codes are local to this dialog, so each opening starts
        // with none picked.
        List<String> selectedAnimals = new ArrayList<>(); // Lista para armazenar os animais selecionados
        StringBuilder numerosCombinados = new StringBuilder(); // Buffer para concatenar números rapidamente

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.fragment_animais);

        // Configurar o tamanho do Dialog
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Sizes the dialog to 55% of the width and 58% of the height; for example, 1080 × 2400
            // px gives 594 × 1392. Android 11+ reads the window bounds, older versions the display
            // metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
                Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                int largura = (int) (bounds.width() * 0.55);
                int altura = (int) (bounds.height() * 0.58);
                dialog.getWindow().setLayout(largura, altura);
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int largura = (int) (metrics.widthPixels * 0.55);
                int altura = (int) (metrics.heightPixels * 0.58);
                dialog.getWindow().setLayout(largura, altura);
            }

            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        // Referências dos Views
        TextView titleAnimais = dialog.findViewById(R.id.title_animais);
        titleAnimais.setText("Escolha 2 grupos!");

        // Restarts the ball index so the first pick of this dialog goes into bolas[0].
        contadorCliques = 0; // Resetar contagem de cliques

        // The ball views belong to the new dialog's layout, so the array is refilled on every
        // opening.
        bolas[0] = dialog.findViewById(R.id.bola1);
        bolas[1] = dialog.findViewById(R.id.bola2);
        bolas[2] = dialog.findViewById(R.id.bola3);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewAnimais);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Criar lista de animais
        List<AnimaisFragment.Animal> animais = getListaAnimaisCompleta();

        // Runs with the Animal the adapter passes on each tap and keeps at most two picks.
        AnimalAdapterGrupo adapter = new AnimalAdapterGrupo(animais, animal -> {
            // Evitar processamento desnecessário se já selecionados 2
            if (selectedAnimals.size() >= 2) return;

            selectedAnimals.add(animal.getName());

            // Atualiza o número
            numerosCombinados.append(animal.getNumeroPrincipal());
            if(milhar != null){
                milhar.setText(numerosCombinados.toString());
            }

            // Atualiza a UI do dialog
            if (selectedAnimals.size() == 1) {
                titleAnimais.setText("Escolha mais 1 grupo!");

                // Only the branch for the first pick reaches here, so with the reset above it
                // fills bolas[0].
                if (contadorCliques < 3) {
                    String numeroPrincipal = animal.getNumeroPrincipal();
                    bolas[contadorCliques].setText(numeroPrincipal);
                    bolas[contadorCliques].setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.RollIn).duration(900).repeat(1).playOn(bolas[contadorCliques]);
                    contadorCliques++;
                }


                // Aplica efeito visual no título
                YoYo.with(Techniques.Flash).duration(900).repeat(1).playOn(titleAnimais);

            } else if (selectedAnimals.size() == 2) {
                // The second pick ends the selection: the dialog closes and a toast names both
                // animals in pick order.
                dialog.dismiss();
                notifyUser(selectedAnimals.get(0) + " , " + selectedAnimals.get(1));
            }
        });

        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    /* Metodo para criar a lista de animais completa */
    private List<AnimaisFragment.Animal> getListaAnimaisCompleta() {
        List<AnimaisFragment.Animal> animais = new ArrayList<>();
        animais.add(new AnimaisFragment.Animal("Avestruz", R.drawable.avestruz, "01", new String[]{"01", "02", "03", "04"}));
        animais.add(new AnimaisFragment.Animal("Águia", R.drawable.aquia, "02", new String[]{"05", "06", "07", "08"}));
        animais.add(new AnimaisFragment.Animal("Burro", R.drawable.burro, "03", new String[]{"09", "10", "11", "12"}));
        animais.add(new AnimaisFragment.Animal("Borboleta", R.drawable.borboleta, "04", new String[]{"13", "14", "15", "16"}));
        animais.add(new AnimaisFragment.Animal("Cachorro", R.drawable.cachorro, "05", new String[]{"17", "18", "19", "20"}));
        animais.add(new AnimaisFragment.Animal("Cabra", R.drawable.cabra, "06", new String[]{"21", "22", "23", "24"}));
        animais.add(new AnimaisFragment.Animal("Carneiro", R.drawable.carneiro, "07", new String[]{"25", "26", "27", "28"}));
        animais.add(new AnimaisFragment.Animal("Camelo", R.drawable.camelo, "08", new String[]{"29", "30", "31", "32"}));
        animais.add(new AnimaisFragment.Animal("Cobra", R.drawable.cobra, "09", new String[]{"33", "34", "35", "36"}));
        animais.add(new AnimaisFragment.Animal("Coelho", R.drawable.coelho, "10", new String[]{"37", "38", "39", "40"}));
        animais.add(new AnimaisFragment.Animal("Cavalo", R.drawable.cavalo, "11", new String[]{"41", "42", "43", "44"}));
        animais.add(new AnimaisFragment.Animal("Elefante", R.drawable.elefante, "12", new String[]{"45", "46", "47", "48"}));
        animais.add(new AnimaisFragment.Animal("Galo", R.drawable.galo, "13", new String[]{"49", "50", "51", "52"}));
        animais.add(new AnimaisFragment.Animal("Gato", R.drawable.gato, "14", new String[]{"53", "54", "55", "56"}));
        animais.add(new AnimaisFragment.Animal("Jacaré", R.drawable.jacare, "15", new String[]{"57", "58", "59", "60"}));
        animais.add(new AnimaisFragment.Animal("Leão", R.drawable.leao, "16", new String[]{"61", "62", "63", "64"}));
        animais.add(new AnimaisFragment.Animal("Macaco", R.drawable.macaco, "17", new String[]{"65", "66", "67", "68"}));
        animais.add(new AnimaisFragment.Animal("Porco", R.drawable.porco, "18", new String[]{"69", "70", "71", "72"}));
        animais.add(new AnimaisFragment.Animal("Pavão", R.drawable.pavao, "19", new String[]{"73", "74", "75", "76"}));
        animais.add(new AnimaisFragment.Animal("Peru", R.drawable.peru, "20", new String[]{"77", "78", "79", "80"}));
        animais.add(new AnimaisFragment.Animal("Touro", R.drawable.touro, "21", new String[]{"81", "82", "83", "84"}));
        animais.add(new AnimaisFragment.Animal("Tigre", R.drawable.tigre, "22", new String[]{"85", "86", "87", "88"}));
        animais.add(new AnimaisFragment.Animal("Urso", R.drawable.urso, "23", new String[]{"89", "90", "91", "92"}));
        animais.add(new AnimaisFragment.Animal("Veado", R.drawable.veado, "24", new String[]{"93", "94", "95", "96"}));
        animais.add(new AnimaisFragment.Animal("Vaca", R.drawable.vaca, "25", new String[]{"97", "98", "99", "00"}));
        return animais;
    }

    /* Dialog das milhares */
    private void ExibeDialog() {

        Dialog dialog = new Dialog(getContext());

        dialog.setContentView(R.layout.dialog_milhar);

        dialog.setTitle("Adicionar Valores:");


        Button btn_confirmar = dialog.findViewById(R.id.btn_Confirmar);
        Button btn_cancelar = dialog.findViewById(R.id.btn_Cancelar);
        Spinner spinner = dialog.findViewById(R.id.spinnerMilhar);
        TextView txtMens = dialog.findViewById(R.id.tvMens);
        TextView txtMensPosicao = dialog.findViewById(R.id.tvMensPosicao);
        TextView txtValor = dialog.findViewById(R.id.txtValor);
        EditText editValor = dialog.findViewById(R.id.etValor);
        CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);


        txtMens.setText("Tipo:");
        txtMensPosicao.setText("Posição:");
        txtValor.setText("Valor:");

        // The value field gets a MoneyTextWatcher, and the confirm handler below passes its text
        // through MoneyTextWatcher.formatPriceSave before parsing.
        editValor.addTextChangedListener(new MoneyTextWatcher(editValor));

        // The spinner offers one item, "DG", so selection always yields that type.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item);
        adapter.add("DG");
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A Spinner reports its initial selection once laid out, which sets tipo to "DG" and shows
        // the DG layout without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tipo = adapter.getItem(i);


                // For DG, only checkBox1 stays visible, pre-checked and labelled "F", so a
                // position is selected by default.
                if (tipo.equals("DG")) {

                    checkBox1.setChecked(true);
                    checkBox1.setVisibility(View.VISIBLE);
                    checkBox2.setVisibility(View.GONE);
                    checkBox3.setVisibility(View.GONE);
                    checkBox4.setVisibility(View.GONE);
                    checkBox5.setVisibility(View.GONE);

                    checkBox1.setEnabled(true);

                    checkBox1.setText("F");

                } else {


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
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        checkBox1.setOnCheckedChangeListener((compoundButton, b) -> {
            boolean isChecked1 = checkBox1.isChecked();
            boolean isChecked2 = checkBox2.isChecked();
            boolean isChecked3 = checkBox3.isChecked();
            boolean isChecked4 = checkBox4.isChecked();
            boolean isChecked5 = checkBox5.isChecked();



            if (tipo.equals("DG")) {


            }


        });

        // Validates in order: empty text, zero, below minimum, then no position. Any failure shows
        // a toast and leaves the dialog open.
        btn_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (editValor.getText().toString().isEmpty()) {

                    Toast toastVazio = Toast.makeText(getContext(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toastVazio.setGravity(Gravity.TOP, 0, 80);
                    toastVazio.show();
                    return;
                }

                // Double.parseDouble throws NumberFormatException if the cleaned text is not a
                // number.
                String cleanString = MoneyTextWatcher.formatPriceSave(editValor.getText().toString());

                double valor = Double.parseDouble(cleanString);

                // Zero and amounts under 0.20 get different messages; for example, 0.15 shows the
                // minimum-stake toast, while 0.20 passes.
                if (valor == 0.00) {

                    Toast toastValor = Toast.makeText(getContext(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toastValor.setGravity(Gravity.TOP, 0, 80);
                    toastValor.show();


                } else if (valor < 0.20) {

                    Toast toastValor = Toast.makeText(getContext(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                    toastValor.setGravity(Gravity.CENTER, 0, 80);
                    toastValor.show();



                } else {

                    // Numbers of checked boxes are gathered in box order, 1 to 5.
                    List<String> selectedValues = new ArrayList<>();
                    if (checkBox1.isChecked()) selectedValues.add("1");
                    if (checkBox2.isChecked()) selectedValues.add("2");
                    if (checkBox3.isChecked()) selectedValues.add("3");
                    if (checkBox4.isChecked()) selectedValues.add("4");
                    if (checkBox5.isChecked()) selectedValues.add("5");

                    if(selectedValues.isEmpty()){

                        Toast toastPosi= Toast.makeText(getContext(), "Selecione a posição!", Toast.LENGTH_LONG);
                        toastPosi.setGravity(Gravity.TOP, 0, 80);
                        toastPosi.show();
                        return;
                    }

                    // The digits are concatenated; for example, boxes 1 and 3 checked give "13",
                    // which parses to the number 13.
                    String resultado = TextUtils.join("", selectedValues);

                    int posicao1 = Integer.parseInt(resultado);
                    // For DG the position sent is always 1, whatever the boxes form.
                    int posicao = tipo.equals("DG") ? 1 : posicao1;

                    listener.onFecharDg1(tipo, posicao, valor);

                    // Verificar se a animação existe e cancelá-la
                    if (colorAnim != null) {
                        colorAnim.cancel();  // Cancelar a animação
                        btnEnviar.clearAnimation();
                        btnEnviar.setBackgroundColor(Color.WHITE);
                        limpaEfeitoBotao();
                    }

                    // Only a successful confirmation closes the dialog; every failed check above
                    // either returns or skips this line.
                    dialog.dismiss();

                }

            }
        });

        // Cancelling closes the dialog without calling the host and leaves any running pulse
        // untouched.
        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.spinnerMilhar) {
            tipo = adapter.getItem(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
