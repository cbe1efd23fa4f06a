/*
 * Lets a user look up their account by CPF to recover a password, and enforces a 15-minute lookup
 * lockout that survives the fragment being recreated. A click validates the masked CPF, shows a
 * processing dialog and checks connectivity, then runs the DAO lookup on a single-thread executor
 * and posts the result back to the main thread. On success, the email, phone and account code go
 * to the host activity through the RecupSenhaCpf callback. On failure, the result is routed to a
 * dialog by its block flag, its remaining attempts or its HTTP code. The lockout end time is kept
 * in SharedPreferences and re-read on view creation and on resume to restart the countdown that
 * disables the button and the field.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsavel.bichopix.LoginActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.BuscaCpfResult;
import com.lorsavel.bichopix.beans.CambistaInfoDTO;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.uteis.BiometralGeral;
import com.lorsavel.bichopix.uteis.EscoderTeclado;
import com.lorsavel.bichopix.uteis.ValidaCPF;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecupSenhaCpfFragmet extends Fragment implements View.OnClickListener {

    /**
     * SharedPreferences file and key for the absolute end time of the lockout in epoch
     * milliseconds; a missing key or a stored 0 means no lockout is active.
     */
    private static final String PREFS_NAME = "BloqueioPrefs";
    private static final String KEY_TEMPO_BLOQUEIO = "tempoBloqueio";

    Button bt_recup_cpf;
    EditText cpf;
    TextView tw_ComCodigo;
    /**
     * Host activity callback, assigned in onAttach; option 1 carries the found contact data, and
     * option 2 comes from tapping the text link and carries empty values.
     */
    private RecupSenhaCpf acao;
    LottieAnimationView animação;
    private Dialog progressDialogProcessando;

    // Executor for the background lookup and Handler for the main thread
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Countdown for the active lockout; it is cancelled in onPause and rebuilt from the stored end
     * time in onResume, so it never runs while the fragment is paused.
     */
    private CountDownTimer countDownTimer;

    public interface RecupSenhaCpf {
        void recupSenhaCpf(int opcao, String email, String tele, int codCambista);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws at attach time, so a host that does not implement the interface fails immediately
        // instead of at the first callback.
        if (context instanceof RecupSenhaCpf) {
            acao = (RecupSenhaCpf) context;
        } else {
            throw new RuntimeException("A activity deve implementar a interface RecupSenhaCpfFragmet.RecupSenhaCpf ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recup_senha_cpf, container, false);

        // Initialize views
        bt_recup_cpf = view.findViewById(R.id.btn_cecup_cpf);
        cpf = view.findViewById(R.id.txtRecupCpf);
        tw_ComCodigo = view.findViewById(R.id.tw_recup_senha_cpf);
        animação = view.findViewById(R.id.animation_login);

        bt_recup_cpf.setOnClickListener(this);
        tw_ComCodigo.setOnClickListener(this);

        // Restores a lockout that is still running, for example when the view is recreated partway
        // through the 15 minutes.
        verificarEstadoBloqueio();

        return view;
    }

    @Override
    public void onStart() {
        // Clears the field each time the fragment starts again, so a previously typed CPF is not
        // left on screen.
        cpf.setText("");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        verificarEstadoBloqueio();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cecup_cpf) {
            if (TextUtils.isEmpty(cpf.getText().toString())) {
                cpf.requestFocus();
                cpf.setError("O campo CPF não pode estar em branco.");
                return;
            }
            // The field is masked, so a trailing "_" means the mask is not completely filled, as
            // in "123.456.789-0_"; empty input was already rejected above, which keeps length() -
            // 1 at 0 or more.
            if (cpf.getText().toString().substring(cpf.getText().length() - 1).equals("_")) {
                cpf.requestFocus();
                cpf.setError("CPF escrito errado.");
                return;
            }
            // Only the digits are validated and sent, so "123.456.789-09" becomes "12345678909".
            if (!ValidaCPF.isCPF(cpf.getText().toString().replaceAll("[^0-9]", ""))) {
                cpf.requestFocus();
                cpf.setError("CPF inválido!");
                return;
            }

            EscoderTeclado.hideKeyboardFragment(getActivity(), getView());
            listarCambEmailTel(cpf.getText().toString().replaceAll("[^0-9]", ""));

        } else if (v.getId() == R.id.tw_recup_senha_cpf) {
            if (acao != null) {
                // Option 2 passes no contact data; the host decides which screen comes next.
                acao.recupSenhaCpf(2, "", "", 0);
            }
        }
    }

    // Request executed in background
    private BuscaCpfResult callWebService(String cpfProcessado) {
        try {
            CambistaDAO dao = new CambistaDAO();
            return dao.buscarInfoPorCpf(cpfProcessado);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup becomes a result carrying a connection message and 0,
            // so the main-thread callback always receives a result object.
            return new BuscaCpfResult("Erro de conexão. Verifique sua internet.", 0);
        }
    }

    public void listarCambEmailTel(String cpfProcessado) {
        // The blocking dialog is shown before the connectivity check, so both the offline branch
        // and handlePostExecute must dismiss it.
        dialogProcessando();
        mainHandler.post(() -> animação.playAnimation());

        // When offline, this returns before anything is submitted to the executor.
        if (!isConnected(getContext())) {
            mainHandler.post(() -> {
                hideDialog();
                animação.pauseAnimation();
                Toast toast = Toast.makeText(getContext(), "Atenção, Verifique sua conexão de internet", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 80);
                toast.show();
            });
            return;
        }

        // The single-thread executor runs lookups one at a time in submission order; the result is
        // posted back because views may only be touched on the main thread.
        executor.execute(() -> {
            final BuscaCpfResult result = callWebService(cpfProcessado);

            mainHandler.post(() -> {
                if (!isAdded()) return; // a tela já foi fechada ou recriada
                handlePostExecute(result, cpfProcessado);
            });
        });
    }

    private void handlePostExecute(BuscaCpfResult result, String cpfProcessado) {
        hideDialog();
        animação.pauseAnimation();

        if (result.isSuccess()) {
            CambistaInfoDTO cambista = result.getData();
            // A null liberado counts as allowed; only an explicit 0 shows the suspension dialog,
            // and in that case the host callback is not called.
            if (cambista.getLiberado() != null && cambista.getLiberado() == 0) {
                alertaDialogSuspensa("⚠️ Conta Suspensa",
                        "Sua conta foi suspensa por suspeita de acesso indevido.\n\n" +
                                "Entre em contato com o suporte:\n📧 suporte@suporte.example");
                return;
            }

            if (acao != null) {
                acao.recupSenhaCpf(1, cambista.getEmail(), cambista.getTele(), cambista.getCodCambista());
            }

        } else {
            tratarErro(result, cpfProcessado);
        }
    }

    private void tratarErro(BuscaCpfResult result, String cpfProcessado) {
        String errorMessage = result.getErrorMessage();

        // Order matters: the block flag wins over remaining attempts, and remaining attempts win
        // over the HTTP code, so a 404 with 2 attempts left shows the attempts dialog rather than
        // the not-found one.
        if (result.isBlocked()) {
            // Starts the local 15-minute lockout at the same time as the server's block message is
            // shown.
            desabilitarBuscaPor15Minutos();
            alertaDialogBloqueio("🚫 Acesso Bloqueado", errorMessage);
        } else if (result.getRemainingAttempts() > 0) {
            atualizarContadorTentativas(result.getRemainingAttempts());
            alertaDialogComTentativas("⚠️ CPF Não Encontrado", errorMessage, result.getRemainingAttempts());
        } else if (result.getHttpCode() == 404) {
            alertaDialog("❌ CPF Não Encontrado", errorMessage);
        } else if (result.getHttpCode() == 400) {
            alertaDialog("❌ Dados Inválidos", errorMessage);
        } else if (result.getHttpCode() == 500) {
            alertaDialog("💥 Erro no Servidor", errorMessage);
        } else if (result.getHttpCode() == 0) {
            alertaDialog("📡 Sem Conexão", errorMessage);
        } else {
            alertaDialog("❌ Erro", errorMessage);
        }
    }

    private void alertaDialogBloqueio(String titulo, String mensagem) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("Entendi", (dialogInterface, i) -> dialogInterface.dismiss())
                .create();

        // The background is styled only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        dialog.show();
    }

    private void alertaDialogComTentativas(String titulo, String mensagem, int tentativasRestantes) {
        new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        // Stops the executor from accepting new lookups; a lookup that is already running still
        // finishes, and its posted callback is dropped by the isAdded check.
        executor.shutdown();
        hideDialog();
        super.onDestroy();
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile; other network types, or no
     * active network, give false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return true;
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) return true;
        }
        return false;
    }

    public void dialogProcessando() {
        // Each call creates a new dialog and overwrites the field, and hideDialog only dismisses
        // the instance currently referenced here.
        progressDialogProcessando = new Dialog(getActivity());
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        progressDialogProcessando.setCancelable(false);
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    public void hideDialog() {
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    private void alertaDialog(String titulo, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nada a fazer, apenas dar visto
            }
        });
        builder.setIcon(R.drawable.alerta_64dp);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        dialog.show();
    }

    private void alertaDialogSuspensa(String titulo, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        // Pressing OK logs the user out: monitoring is switched off on the application object, the
        // stored token is removed, isLogado is set to false, and the login screen opens while this
        // activity finishes.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((BiometralGeral) requireActivity().getApplication()).desativarMonitoramento();

                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
                sharedPreferences.edit()
                        .remove("jwt_token")
                        .putBoolean("isLogado", false)
                        .apply();

                Intent intent = new Intent(requireActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return
                // to this screen after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                requireActivity().finish();
            }
        });

        builder.setIcon(R.drawable.alerta_64dp);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        dialog.show();
    }

    // ===================================================================
    // FREEZE SYSTEM (15 mins) + TIMERS
    // ===================================================================

    private void desabilitarBuscaPor15Minutos() {
        // Returns without saving anything when the view has not been created yet.
        if (bt_recup_cpf == null) return;
        // 15 * 60 * 1000 = 900000 ms; the end time is stored as absolute wall-clock time so the
        // remaining time can be recomputed after a restart.
        long tempoBloqueio = System.currentTimeMillis() + (15 * 60 * 1000);
        salvarTempoBloqueio(tempoBloqueio);
        iniciarContagemRegressiva(15 * 60 * 1000);
    }

    private void salvarTempoBloqueio(long tempoFim) {
        if (getContext() == null) return;
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_TEMPO_BLOQUEIO, tempoFim).apply();
    }

    private void limparTempoBloqueio() {
        if (getContext() == null) return;
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().remove(KEY_TEMPO_BLOQUEIO).apply();
    }

    private long getTempoRestanteBloqueio() {
        if (getContext() == null) return 0;
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long tempoFim = prefs.getLong(KEY_TEMPO_BLOQUEIO, 0);

        // A stored 0 means no lockout and matches the default returned for a missing key.
        if (tempoFim == 0) return 0;

        long tempoRestante = tempoFim - System.currentTimeMillis();
        // An expired end time is removed when it is read; an end time 1000 ms in the past gives
        // -1000, which clears the key and returns 0.
        if (tempoRestante <= 0) {
            limparTempoBloqueio();
            return 0;
        }
        return tempoRestante;
    }

    private void iniciarContagemRegressiva(long milissegundos) {
        if (bt_recup_cpf == null) return;
        // Cancelling any previous timer prevents two countdowns from writing to the button at
        // once.
        if (countDownTimer != null) countDownTimer.cancel();

        bt_recup_cpf.setEnabled(false);
        bt_recup_cpf.setAlpha(0.5f);

        if (cpf != null) {
            cpf.setEnabled(false);
            cpf.setAlpha(0.5f);
        }

        // Ticks once per second; 754000 ms remaining is 754 s, which becomes 12 minutes and 34
        // seconds and shows as "Bloqueado (12:34)".
        countDownTimer = new CountDownTimer(milissegundos, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int minutos = (int) ((millisUntilFinished / 1000) / 60);
                int segundos = (int) ((millisUntilFinished / 1000) % 60);
                bt_recup_cpf.setText(String.format("Bloqueado (%d:%02d)", minutos, segundos));
            }

            @Override
            public void onFinish() {
                desbloquearCampos();
            }
        }.start();
    }

    /**
     * Re-enables the button and the field, resets their look, and clears the stored end time; this
     * also runs from verificarEstadoBloqueio whenever no lockout is active, which empties the CPF
     * text too.
     */
    private void desbloquearCampos() {
        if (bt_recup_cpf == null) return;
        bt_recup_cpf.setEnabled(true);
        bt_recup_cpf.setAlpha(1.0f);
        bt_recup_cpf.setText("PESQUISAR");

        if (cpf != null) {
            cpf.setEnabled(true);
            cpf.setAlpha(1.0f);
            cpf.setText("");
        }
        limparTempoBloqueio();
    }

    /**
     * Called from onCreateView and onResume; the remaining time comes from the wall clock, so any
     * time spent paused is already subtracted.
     */
    private void verificarEstadoBloqueio() {
        long tempoRestante = getTempoRestanteBloqueio();
        if (tempoRestante > 0) {
            iniciarContagemRegressiva(tempoRestante);
        } else {
            desbloquearCampos();
        }
    }

    private void atualizarContadorTentativas(int tentativasRestantes) {
    }
}
