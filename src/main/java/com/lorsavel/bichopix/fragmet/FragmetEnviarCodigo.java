package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.RecuperarSenhaActivity;
import com.lorsavel.bichopix.dao.RecuperaSenhaDAO;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a password-recovery code by email or phone. Both values come from static fields on
 * RecuperarSenhaActivity and must be set before this view is created.
 */
public class FragmetEnviarCodigo extends Fragment implements View.OnClickListener {

    RadioButton radio_email, radio_tele;
    RadioGroup radioGroup;
    TextView txtEmail, txtTele;
    LottieAnimationView animação;
    Button btEnviar;

    private Dialog progressDialogProcessando;

    RecupSenhaCodigoFragmet rucCod = new RecupSenhaCodigoFragmet();

    String email, tele;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enviar_codigo, container, false);

        radio_email = v.findViewById(R.id.radioButtonEmail);
        radio_tele = v.findViewById(R.id.radioButtonTel);
        radioGroup = v.findViewById(R.id.radioGroupId);
        txtEmail = v.findViewById(R.id.tw_email);
        txtTele = v.findViewById(R.id.tw_telefone);
        btEnviar = v.findViewById(R.id.btn_enviar_codigo);
        animação = v.findViewById(R.id.enviar_codigo);

        // Adiciona o listener para o botão de clique
        btEnviar.setOnClickListener(this);

        email = RecuperarSenhaActivity.EMAIL_CAMBISTA;
        tele = RecuperarSenhaActivity.TELE_CAMBISTA;

        // A missing value, or an email of up to 3 characters or a phone of up to 7, shows only
        // the asterisks.
        recupDadosEmailTele(email, tele);

        return v;
    }

    public void recupDadosEmailTele(String eml, String tel) {
        String string1 = "*", string2 = "*", string3 = "*";
        String emailFormatado = "", teleFormatado = "";
        String[] parts = new String[4];

        parts[0] = string1;
        parts[1] = string2;
        parts[2] = string3;
        parts[3] = eml != null && eml.length() > 3 ? eml.substring(3) : "";

        // Constrói a string formatada do email
        for (int i = 0; i < parts.length; i++) {
            emailFormatado = emailFormatado.concat(parts[i]);
        }

        string1 = "*";
        string2 = "*";
        string3 = "*";
        String string4 = "*";
        String string5 = "*";
        String string6 = "*";
        String string7 = "*";

        String[] partesTele = new String[8];

        partesTele[0] = string1;
        partesTele[1] = string2;
        partesTele[2] = string3;
        partesTele[3] = string4;
        partesTele[4] = string5;
        partesTele[5] = string6;
        partesTele[6] = string7;
        // The first 7 characters are hidden: "11987654321" becomes "*******4321".
        partesTele[7] = tel != null && tel.length() > 7 ? tel.substring(7) : "";

        // Constrói a string formatada do telefone
        for (int i = 0; i < partesTele.length; i++) {
            teleFormatado = teleFormatado.concat(partesTele[i]);
        }

        txtEmail.setText(emailFormatado);
        txtTele.setText(teleFormatado);
    }

    public void onClick(View v) {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // Anything other than the email option, including no selection (-1), sends the phone.
        if (selectedId == R.id.radioButtonEmail) {
            enviarCodigoAcesso(email);
        } else {
            //Padronizar o telefone antes de enviar
            String telefoneFormatado = formatarTelefone(tele);
            enviarCodigoAcesso(telefoneFormatado);
        }
    }

    /**
     * Função essencial para garantir que o número chegue limpo ao banco de dados
     */
    private String formatarTelefone(String telefone) {
        if (telefone == null) return "";

        // Remove tudo que não é número (espaços, traços, parênteses)
        String apenasNumeros = telefone.replaceAll("[^0-9]", "");

        // Verifica se já tem o código 55 (com ele são mais de 11 dígitos), se não tiver, adiciona
        if (!apenasNumeros.startsWith("55") || apenasNumeros.length() <= 11) {
            apenasNumeros = "55" + apenasNumeros;
        }

        return apenasNumeros;
    }

    public void dialogProcessando() {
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

    /**
     * context must be non-null. A network that is still connecting counts as connected.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void enviarCodigoAcesso(String dado) {
        // Validação de Rede (Usa o Contexto do Fragmento)
        if (!isConnected(getContext())) {
            Toast t = Toast.makeText(getContext(), "Atenção, verifique sua conexão de internet", Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, 80);
            t.show();
            return;
        }

        // Iniciar o carregamento
        dialogProcessando();

        // Assegura que a animação Lottie será iniciada (visual)
        if (animação != null) {
            animação.playAnimation();
        }

        // Configura o Executor
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // Chama o método de comunicação com a API
            String result = callWebServiceEnviarCodigo(dado);

            handler.post(() -> {
                // Garante que o Fragment ainda está ativo para evitar crash
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Processa o resultado
                    processarResultadoEnvioCodigo(result);
                }
            });
        });
        executor.shutdown();
    }

    private String callWebServiceEnviarCodigo(String dado) {
        try {
            // Instancia a base de dados para chamar o método de enviar código
            RecuperaSenhaDAO recupBase = new RecuperaSenhaDAO();
            // Chama o método que faz a requisição
            return recupBase.enviarCodigoAcesso(getActivity(), dado);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result is shown as a server connection error.
        return null;
    }

    private void processarResultadoEnvioCodigo(String result) {
        // Esconde o diálogo de carregamento
        hideDialog();

        // Pausa a animação Lottie
        if (animação != null) {
            animação.pauseAnimation();
        }

        // Tratamento de erro geral (resposta nula)
        if (result == null) {
            alertaDialog("Atenção", "Erro ao conectar com o servidor.");
            return;
        }

        String mensagemErro = "Erro em gerar o código de acesso.";
        boolean sucesso = false;

        // Lógica para identificar o tipo de erro
        if (result.isEmpty() || result.startsWith("ERRO_")) {

            // Erro HTTP
            if (result.startsWith("ERRO_HTTP:")) {
                // Formato: "ERRO_HTTP:Código:Mensagem"
                String[] parts = result.split(":", 3);
                if (parts.length >= 3) {
                    mensagemErro = "Falha no servidor. Detalhes: " + parts[2];
                } else {
                    mensagemErro = "Falha no servidor.";
                }
            }
            // Erro de Conexão (IO)
            else if (result.startsWith("ERRO_IO:")) {
                String detalheErro = result.substring("ERRO_IO:".length());
                System.err.println("Erro IO Completo: " + detalheErro);
                mensagemErro = "Falha de conexão. Servidor inacessível. Verifique se o backend está rodando.";
            }

        } else {
            // Sucesso: a resposta não está vazia e não é um código de erro
            sucesso = true;
        }

        // Processa a resposta
        if (!sucesso) {
            // A resposta não foi bem-sucedida, exibe a mensagem de erro
            alertaDialog("Atenção", mensagemErro);
        } else if (result.length() > 4) {
            // Código gerado: navega para a próxima tela
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces the content of the host's frag_inicio container. The back stack entry lets
            // Back return here. The same next-screen instance is reused on every success.
            fragmentTransaction.replace(R.id.frag_inicio, rucCod, "rucCod");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            // Resposta curta demais para ser um código válido
            alertaDialog("Atenção", mensagemErro);
        }
    }

    private void alertaDialog(String title, String mensage) {

        /**
         * Padronização do AlertDialog com aparência moderna e ícone de alerta
         * Usado para erros, conectividade, avisos, etc.
         */
        AlertDialog alerta = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(mensage)
                .setIcon(R.drawable.alerta_64dp)  // Ícone de alerta
                .setPositiveButton("OK", (dialog, which) -> {
                    // Apenas fecha o diálogo
                })
                .create();

        // Aplica o fundo personalizado para dar visual mais moderno e arredondado
        if (alerta.getWindow() != null) {
            alerta.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        alerta.show();
    }
}
