package com.lorsavel.bichopix.uteis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CriaArquivoPdf {

    Context context;

// Diretorio onde os arquivos sao salvos;
private File arquivo, pasta;

    public CriaArquivoPdf(Context ctx) {
        this.context = ctx;
        this.pasta = ctx.getExternalFilesDir(null);
    }

    /**
     * Salva um bitmap em PDF no diretório do usuário
     * @return String com o seguinte retorno: sucesso se o arquivo foi criado e com erro se aconteceu algum erro
     */
    public String SalvarPDF(Bitmap bitmap, String nome_arquivo) {

        arquivo = new File(pasta,nome_arquivo+".pdf");
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageinfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page pagina1 = pdfDocument.startPage(pageinfo);
        Canvas canvas = pagina1.getCanvas();
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        pdfDocument.finishPage(pagina1);

        try {
            arquivo.createNewFile();
            try (OutputStream os = new FileOutputStream(arquivo)) {
                pdfDocument.writeTo(os);
            }
            return "sucesso";
        } catch (IOException e) {
            return "ERRO ao criar o aqruivo "+e;
        } finally {
            pdfDocument.close();
        }
    }

    /**
     * Salva um bitmap em PDF no diretório do usuário sem o nome do arquivo
     * @return String com o seguinte retorno: sucesso se o arquivo foi criado e com erro se aconteceu algum erro
     */

    public String SalvarPDFsemNome(Bitmap bitmap) {

        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageinfo = new PdfDocument.PageInfo.Builder(333, 333, 1).create();
        PdfDocument.Page pagina1 = pdfDocument.startPage(pageinfo);
        Canvas canvas = pagina1.getCanvas();
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, 333, 333), null);
        pdfDocument.finishPage(pagina1);
        try{
            File pdfFile = new File(context.getExternalFilesDir(null), "bitmapPdf.pdf");
                 try (OutputStream os = new FileOutputStream(pdfFile)) { pdfDocument.writeTo(os); }
             return "sucesso";
           } catch (IOException e) {
              return "ERRO ao criar o aqruivo "+e;

            } finally {
               pdfDocument.close();
            }
    }
}
