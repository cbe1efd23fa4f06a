/*
 * Lets a logged-in cambista review and change their account data. On view creation it reads the
 * JWT saved in the BichoPix preferences, takes codCambista from it, and loads the record on a
 * single background thread through CambistaDAO; the result is posted back to the main thread to
 * fill the form. A click on the button runs field checks in a fixed order and stops at the first
 * failure; only then is a CambistaBeansModel built and sent with ApiService.atualizarCambista. One
 * progress-dialog field serves both the load and the update, and the hosting activity must
 * implement InterFecharFreg or attaching fails.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsavel.bichopix.HomeActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.CambistaBeans;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.service.ApiService;
import com.lorsavel.bichopix.sons.model.CambistaBeansModel;
import com.lorsavel.bichopix.uteis.JwtUtils;
import com.lorsavel.bichopix.uteis.ValidaCPF;
import com.lorsavel.bichopix.uteis.ValidaEmail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment para editar os dados da conta do cambista.
 */
public class FragmentEditarConta extends Fragment implements View.OnClickListener {

    // ====================================================================
    // CONSTANTES
    // ====================================================================
    private static final String PREF_NAME = "BichoPix";

    // ====================================================================
    // COMPONENTES
    // ====================================================================
    private ApiService apiService;
    /**
     * Single-thread executor used only for the DAO lookup in listarCamb; onDestroy shuts it down,
     * after which a further execute call would be rejected.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper so the DAO result can be applied to views, which Android only
     * allows on the UI thread.
     */
    private Handler mainHandler;

    // ====================================================================
    // VARIÁVEIS
    // ====================================================================
    private InterFecharFreg acao;
    /**
     * Cambista code read from the JWT, or 0 when no token is stored; it selects the record to
     * load, is the target of the update, and is passed to HomeActivity on success.
     */
    int codCambista;
    /**
     * Holds the latest processing dialog; dialogProcessando replaces it on every call, so
     * dismissDialog only closes the most recent one.
     */
    private AlertDialog progressDialogProcessando;

    // ====================================================================
    // COMPONENTES DE UI
    // ====================================================================
    EditText nome, cpf, dataNasc, pix, email, confEmail, telefone, indicacao, senha, confSenha;
    Button botaoAlterar;

    /**
     * Name and email as loaded from the record, kept by preencherCampos.
     */
    String nomeUser, emailUser;

    // ====================================================================
    // INTERFACE DE COMUNICAÇÃO
    // ====================================================================
    public interface InterFecharFreg {
        /**
         * Callback the host activity supplies; onAttach stores the activity in acao.
         */
        void fecharFreg();
    }

    // ====================================================================
    // CONSTRUTOR
    // ====================================================================
    public FragmentEditarConta() {
        this.apiService = new ApiService();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // ====================================================================
    // LIFECYCLE METHODS
    // ====================================================================

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casting here makes a host without InterFecharFreg fail at attach time instead of at some
        // later use.
        if (context instanceof InterFecharFreg) {
            acao = (InterFecharFreg) context;
        } else {
            throw new RuntimeException("A activity deve implementar a interface FragmentEditarConta.InterFecharFreg ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.editar_conta, container, false);

        // Mapeamento dos componentes
        nome = view.findViewById(R.id.txtNomeEd);
        cpf = view.findViewById(R.id.txtCpfEd);
        dataNasc = view.findViewById(R.id.txtdatanascEd);
        pix = view.findViewById(R.id.txtPixEd);
        email = view.findViewById(R.id.txtEmailEd);
        confEmail = view.findViewById(R.id.txtConfEmailEd);
        telefone = view.findViewById(R.id.txtTelefoneEd);
        indicacao = view.findViewById(R.id.txtIdicacaoEd);
        senha = view.findViewById(R.id.txtSenhaCriarEd);
        confSenha = view.findViewById(R.id.txtConfirmarSenhaEd);
        botaoAlterar = view.findViewById(R.id.btn_editar_conta);

        // Obter o token JWT do SharedPreferences
        SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Token stored under jwt_token in the private BichoPix preferences; null when none was
        // saved.
        String token = preferences.getString("jwt_token", null);

        if (token != null) {
            codCambista = JwtUtils.getCodCambistaFromToken(token);
        } else {
            // Without a token the code falls back to 0, and listarCamb below still runs with that
            // value.
            codCambista = 0;
        }

        botaoAlterar.setOnClickListener(this);

        // Carregar dados do cambista
        listarCamb(codCambista);

        return view;
    }

    // ====================================================================
    // TRATAMENTO DE EVENTOS
    // ====================================================================

    @Override
    public void onClick(View view) {
        // Nome
        if (TextUtils.isEmpty(nome.getText().toString())) {
            // Checks run top to bottom; each failing check focuses its field, sets an error and
            // returns, so only the first problem is shown per click.
            nome.requestFocus();
            nome.setError("O campo nome não pode estar em branco.");
            return;
        }

        // CPF
        if (TextUtils.isEmpty(cpf.getText().toString())) {
            cpf.requestFocus();
            cpf.setError("O campo CPF não pode estar em branco.");
            return;
        } else if (cpf.getText().toString().substring(cpf.getText().toString().length() - 1).equals("_")) {
            // Reached when the last character is an underscore, which the form treats as an entry
            // not typed in full.
            cpf.requestFocus();
            cpf.setError("CPF escrito errado.");
            return;
        } else if (!ValidaCPF.isCPF(cpf.getText().toString().replaceAll("[^0-9]", ""))) {
            // ValidaCPF receives only the digits, with dots, dashes and any other non-digit
            // removed by the regex.
            cpf.requestFocus();
            cpf.setError("CPF invalido !");
            return;
        }

        // Data de Nascimento
        if (TextUtils.isEmpty(dataNasc.getText().toString())) {
            dataNasc.requestFocus();
            dataNasc.setError("O campo Data de nascimento não pode estar em branco.");
            return;
        } else if (dataNasc.getText().toString().substring(dataNasc.getText().toString().length() - 1).equals("_")) {
            dataNasc.requestFocus();
            dataNasc.setError("Data de nascimento escrita errada.");
            return;
        } else if (calcIdade(dataNasc.getText().toString()) == 555) {
            // calcIdade is called again in each branch; 555 is its sentinel for a date whose day,
            // month or year is all zeros, or whose day exceeds 31 or month exceeds 12.
            dataNasc.requestFocus();
            dataNasc.setError("Data de nascimento escrita errada.");
            return;
        } else if (calcIdade(dataNasc.getText().toString()) < 0) {
            // A negative age comes from a birth year later than the current year.
            dataNasc.requestFocus();
            dataNasc.setError("Data de nascimento invalida.");
            return;
        } else if (calcIdade(dataNasc.getText().toString()) <= 17) {
            // Accepted ages are 18 through 80 inclusive: an age of 17 is rejected here and 81 in
            // the next branch.
            dataNasc.requestFocus();
            dataNasc.setError("Você precisa ser maior de 18 anos.");
            return;
        } else if (calcIdade(dataNasc.getText().toString()) > 80) {
            dataNasc.requestFocus();
            dataNasc.setError("Você precisa ter entre 18 a 80 anos.");
            return;
        }

        // PIX
        if (TextUtils.isEmpty(pix.getText().toString())) {
            pix.requestFocus();
            pix.setError("O campo pix não pode estar em branco.");
            return;
        }

        // Email
        if (TextUtils.isEmpty(email.getText().toString())) {
            email.requestFocus();
            email.setError("O campo email não pode estar em branco.");
            return;
        }

        // Confirmar Email
        if (TextUtils.isEmpty(confEmail.getText().toString())) {
            confEmail.requestFocus();
            confEmail.setError("O campo confirmar email não pode estar em branco.");
            return;
        } else if (!email.getText().toString().equals(confEmail.getText().toString())) {
            // The comparison is exact, so a trailing space or a different letter case counts as a
            // mismatch.
            confEmail.requestFocus();
            confEmail.setError("Email e confirmar email devem ser iguais.");
            return;
        } else if (!ValidaEmail.isValidEmailAddressRegex(confEmail.getText().toString())) {
            // Only confEmail goes through the regex, which is enough because the previous branch
            // already required it to equal email; the error is shown on email.
            email.requestFocus();
            email.setError("Email invalido !");
            return;
        }

        // Telefone
        if (TextUtils.isEmpty(telefone.getText().toString())) {
            telefone.requestFocus();
            telefone.setError("O campo telefone não pode estar em branco.");
            return;
        } else if (telefone.getText().toString().substring(telefone.getText().toString().length() - 1).equals("_")) {
            telefone.requestFocus();
            telefone.setError("Telefone escrito errado.");
            return;
        }

        // Senha
        if (TextUtils.isEmpty(senha.getText().toString())) {
            senha.requestFocus();
            senha.setError("O campo senha não pode estar em branco.");
            return;
        } else if (senha.getText().toString().trim().length() <= 0) {
            // trim() catches a password made only of spaces, which TextUtils.isEmpty lets through.
            senha.requestFocus();
            senha.setError("O campo senha deve ter no mínimo 6 dígitos.");
            return;
        }

        // Confirmar Senha
        if (TextUtils.isEmpty(confSenha.getText().toString())) {
            confSenha.requestFocus();
            confSenha.setError("O campo confirmar Senha não pode estar em branco.");
            return;
        } else if (!senha.getText().toString().equals(confSenha.getText().toString())) {
            // preencherCampos leaves both password fields blank, so the user must type and confirm
            // a password on every edit.
            confSenha.requestFocus();
            confSenha.setError("Senha e confirmar senha devem ser iguais.");
            return;
        }

        // Se todas as validações passaram, altera o cambista
        alterarCambista();
    }

    // ====================================================================
    // MÉTODOS DE NEGÓCIO
    // ====================================================================

    /**
     * Atualiza os dados do cambista usando a API REST.
     */
    public void alterarCambista() {
        CambistaBeansModel alterarCambista = new CambistaBeansModel();

        FragmentActivity activity = getActivity();

        // A detached fragment (null activity) and a missing network both lead to the connection
        // toast instead of a request.
        if (activity != null && isConnected(activity)) {
            // Name and indicacao are sent upper-cased and CPF as digits only, e.g. 111.222.333-44
            // becomes 11122233344; the other fields are only trimmed.
            alterarCambista.setNome(nome.getText().toString().trim().toUpperCase());
            alterarCambista.setDataNasc(dataNasc.getText().toString().trim());
            alterarCambista.setCpf(cpf.getText().toString().trim().replaceAll("[^0-9]", ""));
            alterarCambista.setEmail(email.getText().toString().trim());
            alterarCambista.setTele(telefone.getText().toString().trim());
            alterarCambista.setIndicacao(indicacao.getText().toString().trim().toUpperCase());
            alterarCambista.setSenha(senha.getText().toString().trim());
            alterarCambista.setPix(pix.getText().toString().trim());

            // The dialog is shown before the call, and each of the three callbacks dismisses it
            // before showing its own alert.
            dialogProcessando();

            apiService.atualizarCambista(activity, codCambista, alterarCambista, new ApiService.UpdateCambistaCallback() {
                @Override
                public void onSuccess(CambistaBeansModel model) {
                    dismissDialog();
                    // The success alert cannot be cancelled, and its OK button opens HomeActivity.
                    alertaDialogAlterOk("OK", "Cadastro alterado com sucesso!");
                }

                @Override
                public void onError(String erro) {
                    dismissDialog();

                    // Trata mensagens específicas de erro da API
                    String mensagemErro = erro;
                    // Server messages are matched by substring; only these three texts get a
                    // friendlier message and focus, and any other message is shown unchanged.
                    if (erro.contains("CPF já está em uso")) {
                        cpf.requestFocus();
                        mensagemErro = "Já exite esse CPF cadastrado no sistema.";
                    } else if (erro.contains("Email já está em uso")) {
                        email.requestFocus();
                        mensagemErro = "Já exite esse Email cadastrado no sistema.";
                    } else if (erro.contains("Token de autenticação não encontrado")) {
                        mensagemErro = "Sua sessão expirou. Por favor, faça login novamente.";
                    }

                    alertaDialog("Erro", mensagemErro);
                }

                @Override
                public void onFailure(Throwable t) {
                    dismissDialog();
                    // The throwable's message is appended, so the dialog reads "Falha ao comunicar
                    // com o servidor: " followed by whatever t reports.
                    String mensagemErro = "Falha ao comunicar com o servidor: " + t.getMessage();
                    alertaDialog("Erro de Conexão", mensagemErro);
                }
            });

        } else {
            Toast toast = Toast.makeText(activity, "Atenção, Verifique sua conexão de internet", Toast.LENGTH_LONG);
            // Gravity.TOP with an 80-pixel y offset shows the toast near the top of the screen,
            // the same placement showToast uses.
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
        }
    }

    /**
     * Calcula a idade a partir da data de nascimento.
     *
     * @param dataNascimento Data de nascimento no formato dd/MM/yyyy
     * @return Idade em anos, ou 555 se a data for inválida
     */
    public int calcIdade(String dataNascimento) {
        // Today is formatted with the same dd/MM/yyyy pattern, so both strings split into day,
        // month and year at the same indexes.
        DateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
        String agora = formatador.format(new Date());

        String[] parteAgora = agora.split("/");
        String[] parteNasc = dataNascimento.split("/");

        // Starts from the difference in years and subtracts one if this year's birthday is still
        // ahead, e.g. a 24-year difference, birth day 15 and today day 10 in the same month gives
        // 23.
        int idade = Integer.parseInt(parteAgora[2]) - Integer.parseInt(parteNasc[2]);

        // Só ajusta a idade se dia, mês e ano forem plausíveis
        if (!parteNasc[0].equals("00") && !parteNasc[1].equals("00") && !parteNasc[2].equals("0000")
                && (Integer.parseInt(parteNasc[0]) <= 31) && (Integer.parseInt(parteNasc[1]) <= 12)) {

            // A birth month later than the current month means the birthday has not come yet this
            // year.
            if (Integer.parseInt(parteNasc[1]) > Integer.parseInt(parteAgora[1])) {
                idade -= 1;
            } else if (Integer.parseInt(parteNasc[1]) == Integer.parseInt(parteAgora[1])) {
                if (Integer.parseInt(parteNasc[0]) > Integer.parseInt(parteAgora[0])) {
                    idade -= 1;
                }
            }
            return idade;
        }
        return 555; // Valor inválido
    }

    /**
     * Verifica se o dispositivo está conectado à internet.
     */
    public static boolean isConnected(Context context) {
        boolean connected = false;
        ConnectivityManager con = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = con.getActiveNetworkInfo();

        // Only an active Wi-Fi or mobile network counts; any other type, or no active network,
        // returns false.
        if (network != null) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                connected = true;
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Exibe o dialog de processamento.
     */
    public void dialogProcessando() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root because the dialog supplies its own parent for the view.
        View dialogView = inflater.inflate(R.layout.show_dialog, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so back or an outside tap cannot close it while work is running.
        dialogBuilder.setCancelable(false);
        progressDialogProcessando = dialogBuilder.create();

        // Remove fundo branco padrão
        if (progressDialogProcessando.getWindow() != null) {
            // A transparent window background lets only the custom layout show.
            progressDialogProcessando.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        progressDialogProcessando.show();
    }

    /**
     * Dismiss o dialog de processamento.
     */
    public void dismissDialog() {
        // The guards allow calls when no dialog was ever created or it is already closed, as
        // happens when the callbacks dismiss it unconditionally.
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    /**
     * Exibe alerta de sucesso após alteração.
     */
    private void alertaDialogAlterOk(String titulo, String mensagem) {
        AlertDialog alerta = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Vai para a activity HOME
                    Intent act = new Intent(getActivity(), HomeActivity.class);
                    // Forwards the same codCambista used for the update to HomeActivity.
                    act.putExtra("codCambista", codCambista);
                    // HomeActivity is started on top; nothing here finishes this fragment or its
                    // activity.
                    startActivity(act);
                })
                .create();
        if (alerta.getWindow() != null) {
            alerta.getWindow().setBackgroundDrawableResource(
                    R.drawable.dialog_background_modern);
        }
        alerta.show();
    }

    /**
     * Exibe alerta de erro genérico.
     */
    private void alertaDialog(String titulo, String mensagem) {
        // Same styling as the success alert, but its OK button only closes the dialog.
        AlertDialog alerta = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", (dialog, which) -> {
                })
                .create();
        if (alerta.getWindow() != null) {
            alerta.getWindow().setBackgroundDrawableResource(
                    R.drawable.dialog_background_modern);
        }
        alerta.show();
    }

    // ====================================================================
    // MÉTODOS DE CARREGAMENTO DE DADOS
    // ====================================================================

    /**
     * Carrega os dados do cambista para os campos do formulário.
     *
     * @param codigoCambista Código do cambista logado
     */
    public void listarCamb(int codigoCambista) {

        // The dialog is shown first and dismissed right away when offline, so the early return
        // leaves nothing on screen.
        dialogProcessando();
        if (!isConnected(getContext())) {
            dismissDialog();
            showToast("Atenção, verifique sua conexão de internet");
            return;
        }

        // The DAO lookup runs off the main thread, and its result is handed back through
        // mainHandler because preencherCampos and showToast touch views.
        executor.execute(() -> {
            CambistaDAO cambistaDAO = new CambistaDAO();
            CambistaBeans cambista = cambistaDAO.buscarPorCodCambista(getActivity(), codigoCambista);

            mainHandler.post(() -> {
                dismissDialog();

                // A null result from the DAO shows a toast and leaves the fields as they were.
                if (cambista != null) {
                    preencherCampos(cambista);
                } else {
                    showToast("Usuário não encontrado ou erro ao carregar.");
                }
            });
        });
    }

    /**
     * Preenche os campos do formulário com os dados do cambista.
     */
    private void preencherCampos(CambistaBeans cambista) {
        nome.setText(cambista.getNome());
        dataNasc.setText(cambista.getDataNasc());
        cpf.setText(cambista.getCpf());
        email.setText(cambista.getEmail());
        // confEmail gets the same email, so the confirmation check passes unless the user changes
        // one of the two.
        confEmail.setText(cambista.getEmail());
        telefone.setText(cambista.getTele());

        // Trata o valor "anyType{}" como indicação vazia
        String indicacaoTexto = "anyType{}".equals(cambista.getIndicacao()) ? "" : cambista.getIndicacao();
        indicacao.setText(indicacaoTexto);

        pix.setText(cambista.getPix());
        senha.setText("");      // Os campos de senha ficam em branco
        confSenha.setText("");

        // Salva dados para uso posterior
        nomeUser = cambista.getNome();
        emailUser = cambista.getEmail();
    }

    /**
     * Exibe uma mensagem Toast.
     */
    private void showToast(String mensagem) {
        Toast toast = Toast.makeText(getContext(), mensagem, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 80);
        toast.show();
    }

    // ====================================================================
    // CICLO DE VIDA
    // ====================================================================

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a running lookup finish but accepts no new tasks.
        executor.shutdown();
    }
}
