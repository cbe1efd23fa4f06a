/*
 * Lets a logged-in user pick email or phone to receive an access code. The user's code is read
 * from the saved JWT and then handed to the host activity for navigation. On view creation it
 * fetches the user's contact data on a background thread. Back on the main thread it either shows
 * a suspension dialog that logs the user out, or shows the contacts partly masked. The raw email
 * and phone stay in fields, so the send button posts the real value. Both network calls follow one
 * pattern: progress dialog, one-thread executor, main-looper handler, and a check that the
 * activity is still alive.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsavel.bichopix.LoginActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.CambistaInfoDTO;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.dao.RecuperaSenhaDAO;
import com.lorsavel.bichopix.uteis.BiometralGeral;
import com.lorsavel.bichopix.uteis.JwtUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmetEnviarCodigoAlter extends Fragment implements View.OnClickListener {

    /**
     * Holds only the most recently created progress dialog; each dialogProcessando call replaces
     * it, so dismissDialog closes that latest one.
     */
    private AlertDialog progressDialogProcessando;
    /**
     * Host activity, set in onAttach; called both by the "already have a code" link and after a
     * successful send.
     */
    private InterAbrirFreg acao;

    RadioButton radio_email, radio_tele;
    RadioGroup radioGroup;
    TextView jaCodigo, txtEmail, txtTele;
    Button btEnviar;
    LottieAnimationView animação;

    int codCambista;
    /**
     * Raw contact values from the last lookup; null until processarResultadoCambista runs, and
     * sent unmasked by onClick.
     */
    String email, tele;

    // Interface de comunicação com a Activity (Navegação)
    public interface InterAbrirFreg {
        void abrirFregCodigo();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement InterAbrirFreg, so
        // acao is set for as long as the fragment is attached.
        if (context instanceof InterAbrirFreg) {
            acao = (InterAbrirFreg) context;
        } else {
            throw new RuntimeException("A activity deve implementar a interface FragmetEnviarCodigoAlter.InterAbrirFreg ");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Infla o layout do fragmento
        final View view_ = inflater.inflate(R.layout.fragment_enviar_codigo_alter, container, false);

        // Associa componentes da UI
        radio_email = view_.findViewById(R.id.radioButtonEmailalter);
        radio_tele = view_.findViewById(R.id.radioButtonTelalter);
        radioGroup = view_.findViewById(R.id.radioGroupIdalter);
        txtEmail = view_.findViewById(R.id.tw_emailalter);
        txtTele = view_.findViewById(R.id.tw_telefonealter);
        btEnviar = view_.findViewById(R.id.btn_enviar_codigoalter);
        animação = view_.findViewById(R.id.enviar_codigoalter);
        jaCodigo = view_.findViewById(R.id.tw_recup_senha_cpfalter);

        // The fragment handles both clicks itself; onClick tells them apart by view id.
        btEnviar.setOnClickListener(FragmetEnviarCodigoAlter.this);
        jaCodigo.setOnClickListener(FragmetEnviarCodigoAlter.this);

        // Recupera o código do cambista do token salvo
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = sharedPreferences.getString("jwt_token", null);
        codCambista = 0;
        // With no saved token codCambista stays 0 and the lookup still runs with 0, so the server
        // reply decides what is shown.
        if (jwtToken != null) {
            codCambista = JwtUtils.getCodCambistaFromToken(jwtToken);
        }

        // Carrega dados do cambista (email/tel)
        listarCamb(codCambista);
        return view_;
    }

    /**
     * Busca dados do cambista para exibir parcialmente mascarados na tela.
     */
    public void listarCamb(int codigoCambista) {
        // The progress dialog is shown before the connectivity check, so the offline branch must
        // dismiss it itself.
        dialogProcessando();
        if (!isConnected(getContext())) {
            dismissDialog();
            Toast toast = Toast.makeText(getContext(), "Atenção, verifique sua conexão de internet", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            return;
        }

        // A new one-thread executor is created per lookup; calling shutdown right after execute
        // still lets the queued task run, and then the thread ends.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final CambistaInfoDTO resultado = callWebServiceCambista(codigoCambista);
            handler.post(() -> {
                // Results that arrive after the activity is gone or finishing are dropped, so
                // nothing is drawn on a dead window.
                if (getActivity() == null || getActivity().isFinishing()) return;
                processarResultadoCambista(resultado);
            });
        });
        executor.shutdown();
    }

    /**
     * Any DAO exception becomes null, which processarResultadoCambista treats the same as "not
     * found".
     */
    private CambistaInfoDTO callWebServiceCambista(int codigoCambista) {
        try {
            CambistaDAO cambistaDAO = new CambistaDAO();
            return cambistaDAO.buscarInfoPorCodCambista(codigoCambista);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void processarResultadoCambista(CambistaInfoDTO retorno) {
        dismissDialog();
        if (retorno != null) {
            email = retorno.getEmail();
            tele = retorno.getTele();

            // Only an explicit 0 blocks the account; null or any other value counts as released
            // and shows the masked contacts.
            if (retorno.getLiberado() != null && retorno.getLiberado() == 0) {
                alertaDialogBlock("Atenção", "Sua conta foi suspensa por suspeita de acesso indevido. Suporte suporte@exemplo.example.");
            } else {
                recupDadosEmailTele(email, tele); // Aplica máscara na string
            }

        } else {
            Toast toast = Toast.makeText(getContext(), "Atenção, código não encontrado ou erro de rede.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
        }
    }

    /**
     * Mascara o e-mail e telefone para exibição: os 3 primeiros caracteres do e-mail
     * e os 7 primeiros do telefone são trocados por "*".
     */
    public void recupDadosEmailTele(String email_, String tele_) {
        final String mask = "*";
        String[] maskEmail = {mask, mask, mask, email_ != null && email_.length() > 3 ? email_.substring(3) : ""};
        String[] maskTele = {mask, mask, mask, mask, mask, mask, mask, tele_ != null && tele_.length() > 7 ? tele_.substring(7) : ""};

        String textoEmailMascara = "";
        String textoTeleMascara = "";

        // The arrays always hold 4 and 8 pieces, so the joined text is the fixed stars followed by
        // the unmasked tail.
        for (String s : maskEmail) textoEmailMascara += s;
        for (String s : maskTele) textoTeleMascara += s;

        txtEmail.setText(textoEmailMascara);
        txtTele.setText(textoTeleMascara);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_enviar_codigoalter) {
            // Define se envia para o e-mail original ou o telefone original.
            int check = radioGroup.getCheckedRadioButtonId();
            if (check == R.id.radioButtonEmailalter) {
                enviarCodigoAcesso(email);
            } else {
                enviarCodigoAcesso(formatarTelefone(tele));
            }
        } else if (id == R.id.tw_recup_senha_cpfalter) {
            if (acao != null) acao.abrirFregCodigo();
        }
    }

    /**
     * Formata o telefone para o padrão esperado pela API (adiciona DDI 55).
     */
    private String formatarTelefone(String telefone) {
        // Null gives an empty string, which is still passed on to enviarCodigoAcesso.
        if (telefone == null) return "";
        String telefoneFormatado = telefone.replaceAll("[^0-9]", "");
        // All non-digits are stripped, then "55" is prepended unless the number already starts
        // with 55 and has more than 11 digits. Example: "(11) 98765-4321" → "11987654321" →
        // "5511987654321"; "5511987654321" (13 digits) is kept; "55987654321" (11 digits) becomes
        // "5555987654321".
        if (!telefoneFormatado.startsWith("55") || telefoneFormatado.length() <= 11) {
            telefoneFormatado = "55" + telefoneFormatado;
        }
        return telefoneFormatado;
    }

    public void dialogProcessando() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.show_dialog, null);
        builder.setView(dialogView);
        // Not cancelable, so back cannot close it; the transparent window leaves only the inflated
        // show_dialog layout visible.
        builder.setCancelable(false);
        progressDialogProcessando = builder.create();
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialogProcessando.show();
    }

    public void dismissDialog() {
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Envia solicitação para o backend enviar o código. Se sucesso, navega para a próxima tela.
     */
    public void enviarCodigoAcesso(String dados) {
        // Here the check comes before the progress dialog, unlike listarCamb, so the offline
        // branch has nothing to dismiss.
        if (!isConnected(getContext())) {
            Toast toast = Toast.makeText(getContext(), "Atenção, verifique sua conexão de internet", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            return;
        }

        dialogProcessando();

        // The animation plays until processarResultadoEnvioCodigo pauses it, on success or failure
        // alike.
        if (animação != null) animação.playAnimation();

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            final String resultado = callWebServiceEnviarCodigo(dados);
            handler.post(() -> {
                if (getActivity() == null || getActivity().isFinishing()) return;
                processarResultadoEnvioCodigo(resultado);
            });
        });
        executor.shutdown();
    }

    private String callWebServiceEnviarCodigo(String dados) {
        try {
            RecuperaSenhaDAO dao = new RecuperaSenhaDAO();
            // Runs on the worker thread; the DAO receives the activity, which may already be null
            // if the fragment was detached meanwhile.
            return dao.enviarCodigoAcesso(getActivity(), dados);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void processarResultadoEnvioCodigo(String retorno) {
        dismissDialog();
        if (animação != null) animação.pauseAnimation();

        if (retorno == null) {
            alertaDialog("Atenção", "Erro ao conectar com o servidor.");
            return;
        }

        String msgFinal = "Erro em gerar o código de acesso.";
        boolean sucesso = false;

        // A non-empty reply without the "ERRO_" prefix succeeds only when longer than 4
        // characters; "OK" fails with the generic message. "ERRO_HTTP:500:detalhe" splits into
        // three parts and shows the detail; "ERRO_HTTP:500" shows none. An empty reply or any
        // other "ERRO_" prefix keeps the generic message.
        if (!retorno.isEmpty() && !retorno.startsWith("ERRO_")) {
            sucesso = retorno.length() > 4;
        } else if (retorno.startsWith("ERRO_HTTP:")) {
            String[] parts = retorno.split(":", 3);
            msgFinal = parts.length >= 3 ? "Falha no servidor. Detalhes: " + parts[2] : "Falha no servidor.";

        } else if (retorno.startsWith("ERRO_IO:")) {
            // The full IO error goes only to stderr; the user sees a fixed text.
            String erroLog = retorno.substring("ERRO_IO:".length());
            System.err.println("Erro IO Completo: " + erroLog);
            msgFinal = "Falha de conexão. Servidor inacessível. Verifique se o backend está rodando.";
        }

        // Only on success does navigation to the code entry screen happen; every failure leaves
        // the user on this screen with an alert.
        if (sucesso) {
            Toast toast = Toast.makeText(getContext(), "Código enviado!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            // Navega para a tela de digitar o código
            if (acao != null) acao.abrirFregCodigo();
        } else {
            alertaDialog("Atenção", msgFinal);
        }
    }

    private void alertaDialog(String titulo, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        // Informational alert: OK only closes it.
        builder.setPositiveButton("OK", (dialog, which) -> {});
        builder.setIcon(R.drawable.alerta_64dp);
        AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        alertDialog.show();
    }

    /**
     * Alerta crítico de bloqueio de conta.
     * Se o usuário clicar em OK, desativa serviços de segurança, faz logout e volta para login.
     */
    private void alertaDialogBlock(String titulo, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setIcon(R.drawable.alerta_64dp);
        // The dialog cannot be cancelled, so OK is the only way out and always ends the session.
        // Monitoring is switched off first, then the token is removed and isLogado is set false.
        // NEW_TASK | CLEAR_TASK then drops the whole back stack, so the user cannot return to a
        // logged-in screen.
        builder.setPositiveButton("OK", (d, w) -> {
            // Desativa monitoramento de segurança
            BiometralGeral geral = (BiometralGeral) requireActivity().getApplication();
            geral.desativarMonitoramento();

            // Limpa credenciais salvas (Logout forçado)
            SharedPreferences sp = requireActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
            sp.edit().remove("jwt_token").putBoolean("isLogado", false).apply();

            // Redireciona para tela de Login
            Intent intent = new Intent(requireActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            requireActivity().finish();
        });
        try {
            AlertDialog dialog = builder.create();
            Window w = dialog.getWindow();
            if (w != null) w.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("SenhaSistemaActivity", "BadTokenException ao mostrar diálogo.", e);
        }
    }
}
