/*
 * Shows one cambista's account and prize balances with a tappable history list, plus Depósito and
 * Saque actions. The cambista code is read from the stored token when the view is built. Balance
 * and history then load on a single background executor, and the results are posted back to the
 * main thread, where they are applied only while the fragment is still added. Tapping a history
 * entry builds a PDF receipt, either straight from the entry or after fetching pule data. Deposit
 * and withdrawal requests go to the host activity, which must implement AcaoSaqueD; onAttach
 * throws otherwise.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.HomeActivity;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.HistoricoBeans;
import com.lorsavel.bichopix.beans.VizualizarPuleBeans;
import com.lorsavel.bichopix.dao.CalcularDAO;
import com.lorsavel.bichopix.dao.HistoricoDAO;
import com.lorsavel.bichopix.dao.VizualizarPuleDAO;
import com.lorsavel.bichopix.uteis.JwtUtils;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;
import com.lorsavel.bichopix.uteis.TamplatePDF;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work goes through executor and UI updates through handler. onDestroyView drops
 * pending UI posts, and onDestroy stops the executor, so no task or post outlives the fragment.
 */
public class ContaFragment extends Fragment {

    private static final String TAG = "ContaFragment";

    /** Valor mínimo de depósito. */
    private static final double MIN_DEPOSIT_VALUE = 10.0;

    /**
     * Preferences file holding the "jwt_token" entry that getCodCambistaFromToken reads.
     */
    private static final String PREFS_NAME         = "BichoPix";
    /**
     * Preferences file with the "start_time", "qr_code" and "valor" keys read by
     * verificarSessaoPix; this class only reads them.
     */
    private static final String PIX_SESSION_PREFS  = "PixActiveSession";
    /**
     * 15 × 60 × 1000 = 900000 ms; a stored session younger than this is reused instead of opening
     * a new deposit dialog.
     */
    private static final long   PIX_SESSION_TIMEOUT = 15 * 60 * 1000; // 15 min
    /**
     * Both formats are shared statics used only on the main thread here: from click handling and
     * inside handler posts. This matters because SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat DATE_FORMAT_DB   =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat DATE_FORMAT_DISPLAY =
            new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * A single worker means balance loads and pule lookups run one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts from executor tasks run on the main looper so views are touched only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a field so onDestroyView can dismiss it if it is still showing.
     */
    private AlertDialog alertDialogDepositar;

    /**
     * Called with "saque" and 0.0 for a withdrawal, or "deposito" and the typed amount, which is
     * always at least MIN_DEPOSIT_VALUE.
     */
    public interface AcaoSaqueD {
        void acaoSaqueD(String acao, double valor);
    }

    /** Views de saldo e histórico */
    private ProgressBar loadingContainer;
    private RecyclerView recyclerViewHistorico;
    private TextView txtSaldoConta;
    private TextView saldoPremio;

    /** Id do cambista */
    private int codCambista = 0;

    /**
     * Set in onAttach; the attach throws unless the context implements AcaoSaqueD.
     */
    private AcaoSaqueD acaoListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AcaoSaqueD) {
            acaoListener = (AcaoSaqueD) context;
        } else {
            throw new RuntimeException(context + " deve implementar AcaoSaqueD");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conta, container, false);
        loadingContainer = root.findViewById(R.id.loading_container_conta);

        // Order matters: the code must be known and the views assigned before
        // carregarDadosIniciais, because listaSaldo writes to those views and to the history
        // adapter.
        codCambista = getCodCambistaFromToken();
        initializeViews(root);
        setupAcoesRecyclerView(root);
        setupHistoricoRecyclerView(root);

        // carrega saldo e histórico assim que a view fica pronta
        carregarDadosIniciais();

        return root;
    }

    /**
     * Se já tivermos o codCambista, dispara listaSaldo() imediatamente.
     */
    private void carregarDadosIniciais() {
        // A code of 0 means no token was stored, so nothing loads and the views keep their layout
        // text.
        if (codCambista != 0) {
            listaSaldo(codCambista);
        }
    }

    private void initializeViews(View root) {
        txtSaldoConta          = root.findViewById(R.id.txt_saldo_conta);
        saldoPremio            = root.findViewById(R.id.txt_saldo_premio);
        recyclerViewHistorico  = root.findViewById(R.id.recyclerViewHistorico);
    }

    private int getCodCambistaFromToken() {
        SharedPreferences prefs = requireActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString("jwt_token", null);
        // Falls back to 0 when no token is saved.
        return token != null ? JwtUtils.getCodCambistaFromToken(token) : 0;
    }

    private void setupAcoesRecyclerView(View root) {
        RecyclerView recyclerViewAcoes = root.findViewById(R.id.recyclerViewAcoes);
        // Two columns, so the two actions share one row.
        recyclerViewAcoes.setLayoutManager(new GridLayoutManager(getContext(), 2));
        List<Acao> acoes = new ArrayList<>();
        acoes.add(new Acao(R.drawable.baseline_deposito, "Depósito", R.id.bt_deposito));
        acoes.add(new Acao(R.drawable.baseline_pix,       "Saque",    R.id.bt_saque));
        // Each Acao carries a view id constant that is used only as a key in handleAcaoClick.
        recyclerViewAcoes.setAdapter(new AcaoAdapter(acoes, this::handleAcaoClick));
    }

    private void setupHistoricoRecyclerView(View root) {
        recyclerViewHistorico.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty ArrayList that updateList clears and refills in place, so this list
        // must stay mutable.
        recyclerViewHistorico.setAdapter(new HistoricoAdapter(new ArrayList<>(), this::handleHistoricoItemClick));
    }

    private void handleAcaoClick(int position, int id) {
        if (id == R.id.bt_deposito) {
            verificarSessaoPix();
        } else if (id == R.id.bt_saque && acaoListener != null) {
            acaoListener.acaoSaqueD("saque", 0.0);
        }
    }

    /**
     * Ao tocar em um item do recycler, detecta o tipo e gera o PDF direto:
     *  – SAQUE  → gerarPdfGeral com flag de saque
     *  – PRÊMIO → fetchAndPdf com isPremio=true
     *  – JOGO   → fetchAndPdf com isPremio=false
     *  – Outros → gerarPdfGeral genérico
     */
    private void handleHistoricoItemClick(int position, Historico item) {
        // descricao holds the date in dd/MM/yyyy form, set by updateHistoricoUI; it is turned back
        // into yyyy-MM-dd for the lookup, or passed unchanged if it does not parse.
        String dataDb    = convertDateToDbFormat(item.getDescricao());
        String tipoLimpo = item.getNome();

        switch (tipoLimpo) {
            case "SAQUE":
                // Só precisa de dados do histórico, sem buscar pule
                gerarPdfGeral(item, /* isSaque */ true);
                break;

            case "PRÊMIO":
                formatarHora(item.getPin().substring(item.getPin().length() - 6));
                // Prize receipts use the stored pule number unchanged as the PDF pin.
                fetchAndPdf(item, dataDb, item.getPin(), /* isPremio */ true);
                break;

            case "JOGO":
                // Built from the horario code followed by the digits of date plus entry time. For
                // example, horario 3 with entry "10:15:30" gives "3", then the eight date digits,
                // then "101530".
                String pinPdf = item.getHorario()
                        + (dataDb + item.getHorarioEntrada()).replaceAll("[^0-9]+", "");
                fetchAndPdf(item, dataDb, pinPdf, /* isPremio */ false);
                break;

            default:
                gerarPdfGeral(item, /* isSaque */ false);
                break;
        }
    }

    /** Atualiza saldo e histórico */
    private void listaSaldo(final int codCambista) {
        // When offline, isNetworkAvailable has already shown a toast, and the spinner is never
        // shown.
        if (!isNetworkAvailable()) return;

        // The spinner is hidden again in both the success and the failure post.
        loadingContainer.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            try {
                CalcularDAO calcularDAO = new CalcularDAO();
                // Both DAO calls run in sequence on the worker thread; if either throws, the catch
                // runs and neither balance nor history is shown.
                ArrayList<Double> dados = calcularDAO.listarDeSaldo(getActivity(), codCambista);

                HistoricoDAO histDAO   = new HistoricoDAO();
                ArrayList<HistoricoBeans> listaHistorico = histDAO.listarHistorico(getContext(), codCambista);

                handler.post(() -> {
                    if (!isAdded()) return;
                    loadingContainer.setVisibility(View.GONE);

                    // Index 0 is the account balance and index 1 the prize balance. With fewer
                    // than two values the texts stay as they were, but the history is still
                    // refreshed.
                    if (dados != null && dados.size() >= 2) {
                        txtSaldoConta.setText("Saldo conta \nR$" +
                                MoneyTextWatcher.formatTextPrice(String.valueOf(dados.get(0))));
                        saldoPremio.setText("Saldo prêmio \nR$" +
                                MoneyTextWatcher.formatTextPrice(String.valueOf(dados.get(1))));
                    }
                    updateHistoricoUI(listaHistorico);
                });
            } catch (Exception e) {
                Log.e(TAG, "Erro ao buscar dados", e);
                handler.post(() -> {
                    if (!isAdded()) return;
                    loadingContainer.setVisibility(View.GONE);
                    showToast("Erro ao carregar saldo e histórico");
                });
            }
        });
    }

    private void updateHistoricoUI(List<HistoricoBeans> lista) {
        // The cast holds because setupHistoricoRecyclerView installs a HistoricoAdapter before any
        // load starts.
        HistoricoAdapter adapter = (HistoricoAdapter) recyclerViewHistorico.getAdapter();
        if (adapter != null && lista != null) {
            List<Historico> listaFormatada = new ArrayList<>();
            // Sorts the DAO's list in place, newest first. The yyyy-MM-dd strings sort the same
            // lexically as by date.
            lista.sort(Comparator.comparing(HistoricoBeans::getData_Histo).reversed());
            for (HistoricoBeans item : lista) {
                // Arguments map to nome, display date, valor, horario code, entry time, status and
                // pule number, in that order.
                listaFormatada.add(new Historico(
                        item.getNome_Histo(),
                        formatDateForDisplay(item.getData_Histo()),
                        item.getValor(),
                        item.getCod_horario(),
                        item.getHorario_Entrada(),
                        item.getStatus(),
                        item.getNumero_Pule()
                ));
            }
            adapter.updateList(listaFormatada);
        }
    }

    /**
     * Busca dados da pule e chama gerarPdfPule.
     * isPremio escolhe o layout de prêmio ou de pule.
     */
    private void fetchAndPdf(Historico item, String dataDb, String pinPdf, boolean isPremio) {
        // Checked on the main thread before queuing, so no task is submitted while offline.
        if (!isNetworkAvailable()) return;

        // Only the first digit of the horario code is used for the lookup; for example, 35 gives
        // 3.
        int codHorario = Integer.parseInt(String.valueOf(item.getHorario()).substring(0, 1));
        executor.execute(() -> {
            try {
                VizualizarPuleDAO vizualizarPuleDAO = new VizualizarPuleDAO();
                ArrayList<VizualizarPuleBeans> listaPule = vizualizarPuleDAO.visualizarPule(
                        getContext(),
                        codHorario,
                        dataDb,
                        item.getHorarioEntrada()
                );

                handler.post(() -> {
                    // The answer can arrive after the user has left the screen, with no context.
                    if (!isAdded()) return;
                    // Only the first returned pule is used for the receipt.
                    if (listaPule != null && !listaPule.isEmpty()) {
                        gerarPdfPule(item, listaPule.get(0), pinPdf, isPremio);
                    } else {
                        showToast("Dados da pule não encontrados");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Erro PDF", e);
                // Error toasts are posted under the same isAdded guard as the success path.
                handler.post(() -> {
                    if (isAdded()) showToast("Erro ao buscar dados da pule");
                });
            }
        });
    }

    /** Gera PDF de pule (jogo ou prêmio). */
    private void gerarPdfPule(Historico item, VizualizarPuleBeans pule, String pinPdf, boolean isPremio) {
        try {
            FragmentActivity activity = getActivity();
            // Returns silently when the fragment is no longer attached to an activity.
            if (activity == null) return;

            TamplatePDF tamplatePDF = new TamplatePDF(activity, activity);
            tamplatePDF.openDocument("Aposta_BichoPix", 595);

            TamplatePDF.PdfDataPule pdfData = new TamplatePDF.PdfDataPule();
            pdfData.dataPdf    = item.getDescricao();
            pdfData.horarioPdf = item.getHorario();
            pdfData.valorPdf   = item.getValor();
            pdfData.pinPdf     = pinPdf;
            pdfData.pule       = pule;
            // Prizes look up the whole code with getHorarioName, while bets name each digit. For
            // example, code 3 gives "14 Rio" either way, but 36 gives "" for a prize and "14-Fed"
            // for a bet.
            pdfData.nomeHorario = isPremio
                    ? getHorarioName(item.getHorario())
                    : getNomeHorarioCompleto(item.getHorario());

            if (isPremio) {
                tamplatePDF.addPdfContentPulePremio(pdfData, true);
            } else {
                tamplatePDF.addPdfContentPule(pdfData, false);
            }

            tamplatePDF.closeAndResizeDocument();

        } catch (Exception e) {
            showToast("Erro ao gerar PDF");
        }
    }

    /** Gera PDF para SAQUE ou tipos genéricos. */
    private void gerarPdfGeral(Historico item, boolean isSaque) {
        try {
            FragmentActivity activity = getActivity();
            // Same detach check as gerarPdfPule.
            if (activity == null) return;

            TamplatePDF tamplatePDF = new TamplatePDF(activity, activity);
            tamplatePDF.openDocument("BichoPix", 595);

            TamplatePDF.PdfDataGeral pdfData = new TamplatePDF.PdfDataGeral();
            pdfData.tipo     = item.getNome();
            pdfData.dataDia  = item.getDescricao();
            pdfData.valor    = item.getValor();
            // Only the "SAQUE" branch of handleHistoricoItemClick passes true.
            pdfData.isSaque  = isSaque;
            pdfData.status   = item.getStatus();

            tamplatePDF.addPdfContentGeral(pdfData);
            tamplatePDF.closeAndResizeDocument();

        } catch (Exception e) {
            showToast("Erro ao gerar PDF");
        }
    }

    private void verificarSessaoPix() {
        SharedPreferences prefs = requireContext().getSharedPreferences(PIX_SESSION_PREFS, Context.MODE_PRIVATE);
        // A missing start time reads as 0, meaning no session.
        long startTime = prefs.getLong("start_time", 0);
        // For a session started 10 minutes ago, 600000 < 900000, so it is reused; at 15 minutes or
        // more, the deposit dialog opens. A start time later than the current clock also gives a
        // difference below the limit.
        if (startTime > 0 && System.currentTimeMillis() - startTime < PIX_SESSION_TIMEOUT) {
            // Stored QR code and amount are copied into HomeActivity's static fields before
            // navigating to the QR code screen.
            HomeActivity.QRCODE   = prefs.getString("qr_code", "");
            HomeActivity.VALOR_PIX = prefs.getFloat("valor", 0f);
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.nav_qrcode);
            showToast("Você já possui um pagamento ativo");
            return;
        }
        showDepositDialog();
    }

    private void showDepositDialog() {
        View dialog = LayoutInflater.from(requireActivity())
                .inflate(R.layout.deposito_valor_dialog, null);

        EditText edtVal = dialog.findViewById(R.id.edt_vl);
        // The watcher formats the field while the user types.
        edtVal.addTextChangedListener(new MoneyTextWatcher(edtVal));

        alertDialogDepositar = new AlertDialog.Builder(requireActivity())
                .setView(dialog)
                .create();

        dialog.findViewById(R.id.btn_ok_alter).setOnClickListener(v -> {
            String raw    = edtVal.getText().toString();
            // When formatPriceSave yields an empty string, the tap is ignored and the dialog stays
            // open.
            String valStr = MoneyTextWatcher.formatPriceSave(raw);

            if (valStr.isEmpty()) {
                return;
            }

            double valor = Double.parseDouble(valStr);
            // For example, 9.99 shows the minimum-value toast and keeps the dialog open, while
            // 10.0 is sent to the host and the dialog closes.
            if (valor >= MIN_DEPOSIT_VALUE) {
                if (acaoListener != null) acaoListener.acaoSaqueD("deposito", valor);
                alertDialogDepositar.dismiss();
            } else {
                showToast("Mínimo R$ 10,00");
            }
        });

        // A transparent window background lets the inflated layout's own background show.
        if (alertDialogDepositar.getWindow() != null) {
            alertDialogDepositar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialogDepositar.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Only Wi-Fi or cellular transports count; a network with neither is treated as offline.
        boolean hasConn = nc != null &&
                (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        // Callers rely on this toast and return silently when the result is false.
        if (!hasConn) showToast("Sem conexão com a internet");
        return hasConn;
    }

    /**
     * Reverses formatDateForDisplay; unparsable input is returned as is.
     */
    private String convertDateToDbFormat(String d) {
        try {
            Date date = DATE_FORMAT_DISPLAY.parse(d);
            if (date != null) return DATE_FORMAT_DB.format(date);
        } catch (ParseException ignored) {}
        return d;
    }

    /**
     * Turns yyyy-MM-dd into dd/MM/yyyy; unparsable input is returned unchanged.
     */
    private String formatDateForDisplay(String d) {
        try {
            Date date = DATE_FORMAT_DB.parse(d);
            if (date != null) return DATE_FORMAT_DISPLAY.format(date);
        } catch (ParseException ignored) {}
        return d;
    }

    private void showToast(String m) {
        Toast t = Toast.makeText(getContext(), m, Toast.LENGTH_SHORT);
        // Shown near the top, 100 pixels down.
        t.setGravity(Gravity.TOP, 0, 100);
        t.show();
    }

    private String getNomeHorarioCompleto(int horario) {
        // Adds " Rio" only when the last named slot ends in a digit. For example, 13 gives "09-14
        // Rio", 16 gives "09-Fed", and 61 gives "Fed-09 Rio".
        String nomeBase = getNomesHorarios(horario);
        if (nomeBase.length() > 0 && Character.isDigit(nomeBase.charAt(nomeBase.length() - 1)))
            return nomeBase + " Rio";
        return nomeBase;
    }

    private String getHorarioName(int horario) {
        // Maps single codes 1 to 7; any other value, including multi-digit codes, gives "".
        switch (horario) {
            case 1: return "09 Rio";
            case 2: return "11 Rio";
            case 3: return "14 Rio";
            case 4: return "16 Rio";
            case 5: return "18 Rio";
            case 6: return "19 Fed";
            case 7: return "21 Rio";
            default: return "";
        }
    }

    /**
     * Maps each decimal digit to its slot name and joins them with "-". Digits outside 1 to 7 map
     * to "" but keep their separators, so 80 becomes "-".
     */
    private String getNomesHorarios(int horario) {
        String h = String.valueOf(horario);
        Map<Character,String> m = new HashMap<>();
        m.put('1',"09"); m.put('2',"11"); m.put('3',"14");
        m.put('4',"16"); m.put('5',"18"); m.put('6',"Fed");
        m.put('7',"21");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < h.length(); i++) {
            sb.append(m.getOrDefault(h.charAt(i), ""));
            if (i < h.length()-1) sb.append("-");
        }
        return sb.toString();
    }

    private String formatarHora(String h) {
        // Turns HHmmss into HH:mm:ss, for example "123045" becomes "12:30:45". Shorter input is
        // returned unchanged, and for longer input only the first six characters are used.
        return (h.length()<6) ? h : h.substring(0,2)+":"+h.substring(2,4)+":"+h.substring(4,6);
    }

    @Override
    public void onDestroyView() {
        // Drops queued posts so no pending result touches views of a destroyed layout.
        handler.removeCallbacksAndMessages(null);
        // Dismissed here so the dialog window is not left attached after the view goes away.
        if (alertDialogDepositar != null) alertDialogDepositar.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Queued tasks may still finish, but no new work is accepted; their posts are already
        // guarded by isAdded.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * One action tile; id is the key handleAcaoClick switches on.
     */
    public static class Acao {
        int icon, id; String label;
        public Acao(int i, String l, int id) { icon=i; label=l; this.id=id; }
    }

    public static class AcaoAdapter extends RecyclerView.Adapter<AcaoAdapter.VH> {
        List<Acao> list; OnItemClickListener click;
        public interface OnItemClickListener { void onClick(int p, int id); }
        public AcaoAdapter(List<Acao> l, OnItemClickListener c) { list=l; click=c; }
        @NonNull @Override public VH onCreateViewHolder(@NonNull ViewGroup p, int vt) {
            return new VH(LayoutInflater.from(p.getContext()).inflate(R.layout.item_acao,p,false));
        }
        @Override public void onBindViewHolder(@NonNull VH h, int pos) {
            h.img.setImageResource(list.get(pos).icon);
            h.txt.setText(list.get(pos).label);
            // Reports the bound position and the action's id to the click callback.
            h.itemView.setOnClickListener(v->click.onClick(pos, list.get(pos).id));
        }
        @Override public int getItemCount() { return list.size(); }
        static class VH extends RecyclerView.ViewHolder {
            ImageView img; TextView txt; VH(View v){super(v);
                img=v.findViewById(R.id.image_acao);
                txt=v.findViewById(R.id.text_acao);
            }
        }
    }

    /**
     * One history row: descricao holds the display date, horario the slot code, status the
     * withdrawal state and pin the pule number.
     */
    public static class Historico {
        String nome, descricao, hEntrada, pin; double valor; int horario, status;
        public Historico(String n, String d, double v, int h, String he, int s, String p) {
            nome=n; descricao=d; valor=v; horario=h; hEntrada=he; status=s; pin=p;
        }
        public String getNome(){return nome;} public String getDescricao(){return descricao;}
        public double getValor(){return valor;} public int getHorario(){return horario;}
        public String getHorarioEntrada(){return hEntrada;} public int getStatus(){return status;}
        public String getPin(){return pin;}
    }

    public static class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.VH> {
        List<Historico> list; OnItemClickListener click;
        /**
         * Values are shown as Brazilian real currency.
         */
        private final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
        public interface OnItemClickListener { void onClick(int p, Historico item); }
        public HistoricoAdapter(List<Historico> l, OnItemClickListener c) { list=l; click=c; }
        @NonNull @Override public VH onCreateViewHolder(@NonNull ViewGroup p, int vt) {
            return new VH(LayoutInflater.from(p.getContext()).inflate(R.layout.item_historico,p,false));
        }
        @Override public void onBindViewHolder(@NonNull VH h, int pos) {
            Historico item = list.get(pos);
            String n = item.getNome();
            // Only withdrawal rows get a mark: ✅ when status is 1, 🔒 for any other status.
            if ("SAQUE".equals(n)) n += (item.getStatus()==1? " ✅" : " 🔒");
            h.nomeView.setText(n);
            h.descricaoView.setText(item.getDescricao());
            h.valorView.setText(nf.format(item.getValor()));
            h.itemView.setOnClickListener(v->click.onClick(pos, item));
        }
        @Override public int getItemCount() { return list.size(); }
        /**
         * Clears and refills the list given to the constructor, so that list is changed in place.
         */
        public void updateList(List<Historico> l) { list.clear(); list.addAll(l); notifyDataSetChanged(); }
        static class VH extends RecyclerView.ViewHolder {
            TextView nomeView,descricaoView,valorView; VH(View v){super(v);
                nomeView=v.findViewById(R.id.text_nome);
                descricaoView=v.findViewById(R.id.text_historico);
                valorView=v.findViewById(R.id.text_valor);
            }
        }
    }
}
