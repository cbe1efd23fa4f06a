package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lorsavel.bichopix.HomeActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.uteis.JwtUtils;

import java.text.NumberFormat;
import java.util.Locale;


/**
 * Shows the PIX QR code and amount taken from HomeActivity's static fields. A 15-minute expiry is
 * kept in the "PixActiveSession" preferences, so recreating the view continues the countdown
 * instead of restarting it.
 */
public class FragmentQRCode extends Fragment {

    // --- Componentes de UI ---
    ImageView imaQrcode;
    TextView textoValorQrcod;
    Button btnCopy;
    TextView tvExpirationTimer;
    private AlertDialog alerta;

    // --- Controle de dados ---
    int codCambista;
    private String qrCodeString;
    double vlQr;

    // --- Controle de Estado da Sessão ---
    private static final String PREF_NAME = "PixActiveSession"; // Nome principal da sessão
    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private static final long DURATION_MS = 15 * 60 * 1000;
    private Dialog progressDialogProcessando;

    // --- Componentes de Lógica ---
    private CountDownTimer countDownTimer;
    /**
     * Brazilian currency format; for example 12.5 is shown as "R$ 12,50".
     */
    private static final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_qrcode, container, false);

        // Inicializa os componentes de UI
        imaQrcode = view.findViewById(R.id.iv_qr);
        textoValorQrcod = view.findViewById(R.id.title_qrcode);
        btnCopy = view.findViewById(R.id.btn_copy);
        tvExpirationTimer = view.findViewById(R.id.tv_expiration_timer);

        SharedPreferences sharedPref = requireActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String jwtToken = sharedPref.getString("jwt_token", null);
        // Stays 0 when no token has been saved.
        codCambista = 0;

        if (jwtToken != null) {
            // Usa a função auxiliar para extrair o dado do Payload
            codCambista = JwtUtils.getCodCambistaFromToken(jwtToken);
        }

        vlQr = HomeActivity.VALOR_PIX;
        qrCodeString = HomeActivity.QRCODE;


        // Must run before startExpirationTimer, which computes the remaining time from the
        // start_time saved here.
        savePixSession(qrCodeString, vlQr);
        gerarQrcodeSite(qrCodeString);

        // Configura o botão de cópia
        btnCopy.setOnClickListener(v -> copyToClipboard(qrCodeString));

        startExpirationTimer();

        return view;
    }

    /**
     * Salva o QR Code, valor e inicia o timestamp do tempo de geração
     */
    private void savePixSession(String qrCode, double vlIngressar) {
        SharedPreferences sharedPref = requireActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long startTime;

        // Tenta carregar o tempo de início existente
        if (sharedPref.contains("start_time")) {
            startTime = sharedPref.getLong("start_time", 0);
            // Se o tempo de início ainda for válido, não sobrescreve
            if (DURATION_MS - (System.currentTimeMillis() - startTime) > 0) {
                return; // Não sobrescreve se o timer ainda estiver rodando
            }
        }

        // Se não houver sessão ativa ou se expirou, cria uma nova
        sharedPref.edit()
                .putString("qr_code", qrCode)
                .putFloat("valor", (float) vlIngressar)
                .putLong("start_time", System.currentTimeMillis()) // Timestamp ATUAL
                .apply();
    }

    /**
     * Limpa a sessão PIX (usado quando o timer expira)
     */
    private void clearPixSession() {
        SharedPreferences sharedPref = requireActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // clear() removes every key in PixActiveSession, not only start_time.
        sharedPref.edit().clear().apply();

    }

    /**
     * Inicia o timer de expiração de 15 minutos
     */
    private void startExpirationTimer() {
        // Cancels any previous timer so two timers never write to the same TextView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        SharedPreferences sharedPref = requireActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // If start_time is missing, the default of now gives a full 15 minutes.
        long startTime = sharedPref.getLong("start_time", System.currentTimeMillis());

        // CÁLCULO CHAVE: Tempo restante = Duração Total - (Tempo Atual - Tempo de Início)
        long timeElapsed = System.currentTimeMillis() - startTime;
        // For example, a session started 4 minutes ago gives 900000 - 240000 = 660000 ms, shown as
        // 11:00.
        long millisInFuture = DURATION_MS - timeElapsed;

        // Se o tempo já passou do limite, expira imediatamente
        if (millisInFuture <= 0) {
            tvExpirationTimer.setText("QR code expirado!");
            btnCopy.setEnabled(false);
            clearPixSession(); // Limpa os dados expirados
            alertaDialog("QR Code Expirado", "O código PIX expirou. Gere um novo código.");
            return;
        }

        // Ticks every second. onFinish runs once the remaining time reaches zero.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 61999 ms is shown as 01:01.
                long minutes = (millisUntilFinished / 1000) / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                tvExpirationTimer.setText(String.format(Locale.getDefault(), "Tempo restante: %02d:%02d", minutes, seconds));
            }

            public void onFinish() {
                tvExpirationTimer.setText("QR code expirado!");
                btnCopy.setEnabled(false);
                clearPixSession(); // Limpa os dados expirados
                alertaDialog("QR Code Expirado", "O código PIX expirou. Gere um novo código.");
            }
        }.start();
    }

    /**
     * Gera o QR code a partir da string
     */
    public void gerarQrcodeSite(String qrCodeString) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Encodes a 600x600 pixel QR matrix. If encoding throws, the amount text below is also
            // not set.
            BitMatrix bitMatrix = multiFormatWriter.encode(qrCodeString, BarcodeFormat.QR_CODE, 600, 600);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imaQrcode.setImageBitmap(bitmap);

            textoValorQrcod.setText(nf.format(vlQr)); // Exibe o valor

        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Erro ao gerar QR code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copia o texto para a área de transferência
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Código PIX", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Código PIX copiado!", Toast.LENGTH_SHORT).show();
    }



    // Métodos de Diálogo

    public void dialogProcessando() {
        // requireActivity throws if the fragment is no longer attached.
        progressDialogProcessando = new Dialog(requireActivity());
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        progressDialogProcessando.setCancelable(false);
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    /**
     * Esconde o diálogo de processamento
     */
    public void hideDialog() {
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    /**
     * Exibe o diálogo de alerta
     */
    private void alertaDialog(String titulo, String mensagem) {
        // Returns without showing anything when the fragment is not attached to a context.
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);

        // Botão "OK" fecha o diálogo
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

        // Kept in a field so onDestroyView can dismiss it.
        alerta = builder.create();
        alerta.setIcon(R.drawable.alerta_64dp);
        alerta.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops onFinish from touching destroyed views or calling requireActivity
        // after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (alerta != null && alerta.isShowing()) {
            alerta.dismiss();
        }
        hideDialog();
    }
}
