/*
 * Builds the home screen: a date header with the weekday, two balance labels, and a two-column
 * grid of six menu entries. Each tap is forwarded to the host activity as a string key. Balances
 * first come from the "BichoPix" preferences, which act as a cache. On every onResume a background
 * request for the cambista in the saved JWT replaces them and rewrites the cache. Requests run in
 * order on one fragment-wide worker thread that is shut down in onDestroy. Results return through
 * a main-looper handler and are dropped once the fragment is no longer attached.
 */
package com.lorsavel.bichopix.fragmet;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.dao.CalcularDAO;
import com.lorsavel.bichopix.dialog.DateUtils;
import com.lorsavel.bichopix.uteis.JwtUtils;
import com.lorsavel.bichopix.uteis.MoneyTextWatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrincipalFragmet extends Fragment {

    private static final String TAG = "PrincipalFragmet";

    private AcaoTelaPricipal acao;
    private TextView dataTela;
    private TextView txtSaldoConta;
    private TextView txtSaldoPremios;
    /**
     * Date parts from DateUtils.today(), refreshed on each atualizarInterfaceLocal call.
     */
    private int[] today;

    /**
     * One worker per fragment, so repeated onResume calls queue their balance requests instead of
     * running them in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface AcaoTelaPricipal {
        void acaoPrincipal(String valor);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement AcaoTelaPricipal, so acao is set while
        // attached.
        if (context instanceof AcaoTelaPricipal) {
            acao = (AcaoTelaPricipal) context;
        } else {
            throw new RuntimeException("A activity deve implementar a interface PrincipalFragmet.AcaoTelaPricipal");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.layout_fragment_principal, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns lay the six menu entries out in three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        dataTela = view.findViewById(R.id.title_view);
        txtSaldoConta = view.findViewById(R.id.txt_saldo_conta);
        txtSaldoPremios = view.findViewById(R.id.txt_saldo_premios);

        // Shows cached balances right away; onResume runs it again and then asks the server for
        // fresh values.
        atualizarInterfaceLocal();

        List<MenuItem> menuItems = new ArrayList<>();
        // The third argument is only compared in the click callback below; it serves as an action
        // key, not as a view to look up.
        menuItems.add(new MenuItem(R.drawable.jogar_24, R.string.jogar, R.id.bt_jogar));
        menuItems.add(new MenuItem(R.drawable.meus_jogos, R.string.fechamento, R.id.bt_meusjogos));
        menuItems.add(new MenuItem(R.drawable.resultado_dia, R.string.resul, R.id.bt_resultado));
        menuItems.add(new MenuItem(R.drawable.conta_24, R.string.conta, R.id.bt_conta));
        menuItems.add(new MenuItem(R.drawable.livro_sonho, R.string.livro_sonho, R.id.bt_sonho));
        menuItems.add(new MenuItem(R.drawable.cotacao_64, R.string.cotacao, R.id.bt_cotacao));

        // The position is ignored and the dispatch is on the item id. The host must match these
        // exact strings, including case and accents ("Sonho", "Cotação").
        MenuAdapter adapter = new MenuAdapter(menuItems, (position, itemId) -> {
            if (acao != null) {
                if (itemId == R.id.bt_jogar) {
                    acao.acaoPrincipal("jogar");
                } else if (itemId == R.id.bt_meusjogos) {
                    acao.acaoPrincipal("meusJogos");
                } else if (itemId == R.id.bt_resultado) {
                    acao.acaoPrincipal("resultado");
                } else if (itemId == R.id.bt_conta) {
                    acao.acaoPrincipal("conta");
                } else if (itemId == R.id.bt_sonho) {
                    acao.acaoPrincipal("Sonho");
                } else if (itemId == R.id.bt_cotacao) {
                    acao.acaoPrincipal("Cotação");
                }
            }
        });

        recyclerView.setAdapter(adapter);

        return view;
    }

    private void atualizarInterfaceLocal() {
        today = DateUtils.today();
        String dataHojeString = DateUtils.formatDate(today[2], today[1], today[0]);
        // getDiaSemana parses dd/MM/yyyy, so the weekday appears only if formatDate returns that
        // pattern; otherwise "---" is shown.
        dataTela.setText(dataHojeString + "  " + getDiaSemana(dataHojeString));

        if (getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
            // These defaults show until a balance has been cached, such as on first run or after
            // the preferences are cleared.
            String saldoContaPref = prefs.getString("saldoConta", "Saldo conta \nR$ 0,00");
            String saldoPremioPref = prefs.getString("saldoPremios", "Saldo prêmio \nR$ 0,00");
            txtSaldoConta.setText(saldoContaPref);
            txtSaldoPremios.setText(saldoPremioPref);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        atualizarInterfaceLocal();
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
            String jwtToken = sharedPreferences.getString("jwt_token", null);
            // Without a saved token no request is made, and the cached or default balances stay.
            if (jwtToken != null) {
                int codCambista = JwtUtils.getCodCambistaFromToken(jwtToken);
                listaSaldo(codCambista);
            }
        }
    }

    public void listaSaldo(int codigoCambista) {
        // Offline, only a warning is logged; the cached balances stay on screen.
        if (!isConnected(requireContext())) {
            Log.w(TAG, "Sem conexão para atualizar saldos.");
            return;
        }

        executor.execute(() -> {
            final ArrayList<Double> result = callWebServiceForBalance(codigoCambista);
            handler.post(() -> {
                // The list needs at least two values: index 0 is the account balance and index 1
                // the prize balance. A null or shorter list leaves the current text unchanged.
                if (!isFragmentSafe() || result == null || result.size() < 2) return;
                String saldoContaStr = "Saldo conta \nR$" + MoneyTextWatcher.formatTextPrice(String.valueOf(result.get(0)));
                String saldoPremiosStr = "Saldo prêmio \nR$" + MoneyTextWatcher.formatTextPrice(String.valueOf(result.get(1)));
                txtSaldoConta.setText(saldoContaStr);
                txtSaldoPremios.setText(saldoPremiosStr);
                // Caching the formatted strings lets atualizarInterfaceLocal show the last known
                // balances on the next creation or resume, even offline.
                SharedPreferences prefs = requireContext().getSharedPreferences("BichoPix", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("saldoConta", saldoContaStr);
                editor.putString("saldoPremios", saldoPremiosStr);
                editor.apply();
            });
        });
    }

    private ArrayList<Double> callWebServiceForBalance(int codigoCambista) {
        try {
            CalcularDAO calcularDAO = new CalcularDAO();
            return calcularDAO.listarDeSaldo(getActivity(), codigoCambista);
        } catch (Exception e) {
            // Any failure becomes null, which the result handler in listaSaldo ignores.
            Log.e(TAG, "Erro crítico no WebService de saldo.", e);
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // Stricter than FragmetEnviarCodigoAlter.isConnected: a network that is still connecting
        // counts as offline, and a missing ConnectivityManager also counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private boolean isFragmentSafe() {
        // Checked on the main thread before touching views or requireContext(), which would throw
        // once the fragment is detached.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        // shutdown lets an already queued request finish; its result is then dropped by
        // isFragmentSafe.
        executor.shutdown();
        super.onDestroy();
    }

    public static String getDiaSemana(String dataStr) {
        GregorianCalendar calendar = new GregorianCalendar();
        Date date;
        try {
            // Uses the default locale; any text that fails to parse yields "---".
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dataStr);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "---";
        }
        // DAY_OF_WEEK runs from SUNDAY to SATURDAY, and each value maps to its Portuguese short
        // name.
        int diaSemanaNum = calendar.get(Calendar.DAY_OF_WEEK);
        return switch (diaSemanaNum) {
            case Calendar.SUNDAY -> "Domingo";
            case Calendar.MONDAY -> "Segunda";
            case Calendar.TUESDAY -> "Terça";
            case Calendar.WEDNESDAY -> "Quarta";
            case Calendar.THURSDAY -> "Quinta";
            case Calendar.FRIDAY -> "Sexta";
            case Calendar.SATURDAY -> "Sábado";
            default -> "---";
        };
    }

    /**
     * Immutable triple of drawable, string and action-id resources for one grid cell.
     */
    public static class MenuItem {
        private final int iconResId;
        private final int textResId;
        private final int id;

        public MenuItem(int iconResId, int textResId, int id) {
            this.iconResId = iconResId;
            this.textResId = textResId;
            this.id = id;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTextResId() {
            return textResId;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Uses the caller's list as passed, without copying it, and reports taps through the listener.
     */
    public static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
        private final List<MenuItem> menuItems;
        private final OnItemClickListener listener;

        public MenuAdapter(List<MenuItem> menuItems, OnItemClickListener listener) {
            this.menuItems = menuItems;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layou_item_fragment_principal, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MenuItem currentItem = menuItems.get(position);
            holder.iconView.setImageResource(currentItem.getIconResId());
            holder.textView.setText(currentItem.getTextResId());
            // The listener is re-attached on every bind. getAdapterPosition is read at click time,
            // while the id comes from the item captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), currentItem.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        public interface OnItemClickListener {
            void onItemClick(int position, int id);
        }

        /**
         * Looks up menu_icon and menu_text once per holder so that binding does not search the
         * view tree again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView textView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.menu_icon);
                textView = itemView.findViewById(R.id.menu_text);
            }
        }
    }
}
