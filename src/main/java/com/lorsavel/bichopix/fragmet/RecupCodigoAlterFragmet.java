/*
 * Checks an access code for the account of the signed-in user and, when the server accepts it,
 * tells the host activity to open the user data screen. When the view is created, the account id
 * is read from a JWT kept in the "BichoPix" shared preferences. Clicking the confirm button checks
 * the field, shows a blocking progress dialog and tests connectivity. The DAO call then runs on a
 * single worker thread, and its result is posted back to the main thread, where it becomes
 * navigation or an alert. The host activity must implement InterAbrirDadosUsuario, and onAttach
 * enforces this.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.lorsavel.bichopix.beans.StatusResponseDTO;
import com.lorsavel.bichopix.dao.RecuperaSenhaDAO;
import com.lorsavel.bichopix.uteis.JwtUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both clickable views share one onClick, which tells them apart by view id.
 */
public class RecupCodigoAlterFragmet extends Fragment implements View.OnClickListener{

    Button  bt_recup_codigo;
    TextView  tw_reenviarCod;
    EditText codigo;
    EditText cpfTitular;

    /**
     * Host callback, cast in onAttach; it receives 1 after an accepted code and 2 when the user
     * asks to resend.
     */
    private InterAbrirDadosUsuario acao;
    private Dialog progressDialogProcessando;
    /**
     * Account id sent with the code; it stays 0 when no token is stored.
     */
    int codCambista;

    /**
     * With a single thread, requests run one at a time: a second click queues behind the first
     * instead of running in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so work posted from the worker may touch views and dialogs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public RecupCodigoAlterFragmet() { }

    public interface InterAbrirDadosUsuario {
        void abrirDadosUsuario(int opcao);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Rejecting a host without the callback here means acao is set for as long as the fragment
        // is attached.
        if (context instanceof InterAbrirDadosUsuario) {
            acao = (InterAbrirDadosUsuario) context;
        } else {
            throw new RuntimeException("A activity deve implementar a interface RecupCodigoAlterFragmet.InterAbrirDadosUsuario ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_recup_codigo_alter, container, false);

        bt_recup_codigo = fragmentView.findViewById(R.id.btn_cecup_codigoalter);
        codigo = fragmentView.findViewById(R.id.txtRecupCodigoalter);
        tw_reenviarCod = fragmentView.findViewById(R.id.tw_recup_senha_codigoalter);

        bt_recup_codigo.setOnClickListener(this);
        tw_reenviarCod.setOnClickListener(this);

        // Recupera o TOKEN armazenado no dispositivo.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("jwt_token", null);
        // Reset on every view creation, so a value from an earlier token does not survive when no
        // token is stored now.
        codCambista = 0;

        if (token != null) {
            // Recupera o id do cambista do TOKEN!
            codCambista = JwtUtils.getCodCambistaFromToken(token);
        }

        return fragmentView;
    }

    @Override
    public void onStart() {
        // Clears the code each time the screen becomes visible, such as when returning from the
        // resend flow.
        codigo.setText("");
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cecup_codigoalter) {
            // The empty check must come first, because substring(length - 1) on "" would throw. A
            // trailing "_" counts as incomplete input, so "12_" is rejected.
            if (TextUtils.isEmpty(codigo.getText().toString())) {
                codigo.requestFocus();
                codigo.setError("O campo c\u00f3digo n\u00e3o pode estar em branco.");
                return;
            } else if(codigo.getText().toString().substring(codigo.getText().toString().length() - 1).equals("_")) {
                codigo.requestFocus();
                codigo.setError("C\u00f3digo escrito errado.");
                return;
            } else {

                // Only digits are sent; for example, "12-34" becomes "1234".
                verificarLiberacaoEdicao(codCambista, codigo.getText().toString().replaceAll("[^0-9]", ""));

            }
        } else if(id == R.id.tw_recup_senha_codigoalter) { // Referente ao: Reenviar código
            if(acao != null){
                acao.abrirDadosUsuario(2);
            }
        }
    }

    /**
     * The progress dialog is shown before the connectivity test, so the offline branch must hide
     * it again before returning.
     */
    public void verificarLiberacaoEdicao(int codCambista, String codigoAcesso) {

        dialogProcessando();

        if (!isConnected(requireContext())) {
            hideDialog();
            Toast.makeText(requireContext(), "Verifique sua conex\u00e3o.", Toast.LENGTH_LONG).show();
            return;
        }

        // Read here, while attached: on the worker thread getActivity() is null once the user has left.
        final Context contexto = getActivity();
        // The blocking DAO call runs off the main thread; only the handler-posted part touches the
        // UI.
        executor.execute(() -> {
            StatusResponseDTO response = new RecuperaSenhaDAO().liberarEdicao(contexto, codCambista, codigoAcesso);
            handler.post(() -> {
                if (!isAdded()) return; // a tela já foi fechada ou recriada
                hideDialog();
                handleLiberacaoResult(response);
            });
        });
    }

    private void handleLiberacaoResult(StatusResponseDTO response) {
        // A null status is caught here, before the comparisons below unbox it.
        if (response == null || response.getStatus() == null) {
            alertaDialog("Erro", "Falha na comunica\u00e7\u00e3o com o servidor.");
            return;
        }
        Integer status = response.getStatus();
        // Status 1 moves on to the data screen, -1 means a wrong code and 0 a server error. Any
        // other value is shown raw, so 5 yields "Resposta inesperada da API: 5".
        if (status == 1) {
            if (acao != null) acao.abrirDadosUsuario(1);
        } else if (status == -1) {
            alertaDialog("Aten\u00e7\u00e3o", "C\u00f3digo de acesso inv\u00e1lido.");
        } else if (status == 0) {
            alertaDialog("Erro", "Erro interno ao validar o c\u00f3digo. Tente novamente.");
        } else {
            alertaDialog("Erro", "Resposta inesperada da API: " + status);
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets an already queued request finish; its posted result is then dropped by the
        // isAdded check.
        if (executor != null) executor.shutdown();
        // Dismissing here keeps the progress window from outliving the fragment.
        hideDialog();
        super.onDestroy();
    }

    // Verificar a conectividade do dispositivo com a internet
    public static boolean isConnected(Context context) {
        // On API 29 and above, the result is true only when the active network has both the
        // INTERNET and VALIDATED capabilities. Below that, it falls back to
        // NetworkInfo.isConnected, and a SecurityException counts as offline.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // usar Network/NetworkCapabilities em API >= 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network net = cm.getActiveNetwork();
            if (net == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps == null) return false;
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // fallback (ainda usado em < API 29) — manter apenas para compatibilidade
            try {
                @SuppressWarnings("deprecation")
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            } catch (SecurityException e) {
                return false;
            }
        }
    }

    //=============================================================================================//

    public void dialogProcessando(){
        // Every call builds a new dialog and overwrites the field, so hideDialog can dismiss only
        // the latest one.
        progressDialogProcessando = new Dialog(getActivity());
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        // Not cancelable, so back or an outside tap cannot close it while a request is pending;
        // only hideDialog does.
        progressDialogProcessando.setCancelable(false);
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    //=============================================================================================//

    public void hideDialog(){
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    //=============================================================================================//
    private void alertaDialog(String titulo, String mensagem) {
        // Not cancelable either: the OK button, whose empty listener still closes the dialog, is
        // the only way out.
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
