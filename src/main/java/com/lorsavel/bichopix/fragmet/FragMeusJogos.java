/*
 * Shows the logged-in seller's bets for a date range and can turn one bet into a PDF receipt. The
 * view starts with today's date in both date fields, reads the seller code from the JWT stored in
 * SharedPreferences, and searches at once. Each search and each PDF lookup runs on a single
 * background thread, and the result is posted back to the main thread through the handler. Each
 * posted result is dropped if the fragment is no longer attached. A PDF request saves the bet's
 * values in fields, fetches its details into listaPdf, and generatePDF reads both and then empties
 * the list.
 */
package com.lorsavel.bichopix.fragmet;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.MeusJogosAdapter;
import com.lorsavel.bichopix.beans.PuleBenas;
import com.lorsavel.bichopix.beans.VizualizarPuleBeans;
import com.lorsavel.bichopix.dao.PuleDAO;
import com.lorsavel.bichopix.dao.VizualizarPuleDAO;
import com.lorsavel.bichopix.dialog.DateUtils;
import com.lorsavel.bichopix.dialog.SelectDateDialog;
import com.lorsavel.bichopix.uteis.JwtUtils;
import com.lorsavel.bichopix.uteis.StringUtils;
import com.lorsavel.bichopix.uteis.TamplatePDF;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragMeusJogos extends Fragment implements View.OnClickListener, SelectDateDialog.OnDateSetListener {

    private static final String TAG = "FragMeusJogos";
    /**
     * Format the date text views show and validateDateRange parses; searches turn these strings
     * into DATE_FORMAT_DB strings before calling the web service.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String DATE_FORMAT_DB = "yyyy-MM-dd";
    /**
     * Formats bet values as Brazilian-real currency for the PDF text and the value line.
     */
    private static final NumberFormat NF = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    // Views
    private TextView dataInTextView, dataFimTextView, emptyTextView;
    private ImageButton searchButton;
    private RecyclerView recyclerView;
    private LinearLayout loadingContainer, emptyStateContainer;
    private LottieAnimationView emptyLottieView;

    // Adapters e Coleções
    private MeusJogosAdapter meusJogosAdapter;

    // Concorrência
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that background results can update views. Because the executor
     * has one thread, searches and PDF lookups run one at a time in the order they were queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Estado
    private String dataFieldToSet = "";
    /**
     * Stays 0 when no token is stored, and the search is still sent with 0.
     */
    private int codCambista = 0;
    /**
     * horarioPdf, dataPdf, horarioEntradaPdf and valorPdf are set only by the adapter's PDF
     * callback and read later by generatePDF on the main thread; dataPdf is expected in
     * DATE_FORMAT_DB form.
     */
    private int horarioPdf;
    private String dataPdf;
    private String horarioEntradaPdf;
    private double valorPdf;

    // Lista para a geração do PDF
    private List<VizualizarPuleBeans> listaPdf = new ArrayList<>();


    // --- Ciclo de Vida e Inicialização ---

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_apostas_, container, false);

        // Inicializações
        initializeViews(view);
        // Listeners and the divider are set before the first search so a fast result finds the
        // RecyclerView ready.
        setupListeners();
        setupRecyclerView();

        // Configuração de dados iniciais
        int[] today = DateUtils.today();
        String initialDate = DateUtils.formatDate(today[2], today[1], today[0]);
        dataInTextView.setText(initialDate);
        dataFimTextView.setText(initialDate);

        // Carrega o código do cambista
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("jwt_token", null);
        // Reset on every view creation so a token removed since the last view does not leave an
        // old code behind.
        codCambista = 0;
        if (token != null) {
            codCambista = JwtUtils.getCodCambistaFromToken(token);
        }

        // Busca inicial
        searchPules(dataInTextView.getText().toString(), dataFimTextView.getText().toString());

        return view;
    }

    private void initializeViews(View view) {
        dataInTextView = view.findViewById(R.id.txtDataAptUm);
        dataFimTextView = view.findViewById(R.id.txtDataAptDois);
        searchButton = view.findViewById(R.id.bt_pesquisar_pule);
        recyclerView = view.findViewById(R.id.recyclerview_pule);
        emptyLottieView = view.findViewById(R.id.animation_lista_vazia_pule);
        emptyTextView = view.findViewById(R.id.txt_pule);
        loadingContainer = view.findViewById(R.id.loading_container_pule);
        emptyStateContainer = view.findViewById(R.id.fra_pule);
    }

    private void setupListeners() {
        dataInTextView.setOnClickListener(this);
        dataFimTextView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        DividerItemDecoration decoration = new DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
        );
        decoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divisor_linha));
        recyclerView.addItemDecoration(decoration);
    }


    // --- Estados de UI ---

    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        loadingContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        loadingContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateContainer.setVisibility(View.GONE);
    }


    // --- Listeners e Lógica de Interação ---

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.txtDataAptUm || id == R.id.txtDataAptDois) {
            // Remembers which field the dialog is for; onDateSet uses it after the dialog returns.
            // The field keeps its last value between dialogs.
            dataFieldToSet = (id == R.id.txtDataAptUm) ? "data1" : "data2";
            TextView textView = (id == R.id.txtDataAptUm) ? dataInTextView : dataFimTextView;

            SelectDateDialog dialog = SelectDateDialog.newInstance(this);
            String currentDateText = textView.getText().toString();
            // A blank field opens the dialog with its own default date instead of parsing empty
            // text.
            if (!StringUtils.isEmptyOrWhiteSpaces(currentDateText)) {
                int[] dateInfo = DateUtils.parseDateInfo(currentDateText);
                dialog.setDate(dateInfo[2], dateInfo[1] , dateInfo[0]);
            }
            dialog.show(getParentFragmentManager(), "dateDialog");

        } else if (id == R.id.bt_pesquisar_pule) {
            handleSearchClick();
        }
    }

    private void handleSearchClick() {
        String dataInicio = dataInTextView.getText().toString();
        String dataFim = dataFimTextView.getText().toString();

        if (!validateDateRange(dataInicio, dataFim)) {
            return;
        }

        searchPules(dataInicio, dataFim);
    }

    /**
     * Equal dates pass, because only a start strictly after the end is rejected. For example, a
     * start one day later than the end shows the alert and returns false. Text that cannot be
     * parsed shows a toast and also blocks the search.
     */
    private boolean validateDateRange(String dataInicio, String dataFim) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        try {
            Date d1 = sdf.parse(dataInicio);
            Date d2 = sdf.parse(dataFim);
            if (d1 != null && d2 != null && d1.after(d2)) {
                alertaDialog("Atenção", "A data inicial não pode ser maior que a data final!");
                return false;
            }
        } catch (ParseException e) {
            showToast("Erro na Data! Formato inválido.");
            return false;
        }
        return true;
    }

    @Override
    public void onDateSet(int ano, int mes, int diaDoMes) {
        String dataSelecionada = DateUtils.formatDate(ano, mes, diaDoMes);

        if ("data1".equals(dataFieldToSet)) {
            dataInTextView.setText(dataSelecionada);
        } else if ("data2".equals(dataFieldToSet)) {
            dataFimTextView.setText(dataSelecionada);
        }
        // Any date choice starts a new validated search right away, so the user does not need to
        // press the search button.
        handleSearchClick();
    }


    // --- Lógica de Dados (WebService) ---

    private void searchPules(String dateInicio, String dateFim) {
        int[] dataInicio = DateUtils.parseDateInfo(dateInicio);
        int[] dataFim = DateUtils.parseDateInfo(dateFim);

        String dB1 = DateUtils.formatDateBanco(dataInicio[2], dataInicio[1], dataInicio[0]);
        String dB2 = DateUtils.formatDateBanco(dataFim[2], dataFim[1], dataFim[0]);

        // Loading is shown before the connectivity check, so offline use moves straight from
        // loading to the empty state without contacting the service.
        showLoading();

        if (!isConnected(requireContext())) {
            showEmptyState();
            showToast("Atenção, verifique sua conexão com a internet");
            return;
        }

        executor.execute(() -> {
            // Runs off the main thread. A null result means the call failed and is handled like an
            // empty list.
            ArrayList<PuleBenas> fetchedPules = callPulesWebService(codCambista, dB1, dB2);

            handler.post(() -> {
                if (!isFragmentSafe()) return;

                if (fetchedPules != null && !fetchedPules.isEmpty()) {
                    showContent();
                    setupPulesAdapter(fetchedPules);
                } else {
                    showEmptyState();
                    // An empty list is still passed to the adapter, so results from an earlier
                    // search are cleared and do not reappear later.
                    setupPulesAdapter(new ArrayList<>());
                }
            });
        });
    }

    /**
     * Any exception is logged and turned into null, so a failure never reaches the executor thread
     * and always leads to the empty state.
     */
    private ArrayList<PuleBenas> callPulesWebService(int codigoCambista, String dataInicioBanco, String dataFimBanco) {
        try {
            PuleDAO dao = new PuleDAO();
            return dao.pulesDia(getActivity(), codigoCambista, dataInicioBanco, dataFimBanco);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar pules do dia", e);
            return null;
        }
    }

    private void setupPulesAdapter(List<PuleBenas> data) {
        // Sorts the caller's list in place before the adapter gets it.
        data.sort(Comparator.comparing(PuleBenas::getDataJogo).reversed()
                .thenComparing(PuleBenas::getHorarioEntrada).reversed());

        // The adapter is created and attached only once; later searches reuse it through
        // updateList.
        if (meusJogosAdapter == null) {
            meusJogosAdapter = new MeusJogosAdapter(data);
            recyclerView.setAdapter(meusJogosAdapter);
        } else {
            meusJogosAdapter.updateList(data);
        }

        // The listener is replaced on every search. Only the PDF callback does anything; plain and
        // long clicks are ignored.
        meusJogosAdapter.setListener(new MeusJogosAdapter.MeusJogosAdapterListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClickGeraPdf(int codHorarioPule, String dataJogoPule, String horarioEntradaPule, double valorPule) {
                // Saved in fields because generatePDF runs after the background fetch and reads
                // the bet code, date, entry time and value from here, not from the fetched
                // details.
                horarioPdf = codHorarioPule;
                dataPdf = dataJogoPule;
                horarioEntradaPdf = horarioEntradaPule;
                valorPdf = valorPule;
                fetchDataAndGeneratePdf(codHorarioPule, dataJogoPule, horarioEntradaPule);
            }
        });
    }


    // --- Geração de PDF ---

    private void fetchDataAndGeneratePdf(int codHorarioPule, String dataJogoPule, String horarioEntradaPule) {
        showLoading();
        // Cleared before the fetch so items from an unfinished earlier request cannot mix into
        // this PDF.
        listaPdf.clear();

        executor.execute(() -> {
            ArrayList<VizualizarPuleBeans> fetchedList = callWebServiceForPdf(codHorarioPule, dataJogoPule, horarioEntradaPule);

            handler.post(() -> {
                if (!isFragmentSafe()) return;

                if (fetchedList != null && !fetchedList.isEmpty()) {
                    listaPdf.addAll(fetchedList);
                    // The PDF is built before showContent, so the loading view stays up while the
                    // document is written on the main thread.
                    generatePDF();
                    showContent();
                } else {
                    // On failure the list is hidden behind the empty state until the next search.
                    showEmptyState();
                    alertaDialog("Erro", "Não foi possível carregar os detalhes da pule para gerar o PDF.");
                }
            });
        });
    }

    /**
     * fetchDataAndGeneratePdf passes the game date and the entry time as the second and third
     * arguments.
     */
    private ArrayList<VizualizarPuleBeans> callWebServiceForPdf(int codHorarioPule, String dataJogoPule, String horarioEntradaPule) {
        try {
            VizualizarPuleDAO dao = new VizualizarPuleDAO();
            return dao.visualizarPule(getActivity(), codHorarioPule, dataJogoPule, horarioEntradaPule);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao buscar dados para PDF", e);
            return null;
        }
    }

    public void generatePDF() {
        // Returns quietly when there is no fetched detail or the fragment is detached, so it does
        // nothing unless fetchDataAndGeneratePdf has just filled listaPdf.
        if (listaPdf.isEmpty() || getContext() == null || getActivity() == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        TamplatePDF tamplatePDF = new TamplatePDF(activity, activity);

        try {
            // Only the first fetched item is used; any other items are ignored.
            VizualizarPuleBeans pule = listaPdf.get(0);

            // Seta dos dados iniciais
            String pin = horarioPdf + (dataPdf + horarioEntradaPdf).replaceAll("[^0-9]+", "");
            String formattedDate;
            try {
                SimpleDateFormat sdfBanco = new SimpleDateFormat(DATE_FORMAT_DB, Locale.US);
                // Parses the service's yyyy-MM-dd date and rewrites it as dd/MM/yyyy. If parsing
                // fails or returns null, the raw string is printed instead.
                java.util.Date date = sdfBanco.parse(dataPdf);
                if (date != null) {
                    SimpleDateFormat sdfDesejado = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                    formattedDate = sdfDesejado.format(date);
                } else {
                    formattedDate = dataPdf;
                }
            } catch (ParseException e) {
                formattedDate = dataPdf;
            }
            String valorAposta = NF.format(valorPdf);
            // Codes outside 1 to 7 give an empty name, so the title and result header end after
            // the word itself.
            String nomeHorario = getHorarioName(horarioPdf);

            TamplatePDF.PdfData pdfData = new TamplatePDF.PdfData();
            pdfData.formatoData = formattedDate;
            pdfData.pinCompleto = pin;
            pdfData.valorFormatado = valorAposta;
            pdfData.pule = pule;

            String fileName = "Aposta_BichoPix_" + pin;

            /** Gera o documento PDF: passo a passo **/
            // Abrir o Documento
            tamplatePDF.openDocument(fileName, 595);
            // Adiciona Título e Data
            tamplatePDF.addTitles("BichoPix", "Horário " + nomeHorario, formattedDate);
            // Adiciona Título e PIN
            tamplatePDF.addParagraphAposta(" PIN: " + pin);

            // Adiciona os números jogados
            tamplatePDF.addSectionSeparator("Aposta");
            tamplatePDF.addParagraphAposta(pule.getAposta());

            // Adiciona o tipo de aposta
            tamplatePDF.addSectionSeparator("Tipo");
            tamplatePDF.addParagraphAposta(pule.getTipo());

            // Adiciona Linha Separadora e Valor
            tamplatePDF.addSeparator();
            tamplatePDF.addParagraphAposta("Valor do jogo: " + valorAposta);

            // A first-place value of "." leaves out the whole result section, including its
            // trailing blank line.
            if (!".".equals(pule.getPrimeiroP())) {
                // Adiciona novo Separador de Seção
                tamplatePDF.addSectionSeparator("Resultado " + nomeHorario);

                // Adiciona os resultados individuais
                tamplatePDF.addParagraphResultado(pule.getPrimeiroP());
                tamplatePDF.addParagraphResultado(pule.getPrimeiroS());
                tamplatePDF.addParagraphResultado(pule.getPrimeiroT());
                tamplatePDF.addParagraphResultado(pule.getPrimeiroQ());
                tamplatePDF.addParagraphResultado(pule.getPrimeiroQui());

                // Adiciona espaço após a seção de resultados para separar do prêmio
                tamplatePDF.addEmptyLine(1);
            }

            // A prize value of "." leaves out the prize section.
            if (!".".equals(pule.getPremio())) {
                // Adiciona outro Separador de Seção e Prêmio
                tamplatePDF.addSectionSeparator("Prêmio");
                tamplatePDF.addParagraphAposta(pule.getPremio());
            }

            // Fecha o Documento PDF e ajusta o tamanho
            tamplatePDF.closeAndResizeDocument();

        } catch (Exception e) {
            // Any failure while building the document is logged and reported with a toast, so it
            // cannot crash the fragment.
            Log.e(TAG, "Erro na formatação/geração/abertura do PDF", e);
            showToast("Erro ao gerar PDF.");
        } finally {
            // Always empties the list, even after an error, so a later call with no new fetch
            // returns early.
            listaPdf.clear();
        }
    }


    // --- Utilitários ---

    private void alertaDialog(String titulo, String mensagem) {
        // Skipped when detached, because requireActivity would throw.
        if (!isFragmentSafe()) return;

        // The dialog cannot be cancelled and closes only through its OK button.
        new AlertDialog.Builder(requireActivity())
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setIcon(R.drawable.alerta_64dp)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showToast(String mensagem) {
        if (!isFragmentSafe()) return;
        Toast toast = Toast.makeText(requireContext(), mensagem, Toast.LENGTH_LONG);
        // Shows the toast near the top of the screen, 80 pixels down, instead of at the default
        // bottom position.
        toast.setGravity(Gravity.TOP, 0, 80);
        toast.show();
    }

    private String getHorarioName(int horario){
        switch(horario){
            case 1 : return "09 Rio";
            case 2 : return "11 Rio";
            case 3 : return "14 Rio";
            case 4 : return "16 Rio";
            case 5 : return "18 Rio";
            case 6 : return "19 Fed";
            case 7 : return "21 Rio";
            default: return "";
        }
    }

    private static class PdfData {
        VizualizarPuleBeans pule;
        String pinCompleto;
        String formatoData;
        String valorFormatado;
    }

    private boolean isFragmentSafe() {
        // isAdded is checked first, so the requireActivity calls after it only run while the
        // fragment is attached and cannot throw.
        return isAdded() && requireActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed();
    }

    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        if (connectivityManager == null) return false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops new tasks. A task already running may still finish, and its posted result returns
        // early because the fragment is no longer added.
        executor.shutdown();
        super.onDestroy();
    }
}
