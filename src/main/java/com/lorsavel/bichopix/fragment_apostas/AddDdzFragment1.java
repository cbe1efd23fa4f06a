/*
 * A fragment for entering four-digit bets and then choosing a bet type, positions and an amount in
 * a dialog, with the results passed to the host activity. Once the input field holds four
 * characters, its text goes to onAddDdz1 and the field is cleared; the image button fills in four
 * random digits, which takes the same path. The send button, or a call to chamaTipo, opens a
 * dialog that checks the amount, encodes the ticked positions as one integer and passes them to
 * onFecharDdz1. The host must implement the listener, which onAttach enforces. chamaTipo also
 * makes the button pulse until a confirm or onDestroyView stops it.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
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

import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddDdzFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    ArrayList<String> apostas = new ArrayList<>();
    private EditText milhar;
    Button btnEnviar;
    String tipoAposata;
    /**
     * Callbacks to the host. onAddDdz1 gets each entry of four or more characters. onFecharDdz1
     * gets the selected type, the encoded position number and the parsed amount.
     */
    public interface AddDuqueDezena1Listener{
        void onAddDdz1(String dezenas);
        void onFecharDdz1(String tipo,int posicao,double valor);
    }

    private AddDuqueDezena1Listener listener;
    ImageView palpite;
    /**
     * Written by the dialog spinner's selection listener. It sets the checkbox limit and whether
     * the DDZ position swap applies. While it is still empty, the limit is 2.
     */
    String tipo = "";
    int ps;
    Spinner editSpiner;
    Spinner spinnerPosicao;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapterSpinnerPosicao;
    /**
     * Stays null until chamaTipo first runs. The confirm handler resets the button only when this
     * is non-null.
     */
    ObjectAnimator colorAnim;
    double valor = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach time means the later listener calls never run against a null
        // host.
        if(context instanceof AddDuqueDezena1Listener){
            listener = (AddDuqueDezena1Listener)context;
        }else{
            throw new RuntimeException("A activity deve implementar AddDdzFragment1.AddDuqueDezena1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_ddz1_fragment,container,false);
        milhar = view.findViewById(R.id.edt_textddz1);
        palpite = view.findViewById(R.id.img_palpite_ddz);
        tipoAposata = getActivity().getIntent().getStringExtra("tipoAposata");
        palpite.setOnClickListener(this);
        milhar.requestFocus();
        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rechecks the whole text. Typing "1234" sends "1234" on the fourth
                // key. Pasting "123456" sends all six characters, because nothing cuts the text
                // down to four. The setText("") below runs this watcher again with a length of 0,
                // so it does not send twice.
                if(milhar.getText().toString().length() >= 4){
                    String aposta = milhar.getText().toString();
                    listener.onAddDdz1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnEnviar = view.findViewById(R.id.btn_enviarddz1);
        btnEnviar.setOnClickListener(this);
        return view;
    }

    /**
     * Appends quantity independent digits from 0 to 9, keeping leading zeros, so 4 can give
     * "0472". A quantity of 0 returns an empty string.
     */
    private static String gerarDigitosAleatorios(int quantity) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < quantity; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
    /**
     * Opens the dialog and starts a 500 ms alpha pulse from 1 to 0.2 that reverses and repeats
     * forever. Any earlier animator is cancelled and the alpha restored first, so two animators
     * never drive the same button.
     */
    public void chamaTipo(){
        ExibeDialog();
        if (colorAnim != null) {
            colorAnim.cancel();
            btnEnviar.setAlpha(1.0f);
        }
        btnEnviar.setText("Click Aqui");
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f);
        colorAnim.setDuration(500);
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnim.start();
    }
    /**
     * Works whether or not a pulse exists. It always restores full alpha and the label. It needs
     * btnEnviar, so it must not run before onCreateView.
     */
    public void limpaEfeitoBotao(){
        if (colorAnim != null) {
            colorAnim.cancel();
        }
        btnEnviar.setAlpha(1.0f);
        btnEnviar.setText("JOGAR");
    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever; it stops with the view whose button it animates.
        limpaEfeitoBotao();
        super.onDestroyView();
    }
    @Override
    public void onClick(View v) {
        // Setting four random digits fires the text watcher, which sends them to the host right
        // away and clears the field. Every other registered click, from the send button, opens the
        // dialog.
        if(v.getId() == R.id.img_palpite_ddz){
            milhar.setText(gerarDigitosAleatorios(4));
        }else{
            ExibeDialog();
        }

    }
    /**
     * Builds a new dialog on each call. Every selection, checkbox state and the amount are local
     * to this instance, except tipo, which is stored in the fragment.
     */
    private void ExibeDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");
        Button btnConfirmar = dialog.findViewById(R.id.btn_Confirmar);
        Button btnCancelar = dialog.findViewById(R.id.btn_Cancelar);
        final Spinner spinnerMilhar = dialog.findViewById(R.id.spinnerMilhar);
        final TextView tvMens = dialog.findViewById(R.id.tvMens);
        final TextView tvMensPosicao = dialog.findViewById(R.id.tvMensPosicao);
        final TextView txtValor = dialog.findViewById(R.id.txtValor);
        final EditText etValor = dialog.findViewById(R.id.etValor);
        CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);
        tvMens.setText("Tipo:");
        tvMensPosicao.setText("Posição:");
        txtValor.setText("Valor:");
        // The amount is shown money-formatted, so the confirm handler turns it back into a plain
        // number with formatPriceSave before parsing.
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter.add("DDZ");

        spinnerMilhar.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMilhar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Picking "DDZ" clears the first three checks and shows those boxes labelled D, M and
            // F. It hides boxes 4 and 5, so they cannot be ticked.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String modelo = adapter.getItem(position);
                tipo = modelo;
                if ("DDZ".equals(modelo)) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);

                    checkBox1.setVisibility(View.VISIBLE);
                    checkBox2.setVisibility(View.VISIBLE);
                    checkBox3.setVisibility(View.VISIBLE);
                    checkBox4.setVisibility(View.GONE);
                    checkBox5.setVisibility(View.GONE);

                    checkBox1.setEnabled(true);
                    checkBox2.setEnabled(true);
                    checkBox3.setEnabled(true);
                    checkBox1.setText("D");
                    checkBox2.setText("M");
                    checkBox3.setText("F");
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
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // One listener is shared by all five boxes and recounts every checked box on each change.
        // Once the count reaches the limit, each visible unchecked box is disabled. Below the
        // limit, every visible box is enabled again. With DDZ's limit of 3 and only three visible
        // boxes, the limit is reached only when all three are ticked.
        CompoundButton.OnCheckedChangeListener checkBoxListener = (buttonView, isChecked) -> {
            int count = 0;
            if (checkBox1.isChecked()) count++;
            if (checkBox2.isChecked()) count++;
            if (checkBox3.isChecked()) count++;
            if (checkBox4.isChecked()) count++;
            if (checkBox5.isChecked()) count++;

            int max = "DDZ".equals(tipo) ? 3 : 2;

            if (count >= max) {
                if (!checkBox1.isChecked() && checkBox1.getVisibility() == View.VISIBLE)
                    checkBox1.setEnabled(false);
                if (!checkBox2.isChecked() && checkBox2.getVisibility() == View.VISIBLE)
                    checkBox2.setEnabled(false);
                if (!checkBox3.isChecked() && checkBox3.getVisibility() == View.VISIBLE)
                    checkBox3.setEnabled(false);
                if (!checkBox4.isChecked() && checkBox4.getVisibility() == View.VISIBLE)
                    checkBox4.setEnabled(false);
                if (!checkBox5.isChecked() && checkBox5.getVisibility() == View.VISIBLE)
                    checkBox5.setEnabled(false);
            } else {
                if (checkBox1.getVisibility() == View.VISIBLE) checkBox1.setEnabled(true);
                if (checkBox2.getVisibility() == View.VISIBLE) checkBox2.setEnabled(true);
                if (checkBox3.getVisibility() == View.VISIBLE) checkBox3.setEnabled(true);
                if (checkBox4.getVisibility() == View.VISIBLE) checkBox4.setEnabled(true);
                if (checkBox5.getVisibility() == View.VISIBLE) checkBox5.setEnabled(true);
            }
        };

        checkBox1.setOnCheckedChangeListener(checkBoxListener);
        checkBox2.setOnCheckedChangeListener(checkBoxListener);
        checkBox3.setOnCheckedChangeListener(checkBoxListener);
        checkBox4.setOnCheckedChangeListener(checkBoxListener);
        checkBox5.setOnCheckedChangeListener(checkBoxListener);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                // An empty amount is caught before parsing, and the dialog stays open.
                if (etValor.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return;
                }
                double valor = Double.parseDouble(MoneyTextWatcher.formatPriceSave(etValor.getText().toString()));
                // A zero amount gives the same message as an empty one. Anything else under 0.20,
                // such as 0.15, is rejected with the minimum message, while 0.20 itself passes.
                if (valor == 0.0)
                {
                    Toast toast = Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return;
                }
                if (valor < 0.20)
                {
                    Toast toast = Toast.makeText(getActivity(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                    // Centred, unlike the other warnings.
                    toast.setGravity(Gravity.CENTER, 0, 80);
                    toast.show();
                    return;
                }

                // Positions are collected in box order from 1 to 5, whatever order they were
                // clicked in. The D/M/F labels count as 1/2/3.
                List<String> posicoes = new ArrayList<>();
                if (checkBox1.isChecked()) posicoes.add("1");
                if (checkBox2.isChecked()) posicoes.add("2");
                if (checkBox3.isChecked()) posicoes.add("3");
                if (checkBox4.isChecked()) posicoes.add("4");
                if (checkBox5.isChecked()) posicoes.add("5");

                // No ticked box means no position code can be built, so the dialog stays open.
                if (posicoes.isEmpty()) {
                    Toast toast = Toast.makeText(getActivity(), "Selecione pelo menos uma posição!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return;
                }
                // Joining the digits and parsing them gives the position code. For example, boxes
                // 1 and 3 give "13", which becomes 13, and all three give 123.
                String s = TextUtils.join("", posicoes);
                int total = Integer.parseInt(s);
                // For DDZ, exactly these two codes are swapped: ticking D, M and F sends 13, and
                // ticking D and F sends 123. Every other code, such as 12 or 23, is sent
                // unchanged.
                if(tipo.equals("DDZ")){
                    switch (total){
                        case 123:
                            total = 13;
                            break;
                        case 13:
                            total = 123;
                            break;
                    }
                }
                // Passes the local amount, so the fragment's own valor field stays as it was.
                listener.onFecharDdz1(tipo, total, valor);
                // The button is reset only when a pulse was started.
                if (colorAnim != null) {
                    colorAnim.cancel();
                    btnEnviar.clearAnimation();          // limpa qualquer override
                    btnEnviar.setBackgroundColor(Color.WHITE);  // volta ao branco
                    limpaEfeitoBotao();
                }
                // Only a fully valid confirm reaches this line. Every failed check returns early,
                // leaving the dialog open with its inputs intact.
                dialog.dismiss();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {   //cancela a dialog
            @Override
            public void onClick(View v) {
                // Closes without calling the listener and without stopping the button's pulse.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
