/*
 * Collects four-digit numbers from the user and passes each one to the host activity through
 * AddMilharListener as soon as four characters are in the field, either typed or drawn at random.
 * A dialog then asks for a bet type, up to two or three positions and a money value, checks them
 * and sends the result through onFecharMilhar. The host activity must implement AddMilharListener,
 * which onAttach enforces. The field tipo is shared by the dialog's type spinner, the checkbox
 * limit and the confirm handler. chamaTipo starts a blinking prompt on the send button, and
 * limpaEfeitoBotao stops it; this happens on confirm and when the view is destroyed.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddMilharFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    EditText milhar;
    Spinner editSpiner, spinnerPosicao;
    Button btnEnviar;
    /**
     * The bet type last chosen in the dialog spinner. It starts empty and is read by the checkbox
     * limit and the confirm handler, so those rules follow whatever the spinner last reported.
     */
    String tipo = "";
    double valor = 0.0;
    /**
     * The host activity, cast in onAttach; every milhar and every confirmed bet leaves the
     * fragment through it.
     */
    private AddMilharListener listener;
    private ArrayAdapter<String> adapter, adapterSpinnerPosicao;
     ImageView palpite;
    String tipoAposata;
    DecimalFormat df = new DecimalFormat("#,##0.00");
    ArrayList<String> apostas = new ArrayList<>();
    /**
     * Kept as a field so a later chamaTipo or limpaEfeitoBotao can cancel the blink that an
     * earlier call started.
     */
    ObjectAnimator colorAnim;
    int ps;

    @Override
    public void onAttach (Context context) {
        super.onAttach (context);
        // Failing here, at attach time, makes a host that does not implement the interface crash
        // at once rather than later with a null listener.
        if (context instanceof AddMilharListener){
            listener = (AddMilharListener) context;
        } else {
            throw new RuntimeException ("A activity deve implementar AddMilharFragment.AddMilharListener");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate (R.layout.add_milhar_fragment, container, false);
        milhar = view.findViewById (R.id.edt_text);
        palpite = view.findViewById (R.id.img_palpite_minhar);
        // getStringExtra returns null when the activity's intent has no such extra, so this field
        // can be null.
        tipoAposata = this.getActivity ().getIntent ().getStringExtra ("tipoAposata");
        palpite.setOnClickListener (this);
        milhar.requestFocus ();
        milhar.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
                // Não implementado
            }
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Ao atingir 4 caracteres, envia o palpite e limpa o campo
                if (milhar.getText ().toString ().length () >= 4) {
                    String aposta = milhar.getText ().toString ();
                    listener.onAddMilhar (aposta);
                    // Clearing the text re-enters this callback with length 0, which falls below
                    // the threshold and does nothing, so there is no loop.
                    milhar.setText ("");
                    milhar.requestFocus ();
                            }
            }
            @Override
            public void afterTextChanged (Editable s) {
                // Não implementado
            }
        });
        btnEnviar =  view.findViewById (R.id.btn_enviarmilhar) ;
        btnEnviar.setOnClickListener (this);
        return view;
    }
    /**
     * Opens the bet dialog and makes the send button blink with the text "Click Aqui" until
     * limpaEfeitoBotao or a confirm stops it.
     */
    public void chamaTipo()
    {
        ExibeDialog() ;
        // Any earlier animator is cancelled and alpha restored before a new one is made, so two
        // animators never drive the same button's alpha.
        if (colorAnim != null) {
            colorAnim.cancel (); // Finaliza o piscar
            btnEnviar.setAlpha (1.0f); // Garante que o botão volte à opacidade total
        }
        // Define o estado inicial do botão
        btnEnviar.setText ("Click Aqui");
        // Cria a animação que faz o botão piscar alterando a opacidade
        colorAnim = ObjectAnimator.ofFloat(btnEnviar, "alpha", 1f, 0.2f);
        colorAnim.setDuration(500); // 500ms para cada alteração de opacidade
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE); // Repete infinitamente
        // With REVERSE each cycle goes 1 to 0.2 and back, so one full blink takes 1000 ms.
        colorAnim.setRepeatMode(ObjectAnimator.REVERSE); // Alterna entre as opacidades
        // Inicia a animação
        colorAnim.start();

    }
    /**
     * Stops the blink and restores full opacity and the "JOGAR" label; it is safe to call when no
     * blink was ever started.
     */
    public void limpaEfeitoBotao()
    {
        if (colorAnim != null) {
            colorAnim.cancel (); // Finaliza o piscar
        }

            btnEnviar.setAlpha (1.0f); // Garante que o botão volte à opacidade total
            // Define o estado inicial do botão
             btnEnviar.setText ("JOGAR");

    }

    @Override
    public void onDestroyView () {
        // The blink repeats forever; it stops with the view whose button it animates.
        limpaEfeitoBotao ();
        super.onDestroyView ();
    }
    /**
     * Each digit is drawn on its own, so leading zeros are kept (for example "0472"), which is why
     * a String is returned and not an int.
     */
    private static String gerarDigitosAleatorios(int quantidade) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < quantidade; i++) {
            sb.append(random.nextInt(10)); // nextInt(10) retorna um número entre 0 e 9
        }
        return sb.toString();
    }
    @Override
    public void onClick (View view) {
        if (view.getId () == R.id.img_palpite_minhar) {
            // Setting four digits fires the text watcher, so the random milhar is sent to the
            // listener and the field is cleared at once.
            milhar.setText (gerarDigitosAleatorios (4));
        }else {
            // Every other registered view, which is only btnEnviar here, opens the bet dialog.
            ExibeDialog();
        }

    }

    /**
     * Builds a new dialog on each call, so its views, adapter and listeners are local and start
     * fresh; the local editSpiner shadows the field of the same name, and the field is never set
     * here.
     */
    private void ExibeDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_milhar);
        dialog.setTitle("Adicionar Valores:");

        Button btnConfirmar = dialog.findViewById(R.id.btn_Confirmar);
        Button btnCancelar = dialog.findViewById(R.id.btn_Cancelar);
         Spinner editSpiner = dialog.findViewById (R.id.spinnerMilhar);
        TextView mens= dialog.findViewById (R.id.tvMens);
        TextView mensP= dialog.findViewById (R.id.tvMensPosicao);
        TextView mensV= dialog.findViewById (R.id.txtValor);
        EditText  etValor=  dialog.findViewById (R.id.etValor);
         CheckBox checkBox1 = dialog.findViewById(R.id.checkBox1);
         CheckBox checkBox2 = dialog.findViewById(R.id.checkBox2);
         CheckBox checkBox3 = dialog.findViewById(R.id.checkBox3);
         CheckBox checkBox4 = dialog.findViewById(R.id.checkBox4);
         CheckBox checkBox5 = dialog.findViewById(R.id.checkBox5);
        mens.setText ("Tipo:");
        mensP.setText ("Posição:");
        mensV.setText ("Valor:");
        etValor.addTextChangedListener(new MoneyTextWatcher(etValor));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.add ("M");
        adapter.add ("MC");
        adapter.add ("C");
        adapter.add ("DDZ");
        adapter.add ("DZ");
        adapter.add ("MI");
        adapter.add ("CI");
        editSpiner.setAdapter (adapter);
        adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        // A type change clears all five boxes and relabels them, so positions picked for one type
        // never carry over to another. DDZ shows three boxes labelled D, M and F; every other type
        // shows five boxes, of which only the first three are relabelled.
        editSpiner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                String tipo = adapter.getItem (position);
                // Writes the shared field, because the checkbox listener and the confirm button
                // read tipo from the fragment and not from this local.
                AddMilharFragment.this.tipo = tipo;
                if ("DDZ".equals (tipo)) {
                    // Para DDZ exibe apenas os checkboxes D, M e F
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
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

                        // Exibe os cinco checkboxes de posição para os outros tipos
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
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
                    // Não implementado
            }
        });

        // Define o OnCheckedChangeListener para os CheckBoxes
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int checkedCount = 0;
                if (checkBox1.isChecked()) {
                    checkedCount++;
                }
                if (checkBox2.isChecked()) {
                    checkedCount++;
                }
                if (checkBox3.isChecked()) {
                    checkedCount++;
                }
                if (checkBox4.isChecked()) {
                    checkedCount++;
                }
                if (checkBox5.isChecked()) {
                    checkedCount++;
                }
                // The limit is 3 for DDZ and 2 otherwise. For example, with type M, checking boxes
                // 1 and 4 gives a count of 2, so 2, 3 and 5 are disabled; unchecking 4 drops the
                // count to 1 and all visible boxes are enabled again.
                if (checkedCount >= ("DDZ".equals(tipo) ? 3 : 2)) {
                    // Desabilita os CheckBoxes não marcados
                    if (!checkBox1.isChecked() && checkBox1.getVisibility() == View.VISIBLE) {
                        checkBox1.setEnabled(false);
                    }
                    if (!checkBox2.isChecked() && checkBox2.getVisibility() == View.VISIBLE) {
                        checkBox2.setEnabled(false);
                    }
                    if (!checkBox3.isChecked() && checkBox3.getVisibility() == View.VISIBLE) {
                        checkBox3.setEnabled(false);
                    }
                    if (!checkBox4.isChecked() && checkBox4.getVisibility() == View.VISIBLE) {
                        checkBox4.setEnabled(false);
                    }
                    if (!checkBox5.isChecked() && checkBox5.getVisibility() == View.VISIBLE) {
                        checkBox5.setEnabled(false);
                    }
                } else {
                    // Habilita todos os CheckBoxes visíveis
                    if (checkBox1.getVisibility() == View.VISIBLE) {
                        checkBox1.setEnabled(true);
                    }
                    if (checkBox2.getVisibility() == View.VISIBLE) {
                        checkBox2.setEnabled(true);
                    }
                    if (checkBox3.getVisibility() == View.VISIBLE) {
                        checkBox3.setEnabled(true);
                    }
                    if (checkBox4.getVisibility() == View.VISIBLE) {
                        checkBox4.setEnabled(true);
                    }
                    if (checkBox5.getVisibility() == View.VISIBLE) {
                        checkBox5.setEnabled(true);
                    }
                }
            }
        };
        // Atribui o OnCheckedChangeListener para todos os CheckBoxes
        checkBox1.setOnCheckedChangeListener(listener);
        checkBox2.setOnCheckedChangeListener(listener);
        checkBox3.setOnCheckedChangeListener(listener);
        checkBox4.setOnCheckedChangeListener(listener);
        checkBox5.setOnCheckedChangeListener(listener);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedValue;
                // An empty field and a value of zero get the same prompt, and the dialog stays
                // open for a correction.
                if (etValor.getText().toString().isEmpty()) {
                    Toast toast =  Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 80);
                    toast.show();
                } else {
                    // The text shown by MoneyTextWatcher is turned back into a parseable number
                    // before comparing; 0.15 is rejected by the minimum below, while 0.20 passes.
                    double number = Double.parseDouble(MoneyTextWatcher.formatPriceSave(etValor.getText().toString()));
                    if (number == 0) {
                        Toast toast =  Toast.makeText(getActivity(), "Digite o valor da aposta !!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 80);
                        toast.show();

                    } else if (number < 0.2) {
                        Toast toast =  Toast.makeText(getActivity(), "Valor Incorreto. Mínimo de aposta por tipo: R$ 0,20!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 80);
                        toast.show();

                    } else {
                        List<String> selectedValues = new ArrayList<>();
                        // The digits are added in box order, not click order, so checking box 5
                        // then box 2 still gives "25".
                        if (checkBox1.isChecked()) {
                            selectedValues.add("1");
                        }
                        if (checkBox2.isChecked()) {
                            selectedValues.add("2");
                        }
                        if (checkBox3.isChecked()) {
                            selectedValues.add("3");
                        }
                        if (checkBox4.isChecked()) {
                            selectedValues.add("4");
                        }
                        if (checkBox5.isChecked()) {
                            selectedValues.add("5");
                        }

                        // Verificar se pelo menos uma opção foi selecionada
                        if (selectedValues.isEmpty()) {
                            Toast toast =  Toast.makeText(getActivity(), "Selecione pelo menos uma posição!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, 80);
                            toast.show();

                        } else {
                            // Concatenar os valores selecionados
                            selectedValue = Integer.parseInt(TextUtils.join("", selectedValues));
                            // In DDZ mode the codes for all three boxes and for boxes 1 and 3 are
                            // swapped before sending: D, M and F checked give 123, which is sent
                            // as 13; D and F give 13, which is sent as 123. All other combinations
                            // pass through unchanged.
                            if (tipo.equals("DDZ")){
                                if (selectedValue == 123) {
                                    selectedValue = 13;
                                } else if (selectedValue == 13) {
                                    selectedValue = 123;
                                }
                            }
                            // Only here does a validated bet leave the fragment, with the shared
                            // tipo, the position code and the parsed value.
                            AddMilharFragment.this.listener.onFecharMilhar(tipo, selectedValue, number);
                            // The button reset runs only if a blink was started; limpaEfeitoBotao
                            // then sets full alpha and the "JOGAR" text after the background is
                            // set to white.
                            if (colorAnim != null) {
                                colorAnim.cancel(); // Finaliza o piscar
                            btnEnviar.clearAnimation ();
                            btnEnviar.setBackgroundColor(Color.WHITE);
                        limpaEfeitoBotao();

                    }

                            // The dialog closes only after a successful send; every validation
                            // failure above leaves it open.
                            dialog.dismiss();
                }
                    }
                }
            }
        });
              // Cancel closes the dialog without calling the listener and leaves any blink
              // running.
              btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Callbacks the host activity must implement. onAddMilhar receives each milhar of four or more
     * characters. onFecharMilhar receives the type, the concatenated position code and the bet
     * value.
     */
    public interface AddMilharListener {
        // Eventos do formulário .
        void onFecharMilhar (String tipo, int posicao, double valor);
        void onAddMilhar (String milhar);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id check filters callbacks, because this same object is also registered below on
        // spinnerPosicao, whose selections come back here and are ignored.
        if (parent.getId() == R.id.spinnerMilhar) {
            tipo = adapter.getItem(position);
            // DDZ gets seven combinations of D, F and M. Every other type gets fifteen entries:
            // five single positions and ten ranges. A new adapter is built on each selection, so
            // the old list is replaced and not appended to.
            if (tipo.equals("DDZ")) {
                    // Adiciona dados para DDZ no adapter do spinnerPosicao
                    adapterSpinnerPosicao = new ArrayAdapter<> (getActivity (), android.R.layout.simple_spinner_item);
                adapterSpinnerPosicao.add ("DFM");
                adapterSpinnerPosicao.add ("DF");
                adapterSpinnerPosicao.add ("DM");
                adapterSpinnerPosicao.add ("FM");
                adapterSpinnerPosicao.add ("D");
                adapterSpinnerPosicao.add ("F");
                adapterSpinnerPosicao.add ("M");

                    spinnerPosicao.setAdapter (adapterSpinnerPosicao);
                    adapterSpinnerPosicao.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
                    spinnerPosicao.setOnItemSelectedListener (this);

                } else {// Adiciona dados para outras posições no adapter do spinnerPosicao
                    adapterSpinnerPosicao = new ArrayAdapter<> (getActivity (), android.R.layout.simple_spinner_item);
                    adapterSpinnerPosicao.add ("1º P");
                    adapterSpinnerPosicao.add ("2º P");
                    adapterSpinnerPosicao.add ("3º P");
                    adapterSpinnerPosicao.add ("4º P");
                    adapterSpinnerPosicao.add ("5º P");
                    adapterSpinnerPosicao.add ("1º ao 2º");
                    adapterSpinnerPosicao.add ("1º ao 3º");
                    adapterSpinnerPosicao.add ("1º ao 4º");
                    adapterSpinnerPosicao.add ("1º ao 5º");
                    adapterSpinnerPosicao.add ("2º ao 3º");
                    adapterSpinnerPosicao.add ("2º ao 4º");
                    adapterSpinnerPosicao.add ("2º ao 5º");
                    adapterSpinnerPosicao.add ("3º ao 4º");
                    adapterSpinnerPosicao.add ("3º ao 5º");
                    adapterSpinnerPosicao.add ("4º ao 5º");
                    spinnerPosicao.setAdapter (adapterSpinnerPosicao);
                    adapterSpinnerPosicao.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
                    spinnerPosicao.setOnItemSelectedListener (this);
                }
            }

    }
    /**
     * Nothing is reset when nothing is selected; tipo keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
