/*
 * Lets a user who is recovering a password set a new one and then logs straight in with it.
 * onClick checks the two fields, and criarNovaSenha checks connectivity, shows a progress dialog,
 * disables both fields and asks ApiService to set the password for the cambista id taken from
 * RecuperarSenhaActivity. On success, realizarLogin logs in with the stored CPF and the new
 * password, saves the returned JWT, turns on monitoring and opens HomeActivity. The progress
 * dialog stays open across both requests. Each error callback first checks that the fragment is
 * still attached, then closes the dialog, re-enables the fields and shows an alert.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsavel.bichopix.HomeActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.RecuperarSenhaActivity;
import com.lorsavel.bichopix.beans.CambistaBeans;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.service.ApiService;
import com.lorsavel.bichopix.service.LoginCallback;
import com.lorsavel.bichopix.service.LoginResponse;
import com.lorsavel.bichopix.uteis.BiometralGeral;

public class FragmentNovaSenha extends Fragment implements View.OnClickListener {

    CambistaBeans cBens = new CambistaBeans();
    CambistaDAO cambistaDAO = new CambistaDAO();
    EditText senha, confSenha;
    Button botaoAlterar;
    /**
     * Created by dialogProcessando and dismissed by hideDialog; a second call to dialogProcessando
     * replaces this reference with a new dialog.
     */
    private Dialog progressDialogProcessando;
    /**
     * Copied once in onCreateView from static fields of RecuperarSenhaActivity, so later changes
     * to those statics are not seen here.
     */
    int codCambista;
    String cpfCambista;

    // Serviço para tarefas assíncronas
    private ApiService apiService = new ApiService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.nova_senha, container, false);

        senha = view.findViewById(R.id.txtSenhaCriarNova);
        confSenha = view.findViewById(R.id.txtConfirmarSenhaNova);
        botaoAlterar = view.findViewById(R.id.btn_editar_nova_senha);

        // Recupera os dados da Activity pai
        codCambista = RecuperarSenhaActivity.CODCAMBISTA;
        // Both values must already be set on the activity before this view is created, because the
        // update request uses the id and the login uses the CPF.
        cpfCambista = RecuperarSenhaActivity.CPFCAMBISTA;

        botaoAlterar.setOnClickListener(this);

        return view;
    }

    /**
     * Checks run in order and the first failure sets the error, focuses that field and stops. The
     * comparison uses the untrimmed text, so "abc " and "abc" are rejected as different.
     */
    @Override
    public void onClick(View view) {
        // Validação de campos vazios
        if (TextUtils.isEmpty(senha.getText().toString())) {
            senha.requestFocus();
            senha.setError("O campo senha não pode estar em branco.");
            return;
        }
        if (TextUtils.isEmpty(confSenha.getText().toString())) {
            confSenha.requestFocus();
            confSenha.setError("O campo confirmar Senha não pode estar em branco.");
            return;
        }
        // Validação para garantir que as senhas são iguais
        if (!senha.getText().toString().equals(confSenha.getText().toString())) {
            confSenha.requestFocus();
            confSenha.setError("Senha e confirmar senha devem ser iguais.");
            return;
        }

        // Se todas as validações passarem, chama o método para criar a senha
        criarNovaSenha();
    }

    public void criarNovaSenha() {
        // Lógica principal que chama a API através do ApiService.
        final String novaSenha = senha.getText().toString().trim();


        // onClick only rejects a truly empty field, so a password of only spaces such as "   "
        // passes there and is caught here after trimming.
        if (novaSenha.isEmpty()) {
            alertaDialog("Atenção", "A nova senha não pode ser vazia.");
            return; // Interrompe a execução se a senha estiver vazia
        }

        FragmentActivity activity = getActivity();
        // The request runs only with an attached activity and an active connection. The fields are
        // disabled because realizarLogin reads the password field again and must see the same text
        // that was sent.
        if (activity != null && isConnected(activity)) { // Verifica a conexão antes de prosseguir

            dialogProcessando();
            senha.setEnabled(false);
            confSenha.setEnabled(false);

            // onSuccess does not close the dialog or check isAdded; it passes control to
            // realizarLogin, whose callbacks do that work.
            apiService.gerarNovaSenhaPorId(codCambista, novaSenha, new ApiService.SimpleCallback() {
                @Override
                public void onSuccess(String message) {
                    // O diálogo continua aberto; o próximo passo é o login.
                    realizarLogin();
                }

                @Override
                public void onError(String mensagem) {
                    if (!isAdded()) return; // a tela já foi fechada ou recriada
                    hideDialog();
                    senha.setEnabled(true);
                    confSenha.setEnabled(true);

                    String mensagemExibida = mensagem;
                    // Known server texts are matched by substring and replaced with friendlier
                    // ones; any other message is shown as received. For a "não encontrado" message
                    // with id 42, the alert reads "...Cambista não identificado.42".
                    if (mensagem.contains("diferente da senha atual")) {
                        mensagemExibida = "A nova senha deve ser diferente da senha que você já usou.";
                    } else if (mensagem.contains("não encontrado")) {
                        mensagemExibida = "Erro de segurança: Cambista não identificado." + codCambista;
                    }
                    alertaDialog("Erro", mensagemExibida);
                }

                @Override
                public void onFailure(Throwable t) {
                    if (!isAdded()) return;
                    hideDialog();
                    senha.setEnabled(true);
                    confSenha.setEnabled(true);
                    // If the throwable has no message, string concatenation shows "null" after the
                    // colon.
                    String mensagemErro = "Falha ao comunicar com o servidor: " + t.getMessage();
                    alertaDialog("Erro de Conexão", mensagemErro);
                }
            });

        } else {
            // Se não há conexão, mostra a mensagem Toast
            Toast toast = Toast.makeText(activity, "Atenção, Verifique sua conexão de internet", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
        }
    }

    /**
     * Realiza o login assim que a senha foi redefinida.
     */
    private void realizarLogin() {
        // The trimmed field text equals the password just sent, since the fields stay disabled
        // until a callback re-enables them.
        cambistaDAO.loginAsync(
                cpfCambista,
                senha.getText().toString().trim(), // Usa a senha recém-criada
                new LoginCallback() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        if (!isAdded()) return; // a tela já foi fechada ou recriada
                        hideDialog(); // Esconde o diálogo após a senha ser criada E o login ser efetuado
                        senha.setEnabled(true);
                        confSenha.setEnabled(true);

                        // Stores the token under "jwt_token" in the "BichoPix" preferences, the
                        // same file and key FragmentQRCode reads to get the cambista code.
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
                        sharedPref.edit().putString("jwt_token", loginResponse.getToken()).apply();

                        Toast.makeText(getActivity(), "Login realizado com sucesso!", Toast.LENGTH_SHORT).show();

                        // Redireciona para a HomeActivity
                        ((BiometralGeral) requireActivity().getApplication()).ativarMonitoramento();
                        // Monitoring is switched on before HomeActivity starts, and finishing the
                        // current activity removes the recovery screen from the back stack.
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(intent);
                        requireActivity().finish(); // Finaliza a Activity de recuperação
                    }

                    @Override
                    public void onError(String erroMessage) {
                        if (!isAdded()) return;
                        hideDialog();
                        senha.setEnabled(true);
                        confSenha.setEnabled(true);
                        alertaDialog("Erro no Login", erroMessage);
                    }
                }
        );
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi or mobile; no active
     * network or any other type gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so it stays up until hideDialog runs. The transparent window
     * background leaves only the show_dialog layout visible.
     */
    public void dialogProcessando() {
        progressDialogProcessando = new Dialog(getActivity());
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        progressDialogProcessando.setCancelable(false);
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    /**
     * Does nothing if the dialog was never created or is already dismissed, so every callback can
     * call it without tracking state.
     */
    public void hideDialog() {
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    /**
     * The dialog is built from getActivity(), which is why the network callbacks check isAdded
     * before calling it. The dialog is not cancelable, so only OK closes it, and the positive
     * button dismisses it by default even with an empty handler.
     */
    private void alertaDialog(String titulo, String mensagem ) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", (dialogInterface, i) -> {
                    // Apenas fecha o diálogo
                })
                .create();

        // The window exists once create() has run, so the custom background is set between create
        // and show.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }
        dialog.show();
    }
}
