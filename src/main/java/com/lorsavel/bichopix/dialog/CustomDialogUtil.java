/*
 * Builds and shows two styles of message dialog from inflated layouts, choosing an icon by
 * comparing the title against fixed strings. showCustomDialog fills a title, balance and
 * description and can only be closed with its button. showDialogCotação fills up to five quotation
 * lines and can also be dismissed by tapping outside or pressing back. Both hide the AlertDialog's
 * default window background and dismiss on the button tap. configurarTextoOuOcultar is the shared
 * rule that collapses a balance or quotation line when its value is absent, blank or zero.
 */
package com.lorsavel.bichopix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavel.bichopix.R;

public class CustomDialogUtil {

    /**
     * titulo must not be null, because a switch on a null String throws NullPointerException, and
     * it also becomes the visible heading of the dialog.
     */
    public static void showCustomDialog(Context context, String titulo, String creditos, String desc) {
        // Infla o layout do diálogo
        View customLayout = LayoutInflater.from(context).inflate(R.layout.sucesso_dialog, null);

        // Referências aos componentes do layout
        ImageView imagem = customLayout.findViewById(R.id.sucessoImagem);
        Button botaoDone = customLayout.findViewById(R.id.sucessoDone);
        TextView textTitulo = customLayout.findViewById(R.id.sucessoTitle);
        TextView textDescricao = customLayout.findViewById(R.id.sucessoDesc);
        TextView textSaldo = customLayout.findViewById(R.id.saldoText);

        // Matching is exact and case-sensitive, so a title such as erro falls to the default
        // deposit icon; Sucesso and Jogar share the same image, and every branch sets the button
        // text to OK.
        switch (titulo){
            case("Erro"):
                imagem.setImageResource(R.drawable.erro_64);
                botaoDone.setText("OK");
                break;
            case("Sucesso"):
                imagem.setImageResource(R.drawable.horario_lock_64);
                botaoDone.setText("OK");
                break;
            case ("Aviso"):
                imagem.setImageResource(R.drawable.alerta_laranja);
                botaoDone.setText("OK");
                break;
            case ("Jogar"):
                imagem.setImageResource(R.drawable.horario_lock_64);
                botaoDone.setText("OK");
                break;
            case ("Acesso"):
                imagem.setImageResource(R.drawable.cadeado_block);
                botaoDone.setText("OK");
                break;
            default:
                imagem.setImageResource(R.drawable.deposito);
                botaoDone.setText("OK");
        }

        // Preencher os textos do diálogo
        textTitulo.setText(titulo);
        textSaldo.setText(creditos);
        textDescricao.setText(desc);



        // Crie o diálogo base
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customLayout);
        // setCancelable(false) also blocks the back button, so the OK listener set below is the
        // only way to close this dialog.
        builder.setCancelable(false); // Não permite fechar ao tocar fora

        // Crie o diálogo
        AlertDialog dialog = builder.create();

        // Remover fundo padrão do diálogo
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background show
            // without the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Adicionar ação ao botão principal (Done)
        botaoDone.setOnClickListener(v -> {
            // Feche o diálogo ao clicar em OK
            dialog.dismiss();
        });

        // Mostrar o diálogo
        dialog.show();
    }


    /**
     * Unlike showCustomDialog, no description is set. The balance and each quotation go through
     * configurarTextoOuOcultar, so empty or zero values collapse their rows instead of showing
     * blank lines.
     */
    public static void showDialogCotação(Context context,
                                                String titulo,
                                                String acumulado,
                                                String cotacao1,
                                                String cotacao2,
                                                String cotacao3,
                                                String cotacao4,
                                                String cotacao5
                                                ) {
        View customLayout = LayoutInflater.from(context).inflate(R.layout.dialog_cotacao, null);

        ImageView imagem = customLayout.findViewById(R.id.sucessoImagem);
        Button botaoDone = customLayout.findViewById(R.id.sucessoDone);
        TextView textTitulo = customLayout.findViewById(R.id.sucessoTitle);
        TextView textSaldo = customLayout.findViewById(R.id.saldoText);
        TextView cot1 = customLayout.findViewById(R.id.cot11);
        TextView cot2 = customLayout.findViewById(R.id.cot12);
        TextView cot3 = customLayout.findViewById(R.id.cot13);
        TextView cot4 = customLayout.findViewById(R.id.cot14);
        TextView cot5 = customLayout.findViewById(R.id.cot15);


        // Configurar textos
        textTitulo.setText(titulo);
        configurarTextoOuOcultar(textSaldo, acumulado);
        configurarTextoOuOcultar(cot1, cotacao1);
        configurarTextoOuOcultar(cot2, cotacao2);
        configurarTextoOuOcultar(cot3, cotacao3);
        configurarTextoOuOcultar(cot4, cotacao4);
        configurarTextoOuOcultar(cot5, cotacao5);


        // Unknown titles fall to the quotation icon here, not the deposit icon used by
        // showCustomDialog.
        switch (titulo){
            case("Erro"):
                imagem.setImageResource(R.drawable.erro_64);
                break;
            case("Sucesso"):
                imagem.setImageResource(R.drawable.horario_lock_64);
                break;
            case ("Aviso"):
                imagem.setImageResource(R.drawable.alerta_laranja);
                break;
            case ("Jogar"):
                imagem.setImageResource(R.drawable.horario_lock_64);
                break;
            case ("Acesso"):
                imagem.setImageResource(R.drawable.cadeado_block);
                break;
            default:
                imagem.setImageResource(R.drawable.cotacao_64);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customLayout);
        // Cancelable, so a tap outside or the back button closes it as well as the button.
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        botaoDone.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    // 🔧 Método utilitário para textos ou ocultar
    private static void configurarTextoOuOcultar(TextView textView, String valor) {
        // Examples: null, an empty string, spaces only, and 0 all give GONE, which removes the row
        // from the layout with no gap left. Values such as 0,00 or 0.0 stay VISIBLE, because only
        // the exact text 0 counts as zero.
        if (valor == null || valor.trim().isEmpty() || valor.equals("0") || valor.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(valor);
            textView.setVisibility(View.VISIBLE);
        }
    }

}
