/*
 * Builds and shows an AlertDialog of payment choices whose entries depend on which balances the
 * caller reports, with Pix always the last entry. The chosen entry and the Cancel button each
 * produce a short Toast naming the choice.
 */
package com.lorsavel.bichopix.uteis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class PaymentDialog {

    /**
     * context is captured by both listeners to show their Toasts.
     */
    public static void showPaymentDialog(final Context context,
                                         boolean temSaldoConta,
                                         boolean temSaldoPremio) {
        // Cria o construtor
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Escolha a forma de pagamento");

        // Define as opções com base nos booleanos
        final String[] paymentOptions;

        // The four cases give one to three entries in the order account, prize, Pix, so a given
        // index means a different option depending on the flags.
        if (temSaldoConta && temSaldoPremio) {
            // Ambos os saldos
            paymentOptions = new String[]{
                    "Pagar com saldo em conta",
                    "Pagar com saldo em prêmio",
                    "Pagar com Pix"
            };
        } else if (temSaldoConta) {
            // Apenas saldo em conta
            paymentOptions = new String[]{
                    "Pagar com saldo em conta",
                    "Pagar com Pix"
            };
        } else if (temSaldoPremio) {
            // Apenas saldo em prêmio
            paymentOptions = new String[]{
                    "Pagar com saldo em prêmio",
                    "Pagar com Pix"
            };
        } else {
            // Nenhum saldo, apenas Pix
            paymentOptions = new String[]{
                    "Pagar com Pix"
            };
        }

        // Configura os itens do diálogo
        builder.setItems(paymentOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is a position in the same paymentOptions array passed to setItems, so it
                // indexes within bounds.
                String selected = paymentOptions[which];
                Toast.makeText(context, "Você clicou em: " + selected, Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "Você clicou em: " + "Cancelar", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // Exibe o diálogo
        builder.create().show();
    }
}
