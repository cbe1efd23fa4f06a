/*
 * Signs in with CPF plus access code during password recovery, and locks the form for 15 minutes
 * when the server reports too many attempts. A click validates the CPF and the code, hides the
 * keyboard and runs the login on a single worker thread. On status 1, the worker also looks up the
 * account by CPF and stores its id in RecuperarSenhaActivity.CODCAMBISTA before posting the result
 * to the main thread. The lock's end time is kept in the "BloqueioPrefs" shared preferences, so
 * onCreateView and onResume re-read it and then either resume the countdown or unlock the form;
 * onPause cancels the timer.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.RecuperarSenhaActivity;
import com.lorsavel.bichopix.beans.BuscaCpfResult;
import com.lorsavel.bichopix.beans.StatusResponseDTO;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.dao.RecuperaSenhaDAO;
import com.lorsavel.bichopix.uteis.EscoderTeclado;
import com.lorsavel.bichopix.uteis.ValidaCPF;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecupSenhaCodigoFragmet extends Fragment implements View.OnClickListener{

    Button bt_recup_codigo;
    TextView  tw_reenviarCod;
    EditText codigo;
    EditText cpfTitular;

    /**
     * Host callback recupSenhaCodigo(opcao, status, cpf). It is called with (1, 1, CPF digits)
     * after a successful login and with (2, 0, "") to resend the code.
     */
    private RecupSenhaCodigo acao;
    private Dialog progressDialogProcessando;

    /**
     * Single thread: login requests run one after another, never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only one countdown is live at a time, because iniciarContagemRegressiva cancels the previous
     * one before starting.
     */
    private CountDownTimer countDownTimer;
    /**
     * The stored value is an absolute end time in epoch milliseconds, so a lock survives the
     * fragment being recreated, and the remaining time is always measured against the current
     * clock.
     */
    private static final String PREFS_NAME = "BloqueioPrefs";
    private static final String KEY_TEMPO_BLOQUEIO = "tempoBloqueio";

    public RecupSenhaCodigoFragmet() { }

    public interface RecupSenhaCodigo {
        void recupSenhaCodigo(int opcao, int status, String cpf);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof RecupSenhaCodigo) {
            acao = (RecupSenhaCodigo) context;
        } else {
            throw new RuntimeException("A activity deve implementar a interface RecupSenhaCodigoFragmet.RecupSenhaCodigo ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_recup_codigo_cpf, container, false);

        // On API 30 and above, the window may draw behind the system bars; this is applied only
        // while an activity is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (getActivity() != null) {
                getActivity().getWindow().setDecorFitsSystemWindows(false);
            }
        }

        bt_recup_codigo = fragmentView.findViewById(R.id.btn_cecup_codigo);
        codigo = fragmentView.findViewById(R.id.txtRecupCodigo);
        cpfTitular = fragmentView.findViewById(R.id.txtcpf);
        tw_reenviarCod = fragmentView.findViewById(R.id.tw_recup_senha_codigo);

        bt_recup_codigo.setOnClickListener(this);
        tw_reenviarCod.setOnClickListener(this);

        // Applies a stored lock before the view is first shown, so a locked form never appears
        // enabled.
        verificarEstadoBloqueio();

        return fragmentView;
    }

    @Override
    public void onStart() {
        // Clears both fields each time the screen becomes visible; an active lock keeps them
        // disabled.
        codigo.setText("");
        cpfTitular.setText("");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown from the stored end time. Paused with 10:00 left and resumed 3
        // minutes later, it restarts at 7:00.
        verificarEstadoBloqueio();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the view is off screen; the stored end time is kept, so onResume can
        // resume the lock.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cecup_codigo) {
            // Checks run in this order: CPF empty, CPF ending in "_", CPF check digits, code
            // empty, code ending in "_". Each empty check comes before the substring call that
            // would throw on "".
            if (TextUtils.isEmpty(cpfTitular.getText().toString())) {
                cpfTitular.requestFocus();
                cpfTitular.setError("O campo CPF n\u00e3o pode estar em branco.");
                return;
            } else if (cpfTitular.getText().toString().substring(cpfTitular.getText().toString().length() - 1).equals("_")) {
                cpfTitular.requestFocus();
                cpfTitular.setError("CPF escrito errado.");
                return;
            } else if(!ValidaCPF.isCPF(cpfTitular.getText().toString().replaceAll("[^0-9]", ""))){
                cpfTitular.requestFocus();
                cpfTitular.setError("CPF inv\u00e1lido!");
                return;
            } else if (TextUtils.isEmpty(codigo.getText().toString())) {
                codigo.requestFocus();
                codigo.setError("O campo c\u00f3digo n\u00e3o pode estar em branco.");
                return;
            } else if (codigo.getText().toString().substring(codigo.getText().toString().length() - 1).equals("_")) {
                codigo.requestFocus();
                codigo.setError("C\u00f3digo escrito errado.");
                return;
            } else {
                // Esconde o teclado.
                EscoderTeclado.hideKeyboardFragment(getActivity(), getView());
                // Both values are sent as digits only; for example, "123.456.789-09" becomes
                // "12345678909".
                realizarLoginCodAcesso(cpfTitular.getText().toString().replaceAll("[^0-9]", ""), codigo.getText().toString().replaceAll("[^0-9]", ""));
            }
        } else if(id == R.id.tw_recup_senha_codigo) { // Referente ao: Reenviar código
            if(acao != null){
                acao.recupSenhaCodigo(2, 0, "");
            }
        }
    }

    /**
     * The progress dialog is shown first, so the offline branch must hide it before returning.
     */
    public void realizarLoginCodAcesso(String cpf, String codigoAcesso) {

        dialogProcessando();

        if (!isConnected(requireContext())) {
            hideDialog();
            Toast.makeText(requireContext(), "Verifique sua conex\u00e3o.", Toast.LENGTH_LONG).show();
            return;
        }

        executor.execute(() -> {
            StatusResponseDTO response = new RecuperaSenhaDAO().loginCambistaCodAcesso(getActivity(), cpf, codigoAcesso);
            // The new password goes to the account of the CPF typed here ("já tenho código" looked up none).
            if (Integer.valueOf(1).equals(response.getStatus())) {
                BuscaCpfResult conta = new CambistaDAO().buscarInfoPorCpf(cpf);
                RecuperarSenhaActivity.CODCAMBISTA = conta.isSuccess() ? conta.getData().getCodCambista() : 0;
            }

            handler.post(() -> {
                if (!isAdded()) return; // a tela já foi fechada ou recriada
                hideDialog();
                handleLoginResult(response);
            });
        });
    }

    private void handleLoginResult(StatusResponseDTO response) {
        if (response == null || response.getStatus() == null) {
            alertaDialog("Erro", "Falha na comunica\u00e7\u00e3o com o servidor.");
            return;
        }

        Integer status = response.getStatus();
        String mensagem = response.getMensagem();

        // Status 1 reports success to the host with the typed CPF, -1 means wrong data, -2 means
        // locked and 0 means a server error. Any other value is shown raw.
        if (status == 1) {
            if (acao != null) {
                acao.recupSenhaCodigo(1, status, cpfTitular.getText().toString().replaceAll("[^0-9]", ""));
            }
        } else if (status == -1) {
            // Usa a mensagem do backend se disponível
            if (mensagem != null && !mensagem.isEmpty()) {
                alertaDialog("\u26a0\ufe0f Aten\u00e7\u00e3o", mensagem);
            } else {
                alertaDialog("\u26a0\ufe0f Aten\u00e7\u00e3o", "CPF ou c\u00f3digo de acesso incorretos.");
            }

        } else if (status == -2) {
            // Bloqueio: usa a mensagem do backend se disponível
            String mensagemFinal;
            if (mensagem != null && !mensagem.isEmpty()) {
                mensagemFinal = mensagem;
            } else {
                mensagemFinal = "\ud83d\udeab Muitas tentativas incorretas!\n\nSeu acesso foi bloqueado por 15 minutos.";
            }
            // Status -2 always starts the local 15-minute lock, whatever text the backend sends.
            // The form is disabled before the dialog appears.
            desabilitarBuscaPor15Minutos();
            alertaDialogBloqueio("\ud83d\udeab Acesso Bloqueado", mensagemFinal);

        } else if (status == 0) {
            alertaDialog("\ud83d\udca5 Erro", "Erro interno. Tente novamente.");

        } else {
            alertaDialog("\u274c Erro", "Resposta inesperada: " + status);
        }
    }

    // Extrai número de tentativas restantes da mensagem
    private int extrairTentativasRestantes(String mensagem) {
        // Returns the first number followed by "tentativa", so "Restam 2 tentativas" gives 2. It
        // returns -1 for null, empty or unmatched text, and for numbers beyond int range, such as
        // "99999999999 tentativas".
        if (mensagem == null || mensagem.isEmpty()) return -1;

        // Procura por padrões como "2 tentativas", "1 tentativa", etc.
        Pattern pattern = Pattern.compile("(\\d+)\\s*tentativa");
        // Lower-casing lets "Tentativas" match too.
        Matcher matcher = pattern.matcher(mensagem.toLowerCase());

        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        return -1; // Não conseguiu extrair
    }

    // Dialog específico para bloqueio final
    private void alertaDialogBloqueio(String titulo, String mensagem) {
        // Differs from alertaDialog only in the system alert icon and the "Entendi" button.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Entendi", (d, which) -> {
                    d.dismiss();
                })
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        dialog.show();
    }

    // Dialog com informação de tentativas
    private void alertaDialogComTentativas(String titulo, String mensagem, int tentativasRestantes) {
        String mensagemFinal = mensagem;

        // Adiciona aviso quando restam poucas tentativas
        if (tentativasRestantes <= 2) {
            mensagemFinal += "\n\n\ud83d\udea8 ATEN\u00c7\u00c3O: Voc\u00ea est\u00e1 pr\u00f3ximo do bloqueio!";
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagemFinal)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("OK", (d, which) -> {
                    d.dismiss();
                })
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        dialog.show();
    }

    private void desabilitarBuscaPor15Minutos() {
        // Without a bound view, nothing is stored and no timer starts.
        if (bt_recup_codigo == null) return;
        // 15 * 60 * 1000 = 900000 ms, which fits in int arithmetic before being added to the long
        // clock value.
        long tempoFim = System.currentTimeMillis() + (15 * 60 * 1000);
        salvarTempoBloqueio(tempoFim);

        // Iniciamos o contador aqui para atualizar a tela imediatamente.
        iniciarContagemRegressiva(15 * 60 * 1000);
    }

    private void salvarTempoBloqueio(long tempoFim) {
        if (getContext() == null) return;
        getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_TEMPO_BLOQUEIO, tempoFim)
                .apply();
    }

    private void limparTempoBloqueio() {
        if (getContext() == null) return;
        getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_TEMPO_BLOQUEIO)
                .apply();
    }

    private long getTempoRestanteBloqueio() {
        // 0 means no lock: a missing key defaults to 0, and an expired end time is removed. With
        // an end of 1000000 and now at 1060000, the remainder is -60000, so the key is cleared and
        // 0 is returned.
        if (getContext() == null) return 0;
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long tempoFim = prefs.getLong(KEY_TEMPO_BLOQUEIO, 0);

        if (tempoFim == 0) {
            return 0;
        }

        long agora = System.currentTimeMillis();
        long restante = tempoFim - agora;

        if (restante <= 0) {
            limparTempoBloqueio();
            return 0;
        }

        return restante;
    }

    private void iniciarContagemRegressiva(long duracao) {
        if (bt_recup_codigo == null) return;

        // Cancela um contador anterior, se houver.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Button and both fields are disabled and dimmed to half opacity while the lock lasts.
        bt_recup_codigo.setEnabled(false);
        bt_recup_codigo.setAlpha(0.5f);

        if (codigo != null) {
            codigo.setEnabled(false);
            codigo.setAlpha(0.5f);
        }
        if (cpfTitular != null) {
            cpfTitular.setEnabled(false);
            cpfTitular.setAlpha(0.5f);
        }

        // Ticks every 1000 ms and keeps the button label as the remaining mm:ss.
        countDownTimer = new CountDownTimer(duracao, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 754300 ms left: 754 s, 754 / 60 = 12 and 754 % 60 = 34, so the label reads
                // "Bloqueado (12:34)".
                int totalSegundos = (int) (millisUntilFinished / 1000);
                int minutos = totalSegundos / 60;
                int segundos = totalSegundos % 60;
                bt_recup_codigo.setText(String.format("Bloqueado (%d:%02d)", minutos, segundos));
            }

            @Override
            public void onFinish() {
                // When time runs out, the form is unlocked and the stored end time is removed.
                desbloquearCampos();
            }
        }.start();
    }

    /**
     * Runs on every unlocked check as well, so it always resets the label to "ATIVAR" and empties
     * both fields.
     */
    private void desbloquearCampos() {
        if (bt_recup_codigo == null) return;

        bt_recup_codigo.setEnabled(true);
        bt_recup_codigo.setAlpha(1f);
        bt_recup_codigo.setText("ATIVAR");

        if (codigo != null) {
            codigo.setEnabled(true);
            codigo.setAlpha(1f);
            codigo.setText("");
        }

        if (cpfTitular != null) {
            cpfTitular.setEnabled(true);
            cpfTitular.setAlpha(1f);
            cpfTitular.setText("");
        }

        limparTempoBloqueio();
    }

    private void verificarEstadoBloqueio() {
        // A positive remainder resumes the countdown for exactly that many milliseconds; otherwise
        // the form is unlocked.
        long tempoRestante = getTempoRestanteBloqueio();
        if (tempoRestante > 0) {
            iniciarContagemRegressiva(tempoRestante);
        } else {
            desbloquearCampos();
        }
    }

    @Override
    public void onDestroy() {
        // Queued work may still finish after shutdown; its posted UI update is skipped by the
        // isAdded check.
        if (executor != null) executor.shutdown();
        hideDialog();
        super.onDestroy();
    }

    // Verificar a conectividade do dispositivo com a internet
    public static boolean isConnected(Context context) {
        // True when the active network is reported as Wi-Fi or mobile. Any other type, or no
        // active network, gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {return true;}
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {return true;}
        return false;
    }

    //=============================================================================================//

    public void dialogProcessando(){
        // Every call replaces the field with a new dialog, so hideDialog dismisses only the most
        // recent one.
        progressDialogProcessando = new Dialog(getActivity());
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        progressDialogProcessando.setCancelable(false);
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    //=============================================================================================//

    public void hideDialog(){
        // Safe to call when no dialog was ever created or it is already closed.
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    //=============================================================================================//
    private void alertaDialog(String titulo, String mensagem) {
        // Not cancelable: only the OK button, whose empty listener still closes it, dismisses the
        // alert.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", (d, which) -> { })
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        dialog.show();
    }
}
