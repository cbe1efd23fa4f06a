/*
 * Displays a PDF inside the app, given its absolute path in the Intent extra "path";
 * TamplatePDF.appViewPDF opens this screen when no external viewer accepts its ACTION_VIEW intent.
 * onCreate checks the path, then configures the PDFView with this activity as its page-change,
 * load and error listener. A missing extra, a missing file or a load error each show a Toast and
 * finish the activity.
 */
package com.lorsavel.bichopix.uteis;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lorsavel.bichopix.R;

import java.io.File;

public class ViewPDFActivity extends AppCompatActivity implements
        OnPageChangeListener,
        OnLoadCompleteListener,
        OnErrorListener {

    private File file;
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);
        pdfView = findViewById(R.id.pdfView);

        // Obter caminho do arquivo da Intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An absent "path" key yields "", and File("") does not exist, so the check below
            // closes the screen instead of loading.
            String filePath = extras.getString("path", "");
            file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(this, "Arquivo PDF não encontrado: " + filePath, Toast.LENGTH_LONG).show();
                finish();
                // finish() does not end onCreate, so without this return the viewer would still
                // try to load the missing file.
                return;
            }

            // Configurar o PDFView
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .swipeVertical(true) // Rolagem vertical
                    .enableDoubletap(true) // Toque duplo para ajustar/resetar zoom
                    .enableAnnotationRendering(true) // Renderização de anotações (se houver)
                    .showMinimap(false)
                    .showPageWithAnimation(true)
                    .onPageChange(this)
                    .onLoad(this)
                    .onError(this)
                    .load();

            // Níveis de zoom
            pdfView.setMinZoom(0.8f);
            pdfView.setMidZoom(1.5f);
            pdfView.setMaxZoom(3.0f);

        } else {
            Toast.makeText(this, "Caminho do PDF não fornecido", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The listener's page index is zero-based, so the first page shows as "Página 1 de N".
        setTitle(String.format("Página %d de %d", page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onError(Throwable t) {
        Toast.makeText(this, "Erro ao carregar PDF: " + t.getMessage(), Toast.LENGTH_LONG).show();
        finish();
    }
}
