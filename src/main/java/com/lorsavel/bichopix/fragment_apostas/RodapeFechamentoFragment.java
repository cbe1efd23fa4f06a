/*
 * Bottom bar of the bet screen. The activity pushes each modality's numbers and closing lines
 * through the apostaX and valorJogadoX methods, and the draw count and save data through
 * multiplicaPule and datosSalvar. Every update recomputes the total. The print button validates
 * the data, expands the numbers and closing lines into JogoDiaBeans, and posts them through
 * ApostaDAO. The button stays disabled until the server replies, and the reply is shown in a
 * dialog.
 */
package com.lorsavel.bichopix.fragment_apostas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.lorsavel.bichopix.ActivityAposta;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.ApostaBeans;
import com.lorsavel.bichopix.beans.ApostaRequestDTO;
import com.lorsavel.bichopix.beans.JogoDiaBeans;
import com.lorsavel.bichopix.dao.ApiCallback;
import com.lorsavel.bichopix.dao.ApostaDAO;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Footer of ActivityAposta. It keeps copies of the numbers and closing lines of every modality,
 * shows the total (draws × Σ numbers × Σ closing values) and sends the bet.
 */
public class RodapeFechamentoFragment extends Fragment {

    /**
     * "HORARIO": no draw chosen yet. "TIPO": a modality has numbers but no closing line.
     */
    public interface OnRodapeActionListener {
        void onEnviarTexto(String texto);
    }

    /**
     * Set in onAttach, which throws unless the host activity implements the interface, so
     * enviarAposta can call it without a null check.
     */
    private OnRodapeActionListener listener;

    /**
     * These views stay null until onCreateView, which is why somaRodape checks edtValorSomado
     * before writing.
     */
    TextView edtValorSomado;
    ProgressBar progressSalvar;
    Button btnImprimir;

    // Keyed by modality (M1, C1, ...), in the order the lists first arrive.
    Map<String, List<String>> numeros = new LinkedHashMap<>();
    /**
     * Closing lines use the same modality keys as numeros; a key present only here is ignored by
     * both the total and the send.
     */
    Map<String, List<ApostaBeans>> valores = new LinkedHashMap<>();

    /**
     * Number of draws. It starts at 0, so the total shows 0 until multiplicaPule is called with a
     * positive count.
     */
    int valorPule = 0;
    int codCambista;
    String dataJogo;
    /**
     * 0 means no draw has been chosen, and enviarAposta refuses to send in that case.
     */
    int codHorario;
    String tipoHorario;

    public RodapeFechamentoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRodapeActionListener) {
            listener = (OnRodapeActionListener) context;
        } else {
            throw new RuntimeException("A activity deve implementar RodapeFechamentoFragment.OnRodapeActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rodapefechamento_fragment, container, false);
        edtValorSomado = view.findViewById(R.id.edt_ValorSomado);
        progressSalvar = view.findViewById(R.id.progressSalvar);
        btnImprimir = view.findViewById(R.id.btn_imprimir);
        btnImprimir.setOnClickListener(v -> enviarAposta());
        // Shows the total for lists that arrived before the view existed.
        somaRodape();
        return view;
    }

    public void multiplicaPule(int valorPule) {
        this.valorPule = valorPule;
        somaRodape();
    }

    /**
     * Must be called before sending: until it is, codHorario is 0 and the send stops with
     * "HORARIO".
     */
    public void datosSalvar(int codCambista, String dataJogo, int codHorario, String tipoHorario) {
        this.codCambista = codCambista;
        this.dataJogo = dataJogo;
        this.codHorario = codHorario;
        this.tipoHorario = tipoHorario;
    }

    /**
     * Recomputes the total and shows it when the view exists.
     */
    public void somaRodape() {
        double total = 0;
        // The loop runs over numeros only, so a modality's closing values count only when it also
        // has numbers.
        for (Map.Entry<String, List<String>> e : numeros.entrySet()) {
            double soma = 0;
            List<ApostaBeans> lista = valores.get(e.getKey());
            if (lista != null) {
                for (ApostaBeans a : lista) soma += a.getValor();
            }
            // Example: M1 with 3 numbers and closing values 1.00 and 0.50 gives 3 × 1.50 = 4.50;
            // with valorPule 2 the total becomes 9.00.
            total += e.getValue().size() * soma;
        }
        total *= valorPule;
        if (edtValorSomado != null) {
            edtValorSomado.setText(MoneyTextWatcher.formatTextPrice(String.valueOf(total)));
        }
    }

    private void guardarNumeros(String tipo, ArrayList<String> lista) {
        // Stores a copy, so later changes to the caller's list do not alter the total or the send
        // until the wrapper is called again.
        numeros.put(tipo, new ArrayList<>(lista));
        somaRodape();
    }

    private void guardarValores(String tipo, List<ApostaBeans> lista) {
        valores.put(tipo, new ArrayList<>(lista));
        somaRodape();
    }

    /**
     * Each wrapper fixes the map key, so the matching apostaX and valorJogadoX pair their numbers
     * and closing lines under the same key.
     */
    public void apostaM1(ArrayList<String> lista) { guardarNumeros("M1", lista); }
    public void apostaC1(ArrayList<String> lista) { guardarNumeros("C1", lista); }
    public void apostaDz1(ArrayList<String> lista) { guardarNumeros("Dz1", lista); }
    public void apostaDdz1(ArrayList<String> lista) { guardarNumeros("Ddz1", lista); }
    public void apostaTdz1(ArrayList<String> lista) { guardarNumeros("Tdz1", lista); }
    public void apostaG1(ArrayList<String> lista) { guardarNumeros("G1", lista); }
    public void apostaTg1(ArrayList<String> lista) { guardarNumeros("Tg1", lista); }
    public void apostaDg1(ArrayList<String> lista) { guardarNumeros("Dg1", lista); }
    public void apostaMi1(ArrayList<String> lista) { guardarNumeros("Mi1", lista); }
    public void apostaCi1(ArrayList<String> lista) { guardarNumeros("Ci1", lista); }

    public void valorJogadoM1(List<ApostaBeans> lista) { guardarValores("M1", lista); }
    public void valorJogadoC1(List<ApostaBeans> lista) { guardarValores("C1", lista); }
    public void valorJogadoDz1(List<ApostaBeans> lista) { guardarValores("Dz1", lista); }
    public void valorJogadoDdz1(List<ApostaBeans> lista) { guardarValores("Ddz1", lista); }
    public void valorJogadoTdz1(List<ApostaBeans> lista) { guardarValores("Tdz1", lista); }
    public void valorJogadoG1(List<ApostaBeans> lista) { guardarValores("G1", lista); }
    public void valorJogadoTg1(List<ApostaBeans> lista) { guardarValores("Tg1", lista); }
    public void valorJogadoDg1(List<ApostaBeans> lista) { guardarValores("Dg1", lista); }
    public void valorJogadoMi1(List<ApostaBeans> lista) { guardarValores("Mi1", lista); }
    public void valorJogadoCi1(List<ApostaBeans> lista) { guardarValores("Ci1", lista); }

    /**
     * One JogoDiaBeans per number × closing line of every modality.
     */
    private void enviarAposta() {
        if (codHorario == 0) {
            listener.onEnviarTexto("HORARIO");
            return;
        }

        List<JogoDiaBeans> jogos = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : numeros.entrySet()) {
            List<ApostaBeans> lista = valores.get(e.getKey());
            // A modality with numbers but no closing line stops the whole send. An empty number
            // list with no lines passes this check and is skipped by the next line.
            if (!e.getValue().isEmpty() && (lista == null || lista.isEmpty())) {
                listener.onEnviarTexto("TIPO");
                return;
            }
            if (lista == null) continue;
            for (String numero : e.getValue()) {
                for (ApostaBeans a : lista) {
                    // Example: 2 numbers with 3 closing lines produce 6 entries, each carrying one
                    // line's type, position and per-number value.
                    JogoDiaBeans jogo = new JogoDiaBeans();
                    jogo.setCodCambista(codCambista);
                    jogo.setCodHorario(codHorario);
                    jogo.setDataJogo(dataJogo);
                    jogo.setJogo(numero);
                    jogo.setTipo(a.getTipo());
                    jogo.setPosicao(a.getPosicao());
                    jogo.setValorJogo(a.getValor());
                    jogo.setHorarioEntrada("");
                    jogos.add(jogo);
                }
            }
        }

        // Reached when no modality has both numbers and closing lines, for example when every
        // number list is empty.
        if (jogos.isEmpty()) {
            Toast toast = Toast.makeText(getActivity(), "Nenhuma aposta para enviar!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            return;
        }

        // Disabling the button stops a second send while this one is in flight; fimEnvio
        // re-enables it on either outcome.
        progressSalvar.setVisibility(View.VISIBLE);
        btnImprimir.setEnabled(false);

        // The list is serialised to one JSON string inside the request, so it travels as a string
        // field rather than a nested array.
        ApostaRequestDTO request = new ApostaRequestDTO(new Gson().toJson(jogos));
        new ApostaDAO().salvarApostas(requireContext(), request, new ApiCallback() {
            @Override
            public void onSuccess(String mensagem) {
                // The reply can arrive after the fragment is detached; without this check,
                // requireContext and requireActivity would throw.
                if (!isAdded()) return;
                fimEnvio();
                // Registered: OK opens a fresh bet screen, so this pule can't be sent twice.
                alertaDialog("Aposta", mensagem, (d, w) -> {
                    // OK restarts the activity with empty lists and finishes this one, so the same
                    // pule cannot be sent again.
                    startActivity(new Intent(getActivity(), ActivityAposta.class));
                    requireActivity().finish();
                });
                // Called right after a successful save so the activity can update its balance for
                // this cambista.
                if (getActivity() instanceof ActivityAposta) {
                    ((ActivityAposta) getActivity()).listaSaldo(codCambista);
                }
            }

            @Override
            public void onFailure(String error) {
                if (!isAdded()) return;
                fimEnvio();
                // A null listener means OK only dismisses the dialog, leaving the lists in place
                // so the user can try again.
                alertaDialog("Atenção", error, null);
            }
        });
    }

    private void fimEnvio() {
        progressSalvar.setVisibility(View.GONE);
        btnImprimir.setEnabled(true);
    }

    private void alertaDialog(String title, String mensagem, DialogInterface.OnClickListener aoOk) {
        MaterialAlertDialogBuilder builderMat = new MaterialAlertDialogBuilder(getContext(), R.style.ModernAlertDialog);
        // Not cancelable, so the only way out is OK, which guarantees the success action runs.
        builderMat.setCancelable(false);
        builderMat.setTitle(title);
        builderMat.setMessage(mensagem);
        builderMat.setPositiveButton("OK", aoOk);
        AlertDialog alerta = builderMat.create();
        alerta.setIcon(R.drawable.alerta_64dp);
        Window window = alerta.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        alerta.show();
    }
}
