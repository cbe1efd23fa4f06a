/*
 * Hosts the drawer, toolbar and navigation graph that the fragments drive. Each fragment reports a
 * user action through one of the implemented interfaces as a string or an int code, and this
 * activity turns it into a NavController destination or a new activity. A deposit goes from
 * acaoSaqueD to PixDAO, and the returned code and value are stored in the static fields before
 * navigating, so the destination reads them from there. Logging out removes the stored JWT token
 * and starts LoginActivity in a cleared task.
 */
package com.lorsavel.bichopix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.lorsavel.bichopix.dao.ApiCallback;
import com.lorsavel.bichopix.dao.PixDAO;
import com.lorsavel.bichopix.fragmet.ContaFragment;
import com.lorsavel.bichopix.fragmet.FragSistema;
import com.lorsavel.bichopix.fragmet.FragmentEditarConta;
import com.lorsavel.bichopix.fragmet.FragmetEnviarCodigoAlter;
import com.lorsavel.bichopix.fragmet.PrincipalFragmet;
import com.lorsavel.bichopix.fragmet.RecupCodigoAlterFragmet;
import com.lorsavel.bichopix.livro_sonho.PrincipalLivroSActivity;
import com.lorsavel.bichopix.uteis.BiometralGeral;
import com.lorsavel.bichopix.uteis.JwtUtils;

/**
 * Tela central após o login: menu lateral, barra e o NavHost com o grafo mobile_navigation.
 * Recebe as ações dos fragments (PrincipalFragmet, ContaFragment, fluxo de edição e saída).
 */
public class HomeActivity extends AppCompatActivity implements PrincipalFragmet.AcaoTelaPricipal,
        ContaFragment.AcaoSaqueD, FragmetEnviarCodigoAlter.InterAbrirFreg,
        RecupCodigoAlterFragmet.InterAbrirDadosUsuario, FragmentEditarConta.InterFecharFreg,
        FragSistema.SairSistema {

    /** Código PIX copia e cola mostrado por FragmentQRCode. */
    public static String QRCODE = "";
    /** Valor da cobrança PIX mostrada por FragmentQRCode. */
    public static double VALOR_PIX = 0;
    /** Nome do vídeo que FragVideo mostra. */
    public static String USER_NOME_VIDEO = "";

    /**
     * Set in onCreate, so every navigation callback below relies on onCreate having run first.
     */
    private NavController navController;
    private AppBarConfiguration appBarConfiguration;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Every drawer menu item becomes a top-level destination, and the drawer is the openable
        // layout, so the toolbar shows the drawer icon there instead of an up arrow.
        appBarConfiguration = new AppBarConfiguration.Builder(navigationView.getMenu())
                .setOpenableLayout(drawer).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // setupWithNavController installs its own item listener on the NavigationView, and the
        // next line replaces it; swapping the two lines would make the default listener win and
        // lose the custom video handling.
        NavigationUI.setupWithNavController(navigationView, navController);
        // Because this listener replaces NavigationUI's, itemMenuSelecionado has to delegate
        // ordinary items back to NavigationUI itself.
        navigationView.setNavigationItemSelectedListener(this::itemMenuSelecionado);
    }

    /** HomeActivity é singleTask: a edição da conta e o desbloqueio voltam por aqui à tela inicial. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fecharFreg();
    }

    /**
     * Every item closes the drawer first, including the two handled specially below.
     */
    private boolean itemMenuSelecionado(@NonNull MenuItem item) {
        drawer.closeDrawers();
        if (item.getItemId() == R.id.nav_video) {
            String[] videos = getResources().getStringArray(R.array.tipoVideo);
            // The chosen title is stored in USER_NOME_VIDEO before navigating, so the video
            // destination can read it when it is created; the dialog index i matches the tipoVideo
            // array.
            new AlertDialog.Builder(this).setTitle("Vídeos").setItems(videos, (d, i) -> {
                USER_NOME_VIDEO = videos[i];
                navController.navigate(R.id.nav_video);
            }).show();
            return true;
        }
        if (item.getItemId() == R.id.nav_video_jogar) {
            Intent intent = new Intent(this, TutoriaisActivity.class);
            // Four resource arrays are passed to TutoriaisActivity, and the titles reuse the same
            // tipoVideo array as the dialog above.
            intent.putExtra("VIDEO_IDS", getResources().getStringArray(R.array.video_ids));
            intent.putExtra("VIDEO_TITULOS", getResources().getStringArray(R.array.tipoVideo));
            intent.putExtra("VIDEO_DESCRICOES", getResources().getStringArray(R.array.video_descricoes));
            intent.putExtra("VIDEO_TEMPOS", getResources().getStringArray(R.array.video_tempos));
            startActivity(intent);
            return true;
        }
        // Any other item gets the standard behaviour: navigate to the destination whose id matches
        // the menu item id.
        return NavigationUI.onNavDestinationSelected(item, navController);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens the drawer or pops the back stack, and falls back to the default handling when
        // NavigationUI does nothing.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void acaoPrincipal(String valor) {
        // The match is exact and case-sensitive ("Sonho" and "Cotação" are capitalised, the others
        // are not). An unknown string does nothing, and a null value throws NullPointerException
        // from the String switch.
        switch (valor) {
            case "jogar":
                startActivity(new Intent(this, ActivityAposta.class));
                break;
            case "meusJogos":
                navController.navigate(R.id.nav_meusJogos);
                break;
            case "resultado":
                navController.navigate(R.id.nav_resultado);
                break;
            case "conta":
                navController.navigate(R.id.nav_conta);
                break;
            case "Sonho":
                startActivity(new Intent(this, PrincipalLivroSActivity.class));
                break;
            case "Cotação":
                navController.navigate(R.id.nav_cotacao);
                break;
        }
    }

    @Override
    public void acaoSaqueD(String acao, double valor) {
        if ("saque".equals(acao)) {
            navController.navigate(R.id.nav_saque);
        } else if ("deposito".equals(acao)) {
            // The token comes from the same "BichoPix" preferences key that EnvioAutenticado reads
            // for the Authorization header.
            String token = getSharedPreferences("BichoPix", MODE_PRIVATE).getString("jwt_token", null);
            new PixDAO().gerarCobranca(this, JwtUtils.getCodCambistaFromToken(token), valor, new ApiCallback() {
                @Override
                public void onSuccess(String copiaECola) {
                    // EnvioAutenticado posts this callback to the main looper, so navigating from
                    // here runs on the UI thread.
                    QRCODE = copiaECola;
                    // The stored amount is the value requested here, not a value read from the
                    // server response.
                    VALOR_PIX = valor;
                    navController.navigate(R.id.nav_qrcode);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // errorMessage is either the server's "mensagem", the raw error body, "Erro
                    // <code>", a connection error or the missing-token message.
                    Toast.makeText(HomeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void abrirFregCodigo() {
        navController.navigate(R.id.nav_codigo_alter);
    }

    @Override
    public void abrirDadosUsuario(int opcao) {
        // 1 opens the data editor, 2 returns to the account-edit screen and keeps it, and any
        // other value is ignored.
        if (opcao == 1) {
            navController.navigate(R.id.nav_editar_dados);
        } else if (opcao == 2) {
            navController.popBackStack(R.id.nav_edit_conta, false);
        }
    }

    @Override
    public void fecharFreg() {
        // Pops everything above nav_home and keeps nav_home itself; if nav_home is not on the back
        // stack, NavController leaves the stack unchanged.
        navController.popBackStack(R.id.nav_home, false);
    }

    @Override
    public void sairSist() {
        ((BiometralGeral) getApplication()).desativarMonitoramento();
        // Removing the token makes every later authenticated request fail with the "Token JWT não
        // encontrado" message until the next login.
        SharedPreferences prefs = getSharedPreferences("BichoPix", MODE_PRIVATE);
        prefs.edit().remove("jwt_token").apply();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards this activity's task, so Back from the login
        // screen cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
