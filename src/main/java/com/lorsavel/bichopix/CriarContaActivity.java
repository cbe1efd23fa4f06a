/*
 * Turns a sign-up form into a new account and then logs that account in. onClickCriarConta checks
 * the fields in a fixed order and stops at the first failure, marking that field. Once all checks
 * pass, cadastrarCamb builds the model and cadastrarCambista sends it to ApiService. On success,
 * realizarLogin logs in with the same email and password, saves the token under the "BichoPix"
 * preferences and opens HomeActivity as a fresh task. Each network step shows the shared progress
 * dialog, and each callback hides it.
 */
package com.lorsavel.bichopix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavel.bichopix.beans.CambistaBeans;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.service.ApiService;
import com.lorsavel.bichopix.service.LoginCallback;
import com.lorsavel.bichopix.service.LoginResponse;
import com.lorsavel.bichopix.sons.model.CambistaBeansModel;
import com.lorsavel.bichopix.uteis.BiometralGeral;
import com.lorsavel.bichopix.uteis.ValidaCPF;
import com.lorsavel.bichopix.uteis.ValidaEmail;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sign-up screen. The only path to the server is onClickCriarConta, then cadastrarCamb, then
 * cadastrarCambista, then realizarLogin.
 */
public class CriarContaActivity extends AppCompatActivity {

    int codCambista;
    CambistaBeans cBens = new CambistaBeans();
    CambistaBeansModel cBensModel = new CambistaBeansModel();
    //parametros do layout
    EditText nome, cpf, dataNasc, pix, email, confEmail, telefone, indicacao, senha, confSenha;
    private ApiService apiService;
    private CambistaDAO cambistaDAO;
    /**
     * Replaced on every dialogProcessando call, so hideDialog can only dismiss the most recently
     * shown dialog.
     */
    private Dialog progressDialogProcessando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criar_conta);

        //instanciando os atributos do layout
        nome = findViewById(R.id.txtNome);
        cpf = findViewById(R.id.txtCpf);
        dataNasc = findViewById(R.id.txtdatanasc);
        pix = findViewById(R.id.txtPix);
        email = findViewById(R.id.txtEmail);
        confEmail = findViewById(R.id.txtConfEmail);
        telefone = findViewById(R.id.txtTelefone);
        indicacao = findViewById(R.id.txtIdicacao);
        senha = findViewById(R.id.txtSenhaCriar);
        confSenha = findViewById(R.id.txtConfirmarSenha);

        apiService = new ApiService();
        cambistaDAO = new CambistaDAO();

        // Shown on every creation, including after a rotation; it cannot be cancelled, so the user
        // must press OK.
        alertaDialog("Atenção", "É muito importante que você forneça seus dados corretamente, pois os mesmos serão usados para o envio de pagamento.");
    }

    public void onClickCriarConta(View v) {

        if (TextUtils.isEmpty(nome.getText().toString())) {
            nome.requestFocus();
            nome.setError("O campo nome não pode estar em branco.");
            return;
        }

        if (TextUtils.isEmpty(cpf.getText().toString())) {
            cpf.requestFocus();
            cpf.setError("O campo CPF não pode estar em branco.");
            return;
        }

        // A trailing "_" means the input mask was not filled, e.g. "123.456.789-0_". The empty
        // check above keeps substring from getting index -1.
        if (cpf.getText().toString().substring(cpf.getText().toString().length() - 1).equals("_")) {
            cpf.requestFocus();
            cpf.setError("CPF escrito errado.");
            return;
        }

        // Masking characters are removed first, so "123.456.789-09" reaches ValidaCPF as
        // "12345678909".
        if (!ValidaCPF.isCPF(cpf.getText().toString().replaceAll("[^0-9]", ""))) {
            cpf.requestFocus();
            cpf.setError("CPF invalido !");
            return;
        }

        if (TextUtils.isEmpty(dataNasc.getText().toString())) {
            dataNasc.requestFocus();
            dataNasc.setError("O campo Data de nascimento não pode estar em branco.");
            return;
        }

        if (dataNasc.getText().toString().substring(dataNasc.getText().toString().length() - 1).equals("_")) {
            dataNasc.requestFocus();
            dataNasc.setError("Data de nascimento escrita errada.");
            return;
        }

        // calcIdade returns 555 as a marker for a malformed date, so this check must run before
        // the age range checks. A real age of 555 would otherwise count as too old.
        if (calcIdade(dataNasc.getText().toString()) == 555) {
            dataNasc.requestFocus();
            dataNasc.setError("Data de nascimento escrita errada.");
            return;
        }

        if (calcIdade(dataNasc.getText().toString()) < 0) {
            dataNasc.requestFocus();
            dataNasc.setError("Data de nascimento invalida.");
            return;
        }

        // Together with the next check, this accepts ages 18 to 80 inclusive. Example: born
        // 15/08/2007 and checked on 10/03/2025 gives 2025 - 2007 = 18, and month 8 > 3 lowers it
        // to 17, so it is rejected.
        if (calcIdade(dataNasc.getText().toString()) <= 17) {
            dataNasc.requestFocus();
            dataNasc.setError("Você precisa ser maior de 18 anos.");
            return;
        }

        if (calcIdade(dataNasc.getText().toString()) > 80) {
            dataNasc.requestFocus();
            dataNasc.setError("Você precisa ter entre 18 a 80 anos.");
            return;
        }

        if (TextUtils.isEmpty(pix.getText().toString())) {
            pix.requestFocus();
            pix.setError("O campo pix não pode estar em branco.");
            return;
        }

        if (TextUtils.isEmpty(email.getText().toString())) {
            email.requestFocus();
            email.setError("O campo email não pode estar em branco.");
            return;
        }

        if (TextUtils.isEmpty(confEmail.getText().toString())) {
            confEmail.requestFocus();
            confEmail.setError("O campo confirmar email não pode estar em branco.");
            return;
        }

        // Equality is checked before format, so the regex below can test confEmail and still cover
        // email. The error is placed on email.
        if (!email.getText().toString().equals(confEmail.getText().toString())) {
            confEmail.requestFocus();
            confEmail.setError("Email e confirmar email devem ser iguais.");
            return;
        }

        if (!ValidaEmail.isValidEmailAddressRegex(confEmail.getText().toString())) {
            email.requestFocus();
            email.setError("Email invalido !");
            return;
        }

        if (TextUtils.isEmpty(telefone.getText().toString())) {
            telefone.requestFocus();
            telefone.setError("O campo telefone não pode estar em branco.");
            return;
        }

        if (telefone.getText().toString().substring(telefone.getText().toString().length() - 1).equals("_")) {
            telefone.requestFocus();
            telefone.setError("Telefone escrito errado.");
            return;
        }

        if (TextUtils.isEmpty(senha.getText().toString())) {
            senha.requestFocus();
            senha.setError("O campo senha não pode estar em branco.");
            return;
        }

        // The length is measured before trimming, but cadastrarCamb sends the trimmed value.
        if (senha.getText().toString().length() < 6) {
            senha.requestFocus();
            senha.setError("A senha deve ter pelo menos 6 caracteres.");
            return;
        }

        if (TextUtils.isEmpty(confSenha.getText().toString())) {
            confSenha.requestFocus();
            confSenha.setError("O campo confirmar Senha não pode estar em branco.");
            return;
        }
        if (!senha.getText().toString().equals(confSenha.getText().toString())) {
            confSenha.requestFocus();
            confSenha.setError("Senha e confirmar senha devem ser iguais.");
            return;
        }

        cadastrarCamb();
    }

    /**
     * Expects "dd/MM/yyyy" and compares it with today's date in the same format. The age starts as
     * the year difference and drops by one if this year's birthday has not come yet. A string
     * without three "/" parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public int calcIdade(String paramentro_data) {

        SimpleDateFormat s_formatter = new SimpleDateFormat("dd/MM/yyyy");
        String hoje = s_formatter.format(new Date());

        String[] dataAtual = hoje.split("/");
        String[] dataNasc = paramentro_data.split("/");

        int idade;
        // The year is parsed before the marker checks, so a non-numeric year throws even when day
        // or month is "00".
        idade = Integer.parseInt(dataAtual[2]) - Integer.parseInt(dataNasc[2]);

        // A zero part, a day above 31 or a month above 12 gives 555, which onClickCriarConta
        // reports as a wrongly written date.
        if (dataNasc[0].equals("00") || dataNasc[1].equals("00") || dataNasc[2].equals("0000")) {
            idade = 555;
        } else if (Integer.parseInt(dataNasc[0]) > 31 || Integer.parseInt(dataNasc[1]) > 12) {
            idade = 555;
        } else {
            // Example: today 10/03/2025 and birth 10/03/2000 gives equal months and days, so the
            // age stays 25. Birth 11/03/2000 would give 24.
            if (Integer.parseInt(dataNasc[1]) > Integer.parseInt(dataAtual[1])) {
                idade -= 1;
            } else if (Integer.parseInt(dataNasc[1]) == Integer.parseInt(dataAtual[1])) {
                if (Integer.parseInt(dataNasc[0]) > Integer.parseInt(dataAtual[0])) {
                    idade -= 1;
                }
            }
        }
        return idade;
    }


    /**
     * Shows the progress dialog, then sends the model. On success, the model's own email and
     * password are reused to log in, so the user does not retype them.
     */
    private void cadastrarCambista(CambistaBeansModel cambista) {

        dialogProcessando();
        apiService.cadastrarCambista(cambista, new ApiService.ApiCallback<CambistaBeansModel>() {
            @Override
            public void onSuccess(CambistaBeansModel result) {
                // The dialog is hidden here because realizarLogin opens a new one. Without this,
                // the first dialog would stay on screen behind the second.
                hideDialog();
                Toast.makeText(CriarContaActivity.this, "Cadastro realizado com sucesso!", Toast.LENGTH_SHORT).show();

                // Tentar logar automaticamente após o cadastro
                realizarLogin(cambista.getEmail().trim(), cambista.getSenha().trim());
            }

            @Override
            public void onError(String message) {
                // The API message is shown as is, and the form stays filled so the user can
                // correct it and try again.
                hideDialog();
                Toast.makeText(CriarContaActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Connectivity is checked only at this step. If it fails, the account already exists but the
     * user gets only a toast and stays on the form.
     */
    private void realizarLogin(String login, String senha) {
        if (!isConnected(this)) {
            Toast toast = Toast.makeText(this, "Sem conexão com a internet.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
            return;
        }

        dialogProcessando();

        cambistaDAO.loginAsync(login, senha, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse response) {
                // Stops a late callback from touching dialogs or starting screens after the
                // activity has begun closing.
                if (isFinishing()) return;
                hideDialog();

                // Salvar dados da sessão
                getSharedPreferences("BichoPix", MODE_PRIVATE).edit()
                        .putString("jwt_token", response.getToken())
                        .putString("ultimo_usuario", login)
                        .apply();

                ((BiometralGeral) getApplication()).ativarMonitoramento();

                // IR PARA A TELA PRINCIPAL (HomeActivity)
                Intent intent = new Intent(CriarContaActivity.this, HomeActivity.class);
                // Clearing the task removes this form and any earlier screens, so Back from
                // HomeActivity cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                hideDialog();

                // The login result is classified by substrings of the server text. A suspended or
                // blocked account also loses its stored token, while other errors only show the
                // message.
                if (message.contains("suspensa") || message.contains("bloqueada")) {
                    alertaDialog("Acesso Negado", message);
                    limparSessao();
                } else {
                    alertaDialog("Erro no Login", message);
                }
            }
        });
    }

    /**
     * Stops monitoring before removing the token. Only "jwt_token" is removed, so "ultimo_usuario"
     * stays.
     */
    private void limparSessao() {
        ((BiometralGeral) getApplication()).desativarMonitoramento();
        getSharedPreferences("BichoPix", MODE_PRIVATE).edit()
                .remove("jwt_token")
                .apply();
    }

    /**
     * Called only after validation. The name and indicacao are uppercased, the CPF is reduced to
     * digits, and the other fields are trimmed. The constructor takes the password and pix values
     * in the order written below.
     */
    public void cadastrarCamb() {

        String nomeCambista = nome.getText().toString().trim().toUpperCase();
        String dataNascimento = dataNasc.getText().toString().trim();
        String cpfCambista = cpf.getText().toString().trim().replaceAll("[^0-9]", "");
        String emailCambista = email.getText().toString().trim();
        String telefoneCambista = telefone.getText().toString().trim();
        String indicacaoCambista = indicacao.getText().toString().trim().toUpperCase();
        String senhaCambista = senha.getText().toString().trim();
        String confSenhaCambista = confSenha.getText().toString().trim();
        String pixCambista = pix.getText().toString().trim();

        // UTILIZANDO APENAS O BEAN
        CambistaBeansModel novoCambista = new CambistaBeansModel(
                nomeCambista, dataNascimento, cpfCambista, emailCambista,
                telefoneCambista, indicacaoCambista, senhaCambista, pixCambista
        );

        cadastrarCambista(novoCambista);
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile. Any other type, or no active
     * network, returns false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    // INICIANDO DIALOGS PROCESSANDO
    public void dialogProcessando() {
        // A new Dialog is built on each call instead of reusing the old one.
        progressDialogProcessando = new Dialog(this);
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        // Not cancelable, so the user cannot dismiss it while a request is pending. Only
        // hideDialog closes it.
        progressDialogProcessando.setCancelable(false);

        if (progressDialogProcessando.getWindow() != null) {
            // The transparent window lets the show_dialog layout set its own visible shape.
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    // ENCERRANDO DIALOGS PROCESSANDO
    public void hideDialog() {
        // This guard makes hideDialog safe to call when no dialog was ever created or it is
        // already closed.
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    /**
     * Builds a non-cancelable alert whose OK button only closes it. It is used for the opening
     * warning and for login errors.
     */
    private void alertaDialog(String titulo, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(message)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Apenas fecha o dialog
                }).create();

        // Aplicando o background modern
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alertDialog.show();
    }
}
