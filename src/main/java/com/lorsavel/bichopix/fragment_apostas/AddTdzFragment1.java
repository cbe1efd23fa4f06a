/*
 * Collects bet strings and their stake for a host Activity that implements
 * AddTernoDezena1Listener. Typing six characters, or tapping the guess image, which fills six
 * random digits, hands the string to onAddTdz1 and clears the field for the next one. The send
 * button, or chamaTipo, opens a dialog where type, positions and value are chosen and checked
 * before onFecharTdz1 receives them. chamaTipo also starts an endless alpha pulse on the send
 * button that limpaEfeitoBotao, a confirmed dialog or onDestroyView stops.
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

public class  AddTdzFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText milhar;
    Spinner editSpiner;
    Spinner spinnerPosicao;
    Button btnEnviar;
    /**
     * Pulse animator on the send button, kept so that chamaTipo, limpaEfeitoBotao and the confirm
     * handler can cancel the same instance.
     */
    ObjectAnimator colorAnim;
    ArrayList<String> apostas = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Type chosen in the dialog spinner and shared across dialog openings; the confirm handler
     * compares it with "TDZ" to decide where the position comes from. It stays empty until a
     * spinner reports a selection.
     */
    String tipo = "";
    private ArrayAdapter<String> adapterSpinnerPosicao;
    double valor = 0;
    int ps;
    String tipoAposata;
    ImageView palpite;

    // Interface para interação com a Activity
    public interface AddTernoDezena1Listener {
        void onAddTdz1(String aposta);
        void onFecharTdz1(String tipo, int posicao, double valor);
    }

    /**
     * Set in onAttach and used by the text watcher and the confirm handler, so both depend on the
     * fragment being attached.
     */
    private AddTernoDezena1Listener listener; // Instância da interface

    /**
     * Fails fast with a RuntimeException when the host does not implement the listener, instead of
     * failing later at the first bet or confirmation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Validação para garantir que a Activity implementa a interface
        if (context instanceof AddTernoDezena1Listener) {
            listener = (AddTernoDezena1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddTernoDezena1Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_tdz1_fragment, container, false);
        // Configura o campo da aposta
        milhar = view.findViewById(R.id.edt_texttdz1);
        palpite = view.findViewById(R.id.img_palpite_tdz);
        tipoAposata = getActivity().getIntent().getStringExtra("tipoAposata");
        palpite.setOnClickListener(this);

        milhar.requestFocus();
        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ao completar 6 dígitos, envia a aposta e limpa o campo
                if (milhar.getText().toString().length() >= 6) {
                    String aposta = milhar.getText().toString();
                    listener.onAddTdz1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnEnviar = view.findViewById(R.id.btn_enviartdz1);
        btnEnviar.setOnClickListener(this);
        return view;
    }

    /**
     * Clears any running pulse first so that two animators never drive the same alpha. The new one
     * goes from 1 to 0.2 in 500 ms and back, one full blink per second, until cancelled.
     */
    public void chamaTipo() {
        ExibeDialog();
        if (colorAnim != null) {
            colorAnim.cancel();
            btnEnviar.setAlpha(1f);
        }
        btnEnviar.setText("Click Aqui");
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f); // Do 100% para 20%
        colorAnim.setDuration(500); // Rápido
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnim.start();
    }

    /**
     * Cancelling leaves alpha wherever the pulse stopped, for example 0.6, so it is set back to 1
     * and the label restored explicitly.
     */
    public void limpaEfeitoBotao() {
        if (colorAnim != null) {
            colorAnim.cancel();}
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
     * Each digit is drawn on its own from 0 to 9 and appended as text, so leading zeros survive;
     * for instance 6 may give "047193".
     */
    private static String gerarDigitosAleatorios(int quantidade) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < quantidade; i++) {
            sb.append(random.nextInt(10)); // gera um dígito de 0 a 9
        }

        return sb.toString();
    }
    @Override
    public void onClick(View v) {
        // Setting six digits at once triggers the watcher from onCreateView, so the random guess
        // is submitted and cleared immediately. Any other click comes from the send button and
        // opens the dialog.
        if (v.getId() == R.id.img_palpite_tdz){
            milhar.setText(gerarDigitosAleatorios(6));
        }else{
            ExibeDialog();
        }
    }

    /**
     * Builds a new dialog on every call, with its own views and listeners; only tipo and the
     * listener outlive it.
     */
    private void ExibeDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");

        // Referências
        Button confirmar = dialog.findViewById(R.id.btn_Confirmar);
        Button cancelar = dialog.findViewById(R.id.btn_Cancelar);
        Spinner editSpiner = dialog.findViewById(R.id.spinnerMilhar);
        TextView tvMens = dialog.findViewById(R.id.tvMens);
        TextView tvMensPosicao = dialog.findViewById(R.id.tvMensPosicao);
        TextView tvMensValor = dialog.findViewById(R.id.txtValor);
        EditText editextValor = dialog.findViewById(R.id.etValor);
        CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);
        tvMens.setText("Tipo:");
        tvMensPosicao.setText("Posição:");
        tvMensValor.setText("Valor:");

        editextValor.addTextChangedListener(new MoneyTextWatcher(editextValor));

        // Spinner do tipo
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("TDZ");

        editSpiner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

         editSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selecionado = adapter.getItem(position);

                // Atualiza o tipo com base na seleção
                tipo = selecionado;
                if ("TDZ".equals(selecionado)) {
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
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        checkBox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean c1 = checkBox1.isChecked();
            boolean c2 = checkBox2.isChecked();
            boolean c3 = checkBox3.isChecked();
            boolean c4 = checkBox4.isChecked();
            boolean c5 = checkBox5.isChecked();
            if ("TDZ".equals(tipo)) {

            } else {


            }


        });

        // Botão confirmar
        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posicaoTdz = 1;

                // Verifica se o valor foi digitado
                if (editextValor.getText().toString().isEmpty()) {
                    Toast toast =    Toast.makeText(getActivity(), "Digite o valor da aposta !!",  Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return;
                }

                // Verifica valor
                String valorDigitadoStr = editextValor.getText().toString();
                // The formatted money text is first reduced by formatPriceSave so that
                // Double.parseDouble can read it.
                double valor = Double.parseDouble(MoneyTextWatcher.formatPriceSave(valorDigitadoStr));
                if (valor == 0) {
                    Toast toast =     Toast.makeText(getActivity(), "Digite o valor da aposta !!",  Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return;
                }
                // Only values from 0.20 upward pass; for example 0.15 is rejected here, while 0.20
                // goes on.
                if (valor < .2) {
                    Toast toast =   Toast.makeText(getActivity(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!",  Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 80);
                    toast.show();
                    return;
                }
                // Verifica se pelo menos um checkbox está marcado
                List<String> chks_sel = new ArrayList<>();
                if (checkBox1.isChecked()) chks_sel.add("1");
                if (checkBox2.isChecked()) chks_sel.add("2");
                if (checkBox3.isChecked()) chks_sel.add("3");
                if (checkBox4.isChecked()) chks_sel.add("4");
                if (checkBox5.isChecked()) chks_sel.add("5");
                if (chks_sel.isEmpty()) {
                    Toast toast =     Toast.makeText(getActivity(), "Selecione a posição!",  Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                    return;
                }
                // TDZ usa sempre a posição 1; os demais tipos usam as posições marcadas
                int posicoesMarcadas = Integer.parseInt(TextUtils.join("", chks_sel));
                // If tipo is still empty because no selection was reported, this branch runs and
                // the joined checkbox number is sent.
                if (!tipo.equals("TDZ")) {
                    posicaoTdz = posicoesMarcadas;
                }

                // envia os valores
                listener.onFecharTdz1(tipo, posicaoTdz, valor);
                // Stops the pulse only after the host received the values, leaving the button at
                // full alpha with its "JOGAR" label.
                if (colorAnim != null) {
                    colorAnim.cancel();
                    btnEnviar.clearAnimation();
                    btnEnviar.setBackgroundColor(Color.WHITE);
                    limpaEfeitoBotao();
                }
                    dialog.dismiss();
            }
        });

        // Botão cancelar
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only events whose parent has the spinnerMilhar id update tipo; other spinners are
        // ignored.
        if (parent.getId() == R.id.spinnerMilhar) {
            tipo = adapter.getItem(position);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }}
