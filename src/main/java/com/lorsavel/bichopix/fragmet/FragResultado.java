package com.lorsavel.bichopix.fragmet;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavel.bichopix.R;
import com.lorsavel.bichopix.adapter.ResultadoAdapter;
import com.lorsavel.bichopix.beans.ResultadoBeans;
import com.lorsavel.bichopix.dao.ResultadoDAO;
import com.lorsavel.bichopix.dialog.DateUtils;
import com.lorsavel.bichopix.dialog.SelectDateDialog;
import com.lorsavel.bichopix.uteis.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragResultado extends Fragment implements View.OnClickListener,
        SelectDateDialog.OnDateSetListener,
        AdapterView.OnItemSelectedListener {

    // Tags e constantes
    private static final String TAG = "FragResultado";
    private static final int PERMISSION_REQUEST_CODE = 1001;

    // Componentes de UI (Views)
    private TextView dataIn;
    private Spinner horarioSpiner;
    private ImageButton bt_pesquisar;
    private LinearLayout emptyStateContainer, loadingContainer;
    private RecyclerView recyclerView;
    private Dialog progressDialogProcessando;

    // Adapters
    private ArrayAdapter<String> adapterSpinerHorario;
    private ResultadoAdapter resultadoAdapter;

    // Variaveis
    private String dataBanco = "";
    private String setarDatas = ""; // Usado para saber qual data está sendo selecionada
    /**
     * The background search reads this field and dataBanco when the task starts, not when
     * resultado() is called. A queued search therefore uses the latest horario and date.
     */
    private int codHorario = 0;

    // Gerenciadores de Threads para Tarefas em Background
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results come back through this main-looper handler. The executor next to it has one thread,
     * so searches and screenshot saves run one at a time, in the order they were submitted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    private static final String[] HORARIOS_DESCRICAO = {
            "Todos","09 Rio", "11 Rio", "14 Rio", "16 Rio", "18 Rio", "19 Fed", "21 Rio"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_resultado, container, false);

        // Mapeamento das Views
        dataIn = view.findViewById(R.id.txtDataresul);
        horarioSpiner = view.findViewById(R.id.spinner_horaResul);
        bt_pesquisar = view.findViewById(R.id.bt_pesquisarResul);
        recyclerView = view.findViewById(R.id.recyclerview_main);
        loadingContainer = view.findViewById(R.id.loading_container);
        emptyStateContainer = view.findViewById(R.id.fra1);

        configurarUIInicial(); // Método para configurar toda a UI
        return view;
    }

    /**
     * Configura o estado inicial da UI (datas, spinners, listeners).
     */
    private void configurarUIInicial() {
        int[] dataAtual = DateUtils.today();
        // Indices 2, 1, 0 are passed in the same order in which onDateSet passes year, month, day
        // to formatDate.
        String dataParaExibir = DateUtils.formatDate(dataAtual[2], dataAtual[1], dataAtual[0]);

        dataIn.setText(dataParaExibir);
        dataBanco = DateUtils.formatDateBanco(dataAtual[2], dataAtual[1], dataAtual[0]);

        configurarSpinnerHorario();

        dataIn.setOnClickListener(this);
        bt_pesquisar.setOnClickListener(this);

        resultado();
    }

    private void configurarSpinnerHorario() {
        adapterSpinerHorario = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(HORARIOS_DESCRICAO)));
        adapterSpinerHorario.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        horarioSpiner.setAdapter(adapterSpinerHorario);
        horarioSpiner.setOnItemSelectedListener(this);
    }

    // Métodos para Gerenciar o Estado da UI (Loading, Empty, Success)

    private void mostrarLoading() {
        if (!isAdded()) return;
        loadingContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
    }

    private void mostrarEstadoVazio(boolean comErro) {
        if (!isAdded()) return;
        loadingContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.VISIBLE);

        if (comErro) {
            Toast toast = Toast.makeText(requireContext(), "Atenção, verifique sua conexão com a internet ou não há resultados.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.show();
        }
    }

    private void mostrarDados() {
        if (!isAdded()) return;
        loadingContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateContainer.setVisibility(View.GONE);
    }

    // ===========================================================================================
    // Metodo de Chamada Assincrona
    // ===========================================================================================

    public void resultado() {
        mostrarLoading(); // Mostra o loading

        if (!isConnected(requireContext())) {
            // Only this offline path shows the toast. A failed or empty call shows the empty state
            // without it.
            mostrarEstadoVazio(true); // Mostra estado de erro de conexão
            return;
        }

        // Usar o ExecutorService para rodar a tarefa de rede em background
        executor.execute(() -> {
            // Tarefa em Background: Chama o webservice
            ArrayList<ResultadoBeans> resultados = callWebService(codHorario, dataBanco);

            // Volta para a Thread Principal (UI Thread) para atualizar a interface
            handler.post(() -> {
                // This runs after the network call, when the fragment may already be detached.
                // isAdded() is checked first because requireActivity() throws once there is no
                // host.
                if (isAdded() && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                    if (resultados != null && !resultados.isEmpty()) {
                        mostrarDados(); // Mostra a lista

                        // The DAO's list is reversed in place, so rows appear in the opposite of
                        // the order the service returned them.
                        Collections.reverse(resultados); // Inverte a ordem
                        listarResultadoAdapter(resultados);
                    } else {
                        mostrarEstadoVazio(false); // Mostra estado de "sem resultados"
                        // Clearing the adapter keeps its data in step with the hidden list, so a
                        // later screenshot does not capture stale rows.
                        listarResultadoAdapter(new ArrayList<>()); // Limpa o adapter se for o caso
                    }
                }
            });
        });
    }

    /**
     * Método helper para chamar o WebService.
     * Executado em uma thread secundária.
     */
    private ArrayList<ResultadoBeans> callWebService(int codHorario, String dataBanco) {
        try {
            // getActivity() is read on the worker thread and can be null if the fragment was
            // detached in the meantime.
            return new ResultadoDAO().listarResultado(getActivity(), codHorario, dataBanco);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao chamar serviço ResultadoDAO", e);
            // Returning null sends the UI to the same silent empty state as an empty result.
            return null; // Retorna null em caso de erro
        }
    }

    public void listarResultadoAdapter(List<ResultadoBeans> lista) {
        // The click listener is attached only when the adapter is first created. Later calls keep
        // it and just replace the data.
        if (resultadoAdapter == null) {
            // Se o adapter não existe, cria um novo
            resultadoAdapter = new ResultadoAdapter(lista);
            recyclerView.setAdapter(resultadoAdapter);
            // Listener de Clique
            resultadoAdapter.setListener(new ResultadoAdapter.ResultadoAdapterListener() {
                // The clicked position is ignored, so tapping any row captures and shares the
                // whole list.
                @Override
                public void onItemClick(int p) {
                    // Ao clicar, verifica a permissão e inicia o processo de salvar
                    checkAndRequestPermission();
                }
                @Override
                public void onItemLongClick(int p) {}
            });
        } else {
            // Se já existe, apenas atualiza os dados
            resultadoAdapter.updateData(lista);
        }
    }

    // Métodos para Salvar e Compartilhar o Resultado

    private void checkAndRequestPermission() {
        // A permissão de escrita é necessária apenas para Androids antigos (API 28 ou menor).
        // Para API 29+ (Android 10+), usamos o MediaStore, que não precisa dessa permissão.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                saveAndShareScreenshot();
            }
        } else {
            saveAndShareScreenshot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only one permission is requested, so index 0 holds its result. The array is empty
            // when the request is interrupted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveAndShareScreenshot();
            } else {
                Toast.makeText(getContext(), "Permissão de armazenamento negada. Não é possível salvar ou compartilhar.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void saveAndShareScreenshot() {
        // Capture runs on the main thread because it inflates and draws views. Only PNG encoding
        // and writing go to the executor.
        Bitmap bitmap = getScreenshotFromRecyclerView(recyclerView);
        if (bitmap != null) {
            executor.execute(() -> saveBitmap(bitmap));
        } else {
            handler.post(() -> Toast.makeText(getContext(), "Não foi possível capturar a imagem.", Toast.LENGTH_SHORT).show());
        }
    }

    public Bitmap getScreenshotFromRecyclerView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Bitmap bigBitmap = null;
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            // LruCache's default sizeOf counts entries, so this limits the number of bitmaps, not
            // kilobytes. For example, a 256 MB heap gives 262144 / 8 = 32768 items.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            // Every adapter item is inflated and drawn off-screen, not just the visible rows. Each
            // is measured at the list's width with unbounded height.
            for (int i = 0; i < size; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                Bitmap drawingCache = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawingCache);
                holder.itemView.draw(canvas);
                bitmapCache.put(String.valueOf(i), drawingCache);
                // The image height is the sum of the row heights. Three rows of 200 px give a 600
                // px image, at 4 bytes per pixel in ARGB_8888.
                height += holder.itemView.getMeasuredHeight();
            }
            // With no items, or only zero-height rows, no bitmap is made and null is returned,
            // which the caller reports as a capture failure.
            if (height > 0) {
                bigBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
                Canvas bigCanvas = new Canvas(bigBitmap);
                bigCanvas.drawColor(Color.WHITE);
                int iHeight = 0;
                for (int i = 0; i < size; i++) {
                    Bitmap drawingCache = bitmapCache.get(String.valueOf(i));
                    bigCanvas.drawBitmap(drawingCache, 0f, iHeight, paint);
                    iHeight += drawingCache.getHeight();
                    // Each row bitmap is freed right after it is copied onto the big canvas, so
                    // the cache must not be read again afterwards.
                    drawingCache.recycle();
                }
            }
        }
        return bigBitmap;
    }

    public void saveBitmap(Bitmap bitmap) {
        Uri bmpUri = null;
        OutputStream fos = null;
        File file = null;
        // The task may run after the user has left the screen, when there is no context to save with.
        Context context = getContext();
        if (context == null) return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Lógica para Android 10 (API 29) e superior usando MediaStore
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "resultado_" + System.currentTimeMillis() + ".png");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                ContentResolver resolver = context.getContentResolver();
                // Each save gets a new Downloads entry named by the current time in milliseconds.
                // If insert returns null, nothing is written and sharing is skipped.
                bmpUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

                if (bmpUri != null) {
                    fos = resolver.openOutputStream(bmpUri);
                }
            } else {
                // Lógica para versões anteriores ao Android 10
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!path.exists()) {
                    path.mkdirs();
                }
                file = new File(path, "resultado_" + System.currentTimeMillis() + ".png");
                fos = new FileOutputStream(file);
                // A file:// URI handed to another app throws on Android 7+, so the app's FileProvider
                // gives a content URI instead.
                bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            }

            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The bitmap is released only when a stream was opened, and must not be used after
                // this point.
                bitmap.recycle(); // Libera o bitmap da memória
            }
            // Notifica o scanner de mídia para que a imagem apareça na galeria, já com o PNG gravado
            if (file != null) MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);

            // Compartilha o arquivo após salvar
            final Uri finalBmpUri = bmpUri;
            handler.post(() -> {
                // Sharing needs both a URI and an attached fragment, since startActivity requires
                // a host.
                if (finalBmpUri != null && isAdded()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, finalBmpUri);
                    share.setType("image/png");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Compartilhar Resultado"));
                }
            });


        } catch (IOException e) {
            Log.e(TAG, "Erro ao salvar ou compartilhar o arquivo: " + e.getMessage(), e);
            handler.post(() -> Toast.makeText(getContext(), "Erro ao salvar o arquivo: " + e.getMessage(), Toast.LENGTH_LONG).show());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "Erro ao fechar OutputStream: " + e.getMessage(), e);
                }
            }
        }
    }

    // Métodos de Evento de Clique e Callbacks de Dialogs

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.txtDataresul) {
            handleDateClick();
        } else if (viewId == R.id.bt_pesquisarResul) {
            resultado();
        }
    }

    private void handleDateClick() {
        SelectDateDialog dialog = SelectDateDialog.newInstance(this);
        String dataAtualString = dataIn.getText().toString();
        // This must be set before the dialog returns, because onDateSet ignores any date unless
        // the flag is "data1".
        setarDatas = "data1"; // Define qual data está sendo alterada

        if (!StringUtils.isEmptyOrWhiteSpaces(dataAtualString)) {
            int[] ymd = DateUtils.parseDateInfo(dataAtualString);
            dialog.setDate(ymd[2], ymd[1], ymd[0]);
        }
        int[] ymd = DateUtils.parseDateInfo(dataIn.getText().toString());
        dataBanco = DateUtils.formatDateBanco(ymd[2], ymd[1], ymd[0]);
        dialog.show(getParentFragmentManager(), "dateDialog");
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        // Verifica qual data está sendo alterada para manter a referência
        if ("data1".equals(setarDatas)) {
            dataIn.setText(DateUtils.formatDate(year, month, day));
            // The date is read back from the displayed text, so dataBanco matches exactly what the
            // user sees.
            int[] ymd = DateUtils.parseDateInfo(dataIn.getText().toString());
            dataBanco = DateUtils.formatDateBanco(ymd[2], ymd[1], ymd[0]);
            // Chama automaticamente a pesquisa após selecionar a data
            resultado();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_horaResul) {
            codHorario = getCodHorarioFromPosition(position); // Converte a posição para o código de horário correto
            // Chama automaticamente a pesquisa após selecionar o horário
            resultado(); // A lista será atualizada automaticamente
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Não fazer nada
    }

    // Metodos Auxiliares e Ciclo de Vida

    public void dialogProcessando() {
        progressDialogProcessando = new Dialog(getActivity());
        progressDialogProcessando.setContentView(R.layout.show_dialog);
        // The dialog is not cancellable, so it stays until hideDialog is called. onDestroyView
        // dismisses it so the window does not outlive the view.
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

    private boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing network service or no active connection counts as offline. The active network
        // is not checked for actual internet access.
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This drops updates that are already queued. Tasks still running may post later, and
        // those rely on the isAdded checks.
        hideDialog();
        // Limpar os callbacks do handler para evitar vazamentos de memória
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Queued searches and saves still finish; their posts rely on the isAdded checks.
        executor.shutdown();
        super.onDestroy();
    }

    // Método auxiliar para converter a posição do spinner para o código de horário correto
    private int getCodHorarioFromPosition(int position) {
        // A posição 0 é "Todos"
        return position; // O código é igual à posição (0=Todos, 1=09 Rio, etc.)
    }
}
