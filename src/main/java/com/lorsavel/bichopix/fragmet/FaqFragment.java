/*
 * Shows a collapsible list of fixed questions and answers, where the link text at the end of each
 * answer opens a chat URL built from a phone number. onCreateView starts listarContato. When a
 * Wi-Fi or mobile network is active, that method loads contacts through ContatoDAO on a worker
 * thread and stores the first contact's phone in the static field tele on the main thread.
 * FaqAdapter turns each answer's link text into a clickable span that reads tele at click time,
 * falling back to the whatsapp_number string resource while tele is null. Tapping a question
 * toggles the item's expanded flag and rebinds its row.
 */
package com.lorsavel.bichopix.fragmet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.beans.ContatoBeans;
import com.lorsavel.bichopix.dao.ContatoDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaqFragment extends Fragment {

    /**
     * The field is static, so it outlives fragment instances and is read by every span the adapter
     * creates; it is null until a contact load succeeds.
     */
    static String tele;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewFaq);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The load is asynchronous, so rows can be shown and tapped before tele has been set.
        listarContato();
        // Lista de perguntas e respostas
        List<FaqItem> faqItems = new ArrayList<>();
        // Each answer ends with the exact link text that onBindViewHolder searches for; an answer
        // without it is shown as plain text.
        faqItems.add(new FaqItem("Como fazer uma aposta?", "Escolha o tipo de aposta que preferir, selecione os números ou grupos desejados, informe o valor da aposta e siga as orientações do nosso sistema. Em seguida, confirme suas escolhas e finalize com o pagamento.\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("Tem valor mínimo ou máximo para apostar?", "Sim, O valor mínimo é de R$1,00 e o máximo é de R$3.000,00.\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("Tem valor mínimo para depósito?", "Sim, o valor mínimo para depósito é de R$ 10,00.\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("Tem valor mínimo para saque?", "O saque mínimo é de R$ 10,00 e não há cobrança de taxa. Importante: apenas o valor da premiação pode ser sacado. Valores de depósito e bônus não são elegíveis para saque.\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("Quanto tempo para receber?", "Solicite seu saque diretamente no menu conta. Os pagamentos são realizados via Pix em segundos dentro do nosso horário operacional: de segunda a sexta, das 08:00 às 18:00, e aos sábados, das 08:00 às 14:00. Fora destes horários, domingos e feriados, o sistema de saques permanece indisponível. Lembramos que, em situações eventuais, o processamento pode levar até 48 horas.\n\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("A plataforma é segura?", "Sim, nossa plataforma utiliza tecnologias avançadas de segurança para proteger seus dados e transações.\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("De onde vem os resultados?", "Os resultados vem do Rio de Janeiro e Loteria Federal.\n\n💬 Fale conosco"));
        faqItems.add(new FaqItem("A plataforma tem suporte?", "Sim, oferecemos suporte de segunda a sexta-feira, das 9h às 18h, e aos sábados das 9h às 13h. via chat, e-mail ou telefone para ajudar com qualquer dúvida ou problema.\n\n💬 Fale conosco"));

        // Criar o adapter
        FaqAdapter adapter = new FaqAdapter(faqItems, getContext());
        recyclerView.setAdapter(adapter);

        return view;
    }

    public static class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {
        private List<FaqItem> faqItems;
        private Context context;

        public FaqAdapter(List<FaqItem> faqItems, Context context) {
            this.faqItems = faqItems;
            this.context = context;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView perguntaView;
            public TextView conteudoView;
            public ImageView arrowView;

            public ViewHolder(View view) {
                super(view);
                perguntaView = view.findViewById(R.id.text_pergunta);
                conteudoView = view.findViewById(R.id.text_conteudo);
                arrowView = view.findViewById(R.id.arrow);
                // Without LinkMovementMethod, the TextView would not pass touches on to the
                // ClickableSpan in the answer.
                conteudoView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FaqItem item = faqItems.get(position);
            holder.perguntaView.setText(item.getPergunta());

            // Número do WhatsApp
            String phoneNumber = context.getString(R.string.whatsapp_number);

            // Configuração do texto com link
            String textoCompleto = item.getResposta();

            // Criar texto clicável apenas para "💬 Fale conosco"
            SpannableString spannableString = new SpannableString(textoCompleto);

            // Encontrar a posição do texto "💬 Fale conosco" no final da resposta
            String textoLink = "💬 Fale conosco";
            // indexOf returns the first occurrence, or -1 when the answer lacks the link text.
            int inicioLink = textoCompleto.indexOf(textoLink);

            if (inicioLink != -1) {
                // The emoji is a surrogate pair, so textoLink is 15 UTF-16 chars long (2 for the
                // emoji, 1 for the space and 12 for the words), and the span ends 15 past
                // inicioLink.
                int fimLink = inicioLink + textoLink.length();

                // Abre o link do WhatsApp; em caso de erro mostra uma mensagem
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            // Tenta abrir o app do WhatsApp
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The number is chosen at click time, not at bind time, so a tele that
                            // arrives after the row was bound is still used.
                            intent.setData(Uri.parse("https://wa.me/" + (tele != null ? tele : phoneNumber)));
                            // startActivity throws when no app handles the intent; the catch turns
                            // that, and any other failure, into a short toast.
                            widget.getContext().startActivity(intent);
                        } catch (Exception e) {
                            // Se não for possível abrir, mostra mensagem
                            Toast.makeText(widget.getContext(), "WhatsApp não instalado ou erro ao abrir", Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // Aplicar a todo o texto do link
                spannableString.setSpan(clickableSpan, inicioLink, fimLink, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Cor azul para o link
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.BLUE),
                        inicioLink,
                        fimLink,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                // Sublinhado para parecer link
                spannableString.setSpan(
                        new UnderlineSpan(),
                        inicioLink,
                        fimLink,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            holder.conteudoView.setText(spannableString);

            // Visibility and arrow rotation are set on every bind because recycled holders keep
            // the state of the previous item; 180 degrees turns the arrow around while the answer
            // is open.
            if (item.isExpanded()) {
                holder.conteudoView.setVisibility(View.VISIBLE);
                holder.arrowView.setRotation(180f);
            } else {
                holder.conteudoView.setVisibility(View.GONE);
                holder.arrowView.setRotation(0f);
            }

            // The expanded flag lives in FaqItem, not in the holder, so it survives recycling.
            // notifyItemChanged makes the adapter rebind this row, which applies the visibility
            // block above.
            holder.itemView.findViewById(R.id.layout_pergunta).setOnClickListener(v -> {
                item.setExpanded(!item.isExpanded());
                notifyItemChanged(position);
            });
        }

        @Override
        public int getItemCount() {
            return faqItems.size();
        }
    }

    public static class FaqItem {
        private String pergunta;
        private String resposta;
        /**
         * The flag starts false, so every answer opens collapsed.
         */
        private boolean isExpanded;

        public FaqItem(String pergunta, String resposta) {
            this.pergunta = pergunta;
            this.resposta = resposta;
            this.isExpanded = false;
        }

        public String getPergunta() { return pergunta; }
        public String getResposta() { return resposta; }
        public boolean isExpanded() { return isExpanded; }
        public void setExpanded(boolean expanded) { isExpanded = expanded; }
    }

    public void listarContato() {
        // When offline, a toast near the top replaces the load, and tele keeps its previous value
        // (null on first use), so links use the resource number.
        if (!isConnected(getContext())) {
            Toast toast = Toast.makeText(getContext(), "Atenção, verifique sua conexão de internet", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
            return;
        }

        // A new single-thread executor is made per call. The shutdown right after execute lets the
        // queued task finish and the thread end, while accepting no further tasks.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            ArrayList<ContatoBeans> lista = callWebServiceContato();
            // The result is posted to the main looper so that tele is written on the main thread.
            // The update is skipped when there is no activity or the activity is finishing.
            handler.post(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A null result from a failed call and an empty list both leave tele unchanged;
                // only the first contact's phone is stored, trimmed of surrounding whitespace.
                if (lista != null && !lista.isEmpty()) {
                    FaqFragment.tele = lista.get(0).getTelefone().trim();
                }
            });
        });
        executor.shutdown();
    }

    /**
     * This runs on the worker thread; any exception is printed and becomes null, which the caller
     * treats the same as no data.
     */
    private ArrayList<ContatoBeans> callWebServiceContato() {
        try {
            ContatoDAO contatoDao = new ContatoDAO();
            return contatoDao.listarContato(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only an active Wi-Fi or mobile network counts as connected; any other network type, or no
     * active network, gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE));
    }

}
