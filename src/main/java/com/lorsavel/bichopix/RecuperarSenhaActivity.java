/*
 * Runs the password recovery flow as fragments swapped into R.id.frag_inicio. The swaps are driven
 * by the callbacks that the CPF and code fragments invoke on this activity. Values collected in
 * one step are kept in public static fields so later steps can read them without arguments. Every
 * step after the first is pushed on the back stack. The registered back callback opens
 * LoginActivity and finishes this screen.
 */
package com.lorsavel.bichopix;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorsavel.bichopix.fragmet.FragmentNovaSenha;
import com.lorsavel.bichopix.fragmet.FragmetEnviarCodigo;
import com.lorsavel.bichopix.fragmet.RecupSenhaCodigoFragmet;
import com.lorsavel.bichopix.fragmet.RecupSenhaCpfFragmet;

public class RecuperarSenhaActivity extends AppCompatActivity implements
        RecupSenhaCpfFragmet.RecupSenhaCpf, RecupSenhaCodigoFragmet.RecupSenhaCodigo{

    /**
     * Static, so these values outlive this activity instance and are shared by every reader in the
     * process until overwritten.
     */
    public static String TELE_CAMBISTA = "",EMAIL_CAMBISTA = "";
    public static int CODCAMBISTA;
    public static String CPFCAMBISTA;
    /**
     * Each step fragment is created once per activity instance and reused. Going back to an
     * earlier step puts that same instance in again.
     */
    RecupSenhaCpfFragmet rucCpf = new RecupSenhaCpfFragmet();
    RecupSenhaCodigoFragmet rucCod = new RecupSenhaCodigoFragmet();
    FragmetEnviarCodigo fregEnviarcodigo = new FragmetEnviarCodigo();
    FragmentNovaSenha fregNovaSenha = new FragmentNovaSenha();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first fragment is not added to the back stack, so it is the root. A recreated
        // activity keeps the step its fragment manager restored.
        if (savedInstanceState == null) ft.replace(R.id.frag_inicio, rucCpf, "rucCpf");
        // Committed even when nothing was added. An empty transaction has no effect.
        ft.commit();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
               Intent ir = new  Intent(getApplication(), LoginActivity.class);
               startActivity(ir);
               finish();
            }
        });
    }
    @Override
    public void recupSenhaCpf(int opcao, String email, String tele, int codCambista) {
        // opcao 1 stores the email, phone and code, then moves to the send-code step. opcao 2
        // jumps straight to code entry. Any other value changes nothing.
        if(opcao == 1){
            EMAIL_CAMBISTA = email;
            TELE_CAMBISTA = tele;
            CODCAMBISTA = codCambista;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_inicio, fregEnviarcodigo, "fregEnviarcodigo");
            ft.addToBackStack(null);
            ft.commit();
        }else if( opcao == 2){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_inicio, rucCod, "rucCod");
            ft.addToBackStack(null);
            ft.commit();

        }
    }
    @Override
    public void recupSenhaCodigo(int opcao, int status, String cpf) {
        if(opcao == 1){
            // The CPF is stored in the static field before the new-password fragment is shown.
            // opcao 2 returns to the CPF step by pushing a new entry, not by popping the stack.
            CPFCAMBISTA = cpf;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_inicio, fregNovaSenha, "fregNovaSenha");
            ft.addToBackStack(null);
            ft.commit();
        }else if( opcao == 2){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_inicio, rucCpf, "rucCpf");
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
