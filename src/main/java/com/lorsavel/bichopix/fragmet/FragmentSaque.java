/*
 * Shows the withdrawable balance and the registered PIX key, checks the amount typed and submits a
 * withdrawal request. On view creation the cambista id is read from the stored JWT. listaSaldo
 * then opens a progress dialog and fetches the balance off the main thread, and its main-thread
 * callback calls listarPix, which fetches the key and closes that dialog. A click on the withdraw
 * button validates the input and calls realizarSaque. On success that call clears the amount and
 * runs listaSaldo again, so the balance-then-key chain repeats. codCambista, the progress dialog
 * reference and the last amount are fields shared by these steps.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.CambistaPixDTO;
import com.lorsavel.bichopix.dao.ApiCallback;
import com.lorsavel.bichopix.dao.CalcularDAO;
import com.lorsavel.bichopix.dao.CambistaDAO;
import com.lorsavel.bichopix.dao.SaqueApi;
import com.lorsavel.bichopix.uteis.EscoderTeclado;
import com.lorsavel.bichopix.uteis.JwtUtils;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class FragmentSaque extends Fragment implements View.OnClickListener {

    TextView txt_saldo;
    Button bt_sacar;
    EditText chave_pix, valor_saque;
    /**
     * Zero means no session is loaded yet; onClick reloads the session when this is zero or
     * negative before it submits.
     */
    int codCambista = 0;
    /**
     * alertaDialog's OK button clears the amount and reloads the balance only when this equals 1.
     */
    int controle = 0;
    /**
     * Amount last parsed by onClick, in reais, after MoneyTextWatcher.formatPriceSave has
     * normalized the typed text.
     */
    double valor = 0;

    private SaqueApi saqueApi;
    /**
     * Set by realizarSaque so that the asynchronous success callback can put the requested amount
     * in its message.
     */
    private double valorSaqueGlobal;

    private AlertDialog alerta;
    private AlertDialog alertDialogCustom;
    /**
     * Each dialogProcessando call replaces this reference, and hideDialog dismisses only the
     * dialog referenced at that moment.
     */
    private Dialog progressDialogProcessando;

    /**
     * Single-thread executor used only by listarPix; onDestroy shuts it down, and after that it
     * accepts no new tasks.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts background results back to the main looper, because views may only be changed on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The client and gson are given only to SaqueApi, which is built in onCreateView.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saque_cpf, container, false);

        txt_saldo = view.findViewById(R.id.txt_saldo_saque);
        chave_pix = view.findViewById(R.id.txtRecupCpf);
        valor_saque = view.findViewById(R.id.txtValorSaque);
        bt_sacar = view.findViewById(R.id.btn_sac);
        // Disabled because the key is filled only from the server lookup in listarPix and cannot
        // be typed.
        chave_pix.setEnabled(false);

        bt_sacar.setOnClickListener(this);
        valor_saque.setOnClickListener(this);

        saqueApi = new SaqueApi(client, gson);

        // The watcher formats the typed text as money; onClick reverses this with formatPriceSave
        // before parsing.
        valor_saque.addTextChangedListener(new MoneyTextWatcher(valor_saque));

        // Método para carregar a sessão via JWT e iniciar o carregamento dos dados
        carregarSessaoCambista();

        return view;
    }

    /**
     * Recupera o ID do Cambista a partir do token JWT armazenado e chama os métodos de carregamento.
     */
    private void carregarSessaoCambista() {
        // Uses getActivity() without a null check, so it relies on being called while the fragment
        // is attached, as it is from onCreateView and onClick.
        SharedPreferences sp = getActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String token = sp.getString("jwt_token", null);

        if (token != null) {
            codCambista = JwtUtils.getCodCambistaFromToken(token);

            // Inicia o carregamento do saldo, que por sua vez chama listarPix()
            listaSaldo(codCambista);

            Log.d("SESSAO", "Cambista carregado: ID=" + codCambista);
        } else {
            // With no token, codCambista stays 0 and nothing is loaded; a later withdraw click
            // tries again and then shows the session error.
            Log.e("SESSAO", "Token não encontrado!");
        }
    }

    @Override
    public void onClick(View view) {
        // Connectivity is checked before anything else, so every click does nothing when offline
        // except show the toast.
        if (!isConnected(getActivity())) {
            Toast t = Toast.makeText(getActivity(), "Atenção, Verifique sua conexão de internet.", Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, 80);
            t.show();
            return;
        }

        if (view.getId() == R.id.btn_sac) {
            // Validações de input
            if (valor_saque.getText().toString().equals("")) {
                Toast t = Toast.makeText(getActivity(), "Digite o valor para o saque!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.TOP, 0, 80);
                t.show();
                return;
            }
            else if (chave_pix.getText().toString().trim().equals("")) {
                Toast t = Toast.makeText(getActivity(), "Erro ao carregar sua chave PIX. Por favor, saia e retorne ao menu de saque para tentar novamente.", Toast.LENGTH_LONG);
                t.setGravity(Gravity.TOP, 0, 80);
                t.show();

                return;
            }
            else{
                // The displayed text is converted with formatPriceSave and then parsed, so the
                // checks below compare plain numbers.
                String vr = valor_saque.getText().toString();
                vr = MoneyTextWatcher.formatPriceSave(vr);
                valor = Double.parseDouble(vr);
                // Zero gets the same message as an empty field; any other value under 10 fails, so
                // 9.99 is rejected and 10.00 goes through.
                if (valor == 0) {
                    Toast t = Toast.makeText(getActivity(), "Digite o valor para o saque!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.TOP, 0, 80);
                    t.show();
                    return;
                } else if (valor < 10) {
                    Toast t = Toast.makeText(getActivity(), "Valor Incorreto. Valor mínimo para o saque R$ 10,00!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 80);
                    t.show();
                    return;
                }
            }

            // Hides the keyboard before the progress dialog and the result dialogs appear.
            EscoderTeclado.hideKeyboardFragment(getActivity(), getView());

            // Se o código do cambista não foi carregado, tente carregar a sessão novamente (fallback)
            if (codCambista <= 0) {
                // Fallback reload; if a token is found, this also starts listaSaldo, which opens a
                // progress dialog and reloads the balance and key.
                carregarSessaoCambista();
            }

            if (codCambista > 0) {
                // Sends the trimmed key, the same value the empty-key check above tested.
                realizarSaque(codCambista, valor, chave_pix.getText().toString().trim());
            } else {
                Toast.makeText(requireContext(), "Erro: Sessão inválida. Faça login novamente.", Toast.LENGTH_LONG).show();
            }

        } else if (view.getId() == R.id.txtValorSaque) {
            // Lógica que não faz nada aqui
        }
    }

    /**
     * Called from listaSaldo's main-thread callback; it closes the progress dialog that listaSaldo
     * opened, both on the offline path and once the lookup finishes.
     */
    public void listarPix(int codigoCambista) {
        if (!isConnected(requireContext())) {
            hideDialog();
            Toast t = Toast.makeText(requireContext(), "Atenção, verifique sua conexão com a internet", Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, 80);
            t.show();
            return;
        }

        executor.execute(() -> {
            CambistaPixDTO result = callWebServiceForPix(codigoCambista);

            handler.post(() -> {
                // isAdded is checked first because requireActivity throws once the fragment is
                // detached, and the lookup may finish after that.
                if (!isAdded() || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return; // Fragment está destruído
                }

                hideDialog();

                // A key fills the read-only field and moves focus to the amount; a null DTO or key
                // leaves the field empty.
                if (result != null && result.getPix() != null) {
                    chave_pix.setText(result.getPix());
                    valor_saque.requestFocus();
                } else {
                    // Shown as the hint, so the empty-key check in onClick still stops a withdrawal.
                    chave_pix.setHint("Chave não cadastrada ou erro.");
                    Toast.makeText(requireContext(), "Chave Pix não encontrada.", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Any exception becomes null, which the caller treats the same as a missing key.
     */
    private CambistaPixDTO callWebServiceForPix(int codigoCambista) {
        try {
            return new CambistaDAO().buscarPixPorCodCambista(codigoCambista);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets a lookup already queued run to the end; its posted result is then dropped
        // by the isAdded check.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Opens the progress dialog before the connectivity check, so the offline path has to hide it
     * again before returning.
     */
    public void listaSaldo(int codigoCambista) {
        dialogProcessando();

        if (!isConnected(requireContext())) {
            hideDialog();
            Toast t = Toast.makeText(requireContext(), "Atenção, verifique sua conexão com a internet", Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, 80);
            t.show();
            return;
        }

        Log.d("NETWORK", "Conectado à internet!");

        // This local executor and handler shadow the fields; shutting the executor down right
        // after submitting still lets the submitted task run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            ArrayList result = callWebServiceForSaldo(codigoCambista);

            handler.post(() -> {
                if (!isAdded() || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return; // Fragment está destruído
                }

                // Index 1 of the result holds the balance shown; a null list or one with fewer
                // than two entries shows R$0,00.
                if (result != null && !result.isEmpty() && result.size() >= 2) {
                    Object valor = result.get(1);
                    // The Double goes through String.valueOf first; for example, 25.5 becomes
                    // "25.5" before formatTextPrice formats it.
                    String saldoFormatado = MoneyTextWatcher.formatTextPrice(String.valueOf(valor));
                    txt_saldo.setText("Saldo para saque \nR$" + saldoFormatado);
                } else {
                    txt_saldo.setText("Saldo para saque \nR$0,00");
                }

                // Após o saldo, agora carregamos a chave PIX
                listarPix(codCambista);
            });
        });
        // Stops the executor from taking further tasks once this single task ends, so each call's
        // thread is freed.
        executor.shutdown();
    }

    /**
     * Any exception becomes null, which listaSaldo shows as a zero balance while still going on to
     * load the key.
     */
    private ArrayList<Double> callWebServiceForSaldo(int codigoCambista) {
        try {
            return new CalcularDAO().listarDeSaldo(getActivity(), codigoCambista);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any progress dialog still showing, so it does not remain on screen after the view
        // is gone.
        hideDialog();
    }

    /**
     * Builds a new non-cancelable dialog on each call; the user cannot close it, and only
     * hideDialog removes it.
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

    public void hideDialog() {
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    /**
     * Returns false for a null context or a missing ConnectivityManager instead of throwing.
     */
    public static boolean isConnected(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return false;

        // On API 29 and above the network must report INTERNET and also VALIDATED, so a network
        // whose connectivity check has not passed counts as offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) return false;
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // Older API levels use NetworkInfo, and a SecurityException from that call is treated
            // as being offline.
            try {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            } catch (SecurityException e) {
                return false;
            }
        }
    }

    /**
     * The parameters shadow the codCambista and valorSaqueGlobal fields; the amount is stored so
     * the callback can read it through FragmentSaque.this.
     */
    public void realizarSaque(int codCambista, double valorSaqueGlobal, String chavePix) {
        dialogProcessando();
        this.valorSaqueGlobal = valorSaqueGlobal;

        if (!isConnected(getActivity())) {
            hideDialog();
            Toast.makeText(getActivity(), "Atenção, Verifique sua conexão de internet", Toast.LENGTH_LONG).show();
            return;
        }

        // Chamada assíncrona; o resultado é processado em onSuccess/onFailure.
        saqueApi.solicitarSaque(getContext(), codCambista, valorSaqueGlobal, chavePix, new ApiCallback() {

            @Override
            public void onSuccess(String resposta) {
                // The callback may arrive after the fragment is detached; returning early avoids
                // touching views and dialogs that no longer exist.
                if (!isAdded()) return;
                hideDialog();
                // %.2f uses the default locale; for example, 25.5 prints as 25.50 or 25,50
                // depending on the device settings.
                String responseMessage = String.format("Você solicitou R$%.2f. O valor integral será creditado em sua conta em até 48 horas. %s", FragmentSaque.this.valorSaqueGlobal, resposta);
                // The requested amount and crediting notice come before the server reply.
                dialogCustom("Sucesso", "Saque Realizado!", responseMessage);
                valor_saque.setText("");
                // Starts the balance-then-key chain again, which opens a new progress dialog after
                // the success dialog is shown.
                listaSaldo(codCambista); // Atualiza o saldo após o saque

            }

            @Override
            public void onFailure(String errorMessage) {
                if (!isAdded()) return;
                hideDialog();
                // Tratamento das mensagens de erro

                String erro;
                String aviso;

                // Matching is by substring and the first branch that matches wins; only "Saldo
                // Insuficiente" shows the server's own text.
                if (errorMessage.contains("Erro de conexão com o servidor")) {
                    erro = "Erro de conexão";
                    aviso = "Verifique sua conexão com a internet e tente novamente.";
                } else if (errorMessage.contains("Saldo Insuficiente")) {
                    erro = "Erro no saldo";
                    aviso = errorMessage;
                } else if (errorMessage.contains("Saque Bloqueado")) {
                    erro = "Saque não autorizado";
                    aviso = "Entre em contato conosco pelo whatsapp ou email para mais detalhes.";
                } else if (errorMessage.contains("Erro Saque1")) {
                    erro = "Erro Saque SC";
                    aviso = "Entre em contato conosco pelo whatsapp ou email para mais detalhes.";
                } else if (errorMessage.contains("Erro Saque2")) {
                    erro = "Erro Saque SP";
                    aviso = "Entre em contato conosco pelo whatsapp ou email para mais detalhes.";
                } else if (errorMessage.contains("Feriado")) {
                    erro = "Saque indisponível";
                    aviso = "Desculpe, o sistema de saques funciona de Seg a Sex (08h-18h) e Sáb (08h-14h). Não há saque aos domingos e feriados.";
                } else {
                    erro = "Erro Inesperado";
                    // Any message not matched above gets this generic text, and the server's
                    // message is not shown.
                    aviso = "Erros de servidor"; // Usa a mensagem de erro genérica
                }

                dialogCustom("Aviso", erro, aviso);
            }
        });
    }

    /**
     * Its OK button resets the amount and reloads the balance only when controle is 1; any other
     * value just closes the alert.
     */
    private void alertaDialog(String title, String mensage) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(mensage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (controle == 1) {
                    valor_saque.setText("");
                    listaSaldo(codCambista);
                }
            }
        });
        this.alerta = builder.create();
        this.alerta.setIcon(R.drawable.deposito);
        this.alerta.show();
    }

    /**
     * caso picks the icon and is also shown as the header text, titulo goes into the saldoText
     * view, and descricao goes into the description; an unknown caso keeps the layout's default
     * button text.
     */
    private void dialogCustom(String caso, String titulo, String descricao) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sucesso_dialog, null);
        ImageView imgCustom = view.findViewById(R.id.sucessoImagem);
        Button botaoCustom = view.findViewById(R.id.sucessoDone);
        TextView textCustom = view.findViewById(R.id.sucessoTitle);
        TextView descCustom = view.findViewById(R.id.sucessoDesc);
        TextView saldoCusom = view.findViewById(R.id.saldoText);

        if (caso.equals("Aviso")) {
            imgCustom.setImageResource(R.drawable.alerta_laranja);
            botaoCustom.setText("OK");
        } else if (caso.equals("Sucesso")) {
            imgCustom.setImageResource(R.drawable.deposito);
            botaoCustom.setText("OK");
        } else if (caso.equals("Acesso")) {
            imgCustom.setImageResource(R.drawable.cadeado_block);
            botaoCustom.setText("OK");
        } else if (caso.equals("Erro")) {
            imgCustom.setImageResource(R.drawable.erro_64);
            botaoCustom.setText("OK");
        } else {
            imgCustom.setImageResource(R.drawable.deposito);
        }

        textCustom.setText(caso);
        saldoCusom.setText(titulo);
        descCustom.setText(descricao);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        alertDialogCustom = builder.create();
        alertDialogCustom.setCancelable(false); // Definir o diálogo como não cancelável

        // Obter a referência ao botão OK no layout personalizado
        Button btnOk = view.findViewById(R.id.sucessoDone);
        // The dialog is not cancelable and has no builder buttons, so this layout button is the
        // only way to close it.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apenas fechar o diálogo quando o botão "OK" for clicado
                alertDialogCustom.dismiss();
            }
        });

        if (alertDialogCustom.getWindow() != null) {
            alertDialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialogCustom.show();
    }
}
