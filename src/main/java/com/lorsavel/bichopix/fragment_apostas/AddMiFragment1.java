/*
 * Collects number entries and then a bet's type, positions and value from the user, and forwards
 * each to the hosting activity. Any text of four or more characters in the number field goes
 * straight to the activity's onAddMi1, and the field is then cleared. The guess image fills that
 * field with four random digits, which sends them the same way. The send button, or chamaTipo,
 * opens a dialog for the type, one or two positions and the value, and passes them to onFecharMi1
 * on confirmation. chamaTipo also starts an endless pulse on the send button, which
 * limpaEfeitoBotao and onDestroyView stop.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddMiFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set in onAttach from the hosting activity, so it is non-null once the fragment is attached.
     * Both callbacks in this class go through it.
     */
    private AddMi1Listener listener;
    private EditText milhar;
    ImageView palpite;
    Spinner spinnerPosicao;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> adapterSpinnerPosicao;
    private AlertDialog alerta;
    String tipoAposata;
    ArrayList<String> apostas = new ArrayList<>();
    int ps;
    Button addMilhar2;
    /**
     * Starts empty and is filled by onItemSelected once the dialog's spinner reports a selection.
     * Whatever it holds at confirmation is what onFecharMi1 receives.
     */
    String tipo = "";
    /**
     * Overwritten on every confirmation attempt, including ones rejected as zero or below the
     * minimum.
     */
    double valor = 0;
    Spinner editSpiner;
    Button btnEnviar;
    /**
     * Kept so that a later chamaTipo or limpaEfeitoBotao can cancel the running pulse.
     */
    ObjectAnimator colorAnim;

    public interface AddMi1Listener {
        void onFecharMi1(String tipo, int posicao, double valor);

        void onAddMi1(String milhar);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing here at attach time surfaces a wrong host activity at once, rather than as a
        // cast or null error at the first callback.
        if (context instanceof AddMi1Listener) {
            listener = (AddMi1Listener) context;
        } else {
            throw new RuntimeException("A activity deve implementar AddMiFragment1.AddMi1Listener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_mi1_fragment, container, false);

        milhar = view.findViewById(R.id.edt_textmi1);
        palpite = view.findViewById(R.id.img_palpite_mi);
        tipoAposata = getActivity().getIntent().getStringExtra("tipoAposata");

        palpite.setOnClickListener(this);

        milhar.requestFocus();

        btnEnviar = view.findViewById(R.id.btn_enviarmi1);
        btnEnviar.setOnClickListener(this);

        milhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The check runs on every edit. The setText("") below re-enters this method with
                // length 0, so it does not loop. A paste such as "123456" is sent whole as one
                // six-character entry, not split.
                if (milhar.getText().toString().length() >= 4) {

                    String aposta = milhar.getText().toString();
                    listener.onAddMi1(aposta);
                    milhar.setText("");
                    milhar.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        return view;
    }

    /**
     * Cancelling the previous animator first keeps two infinite animators from driving the same
     * alpha. The alpha is reset to 1 so the new pulse starts from full opacity.
     */
    public void chamaTipo() {
        ExibeDialog();
        if (colorAnim != null) {
            colorAnim.cancel();
            btnEnviar.setAlpha(1f);
        }
        btnEnviar.setText("Click Aqui");
        // Fades from 1 to 0.2 over 500 ms, then reverses, repeating forever until cancel is
        // called.
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, .2f);
        colorAnim.setDuration(500);
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnim.start();
    }

    /**
     * Safe to call when no pulse was ever started, because the alpha and text are restored
     * regardless.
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

    private void alertaMilharMaior() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Atenção");
        builder.setMessage("O milhar não pode ser maior que 10 números!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alerta = builder.create();
        alerta.show();
    }

    /**
     * Each digit is drawn independently from 0 to 9, so leading zeros survive as text, for example
     * "0427".
     */
    private static String gerarDigitosAleatorios (int digitos) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < digitos; i++) {
            builder.append(random.nextInt(10));
        }

        return builder.toString();
    }

    @Override
    public void onClick(View view) {
        // Only the guess image and the send button register this listener, so every other click
        // opens the value dialog.
        if (view.getId() == R.id.img_palpite_mi) {
            String randomMi = gerarDigitosAleatorios(4);
            // Four digits reach the text watcher's threshold, so they are sent to the activity and
            // the field is cleared right away.
            milhar.setText(randomMi);
        } else
            ExibeDialog();

    }

    private void ExibeDialog() {
        // A fresh dialog is built on every call. editSpiner and adapter are reassigned to the
        // newest dialog's views.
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

        CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);

        tvMens.setText("Tipo:");
        tvMensPosicao.setText("Posição:");
        txtValor.setText("Valor:");

        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));

        // The spinner has a single entry, so "MI" is the only type onItemSelected can store.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add("MI");

        editSpiner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editSpiner.setOnItemSelectedListener(this);

        // At most two positions can be checked; the rest are disabled until one is unchecked
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            int count = 0;
            if (checkBox1.isChecked()) count++;
            if (checkBox2.isChecked()) count++;
            if (checkBox3.isChecked()) count++;
            if (checkBox4.isChecked()) count++;
            if (checkBox5.isChecked()) count++;

            // The listener fires after the state change, so the count already includes the box
            // just clicked.
            if (count >= 2) {
                if (!checkBox1.isChecked()) checkBox1.setEnabled(false);
                if (!checkBox2.isChecked()) checkBox2.setEnabled(false);
                if (!checkBox3.isChecked()) checkBox3.setEnabled(false);
                if (!checkBox4.isChecked()) checkBox4.setEnabled(false);
                if (!checkBox5.isChecked()) checkBox5.setEnabled(false);
            } else {
                checkBox1.setEnabled(true);
                checkBox2.setEnabled(true);
                checkBox3.setEnabled(true);
                checkBox4.setEnabled(true);
                checkBox5.setEnabled(true);
            }
        };

        checkBox1.setOnCheckedChangeListener(listener);
        checkBox2.setOnCheckedChangeListener(listener);
        checkBox3.setOnCheckedChangeListener(listener);
        checkBox4.setOnCheckedChangeListener(listener);
        checkBox5.setOnCheckedChangeListener(listener);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before parsing, since an empty string would make parseDouble throw.
                if (etValor.getText().toString().equals("")) {
                    Toast resultado = Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    resultado.setGravity(Gravity.TOP, 0, 80);
                    resultado.show();
                } else {
                    String vl = etValor.getText().toString();
                    // The money formatter's display text is converted back. The result must parse
                    // as a double, or parseDouble throws and the confirm click fails.
                    vl = MoneyTextWatcher.formatPriceSave(vl);
                    valor = Double.parseDouble(vl);

                    // Zero and sub-minimum values get different messages. For example, 0.15 passes
                    // the zero test and then fails the 0.20 minimum.
                    if (valor == 0) {
                        Toast resultado = Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                        resultado.setGravity(Gravity.TOP, 0, 80);
                        resultado.show();
                    } else if (valor < 0.20) {
                        Toast resultado = Toast.makeText(getActivity(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!",
                                Toast.LENGTH_LONG);
                        resultado.setGravity(Gravity.CENTER, 0, 80);
                        resultado.show();
                    } else {
                        // Boxes are read in order 1 to 5, so the joined digits are always
                        // ascending.
                        List<String> selectedItems = new ArrayList<>();
                        if (checkBox1.isChecked()) selectedItems.add("1");
                        if (checkBox2.isChecked()) selectedItems.add("2");
                        if (checkBox3.isChecked()) selectedItems.add("3");
                        if (checkBox4.isChecked()) selectedItems.add("4");
                        if (checkBox5.isChecked()) selectedItems.add("5");

                        if (selectedItems.isEmpty()) {
                            Toast resultado = Toast.makeText(getActivity(), "Selecione pelo menos uma posição! ", Toast.LENGTH_LONG);
                            resultado.setGravity(Gravity.TOP, 0, 80);
                            resultado.show();
                        } else {
                            // With at most two boxes checked, this gives one or two digits. For
                            // example, positions 1 and 3 give "13", which parses to 13, and
                            // position 4 alone gives 4.
                            String posicoes = TextUtils.join("", selectedItems);
                            int posi = Integer.parseInt(posicoes);
                            // The outer field is qualified because the local lambda named listener
                            // shadows it inside this method.
                            AddMiFragment1.this.listener.onFecharMi1(tipo, posi, valor);
                            // The button is reset only if a pulse was ever started through
                            // chamaTipo.
                            if (colorAnim != null) {
                                colorAnim.cancel();
                                btnEnviar.clearAnimation();
                                btnEnviar.setBackgroundColor(Color.WHITE);
                                limpaEfeitoBotao();
                            }
                            // The dialog is dismissed only on this success path, so every
                            // validation toast leaves it open for correction.
                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerMilhar) {
            // The id check limits the update to the dialog's spinner, since this fragment is the
            // selection listener.
            tipo = adapter.getItem(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
