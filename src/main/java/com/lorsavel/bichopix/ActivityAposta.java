/*
 * Drives the bet-entry screen. On start it reads the cambista code from the saved token, fetches
 * the day's balance in the background and asks the server which horários are open for today's
 * date. A successful check opens a bet-type dialog and then a multi-choice horário dialog. The
 * chosen horários become a label, a numeric code and a count for the footer fragment, and the
 * chosen type's three fragments (entry, list, closing) are added to their containers. The
 * fragments then call back through the listener methods, which forward each value to the next
 * fragment of the same type or to the footer, while network work runs on single-thread executors
 * and posts results to the main thread.
 */
package com.lorsavel.bichopix;

import android.app.Activity;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorsavel.bichopix.beans.ApostaBeans;
import com.lorsavel.bichopix.beans.ValidarHorarioBeans;
import com.lorsavel.bichopix.dao.CalcularDAO;
import com.lorsavel.bichopix.dao.ValidarHorarioDAO;
import com.lorsavel.bichopix.dialog.DateUtils;
import com.lorsavel.bichopix.dialog.SelectDateDialog;
import com.lorsavel.bichopix.fragment_apostas.AddCentenaFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddCiFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddDdzFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddDgFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddDzFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddGFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddMiFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddMilharFragment;
import com.lorsavel.bichopix.fragment_apostas.AddTdzFragment1;
import com.lorsavel.bichopix.fragment_apostas.AddTgFragment1;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Centena1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Ci1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Ddz1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Dg1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Dz1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_G1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Mi1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_MilharFragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Tdz1Fragment;
import com.lorsavel.bichopix.fragment_apostas.Add_Lista_Tg1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoCentenaAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoCiAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoDdzAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoDgAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoDzAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoGrupoAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoMiAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoMilharAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoTdzAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.FechamentoTgAposta1Fragment;
import com.lorsavel.bichopix.fragment_apostas.RodapeFechamentoFragment;
import com.lorsavel.bichopix.fragmet.CotacaoFragment;
import com.lorsavel.bichopix.uteis.JwtUtils;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;
import com.lorsavel.bichopix.uteis.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity responsável pelo processo de criação de apostas de loteria.
 * Gerencia a exibição e interação com diferentes tipos de fragments
 * para diversos tipos de apostas (Milhar, Centena, Dezena, etc).
 */
public class ActivityAposta extends AppCompatActivity implements
        View.OnClickListener,
        SelectDateDialog.OnDateSetListener,
        AddMilharFragment.AddMilharListener,
        Add_Lista_MilharFragment.FechamentoM1Listener,
        FechamentoMilharAposta1Fragment.FechamentoListener,
        AddCentenaFragment1.AddCentena1Listener,
        Add_Lista_Centena1Fragment.FechamentoC1Listener,
        FechamentoCentenaAposta1Fragment.FechamentoCentena1Listener,
        AddDzFragment1.AddDezena1Listener,
        Add_Lista_Dz1Fragment.FechamentoListaDz1Listener,
        FechamentoDzAposta1Fragment.FechamentoDzAposta1Listener,
        AddDdzFragment1.AddDuqueDezena1Listener,
        Add_Lista_Ddz1Fragment.FechamentoListaDdz1Listener,
        FechamentoDdzAposta1Fragment.FechamentoDdzAposta1Listener,
        AddTdzFragment1.AddTernoDezena1Listener,
        Add_Lista_Tdz1Fragment.FechamentoListaTdz1Listener,
        FechamentoTdzAposta1Fragment.FechamentoTdzAposta1Frag,
        AddGFragment1.AddGrupo1Listener,
        Add_Lista_G1Fragment.FechamentoListaG1Listener,
        FechamentoGrupoAposta1Fragment.FechamentoGrupoAposta1Listener,
        AddTgFragment1.AddTernoGrupo1Listener,
        Add_Lista_Tg1Fragment.FechamentoListaTg1Listener,
        FechamentoTgAposta1Fragment.FechamentoTgAposta1Frag,
        AddDgFragment1.AddDuqueGrupo1Listener,
        Add_Lista_Dg1Fragment.FechamentoListaDg1Listener,
        FechamentoDgAposta1Fragment.FechamentoDgAposta1Frag,
        AddMiFragment1.AddMi1Listener,
        Add_Lista_Mi1Fragment.FechamentoMi1Listener,
        FechamentoMiAposta1Fragment.FechamentoMi1,
        AddCiFragment1.AddCi1Listener,
        Add_Lista_Ci1Fragment.FechamentoCi1Listener,
        FechamentoCiAposta1Fragment.FechamentoCi1,
        RodapeFechamentoFragment.OnRodapeActionListener {
    // Tag para logging
    private static final String TAG = "ActivityAposta";

    // Fragments de entrada e listagem para cada tipo de aposta
    AddMilharFragment addApostaM1 = new AddMilharFragment();
    // Each bet type has a trio created once with the activity: an entry fragment, a list fragment
    // and a closing fragment. apostar adds a trio to its containers only when the entry fragment
    // is not visible. The listener methods below pass values between members of a trio through
    // these fields.
    Add_Lista_MilharFragment addListaM1 = new Add_Lista_MilharFragment();
    FechamentoMilharAposta1Fragment fcmApostaM1 = new FechamentoMilharAposta1Fragment();

    AddCentenaFragment1 addApostaC1 = new AddCentenaFragment1();
    Add_Lista_Centena1Fragment addListaC1 = new Add_Lista_Centena1Fragment();
    FechamentoCentenaAposta1Fragment fcmApostaC1 = new FechamentoCentenaAposta1Fragment();

    AddDzFragment1 addApostaDz1 = new AddDzFragment1();
    Add_Lista_Dz1Fragment addListaDz1 = new Add_Lista_Dz1Fragment();
    FechamentoDzAposta1Fragment fcmApostaDz1 = new FechamentoDzAposta1Fragment();

    AddDdzFragment1 addApostaDdz1 = new AddDdzFragment1();
    Add_Lista_Ddz1Fragment addListaDdz1 = new Add_Lista_Ddz1Fragment();
    FechamentoDdzAposta1Fragment fcmApostaDdz1 = new FechamentoDdzAposta1Fragment();

    AddTdzFragment1 addApostaTdz1 = new AddTdzFragment1();
    Add_Lista_Tdz1Fragment addListaTdz1 = new Add_Lista_Tdz1Fragment();
    FechamentoTdzAposta1Fragment fcmApostaTdz1 = new FechamentoTdzAposta1Fragment();

    AddGFragment1 addApostaG1 = new AddGFragment1();
    Add_Lista_G1Fragment addListaG1 = new Add_Lista_G1Fragment();
    FechamentoGrupoAposta1Fragment fcmApostaG1 = new FechamentoGrupoAposta1Fragment();

    AddTgFragment1 addApostaTg1 = new AddTgFragment1();
    Add_Lista_Tg1Fragment addListaTg1 = new Add_Lista_Tg1Fragment();
    FechamentoTgAposta1Fragment fcmApostaTg1 = new FechamentoTgAposta1Fragment();

    AddDgFragment1 addApostaDg1 = new AddDgFragment1();
    Add_Lista_Dg1Fragment addListaDg1 = new Add_Lista_Dg1Fragment();
    FechamentoDgAposta1Fragment fcmApostaDg1 = new FechamentoDgAposta1Fragment();

    AddMiFragment1 addApostaMi1 = new AddMiFragment1();
    Add_Lista_Mi1Fragment addListaMi1 = new Add_Lista_Mi1Fragment();
    FechamentoMiAposta1Fragment fcmApostaMi1 = new FechamentoMiAposta1Fragment();

    AddCiFragment1 addApostaCi1 = new AddCiFragment1();
    Add_Lista_Ci1Fragment addListaCi1 = new Add_Lista_Ci1Fragment();
    FechamentoCiAposta1Fragment fcmApostaCi1 = new FechamentoCiAposta1Fragment();

    // Listas para armazenar apostas de cada tipo
    List<ApostaBeans> listaMilhar1 = new ArrayList<>();
    // Like listaMilhar1 above, each of these is replaced by the list object a list fragment hands
    // to the matching onAdd callback, so the field holds the caller's list, not a copy.
    List<ApostaBeans> listaMi1 = new ArrayList<>();
    List<ApostaBeans> listaCentena1 = new ArrayList<>();
    List<ApostaBeans> listaCi1 = new ArrayList<>();
    List<ApostaBeans> listaDz1 = new ArrayList<>();
    List<ApostaBeans> listaDdz1 = new ArrayList<>();
    List<ApostaBeans> listaTdz1 = new ArrayList<>();
    List<ApostaBeans> listaTg1 = new ArrayList<>();
    List<ApostaBeans> listaDg1 = new ArrayList<>();
    List<ApostaBeans> listaG1 = new ArrayList<>();

    // Layout components
    FrameLayout addM1, listM1, fechM1;
    // Containers come in triples per bet type in the order entry, list, closing, which is the
    // order of the first three arguments of mostrarFragments, and that method sets all three
    // VISIBLE when the type is chosen.
    FrameLayout addC1, addLC1, aPosC1;
    FrameLayout addD1, addLD1, aPosD1;
    FrameLayout addDDZ1, addLDDZ1, aPosDDZ1;
    FrameLayout addTDZ1, addLTDZ1, aPosTDZ1;
    FrameLayout addG1, addLG1, aPosG1;
    FrameLayout addTg1, addLTg1, aPosTg1;
    FrameLayout addDg1, addLDg1, aPosDg1;
    FrameLayout addMi1, addLMi1, aPosMi1;
    FrameLayout addCi1, addLCi1, aPosCi1;

    // Outros componentes de UI
    TextView txNomeHorario;
    // scrollParaBaixo and mostrarFragments scroll this view to its bottom after content is added,
    // so new fragments come into view.
    ScrollView scrollView;
    // Holds the selected date as display text from DateUtils.formatDate; every horário check
    // re-parses this text with DateUtils.parseDateInfo, so the text is the working date for all
    // server calls.
    EditText txdataSalvar;

    // Configurações de aposta
    String tipoAposta;
    // horariosArray and checkedItems are parallel and always rebuilt together with the same length.
    String[] horariosArray;
    // Filled by DateUtils.today() in day, month, year order: index 2 is passed where a year is
    // expected and index 0 where the day is, the same way onDateSet passes year, month and day to
    // DateUtils.formatDate.
    int[] today;
    // Handed to the multi-choice dialog as its initial state and written by its listener, so ticks
    // stay between openings of that dialog until a new server answer rebuilds the array with every
    // entry false.
    boolean[] checkedItems;
    // Short labels of the chosen horários joined by dashes, for example "09-Fed"; an empty value
    // means nothing is chosen and makes processarSelecaoHorarios reopen the horário dialog.
    String tipoHorario = "";
    private AlertDialog currentDialog;
    // Set to 1 by a tap on the horário label, by the footer's HORARIO request and by onDateSet;
    // processarHorariosValidos opens the horário dialog only while it is 1, and both result
    // handlers of the click path put it back to 0.
    int controleHorario = 0;
    // 0 after start, 1 from the moment the bet-type dialog opens, 2 once apostar has run;
    // processarSelecaoHorarios calls apostar only while it is 1, so later horário changes only
    // update the footer.
    int controleTipoAposta = 0;
    // Stays 0 when no token is saved; otherwise it is read from the JWT and sent to the footer on
    // each horário confirmation.
    int codCambista = 0;
    // The one-digit codes (1 to 7) of the chosen horários written side by side and read as one
    // int; choosing 09 Rio and 19 Fed gives the digits "16" and so the value 16.
    int codHorarioSalvar;
    // Number of chosen horários, which the footer receives through multiplicaPule; it is reset to
    // 1 each time the horário dialog opens.
    int valorPule = 0;

    // Footer fragment that receives the horário data, the bet strings and the played lists of
    // every type; inicializarRodape attaches it.
    RodapeFechamentoFragment rodapeFechamento = new RodapeFechamentoFragment();
    // Set by dialogProcessando and dismissed by hideDialog; each dialogProcessando call replaces
    // the field with a new dialog.
    private Dialog progressDialogProcessando;

    // Executor e handler para operações assíncronas
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // The single worker runs the balance request and validarHorarioModerno one at a time in
    // submission order, and this main-looper handler brings their results back to the UI thread,
    // the only thread allowed to touch views.
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // obterCodCambista may queue the balance request before the views exist because its result
        // only touches the action bar; inicializarData needs the views and starts the horário
        // check whose answer opens the bet-type dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aposta);

        // Obter código de usuário e saldo
        obterCodCambista();

        // Inicialização dos componentes
        inicializarViews();
        inicializarData();
        // Runs before the horário answer can arrive, because that answer is posted to the main
        // thread and runs only after onCreate returns; dialogTipoAposta then sets the flag to 1.
        inicializarControleTipoAposta();
        // Attached here so the footer is in place before atualizarDadosHorario calls into it after
        // the first horário confirmation.
        inicializarRodape();
    }

    /**
     * Inicializa todas as referências de view da interface
     */
    private void inicializarViews() {
        // Each id is looked up once; the container fields are later passed in triples to
        // mostrarFragments.
        txdataSalvar = findViewById(R.id.editTextdatajogo);
        txNomeHorario = findViewById(R.id.nome_horario);
        scrollView = findViewById(R.id.scrollView1);

        // Inicializando componentes de layout
        addM1 = findViewById(R.id.add_Milhar1);
        listM1 = findViewById(R.id.listar_Milhar1);
        fechM1 = findViewById(R.id.fechamento_milhar1);

        addC1 = findViewById(R.id.add_Centena1);
        addLC1 = findViewById(R.id.listar_Centena1);
        aPosC1 = findViewById(R.id.fechamento_Centena1);

        addD1 = findViewById(R.id.add_Dz1);
        addLD1 = findViewById(R.id.listar_Dz1);
        aPosD1 = findViewById(R.id.fechamento_Dz1);

        addDDZ1 = findViewById(R.id.add_Ddz1);
        addLDDZ1 = findViewById(R.id.listar_Ddz1);
        aPosDDZ1 = findViewById(R.id.fechamento_Ddz1);

        addTDZ1 = findViewById(R.id.add_Tdz1);
        addLTDZ1 = findViewById(R.id.listar_Tdz1);
        aPosTDZ1 = findViewById(R.id.fechamento_Tdz1);

        addG1 = findViewById(R.id.add_G1);
        addLG1 = findViewById(R.id.listar_G1);
        aPosG1 = findViewById(R.id.fechamento_G1);

        addTg1 = findViewById(R.id.add_tg1);
        addLTg1 = findViewById(R.id.listar_tg1);
        aPosTg1 = findViewById(R.id.fechamento_tg1);

        addDg1 = findViewById(R.id.add_dg1);
        addLDg1 = findViewById(R.id.listar_dg1);
        aPosDg1 = findViewById(R.id.fechamento_dg1);

        addMi1 = findViewById(R.id.add_mi1);
        addLMi1 = findViewById(R.id.listar_mi1);
        aPosMi1 = findViewById(R.id.fechamento_mi1);

        addCi1 = findViewById(R.id.add_Ci1);
        addLCi1 = findViewById(R.id.listar_Ci1);
        aPosCi1 = findViewById(R.id.fechamento_Ci1);

        // Configuração do listener de clique para o horário
        txNomeHorario.setOnClickListener(this);
        // Tapping the date field opens the date picker instead of editing text, while a tap on the
        // horário label lands in onClick and re-checks horários for the shown date.
        txdataSalvar.setOnClickListener(v -> setaData());

    }

    /**
     * Inicializa a data com a data atual
     */
    private void inicializarData() {
        // The display text and the server-format date are both built from the same array, so the
        // first check uses exactly the date shown.
        today = DateUtils.today();
        txdataSalvar.setText(DateUtils.formatDate(today[2], today[1], today[0]));
        // validaHorario only shows a toast when offline, so without a connection at start no
        // bet-type dialog appears until a later check succeeds.
        validaHorario(DateUtils.formatDateBanco(today[2], today[1], today[0]));
    }

    /**
     * Reinicia o controle do tipo de aposta
     */
    private void inicializarControleTipoAposta() {
        // Read by processarSelecaoHorarios, where only the value 1 leads to apostar.
        controleTipoAposta = 0;
    }

    /**
     * Inicializa o fragmento do rodapé
     */
    private void inicializarRodape() {
        // replace removes anything already in the footer container before this fragment is added.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rodape_fechamento, rodapeFechamento)
                .commit();
    }

    /**
     * Obtém o código do cambista a partir do token salvo e carrega o saldo
     */
    private void obterCodCambista() {
        // The preferences file and key must match where the token is stored; with no token
        // codCambista stays 0 and no balance request is made.
        SharedPreferences sharedPreferences = getSharedPreferences("BichoPix", MODE_PRIVATE);
        String token = sharedPreferences.getString("jwt_token", null);

        // Se houver token, extrair código do cambista
        codCambista = 0;
        if (token != null) {
            codCambista = JwtUtils.getCodCambistaFromToken(token);
            listaSaldo(codCambista);
        }
    }

    /**
     * Repassa a chamada de tipo ao fragment de entrada do tipo de aposta, se adicionado
     *
     * @param tipo Tipo de aposta selecionado
     */
    public void controleDeTipos(String tipo) {
        // Each name is compared after trimming surrounding spaces. If the entry fragment of the
        // matching type is not added yet, or the name matches none of the listed types, nothing
        // happens. The names are the same strings apostar switches on.
        if (tipo.trim().equals("MILHAR")) {
            if (addApostaM1 != null && addApostaM1.isAdded()) {
                addApostaM1.chamaTipo();
            }
        } else if (tipo.trim().equals("CENTENA")) {
            if (addApostaC1 != null && addApostaC1.isAdded()) {
                addApostaC1.chamaTipo();
            }
        } else if (tipo.trim().equals("DEZENA")) {
            if (addApostaDz1 != null && addApostaDz1.isAdded()) {
                addApostaDz1.chamaTipo();
            }
        } else if (tipo.trim().equals("DUQUE DE DEZENA")) {
            if (addApostaDdz1 != null && addApostaDdz1.isAdded()) {
                addApostaDdz1.chamaTipo();
            }
        } else if (tipo.trim().equals("TERNO DE DEZENA")) {
            if (addApostaTdz1 != null && addApostaTdz1.isAdded()) {
                addApostaTdz1.chamaTipo();
            }
        } else if (tipo.trim().equals("GRUPO")) {
            if (addApostaG1 != null && addApostaG1.isAdded()) {
                addApostaG1.chamaTipo();
            }
        } else if (tipo.trim().equals("DUQUE DE GRUPO")) {
            if (addApostaDg1 != null && addApostaDg1.isAdded()) {
                addApostaDg1.chamaTipo();
            }
        } else if (tipo.trim().equals("TERNO DE GRUPO")) {
            if (addApostaTg1 != null && addApostaTg1.isAdded()) {
                addApostaTg1.chamaTipo();
            }
        } else if (tipo.trim().equals("MILHAR INVERT")) {
            if (addApostaMi1 != null && addApostaMi1.isAdded()) {
                addApostaMi1.chamaTipo();
            }
        } else if (tipo.trim().equals("CENTENA INVERT")) {
            if (addApostaCi1 != null && addApostaCi1.isAdded()) {
                addApostaCi1.chamaTipo();
            }
        }
    }

    /**
     * Exibe o saldo do dia para o código do cambista
     *
     * @param codCambista Código do cambista
     */
    public void listaSaldo(int codCambista) {
        // The connectivity check runs on the calling thread before any work is queued, so being
        // offline leaves the title unchanged and only logs a warning.
        if (!isConnected(getApplicationContext())) {
            Log.w(TAG, "Sem conexão para atualizar saldos.");
            return;
        }

        executor.execute(() -> {
            // Runs on the executor's worker thread; a null result means the DAO threw.
            ArrayList<Double> listaDeSaldoDoDia = callWebServiceForBalance(codCambista);

            handler.post(() -> {
                // At least two values are needed: index 0 is shown as the account balance and
                // index 1 as the prize. A null or shorter result, or an activity that is finishing
                // or destroyed, leaves the title as it was.
                if (!isActivitySafe() || listaDeSaldoDoDia == null || listaDeSaldoDoDia.size() < 2) {
                    return;
                }

                // Each double goes through String.valueOf before MoneyTextWatcher formats it, so
                // the formatter receives Java's decimal notation, such as "150.0" for 150.
                String saldoFormatado = "💰 Conta \nR$" + MoneyTextWatcher.formatTextPrice(String.valueOf(listaDeSaldoDoDia.get(0)));
                String premioFormatado = "💰 Prêmio \nR$" + MoneyTextWatcher.formatTextPrice(String.valueOf(listaDeSaldoDoDia.get(1)));

                // The four spaces separate the two amounts in the title; each amount already sits
                // on its own line after its label.
                final String SHORT_SPACE = "    ";
                String consolidatedText = saldoFormatado + SHORT_SPACE + premioFormatado;

                SpannableString spannableString = new SpannableString(consolidatedText);
                // One span over the whole text shrinks both amounts to 80 percent of the normal
                // title size.
                spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Without an action bar the formatted text is dropped.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(spannableString);
                }
            });
        });
    }

    private ArrayList<Double> callWebServiceForBalance(int codCambista) {
        // Any exception from the DAO is logged and turned into null, which listaSaldo treats as
        // nothing to show.
        try {
            return new CalcularDAO().listarDeSaldo(getApplicationContext(), codCambista);
        } catch (Exception e) {
            Log.e(TAG, "Erro crítico no WebService de saldo.", e);
            return null;
        }
    }

    private boolean isActivitySafe() {
        // Posted callbacks check this because a request can finish after the user has left the
        // screen.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Exibe diálogo para seleção de tipo de aposta
     */
    private void dialogTipoAposta() {
        // Set first, so even when this call only starts a re-check below, the flow stays marked as
        // choosing a bet type when the answer comes back.
        controleTipoAposta = 1;

        // Verifica se os checkedItems foram inicializados
        if (horariosArray == null || checkedItems == null) {
            // No horário list yet: re-run the server check for the shown date and stop; on success
            // validarHorarioModerno fills both arrays and calls this method again.
            int[] dateInfo = DateUtils.parseDateInfo(txdataSalvar.getText().toString());
            validaHorario(DateUtils.formatDateBanco(dateInfo[2], dateInfo[1], dateInfo[0]));
            return;
        }

        // Usa Material Design Alert Dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Escolha o tipo de aposta:");

        // The chosen string is stored unchanged in tipoAposta and later matched by apostar's
        // switch, so the array entries must equal those case labels exactly.
        String[] tipoApostaArray = getResources().getStringArray(R.array.tipoAposta);
        // Tapping an item closes this dialog; the horário dialog follows only when the horário
        // array exists.
        builder.setItems(tipoApostaArray, (dialog, which) -> {
            tipoAposta = tipoApostaArray[which];

            if (checkedItems != null) {
                dialogTipoHorario();
            }
        });

        // The dialog cannot be cancelled, so this button is the only way to leave it without
        // choosing, and it finishes the activity.
        builder.setNegativeButton("Sair", (dialog, i) -> finish());

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Fundo personalizado do diálogo
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        // A dialog's buttons exist only after show, so the button styling has to come after this
        // call.
        dialog.show();

        // Cor personalizada para o botão
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.colorAlarajado));
            negativeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_button_background));
        }
    }

    /**
     * Exibe diálogo para escolha de horário
     */
    private void dialogTipoHorario() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.ModernAlertDialog);
        builder.setCancelable(false);
        builder.setTitle("Escolha o horário:");

        // Clears the previous choice before showing; valorPule starts at 1, so the footer's
        // multiplier is 1 until horários are confirmed.
        tipoHorario = "";
        codHorarioSalvar = 0;
        valorPule = 1;

        // The listener writes straight into checkedItems, which the dialog also reads for its
        // initial ticks, so processarSelecaoHorarios finds the user's ticks in this shared array.
        builder.setMultiChoiceItems(horariosArray, checkedItems, (dialog, which, isChecked) -> {
            checkedItems[which] = isChecked;
        });

        // There is no cancel button and the dialog is not cancellable, so OK is the only way out;
        // with nothing ticked processarSelecaoHorarios opens this dialog again.
        builder.setPositiveButton("OK", (dialog, which) -> processarSelecaoHorarios());

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Fundo personalizado do diálogo
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_modern);
        }

        dialog.show();

        // Cor personalizada para o botão principal
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            positiveButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_button_background));
        }
    }

    /**
     * Processa a seleção de horários feita pelo usuário
     */
    private void processarSelecaoHorarios() {
        // Cleared again here because an earlier confirmation may have set these fields before the
        // dialog was reopened.
        tipoHorario = "";
        codHorarioSalvar = 0;
        StringBuilder horariosSelecionados = new StringBuilder();
        // The map turns a display name into its short label, and obterCodigoHorario turns that
        // label into a one-digit code.
        Map<String, String> horarios = criarMapaHorarios();

        StringBuilder tipoHorarioPule = new StringBuilder();
        // Walks the ticks in array order, which is the order the server sent. Example: names 09
        // Rio, 14 Rio, 19 Fed with the first and third ticked give the label "09-Fed" and the
        // digits "16".
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                // The dash goes only between labels, never before the first one.
                if (horariosSelecionados.length() > 0) {
                    horariosSelecionados.append("-");
                }
                String horario = horarios.get(horariosArray[i]);
                horariosSelecionados.append(horario);
                tipoHorarioPule.append(obterCodigoHorario(horario));
            }
        }
        tipoHorario = horariosSelecionados.toString();

        if (tipoHorarioPule.length() > 0) {
            // Each horário adds one digit from 1 to 7, so there are at most seven digits, which
            // fits in an int; "16" becomes 16, and valorPule becomes 2, the number of horários.
            codHorarioSalvar = Integer.parseInt(tipoHorarioPule.toString());
            valorPule = tipoHorarioPule.length();
        }

        // An empty choice reopens the horário dialog. Otherwise the label and footer are updated,
        // and the bet fragments are added only when this selection followed the bet-type dialog.
        if (tipoHorario.isEmpty()) {
            dialogTipoHorario();
        } else {
            atualizarDadosHorario();
            if (controleTipoAposta == 1) {
                apostar(tipoAposta);
            }
        }
    }

    /**
     * Cria mapa de horários disponíveis
     */
    private Map<String, String> criarMapaHorarios() {
        // Keys are the display names produced by obterNomeHorario; values are the short labels
        // that make up tipoHorario and that obterCodigoHorario accepts.
        Map<String, String> horarios = new HashMap<>();
        horarios.put("09 Rio", "09");
        horarios.put("11 Rio", "11");
        horarios.put("14 Rio", "14");
        horarios.put("16 Rio", "16");
        horarios.put("18 Rio", "18");
        horarios.put("19 Fed", "Fed");
        horarios.put("21 Rio", "21");
        return horarios;
    }

    /**
     * Converte nome do horário em código
     */
    private String obterCodigoHorario(String horario) {
        // Reverses the numbering of obterNomeHorario: "09" is 1 and "21" is 7, with "Fed" as 6. An
        // unknown label gives an empty string, which adds no digit.
        switch (horario) {
            case "09":
                return "1";
            case "11":
                return "2";
            case "14":
                return "3";
            case "16":
                return "4";
            case "18":
                return "5";
            case "Fed":
                return "6";
            case "21":
                return "7";
            default:
                return "";
        }
    }

    /**
     * Atualiza dados de exibição do horário
     */
    private void atualizarDadosHorario() {
        // The label shows the dash-joined short labels, for example "09-Fed".
        txNomeHorario.setText(tipoHorario);

        // The server-format date is rebuilt from the date text, so the footer gets the date that
        // is on screen.
        int[] dateInfo = DateUtils.parseDateInfo(txdataSalvar.getText().toString());
        String dataFormatada = DateUtils.formatDateBanco(dateInfo[2], dateInfo[1], dateInfo[0]);

        // The count is set before somaRodape runs, so that call sees the new number of horários;
        // the cambista, date, code and label used when saving are passed last.
        rodapeFechamento.multiplicaPule(valorPule);
        rodapeFechamento.somaRodape();
        rodapeFechamento.datosSalvar(codCambista, dataFormatada, codHorarioSalvar, tipoHorario);
    }

    /**
     * Esconde o teclado virtual
     */
    public void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard only when some view has focus, since its window token is needed; any
        // exception is printed and otherwise ignored.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View currentFocusedView = activity.getCurrentFocus();
            if (currentFocusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isConnected(Context context) {
        // A null context or a missing connectivity service counts as offline.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        // From Android 10 the active network must offer internet and be validated by the system,
        // so a network that is connected but cannot reach the internet counts as offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = cm.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return false;
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            try {
                // Older versions use NetworkInfo; a SecurityException, which these calls raise
                // when the app may not read network state, counts as offline.
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            } catch (SecurityException e) {
                return false;
            }
        }
    }

    /**
     * Lifecycle: destruir recursos
     */
    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a request running on the shared worker and drops any queued ones.
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    /**
     * Valida horário ao clicar no campo
     */
    public void validaHorarioClic(String data) {
        // Offline, a long toast near the top of the screen is the only effect; online, the click
        // path runs, which can reopen the horário dialog or report closed horários.
        if (!isConnected(this)) {
            Toast toast = Toast.makeText(this, "Atenção, Verifique sua conexão de internet.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            return;
        }
        validarHorarioClic(data);
    }
    /**
     * Valida os horários disponíveis para a data
     */
    public void validaHorario(String data) {
        // Same offline check as validaHorarioClic, but online it takes the validarHorarioModerno
        // path, whose success opens the bet-type dialog.
        if (!isConnected(this)) {
            Toast toast = Toast.makeText(this, "Atenção, Verifique sua conexão de internet.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            return;
        }
        validarHorarioModerno(data);
    }
    /**
     * Método para adicionar milhar à lista.
     */
    @Override
    public void onAddMilhar(String milhar) {
        // An entry from the Milhar entry fragment goes straight to the Milhar list fragment; every
        // type's single-string callback below does the same with its own list fragment through its
        // addMilhar method.
        addListaM1.addMilhar(milhar);
    }

    /**
     * Método para lidar com o fechamento do milhar.
     */
    @Override
    public void onFecharMilhar(String tipo, int posicao, double valor) {
        // Hands the closing values to the Milhar closing fragment, then scrolls to the bottom so
        // the updated result is in view.
        fcmApostaM1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta M1.
     */
    @Override
    public void onAdd(ArrayList<String> apostaM1) {
        // The Milhar bet strings go to the footer's apostaM1.
        rodapeFechamento.apostaM1(apostaM1);
    }

    /**
     * Método para adicionar à lista de milhares.
     */
    @Override
    public void onAdd(List<ApostaBeans> listaMilhar) {
        // Keeps the caller's list object, not a copy, and passes it to the footer's valorJogadoM1.
        this.listaMilhar1 = listaMilhar;
        rodapeFechamento.valorJogadoM1(listaMilhar);
    }

    /**
     * Método para adicionar centenas.
     */
    @Override
    public void onAddCentena1(String centena) {
        // Centena entries also go through the list fragment's addMilhar method.
        addListaC1.addMilhar(centena);
    }

    /**
     * Método para lidar com o fechamento da centena.
     */
    @Override
    public void onFecharCentena1(String tipo, int posicao, double valor) {
        // Same pattern as onFecharMilhar: the closing values go to the Centena closing fragment,
        // followed by a scroll to the bottom.
        fcmApostaC1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta C1.
     */
    @Override
    public void onAddC1(ArrayList<String> apostaC1) {
        rodapeFechamento.apostaC1(apostaC1);
    }

    /**
     * Método para adicionar à lista de centenas.
     */
    @Override
    public void onAddC1(List<ApostaBeans> listaCentena) {
        // Keeps the caller's list object and passes it on to the footer's Centena total.
        this.listaCentena1 = listaCentena;
        rodapeFechamento.valorJogadoC1(listaCentena);
    }

    /**
     * Método para adicionar dezenas.
     */
    @Override
    public void onAddDz1(String dezenas) {
        // Dezena entries reach their list fragment through the same addMilhar method.
        addListaDz1.addMilhar(dezenas);
    }

    /**
     * Método para lidar com o fechamento da dezena.
     */
    @Override
    public void onFecharDz1(String tipo, int posicao, double valor) {
        // Each closing callback of the remaining types follows this pattern: forward to that
        // type's closing fragment, then scroll down.
        fcmApostaDz1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Dz1.
     */
    @Override
    public void onAddDz1(ArrayList<String> apostaDz1) {
        rodapeFechamento.apostaDz1(apostaDz1);
    }

    /**
     * Método para adicionar à lista de dezenas.
     */
    @Override
    public void onAddDz1(List<ApostaBeans> listaDz) {
        // Each list callback of the remaining types follows this pattern: keep the caller's list
        // and pass it to the footer.
        this.listaDz1 = listaDz;
        rodapeFechamento.valorJogadoDz1(listaDz);
    }

    /**
     * Método para adicionar duque de dezenas.
     */
    @Override
    public void onAddDdz1(String dezenas) {
        // Duque de dezena entries reach their list fragment through addMilhar as well.
        addListaDdz1.addMilhar(dezenas);
    }

    /**
     * Método para lidar com o fechamento do duque de dezenas.
     */
    @Override
    public void onFecharDdz1(String tipo, int posicao, double valor) {
        fcmApostaDdz1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Ddz1.
     */
    @Override
    public void onAddDdz1(ArrayList<String> apostaDdz1) {
        rodapeFechamento.apostaDdz1(apostaDdz1);
    }

    /**
     * Método para adicionar à lista de duques de dezenas.
     */
    @Override
    public void onAddDdz1(List<ApostaBeans> listaDdz) {
        this.listaDdz1 = listaDdz;
        rodapeFechamento.valorJogadoDdz1(listaDdz);
    }

    /**
     * Método para adicionar terno de dezenas.
     */
    @Override
    public void onAddTdz1(String dezena) {
        // Terno de dezena entries reach their list fragment through addMilhar as well.
        addListaTdz1.addMilhar(dezena);
    }

    /**
     * Método para lidar com o fechamento do terno de dezenas.
     */
    @Override
    public void onFecharTdz1(String tipo, int posicao, double valor) {
        fcmApostaTdz1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Tdz1.
     */
    @Override
    public void onAddTdz1(ArrayList<String> apostaTdz1) {
        rodapeFechamento.apostaTdz1(apostaTdz1);
    }

    /**
     * Método para adicionar à lista de ternos de dezenas.
     */
    @Override
    public void onAddTdz1(List<ApostaBeans> listaTdz) {
        this.listaTdz1 = listaTdz;
        rodapeFechamento.valorJogadoTdz1(listaTdz);
    }

    /**
     * Método para adicionar grupo.
     */
    @Override
    public void onAddG1(String grupo) {
        // Grupo entries reach their list fragment through addMilhar as well.
        addListaG1.addMilhar(grupo);
    }

    /**
     * Método para lidar com o fechamento do grupo.
     */
    @Override
    public void onFecharG1(String tipo, int posicao, double valor) {
        fcmApostaG1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta G1.
     */
    @Override
    public void onAddG1(ArrayList<String> apostaG1) {
        rodapeFechamento.apostaG1(apostaG1);
    }

    /**
     * Método para adicionar à lista de grupos.
     */
    @Override
    public void onAddG1(List<ApostaBeans> listaGrupo) {
        this.listaG1 = listaGrupo;
        rodapeFechamento.valorJogadoG1(listaGrupo);
    }

    /**
     * Método para adicionar terno de grupos.
     */
    @Override
    public void onAddTg1(String grupo) {
        // Terno de grupo entries reach their list fragment through addMilhar as well.
        addListaTg1.addMilhar(grupo);
    }

    /**
     * Método para lidar com o fechamento do terno de grupos.
     */
    @Override
    public void onFecharTg1(String tipo, int posicao, double valor) {
        fcmApostaTg1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Tg1.
     */
    @Override
    public void onAddTg1(ArrayList<String> apostaTg1) {
        rodapeFechamento.apostaTg1(apostaTg1);
    }

    /**
     * Método para adicionar à lista de ternos de grupos.
     */
    @Override
    public void onAddTg1(List<ApostaBeans> listaTG) {
        this.listaTg1 = listaTG;
        rodapeFechamento.valorJogadoTg1(listaTG);
    }

    /**
     * Método para adicionar duque de grupos.
     */
    @Override
    public void onAddDg1(String grupo) {
        // Duque de grupo entries reach their list fragment through addMilhar as well.
        addListaDg1.addMilhar(grupo);
    }

    /**
     * Método para lidar com o fechamento do duque de grupos.
     */
    @Override
    public void onFecharDg1(String tipo, int posicao, double valor) {
        fcmApostaDg1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Dg1.
     */
    @Override
    public void onAddDg1(ArrayList<String> apostaDg1) {
        rodapeFechamento.apostaDg1(apostaDg1);
    }

    /**
     * Método para adicionar à lista de duques de grupos.
     */
    @Override
    public void onAddDg1(List<ApostaBeans> listadg) {
        this.listaDg1 = listadg;
        rodapeFechamento.valorJogadoDg1(listadg);
    }

    /**
     * Método para adicionar milhar invertido.
     */
    @Override
    public void onAddMi1(String milhar) {
        // Milhar invert entries reach their list fragment through addMilhar as well.
        addListaMi1.addMilhar(milhar);
    }

    /**
     * Método para lidar com o fechamento do milhar invertido.
     */
    @Override
    public void onFecharMi1(String tipo, int posicao, double valor) {
        fcmApostaMi1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Mi1.
     */
    @Override
    public void onAddMi1(ArrayList<String> apostaMi1) {
        rodapeFechamento.apostaMi1(apostaMi1);
    }

    /**
     * Método para adicionar à lista de milhares invertidos.
     */
    @Override
    public void onAddMi1(List<ApostaBeans> listaMi) {
        this.listaMi1 = listaMi;
        rodapeFechamento.valorJogadoMi1(listaMi);
    }

    /**
     * Método para adicionar centena invertida.
     */
    @Override
    public void onAddCi1(String centena) {
        // Centena invert entries reach their list fragment through addMilhar as well.
        addListaCi1.addMilhar(centena);
    }

    /**
     * Método para lidar com o fechamento da centena invertida.
     */
    @Override
    public void onFecharCi1(String tipo, int posicao, double valor) {
        fcmApostaCi1.respostaResultado(tipo, posicao, valor);
        scrollParaBaixo();
    }

    /**
     * Método para adicionar à aposta Ci1.
     */
    @Override
    public void onAddCi1(ArrayList<String> apostaCi1) {
        rodapeFechamento.apostaCi1(apostaCi1);
    }

    /**
     * Método para adicionar à lista de centenas invertidas.
     */
    @Override
    public void onAddCi1(List<ApostaBeans> listaCi) {
        this.listaCi1 = listaCi;
        rodapeFechamento.valorJogadoCi1(listaCi);
    }

    /**
     * Rolagem automática para o fim da tela
     */
    private void scrollParaBaixo() {
        // Posted so the scroll runs after the pending layout pass, when the new content's height
        // is known.
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    /**
     * Método para lidar com o texto enviado pelo usuário.
     */
    @Override
    public void onEnviarTexto(String texto) {
        // HORARIO does what a tap on the horário label does, and TIPO passes the current
        // tipoAposta to controleDeTipos. Each text is compared after trimming, and other texts are
        // ignored.
        if (texto.trim().equals("HORARIO")) {
            controleHorario = 1;
            String dataSelecionada = txdataSalvar.getText().toString();
            // A blank date skips the check and leaves controleHorario at 1 until the next
            // click-path answer.
            if (!StringUtils.isEmptyOrWhiteSpaces(dataSelecionada)) {
                int[] dateInfo = DateUtils.parseDateInfo(dataSelecionada);
                validaHorarioClic(DateUtils.formatDateBanco(dateInfo[2], dateInfo[1], dateInfo[0]));
            }
        } else if (texto.trim().equals("TIPO")) {
            controleDeTipos(tipoAposta);
        }
    }

    /**
     * Valida horário de funcionamento via webservice
     */
    public void validarHorarioModerno(String data) {
        // The processing dialog is shown on the main thread before the request is queued, and each
        // handled outcome below hides it.
        dialogProcessando();

        executor.execute(() -> {
            try {
                ValidarHorarioDAO validarHorarioDAO = new ValidarHorarioDAO();
                // Runs on the shared worker, so it waits behind a balance request that is still
                // running.
                List<ValidarHorarioBeans> listaHorarios = validarHorarioDAO.validarHorario(this, data);

                handler.post(() -> {
                    // An answer arriving after the activity is finishing or destroyed is dropped.
                    if (isFinishing() || isDestroyed()) return;

                    if (listaHorarios != null && !listaHorarios.isEmpty()) {
                        // Both arrays are replaced together with the same length and every entry
                        // unticked, with names from obterNomeHorario.
                        horariosArray = new String[listaHorarios.size()];
                        checkedItems = new boolean[listaHorarios.size()];

                        for (int i = 0; i < listaHorarios.size(); i++) {
                            ValidarHorarioBeans horario = listaHorarios.get(i);
                            horariosArray[i] = obterNomeHorario(horario.getCod_Horario());
                            checkedItems[i] = false;
                        }

                        hideDialog();
                        // This branch moves on to the bet-type dialog even when a type was already
                        // chosen, so a date change offers a new type.
                        dialogTipoAposta();
                    } else {
                        hideDialog();
                        // A null or empty answer leaves both arrays unchanged and only shows a
                        // toast.
                        Toast.makeText(this, "Nenhum horário disponível para esta data.", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                // Any exception from the DAO ends here: the processing dialog is hidden and a
                // short toast reports the failure.
                handler.post(() -> {
                    hideDialog();
                    Log.e(TAG, "Erro ao validar horários: " + e.getMessage());
                    Toast.makeText(this, "Erro de conexão ao buscar horários.", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void validarHorarioClic(String data) {
        // Unlike validarHorarioModerno, success here only reopens the horário dialog when
        // requested, and an empty answer is reported as closed horários.
        dialogProcessando();

        // This path has its own executor and handler. It does not wait behind work on the shared
        // executor, and shutdownNow in onDestroy does not reach it; it is shut down after its one
        // task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // A thrown exception sets the flag instead of being passed on, so the main-thread step
            // can tell a failure apart from an empty answer.
            ArrayList<ValidarHorarioBeans> arrayList = null;
            boolean erro = false;

            try {
                ValidarHorarioDAO validarHorarioDAO = new ValidarHorarioDAO();
                arrayList = validarHorarioDAO.validarHorario(this, data);
            } catch (Exception e) {
                e.printStackTrace();
                erro = true;
            }

            // Copied into effectively final locals because the posted lambda can only capture such
            // variables.
            ArrayList<ValidarHorarioBeans> arrayListFinal = arrayList;
            boolean erroFinal = erro;

            handler.post(() -> {
                if (isFinishing() || isDestroyed()) return;
                // A failed request is reported as such. null (day closed) or an empty list means no
                // horário is open, which is shown as closed horários.
                if (erroFinal) {
                    Toast.makeText(this, "Erro de conexão ao buscar horários.", Toast.LENGTH_SHORT).show();
                } else if (arrayListFinal != null && !arrayListFinal.isEmpty()) {
                    processarHorariosValidos(arrayListFinal);
                } else {
                    processarHorariosInvalidos();
                }
                // The processing dialog is hidden after whichever branch ran.
                hideDialog();
            });
        });
        // shutdown lets the one queued task finish and then ends the thread.
        executor.shutdown();
    }

    /**
     * Processa horários válidos retornados do webservice
     */
    private void processarHorariosValidos(ArrayList<ValidarHorarioBeans> arrayList) {
        // Rebuilds both arrays from the answer with every tick cleared, so ticks from an earlier
        // date do not carry over.
        horariosArray = new String[arrayList.size()];
        checkedItems = new boolean[arrayList.size()];

        for (int i = 0; i < arrayList.size(); i++) {
            horariosArray[i] = obterNomeHorario(arrayList.get(i).getCod_Horario());
            checkedItems[i] = false;
        }

        // The horário dialog opens only when a label tap, a footer request or a date change set
        // the flag; the flag is cleared first so a later answer does not reopen the dialog by
        // itself.
        if (controleHorario == 1) {
            controleHorario = 0;
            dialogTipoHorario();
        }
    }

    /**
     * Obtém nome do horário baseado no código
     */
    private String obterNomeHorario(int codigo) {
        // Codes 1 to 7 map to the display names used as keys in criarMapaHorarios; any other code
        // gives an empty name.
        switch (codigo) {
            case 1:
                return "09 Rio";
            case 2:
                return "11 Rio";
            case 3:
                return "14 Rio";
            case 4:
                return "16 Rio";
            case 5:
                return "18 Rio";
            case 6:
                return "19 Fed";
            case 7:
                return "21 Rio";
            default:
                return "";
        }
    }

    /**
     * Processa situação de horários inválidos
     */
    private void processarHorariosInvalidos() {
        // Clears the request flag, the chosen horários and the label, then shows a non-cancellable
        // alert; the horário arrays keep their previous contents.
        if (controleHorario == 1) {
            controleHorario = 0;
        }
        tipoHorario = "";
        txNomeHorario.setText("");
        alertaDialog("Horários encerrados", "Horário do dia encerrado");
    }

    /**
     * Mostra um alerta de diálogo com título e mensagem.
     */
    private void alertaDialog(String title, String msg) {
        // Uses the platform AlertDialog builder; the OK button has no listener, so it only
        // dismisses the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.setIcon(R.drawable.alerta_64dp);
        builder.create().show();
    }

    /**
     * Método para apostar.
     */
    public void apostar(String tipoAposta) {
        // Set first, so a later horário confirmation no longer calls back into apostar.
        controleTipoAposta = 2;

        // Case labels are the exact strings from R.array.tipoAposta; a string matching no case
        // only changes the flag.
        switch (tipoAposta) {
            case "MILHAR":
                // isVisible is false until the fragment is added and shown, so this check keeps an
                // already shown trio from being added again.
                if (!addApostaM1.isVisible()) {
                    mostrarFragments(addM1, listM1, fechM1,
                            addApostaM1, addListaM1, fcmApostaM1,
                            R.id.add_Milhar1, R.id.listar_Milhar1, R.id.fechamento_milhar1,
                            "addApostaM1", "addListaM1", "fcmApostaM1");
                }
                break;

            case "CENTENA":
                if (!addApostaC1.isVisible()) {
                    mostrarFragments(addC1, addLC1, aPosC1,
                            addApostaC1, addListaC1, fcmApostaC1,
                            R.id.add_Centena1, R.id.listar_Centena1, R.id.fechamento_Centena1,
                            "addApostaC1", "addListaC1", "fcmApostaC1");
                }
                break;

            case "DEZENA":
                if (!addApostaDz1.isVisible()) {
                    mostrarFragments(addD1, addLD1, aPosD1,
                            addApostaDz1, addListaDz1, fcmApostaDz1,
                            R.id.add_Dz1, R.id.listar_Dz1, R.id.fechamento_Dz1,
                            "addApostaDz1", "addListaDz1", "fcmApostaDz1");
                }
                break;

            case "DUQUE DE DEZENA":
                if (!addApostaDdz1.isVisible()) {
                    mostrarFragments(addDDZ1, addLDDZ1, aPosDDZ1,
                            addApostaDdz1, addListaDdz1, fcmApostaDdz1,
                            R.id.add_Ddz1, R.id.listar_Ddz1, R.id.fechamento_Ddz1,
                            "addApostaDdz1", "addListaDdz1", "fcmApostaDdz1");
                }
                break;

            case "TERNO DE DEZENA":
                if (!addApostaTdz1.isVisible()) {
                    mostrarFragments(addTDZ1, addLTDZ1, aPosTDZ1,
                            addApostaTdz1, addListaTdz1, fcmApostaTdz1,
                            R.id.add_Tdz1, R.id.listar_Tdz1, R.id.fechamento_Tdz1,
                            "addApostaTdz1", "addListaTdz1", "fcmApostaTdz1");
                }
                break;

            case "GRUPO":
                if (!addApostaG1.isVisible()) {
                    mostrarFragments(addG1, addLG1, aPosG1,
                            addApostaG1, addListaG1, fcmApostaG1,
                            R.id.add_G1, R.id.listar_G1, R.id.fechamento_G1,
                            "addApostaG1", "addListaG1", "fcmApostaG1");
                }
                break;

            case "DUQUE DE GRUPO":
                if (!addApostaDg1.isVisible()) {
                    mostrarFragments(addDg1, addLDg1, aPosDg1,
                            addApostaDg1, addListaDg1, fcmApostaDg1,
                            R.id.add_dg1, R.id.listar_dg1, R.id.fechamento_dg1,
                            "addApostaDg1", "addListaDg1", "fcmApostaDg1");
                }
                break;

            case "TERNO DE GRUPO":
                if (!addApostaTg1.isVisible()) {
                    mostrarFragments(addTg1, addLTg1, aPosTg1,
                            addApostaTg1, addListaTg1, fcmApostaTg1,
                            R.id.add_tg1, R.id.listar_tg1, R.id.fechamento_tg1,
                            "addApostaTg1", "addListaTg1", "fcmApostaTg1");
                }
                break;

            case "MILHAR INVERT":
                if (!addApostaMi1.isVisible()) {
                    mostrarFragments(addMi1, addLMi1, aPosMi1,
                            addApostaMi1, addListaMi1, fcmApostaMi1,
                            R.id.add_mi1, R.id.listar_mi1, R.id.fechamento_mi1,
                            "addApostaMi1", "addListaMi1", "fcmApostaMi1");
                }
                break;

            case "CENTENA INVERT":
                if (!addApostaCi1.isVisible()) {
                    mostrarFragments(addCi1, addLCi1, aPosCi1,
                            addApostaCi1, addListaCi1, fcmApostaCi1,
                            R.id.add_Ci1, R.id.listar_Ci1, R.id.fechamento_Ci1,
                            "addApostaCi1", "addListaCi1", "fcmApostaCi1");
                }
                break;
        }
    }

    /**
     * Método auxiliar para mostrar fragmentos e aplicar transação
     */
    private void mostrarFragments(FrameLayout add, FrameLayout listar, FrameLayout fechamento,
                                  Fragment addFragment, Fragment listaFragment, Fragment fcmFragment,
                                  int addId, int listarId, int fechamentoId,
                                  String addTag, String listaTag, String fcmTag) {
        // The containers are made visible before the fragments go in.
        add.setVisibility(View.VISIBLE);
        listar.setVisibility(View.VISIBLE);
        fechamento.setVisibility(View.VISIBLE);

        // All three fragments go in one transaction, each under its own tag so the fragment
        // manager can find it by name.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(addId, addFragment, addTag);
        transaction.add(listarId, listaFragment, listaTag);
        transaction.add(fechamentoId, fcmFragment, fcmTag);
        // commit is asynchronous, so the scroll below is posted to run once the new views are laid
        // out.
        transaction.commit();

        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
        // Focus moves to the entry container of the chosen type.
        add.requestFocus();
    }


    /**
     * Exibe uma caixa de diálogo de processamento personalizada.
     */
    public void dialogProcessando() {
        // Builds a non-cancellable dialog from R.layout.show_dialog with a transparent window
        // background, so only the layout's own content is drawn.
        progressDialogProcessando = new Dialog(this);
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        progressDialogProcessando.setCancelable(false);
        if (progressDialogProcessando.getWindow() != null) {
            progressDialogProcessando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialogProcessando.show();
    }

    /**
     * Esconde a caixa de diálogo de processamento.
     */
    public void hideDialog() {
        // Does nothing when no dialog has been made yet or the current one is already closed.
        if (progressDialogProcessando != null && progressDialogProcessando.isShowing()) {
            progressDialogProcessando.dismiss();
        }
    }

    /**
     * Manipula o clique no nome do horário.
     */
    @Override
    public void onClick(View view) {
        // Only the horário label has this activity as its click listener; the flag asks the next
        // successful check to open the horário dialog.
        if (view.getId() == R.id.nome_horario) {
            controleHorario = 1;
            String dataSelecionada = txdataSalvar.getText().toString();
            if (!StringUtils.isEmptyOrWhiteSpaces(dataSelecionada)) {
                int[] dateInfo = DateUtils.parseDateInfo(dataSelecionada);
                validaHorarioClic(DateUtils.formatDateBanco(dateInfo[2], dateInfo[1], dateInfo[0]));
            }
        }
    }

    /**
     * Inicia o diálogo para seleção de data
     */
    public void setaData() {
        // The picker reports the chosen date back to this activity through onDateSet.
        SelectDateDialog dialog = SelectDateDialog.newInstance(this);

        // Se houver uma data selecionada, define ela como padrão
        String dataAtual = txdataSalvar.getText().toString();
        if (!StringUtils.isEmptyOrWhiteSpaces(dataAtual)) {
            int[] dateInfo = DateUtils.parseDateInfo(dataAtual);
            // A date that cannot be parsed leaves the picker at its own default.
            if (dateInfo != null) {
                dialog.setDate(dateInfo[2], dateInfo[1], dateInfo[0]);
            }
        }

        dialog.show(getSupportFragmentManager(), "dateDialog");
    }

    /**
     * Callback para quando uma data é selecionada no diálogo
     */
    @Override
    public void onDateSet(int year, int month, int dayOfMonth) {
        // The text is formatted and then parsed back, so the server date comes from what is
        // displayed. The check goes through validaHorario, whose success opens the bet-type dialog
        // again.
        txdataSalvar.setText(DateUtils.formatDate(year, month, dayOfMonth));
        int[] dateInfo = DateUtils.parseDateInfo(txdataSalvar.getText().toString());
        controleHorario = 1;
        validaHorario(DateUtils.formatDateBanco(dateInfo[2], dateInfo[1], dateInfo[0]));
    }

    // Adapter for a list of quotation items that shows each item's name and, when it has one, its
    // value, and reports clicks to a listener.
    public static class CotacaoAdapter extends RecyclerView.Adapter<CotacaoAdapter.ViewHolder> {

        public interface OnItemClickListener {
            void onItemClick(CotacaoFragment.CotacaoItem item);
        }

        /**
         * Static so the static ViewHolder can look items up on click; building a new adapter
         * replaces this list for every instance.
         */
        private static List<CotacaoFragment.CotacaoItem> cotacaoItems;
        private final OnItemClickListener listener;

        public CotacaoAdapter(List<CotacaoFragment.CotacaoItem> cotacaoItems, OnItemClickListener listener) {
            // Stores the caller's list without copying it, so later changes to that list show up
            // here.
            CotacaoAdapter.cotacaoItems = cotacaoItems;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cotacao, parent, false);
            // The listener goes to every holder, which calls it when its row is clicked.
            return new ViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CotacaoFragment.CotacaoItem item = cotacaoItems.get(position);
            holder.nomeView.setText(item.getNome());

            // A null or empty value hides the value view with GONE so it takes no space; a
            // recycled holder is made visible again when its new item has a value.
            if (item.getValor() != null && !item.getValor().isEmpty()) {
                holder.valorView.setText(item.getValor());
                holder.valorView.setVisibility(View.VISIBLE);
            } else {
                holder.valorView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared static list, the same list onBindViewHolder and the
            // click handler read.
            return cotacaoItems.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView nomeView;
            public final TextView valorView;

            public ViewHolder(@NonNull View view, final OnItemClickListener listener) {
                super(view);
                nomeView = view.findViewById(R.id.tvTitle);
                valorView = view.findViewById(R.id.tvValue);

                view.setOnClickListener(v -> {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or the
                    // data is changing, and such clicks are ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(cotacaoItems.get(position));
                    }
                });
            }
        }
    }
}
