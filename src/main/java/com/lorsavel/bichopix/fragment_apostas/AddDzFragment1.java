/*
 * Two-digit bet entry screen that hands its results to the host activity through
 * AddDezena1Listener. Each time the text field reaches two characters, typed or filled by the
 * random-guess image, the value goes to onAddDz1 and the field is cleared for the next entry. The
 * send button, or an outside call to chamaTipo, opens a dialog that collects a type, up to two
 * positions and a money value. On confirm these go to onFecharDz1. chamaTipo also starts an
 * endless alpha pulse on the send button, which limpaEfeitoBotao, a successful confirm or
 * onDestroyView stops.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddDzFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText milhar;
    Button btnEnviar;
    Spinner editSpiner;
    ArrayList<String> apostas = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    Spinner spinnerPosicao;
    private ArrayAdapter<String> adapterSpinnerPosicao;
    int ps;
    /**
     * Filled by onItemSelected from the dialog spinner and passed to onFecharDz1; stays empty if
     * no selection event has fired yet.
     */
    String tipo = "";
    /**
     * Set from the dialog's value field on each confirm before validation, so it holds the last
     * parsed amount even when validation rejects it.
     */
    double valor = 0;
    ImageView palpite;
    /**
     * Shared by chamaTipo, limpaEfeitoBotao and the confirm handler; it stays null until chamaTipo
     * first runs.
     */
    ObjectAnimator colorAnim;
    String tipoAposata;

    public AddDzFragment1() {
    }

    /**
     * The host activity implements this. onAddDz1 receives each two-digit entry, and onFecharDz1
     * receives the dialog's type, packed positions and amount.
     */
    public interface AddDezena1Listener {
        void onAddDz1(String dezena);

        void onFecharDz1(String tipo, int posicao, double valor);
    }

    private AddDezena1Listener listener;

    /**
     * The cast is checked here so that listener is non-null for every later callback. Attaching to
     * an activity without the interface fails at once.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AddDezena1Listener) {
            listener = (AddDezena1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddDzFragment1.AddDezena1Listener1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_dz1_fragment, container, false);
        milhar = v.findViewById(R.id.edt_textdz1);
        // Read from the extra of the intent that started the host activity; it requires the
        // fragment to be attached when the view is built.
        tipoAposata = getActivity().getIntent().getStringExtra("tipoAposata");
        palpite = v.findViewById(R.id.img_palpite_dz);
        palpite.setOnClickListener(this);
        milhar.requestFocus();
        // milhar.setText("") inside onTextChanged calls this watcher again with empty text. That
        // call fails the length check, so clearing does not send twice.
        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ao completar 2 dígitos, envia a dezena e limpa o campo
                if (milhar.getText().toString().length()>=2) {
                    String aposta = milhar.getText().toString();
                    // A random guess from the palpite image also arrives here, because setting two
                    // digits fires this watcher straight away.
                    listener.onAddDz1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnEnviar = v.findViewById(R.id.btn_enviardz1);
        btnEnviar.setOnClickListener(this);
        return v;
    }

    /**
     * Public entry point for the host. It opens the dialog and then restarts the pulse. The old
     * animator is cancelled first so that two animators never drive the same alpha property.
     */
    public void chamaTipo(){
        ExibeDialog();

        // Se já houver uma animação em curso, vamos cancelá-la
        if (colorAnim != null) {
            colorAnim.cancel();
            // e restauramos o alpha do botão
            btnEnviar.setAlpha(1f);
        }
        btnEnviar.setText("Click Aqui");
        // Cria uma animação no alpha variando entre 1.0 e 0.2
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f);
        colorAnim.setDuration(500); // 500 ms para ir de 1.0 a 0.2
        // With REVERSE and INFINITE repeats, one bright-to-dim-to-bright cycle takes 1000 ms and
        // runs until cancelled.
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnim.start();
    }

    /**
     * Works even when no animation was ever started, because of the null check. btnEnviar must
     * already exist, so this needs onCreateView to have run.
     */
    public void limpaEfeitoBotao(){
        if (colorAnim != null) {
            colorAnim.cancel();
        }
        // Restaura o alpha inicial do botão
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
     * Each digit is drawn independently from 0 to 9 and leading zeros are kept. For example,
     * quantidade 2 can yield "07", so the result always has exactly quantidade characters.
     */
    private static String gerarDigitosAleatorios(int quantidade) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < quantidade; i++) {
            int digito = random.nextInt(10); // Gera um número aleatório entre 0 e 9
            sb.append(digito);
        }
        return sb.toString();
    }

    /**
     * Only the palpite image and btnEnviar register this listener, so any click other than the
     * image opens the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.img_palpite_dz){
            String digitosAleatorios = gerarDigitosAleatorios(2);
            milhar.setText(digitosAleatorios);
        }else{
            ExibeDialog();
        }
    }

    /**
     * A new Dialog and adapter are built on every call. editSpiner and adapter are replaced each
     * time, so onItemSelected reads the adapter of the most recent dialog.
     */
    private void ExibeDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");

        Button btnConfirmar = dialog.findViewById(R.id.btn_Confirmar);
        Button btnCancelar = dialog.findViewById(R.id.btn_Cancelar);
        editSpiner = dialog.findViewById(R.id.spinnerMilhar);

        TextView tvMens = dialog.findViewById(R.id.tvMens);
        TextView tvMensPosicao = dialog.findViewById(R.id.tvMensPosicao);
        TextView txtValor = dialog.findViewById(R.id.txtValor);
        EditText etValor = dialog.findViewById(R.id.etValor);

        CheckBox checkPosicao1 = dialog.findViewById(R.id.checkBox1);
        CheckBox checkPosicao2 = dialog.findViewById(R.id.checkBox2);
        CheckBox checkPosicao3 = dialog.findViewById(R.id.checkBox3);
        CheckBox checkPosicao4 = dialog.findViewById(R.id.checkBox4);
        CheckBox checkPosicao5 = dialog.findViewById(R.id.checkBox5);

        tvMens.setText("Tipo:");
        tvMensPosicao.setText("Posição:");
        txtValor.setText("Valor:");
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));
        // The only entry is "DZ", so a selection event can only set tipo to "DZ".
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("DZ");
        editSpiner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editSpiner.setOnItemSelectedListener(this);

        // Recounts all five boxes on every change instead of tracking a counter, so checking and
        // unchecking in any order keeps the limit correct.
        CompoundButton.OnCheckedChangeListener checkChangeListener = (buttonView, isChecked) -> {
            int countChecked = 0;
            if (checkPosicao1.isChecked()) countChecked++;
            if (checkPosicao2.isChecked()) countChecked++;
            if (checkPosicao3.isChecked()) countChecked++;
            if (checkPosicao4.isChecked()) countChecked++;
            if (checkPosicao5.isChecked()) countChecked++;

            // Se já temos 2 CheckBoxes marcados, desativar os que não estão marcados
            if (countChecked >= 2) {
                if (!checkPosicao1.isChecked()) checkPosicao1.setEnabled(false);
                if (!checkPosicao2.isChecked()) checkPosicao2.setEnabled(false);
                if (!checkPosicao3.isChecked()) checkPosicao3.setEnabled(false);
                if (!checkPosicao4.isChecked()) checkPosicao4.setEnabled(false);
                if (!checkPosicao5.isChecked()) checkPosicao5.setEnabled(false);
            } else {
                // Se menos de 2 estão marcados, reabilitar todos
                checkPosicao1.setEnabled(true);
                checkPosicao2.setEnabled(true);
                checkPosicao3.setEnabled(true);
                checkPosicao4.setEnabled(true);
                checkPosicao5.setEnabled(true);
            }
        };

// Adiciona o listener para todos os checkboxes
        checkPosicao1.setOnCheckedChangeListener(checkChangeListener);
        checkPosicao2.setOnCheckedChangeListener(checkChangeListener);
        checkPosicao3.setOnCheckedChangeListener(checkChangeListener);
        checkPosicao4.setOnCheckedChangeListener(checkChangeListener);
        checkPosicao5.setOnCheckedChangeListener(checkChangeListener);


        // Checks run in order: non-empty text, then non-zero, then at least 0.20, then at least
        // one position. Only when all pass is the host called and the dialog closed.
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etValor.getText().toString().equals("")){
                    // The formatted text from MoneyTextWatcher is converted to a plain numeric
                    // string before Double.parseDouble reads it.
                    String temp = MoneyTextWatcher.formatPriceSave(etValor.getText().toString());
                    valor = Double.parseDouble(temp);
                    // A zero amount gets the same prompt as an empty field.
                    if (valor != 0 ) {
                        if(valor >= 0.20) {
                            List<String> posicoes = new ArrayList<>();
                            if (checkPosicao1.isChecked()) posicoes.add("1");
                            if (checkPosicao2.isChecked()) posicoes.add("2");
                            if (checkPosicao3.isChecked()) posicoes.add("3");
                            if (checkPosicao4.isChecked()) posicoes.add("4");
                            if (checkPosicao5.isChecked()) posicoes.add("5");
                            if (!posicoes.isEmpty()) {
                                // Concatenar as posições selecionadas em um único valor string
                                String concatenatedValues = TextUtils.join("", posicoes);
                                // Converter para inteiro
                                int selectedValues = Integer.parseInt(concatenatedValues);
                                listener.onFecharDz1(tipo, selectedValues, valor);
                                // The pulse is stopped only when chamaTipo started one. Without a
                                // pulse, the button text and alpha are left unchanged.
                                if (colorAnim != null) {
                                    colorAnim.cancel();
                                    btnEnviar.clearAnimation();
                                    btnEnviar.setBackgroundColor(Color.WHITE); // Definir para cor normal
                                    limpaEfeitoBotao();
                                }
                                dialog.dismiss();
                            }else{
                                Toast toast = Toast.makeText(getActivity(),"Selecione pelo menos uma posição! ", Toast.LENGTH_LONG);
                                //Define e mostra o toast na tela
                                toast.setGravity(Gravity.TOP, 0, 80);
                                toast.show();
                            }
                        }else{
                            Toast toast = Toast.makeText(getActivity(),"Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                            //Define e mostra o toast na tela
                            toast.setGravity(Gravity.CENTER, 0, 80);
                            toast.show();
                        }
                    }else{
                        Toast toast = Toast.makeText(getActivity(),"Digite o valor da aposta !!", Toast.LENGTH_LONG);
                        //Define e mostra o toast na tela
                        toast.setGravity(Gravity.TOP, 0, 80);
                        toast.show();
                    }
                }else{
                    Toast toast = Toast.makeText(getActivity(),"Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    //Define e mostra o toast na tela
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                }
            }
        });
        // Cancelling closes the dialog without calling the listener and leaves any running pulse
        // in place.
        btnCancelar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Checks the source view's id, so this callback only updates tipo for the dialog spinner.
        if (parent.getId() == R.id.spinnerMilhar) {
            tipo = adapter.getItem(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        return;
    }
}
