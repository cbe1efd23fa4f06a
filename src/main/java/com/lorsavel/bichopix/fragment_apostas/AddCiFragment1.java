/*
 * Gathers three-digit entries and a bet setup for the host activity, with a single spinner type,
 * "CI". Each entry typed into the field, or drawn at random from the image, goes to
 * AddCi1Listener.onAddCi1 once three characters are present, and the field is then cleared. The
 * send button, or chamaTipo, opens a dialog for the type, up to two positions and an amount. The
 * type reaches the shared tipo field through onItemSelected, and onFecharCi1 receives the result
 * on confirm. chamaTipo also makes the send button pulse until limpaEfeitoBotao or onDestroyView
 * stops it.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddCiFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    ArrayList<String> apostas = new ArrayList<>();
    Spinner editSpiner;
    Button btnEnviar, addMilhar2;

    ImageView palpite;
    ObjectAnimator colorAnim;
    /**
     * Holds the most recently built alert from alertaMilharMaior.
     */
    private AlertDialog alerta;
    String tipoAposata;
    /**
     * Type from the dialog spinner. With only "CI" offered it is either "CI" or, until a selection
     * is reported, the initial "".
     */
    String tipo = "";
    int ps;
    /**
     * Amount parsed on confirm. It is kept on the fragment and overwritten by every confirm that
     * gets past the empty-text check.
     */
    double valor = 0;

    private ArrayAdapter<String> adapter, adapterSpinnerPosicao;

    Spinner spinnerPosicao;

    /**
     * Methods the host must implement: onAddCi1 for each entry of three or more characters, and
     * onFecharCi1 for the type, the positions packed as digits of an int, and the amount.
     */
    public interface AddCi1Listener {
        void onAddCi1(String centena);

        void onFecharCi1(String tipo, int posicao, double valor);

    }


    private AddCi1Listener listener;

    private EditText milhar;

    public AddCiFragment1() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the host context, so attaching to an activity that does not
        // implement AddCi1Listener throws a RuntimeException right away.
        if (context instanceof AddCi1Listener) {
            listener = (AddCi1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddCiFragment1.AddCi1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_ci1_fragment, container, false);
        milhar = rootView.findViewById(R.id.edt_textci1);

        palpite = rootView.findViewById(R.id.img_palpite_ci);

        Activity activity = getActivity();
        Intent it = activity.getIntent();
        tipoAposata = it.getStringExtra("tipoAposata");

        palpite.setOnClickListener(this);

        milhar.requestFocus();

        btnEnviar = rootView.findViewById(R.id.btn_enviarci1);
        btnEnviar.setOnClickListener(this);

        // On each edit, a text of three or more characters is forwarded whole and the field is
        // reset. The reset calls back here with an empty text, which stays below the limit, so it
        // stops after one round. Example: pasting "12345" forwards "12345" in one call.
        milhar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if (milhar.getText().toString().length() >= 3) {
                    String aposta = milhar.getText().toString();
                    listener.onAddCi1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });


        return rootView;
    }



    /**
     * Shows the bet dialog and starts the pulse. A running animator is cancelled and opacity reset
     * first, so two calls in a row leave exactly one pulse running.
     */
    public void chamaTipo() {
        ExibeDialog();

        if(colorAnim != null){
            colorAnim.cancel();
            btnEnviar.setAlpha(1f);
        }
        btnEnviar.setText("Click Aqui");
        // Alpha goes from 1 to 0.2 in 500 ms, then reverses, forever, until cancelled.
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f);
        colorAnim.setDuration(500);
        colorAnim.setRepeatCount(Animation.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);

        colorAnim.start();
    }

    /**
     * Ends the pulse and puts back full opacity and the "JOGAR" text. The null check lets this run
     * before any pulse was created.
     */
    public void limpaEfeitoBotao() {
        if(colorAnim != null){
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
     * Shows a modal warning that cannot be dismissed by tapping outside or pressing back; the user
     * must press OK. The OK handler adds no action beyond the dialog closing.
     */
    private void alertaMilharMaior() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Atenção");
        builder.setMessage("A centena não pode ser maior que 10 números!");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alerta = builder.create();
        alerta.show();
    }


    /**
     * Returns numDigitos random digits from 0 to 9 as text, so zeros at the front are kept: 0, 0,
     * 9 becomes "009".
     */
    private static String gerarDigitosAleatorios(int numDigitos) {
        StringBuilder codigo = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < numDigitos; i++) {
            int digito = random.nextInt(10);
            codigo.append(digito);
        }
        return codigo.toString();
    }


    @Override
    public void onClick(View view) {
        // The image writes three random digits, which the field's watcher forwards immediately,
        // leaving the field empty. Any other registered view, here the send button, opens the
        // dialog.
        switch (view.getId()){
            case R.id.img_palpite_ci: {
                String numero = gerarDigitosAleatorios(3);
                milhar.setText(numero);
            }
            break;
            default:
                ExibeDialog();
                break;
        }
    }


    /**
     * Creates a new dialog on each call, so no earlier choice carries over into the controls. The
     * dialog widgets are local finals used by the listeners; editSpiner, adapter, tipo and valor
     * are shared through fragment fields.
     */
    private void ExibeDialog() {

        //Cria o dialog
        final Dialog dialog = new Dialog(getActivity());

        //Setando o layout do dialog
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");

        //Pega a referencia do botão para confirmar
        Button btnConfirmar = dialog.findViewById(R.id.btn_Confirmar);

        //Pega a referencia do botão para cancelar
        Button btnCancelar = dialog.findViewById(R.id.btn_Cancelar);

        editSpiner = dialog.findViewById(R.id.spinnerMilhar);

        TextView tvTipo = dialog.findViewById(R.id.tvMens);
        TextView tvPosicao = dialog.findViewById(R.id.tvMensPosicao);
        TextView tvValor = dialog.findViewById(R.id.txtValor);

        final EditText etValor = dialog.findViewById(R.id.etValor);
        final CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        final CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        final CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        final CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        final CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);

        tvTipo.setText("Tipo:");
        tvPosicao.setText("Posição:");
        tvValor.setText("Valor:");

        // Keeps the amount formatted as money while typing; formatPriceSave undoes that formatting
        // before parsing.
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));


        //Configura o adapter do Spinner
        adapter =  new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("CI");
        editSpiner.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editSpiner.setOnItemSelectedListener(AddCiFragment1.this);

        //CheckBoxs
        CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
            int selectedCount = 0;

            if (checkBox1.isChecked()) { selectedCount++; }
            if (checkBox2.isChecked()) { selectedCount++; }
            if (checkBox3.isChecked()) { selectedCount++; }
            if (checkBox4.isChecked()) { selectedCount++; }
            if (checkBox5.isChecked()) { selectedCount++; }

            if (selectedCount >= 2) {
                // Bloqueia as CheckBox não marcadas se duas ou mais estiverem selecionadas
                if (!checkBox1.isChecked()) { checkBox1.setEnabled(false); }
                if (!checkBox2.isChecked()) { checkBox2.setEnabled(false); }
                if (!checkBox3.isChecked()) { checkBox3.setEnabled(false); }
                if (!checkBox4.isChecked()) { checkBox4.setEnabled(false); }
                if (!checkBox5.isChecked()) { checkBox5.setEnabled(false); }

            } else {
                // Desbloqueie todas as CheckBox se nenhuma ou apenas uma estiver selecionada
                checkBox1.setEnabled(true);
                checkBox2.setEnabled(true);
                checkBox3.setEnabled(true);
                checkBox4.setEnabled(true);
                checkBox5.setEnabled(true);
            }
        };

        // Configure o listener para cada CheckBox
        checkBox1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox2.setOnCheckedChangeListener(checkedChangeListener);
        checkBox3.setOnCheckedChangeListener(checkedChangeListener);
        checkBox4.setOnCheckedChangeListener(checkedChangeListener);
        checkBox5.setOnCheckedChangeListener(checkedChangeListener);

        //Define o listener para o botão de confirmar
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation order: blank text, then zero after parsing, then below the 0.20
                // minimum, then no position. Each failure shows a toast and leaves the dialog open
                // for correction.
                if(etValor.getText().toString().equals("")){
                    Toast toast =  Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP,0,80);
                    toast.show();
                }else {

                    String atualMoney = MoneyTextWatcher.formatPriceSave(etValor.getText().toString());
                    valor = Double.parseDouble(atualMoney);

                    if (valor == 0) {
                        Toast toast = Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 80);
                        toast.show();
                    } else if (valor < 0.20) {
                        Toast toast = Toast.makeText(getActivity(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 80);
                        toast.show();
                    } else {

                        // Positions are collected from box 1 to box 5, so the digit order is fixed
                        // by the boxes, not by the order they were checked.
                        List<String> posicao = new ArrayList<>();
                        if (checkBox1.isChecked()) {
                            posicao.add("1");
                        }

                        if (checkBox2.isChecked()) {
                            posicao.add("2");
                        }

                        if (checkBox3.isChecked()) {
                            posicao.add("3");
                        }

                        if (checkBox4.isChecked()) {
                            posicao.add("4");
                        }

                        if (checkBox5.isChecked()) {
                            posicao.add("5");
                        }

                        if (posicao.isEmpty()) {
                            Toast toast = Toast.makeText(getActivity(), "Selecione pelo menos uma posição! ", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, 80);
                            toast.show();
                        } else {
                            // Packs the checked box numbers into one int: boxes 1 and 4 give "14"
                            // and then 14, and box 3 alone gives 3.
                            String joinedValues = TextUtils.join("", posicao);
                            // Convertendo para int
                            int numero = Integer.parseInt(joinedValues);
                            listener.onFecharCi1(tipo, numero, valor);
                            // Clears the pulse only if one was started. The dialog closes only
                            // after the listener has been called.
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

        //Define o listener do botão de cancelar
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Fecha o diálogo
                dialog.dismiss();
            }
        });
        //Exibe o dialog
        dialog.show();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Acts only for the dialog spinner's id. Since the adapter holds just "CI", position 0
        // sets tipo to "CI".
        switch (parent.getId()) {
            case R.id.spinnerMilhar:
                tipo = adapter.getItem(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
