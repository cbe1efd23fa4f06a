package com.lorsavel.bichopix.uteis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;
import com.lorsavel.bichopix.beans.VizualizarPuleBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds single-page receipt PDFs in two passes. Content is first written to a page
 * MAX_PAGE_HEIGHT tall to measure it, then replayed onto a page cut to that height. Call
 * openDocument, then the add* methods, then closeAndResizeDocument, using one instance per file.
 */
public class TamplatePDF {

    /**
     * Height in points of the measuring page. Taller content overflows to a second page in the
     * first pass, and the measured height then reflects only that last page.
     */
    private static final float MAX_PAGE_HEIGHT = 14400;

    /**
     * Every element written in the first pass, in order, for replay in the second pass. It is
     * never cleared after construction, so a reused instance also replays the earlier document's
     * elements.
     */
    private List<Element> elementsList = new ArrayList<>();
    private float realContentHeight = 0;

    private File pdfFILE;
    private PdfWriter pdfWriter;
    private Paragraph paragraph;
    private final Activity activity;
    private Font fTitle = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    private Font fSubTitle = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    private Font fWhighText = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    private Font txtAposta = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.NORMAL);
    private Context context;
    private Document document;
    /**
     * Formats amounts as Brazilian reais: R$ followed by digits grouped with "." and cents after
     * ",".
     */
    private static final NumberFormat NF = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    // Classes de transferência de dados usadas pelas funções de conteúdo
    public static class PdfData {
        public VizualizarPuleBeans pule;
        public String pinCompleto;
        public String formatoData;
        public String valorFormatado;
    }

    public static class PdfDataAposta {
        public String horarioNome;
        public String dataHoje;
        public String pinCompleto;
        public String listaJogos;
        public String listaValores;
        public boolean temMultiplicador;
        public String totalApostaFormatado;
        public String valorPorHorarioFormatado;
    }

    public static class PdfDataPule {
        public VizualizarPuleBeans pule;
        public String nomeHorario;
        public String dataPdf;
        public String pinPdf;
        public double valorPdf;
        public int horarioPdf; // Cada dígito representa um horário
    }

    public static class PdfDataGeral {
        public double valor; // Valor do saque ou recarga
        public String tipo;  // Tipo de transação (Saque, Recarga)
        public String dataDia; // Data formatada
        public boolean isSaque; // Flag para saber se aplica a taxa de saque
        public int status; // Usado para saque (0 ou 1) para exibir "A Receber" ou "Recebido"
    }

    public TamplatePDF(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.elementsList.clear();
    }

    /**
     * Creates or overwrites the target file and opens the measuring pass. Failures are only
     * logged, which leaves document null or unopened, so every add* call then does nothing.
     */
    public void openDocument(String caminhoNomeArquivo, int i) {
        createFile(caminhoNomeArquivo);
        try {
            // Página provisória com altura máxima; a altura real é ajustada ao fechar
            Rectangle pageSize = new Rectangle(420, MAX_PAGE_HEIGHT);
            pageSize.setBackgroundColor(new BaseColor(255, 248, 220));

            // Width 420 pt with 10 pt margins on every side. closeAndResizeDocument uses the same
            // width and margins so lines wrap identically and the measured height fits.
            document = new Document(pageSize, 10, 10, 10, 10);
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFILE));
            document.open();

            Log.d("DEBUG", "Documento de simulação aberto");
        } catch (Exception e) {
            Log.e("openDocument", "Erro ao abrir documento: " + e.toString());
        }
    }

    private void createFile(String caminhoNomeArquivo) {
        // App-specific external storage, Downloads/BichoPix. The FileProvider paths used by
        // appViewPDF and abrirPdfWhatsapp must cover this folder.
        File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "BichoPix");
        if (!directory.exists()) {
            boolean mkdirs = directory.mkdirs();
            Log.d("DEBUG", "Diretório criado: " + mkdirs);
        }
        // A repeated name reuses the same file, which FileOutputStream truncates.
        pdfFILE = new File(directory, caminhoNomeArquivo + ".pdf");
        Log.d("DEBUG", "Caminho do arquivo: " + pdfFILE.getAbsolutePath());
    }

    /**
     * An element is recorded only after document.add succeeds, so the replay holds exactly what
     * the first pass wrote. With no open document the element is dropped without any log.
     */
    private void addContentElement(Element element) {
        if (document != null && document.isOpen()) {
            try {
                document.add(element);
                elementsList.add(element);
            } catch (Exception e) {
                Log.e("addContentElement", "Erro: " + e.toString());
            }
        }
    }

    /**
     * Alimenta o PDF com todo o conteúdo necessário usando os dados já formatados.
     */
    public void addPdfContent(PdfData data, String horario) throws Exception {

        // A "." from getPrimeiroP or getPremio means no result or no prize. Only the first result
        // is tested; the other four are printed as they are.
        VizualizarPuleBeans item = data.pule;

        // Título
        addTitles("BichoPix", "Horário " + horario, data.formatoData);
        addParagraphAposta(" PIN: " + data.pinCompleto);
        addSectionSeparator("Aposta");
        addParagraphAposta(item.getAposta());
        addSectionSeparator("Tipo");
        addParagraphAposta(item.getTipo());
        addSeparator();

        addParagraphAposta("Valor por horário: " + data.valorFormatado);

        // Adiciona resultados e prêmio se não forem "."
        if (!".".equals(item.getPrimeiroP())) {

            addSectionSeparator("Resultado " + horario );
            addParagraphResultado(item.getPrimeiroP());
            addParagraphResultado(item.getPrimeiroS());
            addParagraphResultado(item.getPrimeiroT());
            addParagraphResultado(item.getPrimeiroQ());
            addParagraphResultado(item.getPrimeiroQui());
            addEmptyLine(1);
        }

        if (!".".equals(item.getPremio())) {
            addSectionSeparator("Prêmio");
            addParagraphAposta(item.getPremio());
        }
    }

    public void closeAndResizeDocument() {
        // getVerticalPosition(false) is the Y of the next line counted from the page bottom, so
        // MAX_PAGE_HEIGHT minus it is the height used, plus 30 pt of slack. Example: Y 13900 gives
        // 14400 - 13900 + 30 = 530 pt. It must be read before close(). If nothing was opened,
        // realContentHeight keeps its last value, which is 0 on a new instance.
        if (document != null && document.isOpen()) {
            // Obter a posição vertical atual (Y) após a escrita do conteúdo, antes de fechar o documento
            realContentHeight = MAX_PAGE_HEIGHT - pdfWriter.getVerticalPosition(false) + 30;
            document.close();
            Log.d("DEBUG", "Passagem 1 (Simulação) fechada. Altura calculada: " + realContentHeight);
        }

        try {
            // Cria o documento final com a altura calculada
            Rectangle pageSize = new Rectangle(420, realContentHeight);
            pageSize.setBackgroundColor(new BaseColor(255, 248, 220));
            // Reopens the same file and truncates the first-pass output. The new writer is not
            // kept, so pdfWriter still refers to the closed first pass.
            document = new Document(pageSize, 10, 10, 10, 10);
            PdfWriter.getInstance(document, new FileOutputStream(pdfFILE));
            document.open();

            // Adiciona todo o conteúdo guardado ao documento final
            for (Element element : elementsList) {
                // The element objects from the first pass are added again unchanged and in their
                // original order.
                document.add(element);
            }

            document.close();
            Log.d("DEBUG", "Passagem 2 (Final) fechada. PDF pronto.");
            // Reached only when the rewrite succeeds; any exception skips the viewer and is only
            // logged.
            appViewPDF(activity);

        } catch (Exception e) {
            Log.e("closeAndResizeDocument", "Erro ao reescrever documento: " + e.toString());
        }
    }

    public void addTitles(String title, String subTitle, String dataDia) {
        try {
            if (document != null && document.isOpen()) {
                // Holds the three centred lines. addChildp appends to this field, so it must be
                // assigned before those calls.
                paragraph = new Paragraph();

                // Título Principal
                addChildp(new Paragraph(title, fTitle));
                // Subtítulo (Horário do Jogo)
                addChildp(new Paragraph(subTitle, fSubTitle));
                // Data do Documento
                addChildp(new Paragraph(dataDia, fWhighText));

                paragraph.setSpacingAfter(15f);

                addContentElement(paragraph);
            }
        } catch (Exception e) {
            Log.e("addTitles", "Erro ao adicionar títulos: " + e.toString());
        }
    }

    /**
     * Appends to the paragraph field, not to a local, so it is valid only while addTitles is
     * building it.
     */
    private void addChildp(Paragraph childParagraph) {
        childParagraph.setAlignment(Element.ALIGN_CENTER);
        paragraph.add(childParagraph);
    }

    public void addParagraphAposta(String text) {
        try {
            if (document != null && document.isOpen()) {
                paragraph = new Paragraph(text, txtAposta);
                paragraph.setSpacingAfter(5);
                paragraph.setSpacingBefore(5);

                addContentElement(paragraph);
            }
        } catch (Exception e) {
            Log.e("addParagraphAposta", "Erro: " + e.toString());
        }
    }

    public void addSectionSeparator1(String title) {
        try {
            if (document != null && document.isOpen()) {
                // Adiciona linha pontilhada superior
                addSeparator();
                Paragraph titleP = new Paragraph(title, fSubTitle);
                titleP.setAlignment(Element.ALIGN_CENTER);
                titleP.setSpacingAfter(5);
                // Adiciona Titulo
                addContentElement(titleP);
            }
        } catch (Exception e) {
            Log.e("addSectionSeparator", "Erro ao adicionar separador de seção: " + e.toString());
        }
    }

    public void addSeparator1() {
        try {
            if (document != null && document.isOpen()) {
                // Cria tabela de 1 coluna para desenhar linha
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100);
                table.setSpacingBefore(5);
                table.setSpacingAfter(5);

                // Cria célula sem padding com borda superior
                PdfPCell cell = new PdfPCell(new Phrase(" "));
                cell.setBorder(Rectangle.TOP);
                cell.setBorderWidth(1f);
                cell.setBorderColor(BaseColor.BLACK);
                cell.setPadding(0);
                cell.setFixedHeight(1f);

                table.addCell(cell);
                // Adiciona a tabela de linhas

                addContentElement(table);
            }
        } catch (Exception e) {
            Log.e("addSeparator", "Erro ao adicionar separador simples: " + e.toString());
        }
    }

    public void addSeparator() {
        try {
            if (document != null && document.isOpen()) {
                // Cria a linha pontilhada
                DottedLineSeparator dottedLine = new DottedLineSeparator();
                dottedLine.setGap(6f);
                dottedLine.setLineColor(BaseColor.BLACK);
                dottedLine.setLineWidth(2.5f);
                // Cria o chunk com a linha
                Chunk chunk = new Chunk(dottedLine);
                Paragraph line = new Paragraph(chunk);
                line.setSpacingBefore(1);
                line.setSpacingAfter(1);

                addContentElement(line);
            }
        } catch (Exception e) {
            Log.e("addSeparator", "Erro ao adicionar separador pontilhado: " + e.toString());
        }
    }

    /**
     * Has no open-document check of its own. addSeparator and addContentElement both skip when the
     * document is closed, so nothing is added then.
     */
    public void addSectionSeparator(String title) {
        addSeparator();
        Paragraph titleP = new Paragraph(title, fSubTitle);
        titleP.setAlignment(Element.ALIGN_CENTER);
        titleP.setSpacingAfter(5);
        // Adiciona Titulo
        addContentElement(titleP);
    }

    /**
     * Zero or a negative count adds nothing.
     */
    public void addEmptyLine(int number) {
        for (int i = 0; i < number; i++) {
            addContentElement(new Paragraph(" "));
        }
    }

    public void appViewPDF(Activity activity) {
        if (pdfFILE != null && pdfFILE.exists()) {
            // The authority must match the FileProvider declared for this app, and pdfFILE must
            // lie under its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException, which is not caught here.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFILE);

            // Intent VIEW: Abre o arquivo no visualizador de PDF preferido
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // The viewer receives a content URI instead of a file path and can read it only with
            // this grant.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfIntent.setDataAndType(uri, "application/pdf");
            try {
                // Only ActivityNotFoundException is caught, meaning no installed app handles PDFs.
                activity.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("appViewPDF", "Erro ao abrir PDF: " + e.toString());
                activity.startActivity(new Intent(activity, ViewPDFActivity.class).putExtra("path", pdfFILE.getAbsolutePath()));
            }
        } else {
            Log.e("appViewPDF", "Arquivo não existe: " + (pdfFILE != null ? pdfFILE.getAbsolutePath() : "null"));
        }
    }

    public void abrirPdfWhatsapp() {
        if (pdfFILE != null && pdfFILE.exists()) {
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    pdfFILE
            );

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Restringe ao WhatsApp; falha se o app não estiver instalado
            shareIntent.setPackage("com.whatsapp");
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("abrirPdfWhatsapp", "WhatsApp não encontrado ou erro ao compartilhar: " + e.toString());
            }
        } else {
            Log.e("abrirPdfWhatsapp", "Arquivo não existe: " + (pdfFILE != null ? pdfFILE.getAbsolutePath() : "null"));
        }
    }

    public void addPdfContentPulePremio(PdfDataPule data, boolean temPremio) throws Exception {

        VizualizarPuleBeans item = data.pule;

        // Título
        addTitles("BichoPix", "Horário " + data.nomeHorario, data.dataPdf);
        addParagraphAposta(" PIN: " + data.pinPdf);

        addSectionSeparator("Aposta");
        addParagraphAposta(item.getAposta());

        addSectionSeparator("Tipo");
        addParagraphAposta(item.getTipo());
        addSeparator(); // Separador após o tipo/loteria

        // The amount is the sum of the R$ values inside getTipo, not data.valorPdf. A tipo with no
        // "R$ x,yy" prints R$ 0,00.
        double valor = extrairE_SomarValoresAposRSPremio(item);
        String valorFormatado = NF.format(valor);
        // Imprime o valor total do jogo

        addParagraphAposta("Valor do jogo: " + valorFormatado);
        // Imprime resultados apenas se temPremio for verdadeiro
        if (temPremio) {
            // Adiciona resultados e prêmio se não forem "."
            if (!".".equals(item.getPrimeiroP())) {
                // Results appear only when temPremio is true and the first result is not ".". The
                // prize block below is tested separately.
                addSectionSeparator("Resultado " + data.nomeHorario);
                addParagraphResultado(item.getPrimeiroP());
                addParagraphResultado(item.getPrimeiroS());
                addParagraphResultado(item.getPrimeiroT());
                addParagraphResultado(item.getPrimeiroQ());
                addParagraphResultado(item.getPrimeiroQui());
            }

            if (!".".equals(item.getPremio())) {
                addSectionSeparator("Prêmio");
                addParagraphAposta(item.getPremio());
            }
        }

        // Adiciona 3 linhas vazias ao final do bloco
        addEmptyLine(3);
    }

    /**
     * Each digit of horarioPdf counts as one horário. Example: horarioPdf 135 with valorPdf 30.0
     * gives 3 horários, printing R$ 10,00 per horário and R$ 30,00 in total. A single digit prints
     * only the total.
     */
    public void addPdfContentPule(PdfDataPule data, boolean temPremio) throws Exception {

        VizualizarPuleBeans item = data.pule;

        // Título
        addTitles("BichoPix", "Horário " + data.nomeHorario, data.dataPdf);
        addParagraphAposta(" PIN: " + data.pinPdf);

        addSectionSeparator("Aposta");
        addParagraphAposta(item.getAposta());

        addSectionSeparator("Tipo");
        addParagraphAposta(item.getTipo());
        addSeparator(); // Separador após o tipo/loteria

        // Adiciona a linha de Valor Total/Parcial
        if (String.valueOf(data.horarioPdf).length() > 1) {
            // CASO MÚLTIPLO (mais de um horário): divide o valor pela quantidade de horários

            double valorPorHorario = data.valorPdf / String.valueOf(data.horarioPdf).length();
            String valorPorHorarioFormatado = NF.format(valorPorHorario);

            addParagraphAposta("Valor por horário: " + valorPorHorarioFormatado);
            addParagraphAposta("Valor total do jogo: " + NF.format(data.valorPdf));
        } else {
            // CASO INDIVIDUAL (horário único)

            addParagraphAposta("Valor do jogo: " + NF.format(data.valorPdf));
        }

        // Adiciona 3 linhas vazias ao final do bloco
        addEmptyLine(3);
    }

    public void addPdfContentGeral(PdfDataGeral data) throws Exception {

        // Reutiliza addTitles, usando a string 'tipo' como subtítulo
        addTitles("BichoPix", data.tipo, data.dataDia);
        addSeparator();

        if (data.isSaque) {

            // Fixed R$ 5,00 withdrawal fee: valor 50.00 nets 45.00, and any valor below 5.00 gives
            // a negative net amount.
            double valorLiquido = data.valor - 5.00;

            // Imprime o valor do saque com a taxa
            addParagraphAposta("Valor: " + NF.format(data.valor) + " menos R$ 5,00 de taxa de saque.");

            // Imprime o valor final recebido/a receber
            if (data.status == 0) {
                addParagraphAposta("Valor Total a Receber: " + NF.format(valorLiquido));
            } else {
                // Any status other than 0 lands here, not only 1.
                addParagraphAposta("Valor Total Recebido: " + NF.format(valorLiquido));
            }

        } else {
            // Caso não seja saque (recarga)
            addParagraphAposta("Valor: " + NF.format(data.valor));

        }

        // Adiciona 3 linhas vazias ao final do bloco
        addEmptyLine(3);
    }

    public void addParagraphResultado(String text) {
        try {
            if (document != null && document.isOpen()) {
                // This local shadows the paragraph field, so addTitles' container is left
                // untouched.
                Paragraph paragraph = new Paragraph(text, txtAposta);

                // Alinha o texto à esquerda (início)
                paragraph.setAlignment(Element.ALIGN_LEFT);

                // Indenta o parágrafo inteiro para simular um TAB
                paragraph.setIndentationLeft(50f);

                paragraph.setSpacingAfter(5);
                paragraph.setSpacingBefore(5);

                addContentElement(paragraph);
            }
        } catch (Exception e) {
            Log.e("addParagraphResultado", "Erro: " + e.toString());
        }
    }

    /**
     * Extrai todos os valores monetários (ex: R$ X,YY) da string do tipo do jogo
     * e os soma.
     *
     * @param item O objeto VizualizarPuleBeans contendo a string do tipo.
     * @return O total da soma dos valores como um valor double.
     */
    public double extrairE_SomarValoresAposRSPremio(VizualizarPuleBeans item) {
        double total = 0.0;

        // Limpeza e Normalização
        // Pega a string do bean
        String tipoJogo = item.getTipo().trim();

        // Substitui todos os espaços estranhos (incluindo \u00A0) por espaços normais
        tipoJogo = tipoJogo.replaceAll("[\\p{Zs}\\p{Zl}\\p{Zp}]+", " ");

        // Encontra TODOS os valores R$ X,YY (em qualquer lugar)

        // Regex para encontrar todos os valores no formato R$ seguido de dígitos, pontos (milhar) e vírgula (centavos).
        String regex = "R\\$\\s*([0-9]+(?:\\.[0-9]+)*,[0-9]{1,2})";
        // Needs "R$", optional whitespace, digits with optional "." thousand groups, a comma and
        // one or two decimals. "R$ 10" without cents is not counted, and "R$ 1.000,5" counts as
        // 1000.5. Every match is added, so repeated amounts add up. Java's \s matches only ASCII
        // whitespace by default, which is why the normalisation above must run first: a
        // non-breaking space after "R$" would otherwise block the match.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(tipoJogo);

        // Iteração para encontrar e somar cada valor encontrado
        while (matcher.find()) {
            // O valor numérico está no grupo 1 da expressão regular capturada
            String valorEncontrado = matcher.group(1);

            // Conversão no formato brasileiro para double
            // Ex: 1.000,50 -> 1000.50
            String valorNumericoLimpo = valorEncontrado.replace(".", "").replace(",", ".");

            try {
                total += Double.parseDouble(valorNumericoLimpo);
            } catch (NumberFormatException e) {
                // A value that cannot be parsed is skipped and logged, and the total keeps the
                // rest.
                System.err.println("Erro ao converter valor '" + valorEncontrado + "' para double na string: " + tipoJogo);
            }
        }

        return total;
    }


}
