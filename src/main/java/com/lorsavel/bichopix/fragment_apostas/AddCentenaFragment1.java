/*
 * Collects three-digit entries and one bet setup and hands both to the host activity. Digits typed
 * into the text field, or drawn at random by tapping the image, go to
 * AddCentena1Listener.onAddCentena1 once three characters are present, and the field is then
 * cleared. The send button, or chamaTipo, opens a dialog for a type ("C" or "CI"), up to two
 * positions and an amount. onItemSelected stores the type in the shared tipo field, and confirming
 * reports everything through onFecharCentena1. chamaTipo also starts an endless pulse on the
 * button, which limpaEfeitoBotao and onDestroyView stop.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

public class AddCentenaFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    ArrayList<String> apostas = new ArrayList<>();
    Spinner editSpiner;
    Button btnEnviar;

    ImageView palpite;
    ObjectAnimator colorAnim;
    String tipoAposata;
    /**
     * Type chosen in the dialog spinner. It starts empty and keeps its last value across dialogs,
     * so a confirm sent before any selection is reported passes "".
     */
    String tipo = "";
    int ps;

    /**
     * Amount parsed on confirm. It lives on the fragment rather than the dialog and is overwritten
     * on every confirm attempt that gets past the empty-text check.
     */
    double valor = 0;

    private ArrayAdapter<String> adapter, adapterSpinnerPosicao;
    Spinner spinnerPosicao;

    CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;

    /**
     * Contract the host activity must fulfil. onAddCentena1 gets each three-character entry.
     * onFecharCentena1 gets the type, the chosen positions packed into an int, and the amount.
     */
    public interface AddCentena1Listener {
        void onAddCentena1(String centena);

        void onFecharCentena1(String tipo, int posicao, double valor);

    }

    private AddCentena1Listener listener;

    private EditText milhar;

    public AddCentenaFragment1() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment binds its listener here, so it can only be added to an activity
        // implementing AddCentena1Listener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof AddCentena1Listener) {
            listener = (AddCentena1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddCentenaFragment1.AddCentena1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_centena1_fragment, container, false);

        milhar = rootView.findViewById(R.id.edt_textc1);

        palpite = rootView.findViewById(R.id.img_palpite_centena);

        Activity activity = getActivity();
        Intent it = activity.getIntent();
        tipoAposata = it.getStringExtra("tipoAposata");


        palpite.setOnClickListener(this);

        milhar.requestFocus();
        // Runs on every edit. At three or more characters the whole text is sent to the listener
        // and the field is emptied. Emptying calls this method again with length 0, which is below
        // the threshold, so it does not loop. Example: typing 4, 0, 7 sends "407" on the third key
        // and leaves the field blank.
        milhar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if (milhar.getText().toString().length() >= 3) {
                    String aposta = milhar.getText().toString();
                    listener.onAddCentena1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        btnEnviar = rootView.findViewById(R.id.btn_enviarcentena1);
        btnEnviar.setOnClickListener(this);

        return rootView;

    }

    /**
     * Opens the bet dialog and makes the send button pulse. Any earlier animator is cancelled and
     * the alpha restored first, so repeated calls never leave two animators driving the same
     * property.
     */
    public void chamaTipo() {
        ExibeDialog();

        if(colorAnim != null){
            colorAnim.cancel();
            btnEnviar.setAlpha(1f);
        }
        btnEnviar.setText("Click Aqui");
        // Fades alpha from 1 to 0.2 over 500 ms and back, reversing indefinitely until something
        // cancels it.
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f);
        colorAnim.setDuration(500);
        colorAnim.setRepeatCount(Animation.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);

        colorAnim.start();
    }

    /**
     * Stops the pulse and restores full opacity and the "JOGAR" label. It also works when no pulse
     * was ever started, because the null check skips the cancel.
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
     * Builds numDigitos independent random digits from 0 to 9. The result is text, so leading
     * zeros survive: draws of 0, 4, 7 give "047", not 47.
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

        // Tapping the image writes three random digits. The field's watcher then sees three
        // characters and forwards them at once, so the field ends up empty again. Every other view
        // registered here, which is only the send button, opens the dialog.
        switch (view.getId()){
            case R.id.img_palpite_centena: {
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
     * Builds a new dialog on each call, so the checkboxes and the amount start blank every time.
     * The controls are local finals captured by the listeners below; only editSpiner, adapter,
     * tipo and valor are kept on the fragment.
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

        // Formats the amount while it is typed. On confirm, formatPriceSave turns that formatted
        // text back into something Double.parseDouble accepts.
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));


        //Configura o adapter do Spinner
        adapter =  new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("C");
        adapter.add("CI");
        editSpiner.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editSpiner.setOnItemSelectedListener(AddCentenaFragment1.this);

        // Limits the positions to two. The count is recomputed from all five boxes on each change.
        // With two checked, the unchecked ones are disabled; dropping back to one or none
        // re-enables all of them. Example: checking 2 then 5 disables 1, 3 and 4, and unchecking 5
        // re-enables them.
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

                // Checks run in order: empty text, then a parsed amount of zero, then less than
                // 0.20, then no position checked. Each failure shows a toast and keeps the dialog
                // open.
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
                        // Positions are gathered in box order 1 to 5 whatever the click order, so
                        // the packed number's digits are always ascending.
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
                            // Joins the digits and reads them as one int: boxes 2 and 5 give "25"
                            // and then 25. Because of the two-box limit, the result has one or two
                            // digits.
                            String joinedValues = TextUtils.join("", posicao);
                            // Convertendo para int
                            int numero = Integer.parseInt(joinedValues);
                            listener.onFecharCentena1(tipo, numero, valor);
                            // Resets the pulse only when an animator exists. The dialog is
                            // dismissed only after a successful confirm.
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
        // Only the dialog spinner's id updates tipo. The position indexes the current adapter, so
        // position 1 yields "CI".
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
