// Stand-in for the BichoPix app's servers (all five hosts, HTTPS), for the tests and the README run; state in memory, seeded from dados.json.
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class ServidorStub {

    // ---------- estado (campos = chaves de dados.json) ----------

    public static class Conta {
        public int codCambista;
        public String nome, dataNasc, cpf, email, telefone, indicacao, senha, chavePix;
        public double saldoConta, saldoPremio;
        public String status = "ativa"; // "ativa" ou "suspensa"
        public List<Map<String, Object>> historico = new ArrayList<>();
        transient String codigoAcesso;
        transient int errosCodigo;

        public boolean isSuspensa() { return "suspensa".equals(status); }
    }

    public static class Horario { public int codHorario; public String nomeHorario, encerramento; }

    public static class Resultado {
        public int cod_Resultado, codHorario;
        public String datap;
        public List<String> premios, grupos;
    }

    public static class Linha { // uma linha JogoDiaBeans recebida
        public int codJogoDia, codCambista, codHorario, posicao;
        public String dataJogo, jogo, tipo, horarioEntrada;
        public double valorJogo;
    }

    public static class Pule {
        public int codJogosDia, codCambista, codHorario;
        public String pin, dataJogo, horarioEntrada;
        public double total;
        public List<Linha> linhas = new ArrayList<>();
    }

    public static class Config {
        public boolean manutencaoAtiva, forcar;
        public String manutencaoMensagem, urlDownload;
        public int versaoMinima = 1;
    }

    static class Dados {
        List<Conta> contas = new ArrayList<>();
        List<Horario> horarios = new ArrayList<>();
        List<Resultado> resultados = new ArrayList<>();
        List<Map<String, String>> contatos = new ArrayList<>();
        Config config = new Config();
    }

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final byte[] CHAVE_JWT = new byte[32];
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_TENTATIVAS = 3;
    private static final long BLOQUEIO_MIN = 15;

    private static HttpsServer servidor;
    private static Dados dados;
    private static final List<Pule> pules = new ArrayList<>();
    private static final Map<String, int[]> tentativas = new LinkedHashMap<>(); // chave -> {erros}
    private static final Map<String, LocalDateTime> bloqueios = new LinkedHashMap<>();
    private static final List<String> requisicoes = new ArrayList<>();
    private static LocalDateTime agoraFixo;
    private static int proximaPule = 1, proximoHisto = 1, proximaCobranca = 1;

    static { RANDOM.nextBytes(CHAVE_JWT); }

    // ---------- API para os testes ----------

    /** Sobe o servidor uma vez por JVM (idempotente). */
    public static synchronized void iniciar() {
        if (servidor != null) return;
        try {
            if (dados == null) reiniciar();
            String ip = System.getProperty("stub.ip", "127.0.0.1");
            char[] senha = System.getProperty("stub.keystore.senha", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, senha);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, senha);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", ServidorStub::tratar);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "servidor-stub");
                t.setDaemon(true);
                return t;
            }));
            // iniciado de uma thread daemon: a thread HTTP-Dispatcher herda o daemon e não segura a JVM dos testes
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            servidor = s;
        } catch (Exception e) {
            throw new IllegalStateException("Não foi possível iniciar o servidor stub", e);
        }
    }

    /** Recarrega o estado de dados.json e limpa pules, tentativas, config alterada e relógio fixo. */
    public static synchronized void reiniciar() {
        try {
            String caminho = System.getProperty("stub.dados", "stubs/servidor/dados.json");
            dados = GSON.fromJson(new String(Files.readAllBytes(Paths.get(caminho)), StandardCharsets.UTF_8), Dados.class);
        } catch (IOException e) {
            throw new IllegalStateException("dados.json não encontrado", e);
        }
        for (Conta c : dados.contas) if (c.historico == null) c.historico = new ArrayList<>();
        pules.clear();
        tentativas.clear();
        bloqueios.clear();
        requisicoes.clear();
        agoraFixo = null;
        proximaPule = 1;
        proximoHisto = 1;
        proximaCobranca = 1;
    }

    public static synchronized Conta conta(int codCambista) {
        for (Conta c : dados.contas) if (c.codCambista == codCambista) return c;
        return null;
    }

    public static synchronized Conta contaPorCpf(String cpf) {
        for (Conta c : dados.contas) if (c.cpf.equals(cpf)) return c;
        return null;
    }

    public static synchronized List<Pule> pules(int codCambista) {
        List<Pule> l = new ArrayList<>();
        for (Pule p : pules) if (p.codCambista == codCambista) l.add(p);
        return l;
    }

    /** Último código de acesso enviado para a conta, ou null. */
    public static synchronized String ultimoCodigo(int codCambista) {
        Conta c = conta(codCambista);
        return c == null ? null : c.codigoAcesso;
    }

    public static synchronized void setManutencao(boolean ativa, String mensagem) {
        dados.config.manutencaoAtiva = ativa;
        if (mensagem != null) dados.config.manutencaoMensagem = mensagem;
    }

    public static synchronized void setVersaoMinima(int versaoMinima, boolean forcar, String urlDownload) {
        dados.config.versaoMinima = versaoMinima;
        dados.config.forcar = forcar;
        if (urlDownload != null) dados.config.urlDownload = urlDownload;
    }

    public static synchronized void setSuspensa(int codCambista, boolean suspensa) {
        conta(codCambista).status = suspensa ? "suspensa" : "ativa";
    }

    /** Fixa o relógio do servidor (null = relógio real). */
    public static synchronized void setAgora(LocalDateTime agora) { agoraFixo = agora; }

    /** Requisições recebidas, "HOST MÉTODO /caminho?query", em ordem. */
    public static synchronized List<String> requisicoes() { return new ArrayList<>(requisicoes); }

    /** JWT válido assinado pelo stub; exp em segundos desde a época. */
    public static String gerarToken(int codCambista, long exp) {
        Conta c = conta(codCambista);
        JsonObject p = new JsonObject();
        p.addProperty("codCambista", codCambista);
        if (c != null) p.addProperty("email", c.email);
        p.addProperty("exp", exp);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String corpo = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(p.toString().getBytes(StandardCharsets.UTF_8));
        return corpo + "." + b64.encodeToString(hmac(corpo));
    }

    public static void main(String[] args) throws Exception {
        iniciar();
        System.out.println("Servidor stub em https://" + System.getProperty("stub.ip", "127.0.0.1") + ":443");
        Thread.currentThread().join();
    }

    // ---------- HTTP ----------

    static class Resposta {
        final int codigo; final String corpo; final String tipo;
        Resposta(int codigo, String corpo, String tipo) { this.codigo = codigo; this.corpo = corpo; this.tipo = tipo; }
    }

    static Resposta json(int codigo, Object o) { return new Resposta(codigo, GSON.toJson(o), "application/json; charset=utf-8"); }
    static Resposta texto(int codigo, String t) { return new Resposta(codigo, t, "text/plain; charset=utf-8"); }
    static Resposta erro(int codigo, String chave, String msg) { return json(codigo, mapa(chave, msg)); }
    static Resposta vazio() { return new Resposta(204, null, null); }

    static class NaoAutorizado extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int codigo;
        NaoAutorizado() { this(401); }
        NaoAutorizado(int codigo) { this.codigo = codigo; }
    }

    private static void tratar(HttpExchange ex) throws IOException {
        Resposta r;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String metodo = ex.getRequestMethod();
            String caminho = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String corpo;
            try (InputStream in = ex.getRequestBody()) { corpo = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            synchronized (ServidorStub.class) {
                String raw = ex.getRequestURI().getRawQuery();
                requisicoes.add(host + " " + metodo + " " + caminho + (raw == null ? "" : "?" + raw));
                try {
                    r = rotear(host, metodo, caminho, q, corpo, ex.getRequestHeaders().getFirst("Authorization"));
                } catch (NaoAutorizado e) {
                    String msg = e.codigo == 401 ? "Token inválido ou expirado" : "Acesso negado a outro cambista";
                    r = json(e.codigo, mapa("message", msg, "mensagem", msg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = erro(500, "mensagem", "Erro interno: " + e);
        }
        if (r.corpo == null) {
            ex.sendResponseHeaders(r.codigo, -1);
        } else {
            byte[] b = r.corpo.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.tipo);
            ex.sendResponseHeaders(r.codigo, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        }
        ex.close();
    }

    private static Resposta rotear(String host, String m, String p, Map<String, String> q, String corpo, String auth) {
        String rota = host + " " + m + " " + p;
        switch (host) {
            case "api.servidor.example":
                if (rota.endsWith("POST /api/v1/cambistas/login-acesso")) return login(corpo);
                if (rota.endsWith("GET /api/v1/cambistas/info-cpf")) return infoCpf(q.get("cpf"));
                if (rota.endsWith("GET /api/v1/cambistas/info-cod")) return infoCod(q.get("codCambista"));
                if (m.equals("GET") && p.startsWith("/api/v1/cambistas/pix/")) return pix(ultimo(p));
                if (rota.endsWith("GET /api/v1/cambistas/buscar-por-codcambista")) return buscarConta(dono(auth, num(q.get("codCambista"))));
                if (m.equals("GET") && p.startsWith("/api/v1/saldo/")) {
                    Conta c = dono(auth, num(ultimo(p)));
                    return json(200, new double[]{c.saldoConta, c.saldoPremio});
                }
                if (m.equals("GET") && p.startsWith("/api/v1/historico/")) {
                    Conta c = dono(auth, num(ultimo(p)));
                    List<Map<String, Object>> recentes = new ArrayList<>(c.historico);
                    Collections.reverse(recentes); // mais recentes primeiro
                    return recentes.isEmpty() ? vazio() : json(200, recentes);
                }
                if (rota.endsWith("GET /api/v1/jogosdia/pulesDia")) return pulesDia(dono(auth, num(q.get("codCambista"))), q);
                if (rota.endsWith("GET /api/v1/contatos")) {
                    token(auth);
                    return dados.contatos.isEmpty() ? vazio() : json(200, dados.contatos);
                }
                if (rota.endsWith("GET /api/v1/horarios/validar")) { token(auth); return validarHorario(q.get("data")); }
                if (rota.endsWith("GET /api/v1/resultados")) {
                    if (auth != null) token(auth); // público; token conferido quando enviado
                    return resultados(num(q.get("codHorario")), q.get("data"));
                }
                if (rota.endsWith("POST /api/v1/saques/solicitar")) return saque(auth, corpo);
                if (rota.endsWith("POST /api/v1/pix/cobranca")) return cobrancaPix(auth, corpo);
                break;
            case "app.servidor.example":
                if (rota.endsWith("POST /api/v1/whatsapp/enviar-cod")) return enviarCodigo(q.get("tel_email"));
                if (rota.endsWith("GET /api/v1/cambistas/login-acesso")) return loginCodigo(q.get("cpf"), q.get("cod_acesso"));
                if (rota.endsWith("GET /api/v1/cambistas/liberar-edicao")) return liberarEdicao(dono(auth, num(q.get("codCamb"))), q.get("cod_acesso"));
                break;
            case "app.servidor-jogos.example":
                if (m.equals("PATCH") && p.startsWith("/api/v1/cambistas/gerar-nova-senha/")) return novaSenha(num(ultimo(p)), corpo);
                if (m.equals("PUT") && p.startsWith("/api/v1/cambistas/altera/")) return alterar(dono(auth, num(ultimo(p))), corpo);
                if (rota.endsWith("POST /api/v1/cambistas/cadastrar")) return cadastrar(corpo);
                break;
            case "app.servidor-apostas.example":
                if (rota.endsWith("GET /api/v1/apostasdia/visualizar-pule")) return visualizarPule(token(auth), q);
                if (rota.endsWith("POST /api/v1/apostasdia/salvar")) return salvarApostas(token(auth), corpo);
                break;
            case "admin.servidor-jogos.example":
                if (rota.endsWith("GET /api/publico/config-app")) return json(200, dados.config);
                break;
            default:
        }
        return erro(404, "mensagem", "Rota não encontrada: " + m + " " + p);
    }

    // ---------- contas ----------

    private static Resposta login(String corpo) {
        JsonObject o = GSON.fromJson(corpo, JsonObject.class);
        String email = str(o, "email"), cpf = str(o, "cpf"), senha = str(o, "senha");
        String ident = email != null ? email : cpf;
        if (ident == null || ident.isEmpty() || senha == null || senha.isEmpty())
            return erro(400, "message", "Informe email ou CPF e a senha.");
        String chave = "login:" + ident.toLowerCase(Locale.ROOT);
        if (bloqueado(chave)) return muitasTentativas();
        Conta c = null;
        for (Conta x : dados.contas)
            if (email != null ? x.email.equalsIgnoreCase(email) : x.cpf.equals(cpf)) c = x;
        if (c == null || !c.senha.equals(senha)) {
            int restam = falhou(chave);
            if (restam <= 0) return muitasTentativas();
            return erro(401, "message", "Email/CPF ou senha incorretos. Restam " + restam + " tentativa(s).");
        }
        tentativas.remove(chave);
        if (c.isSuspensa()) return erro(423, "message", "Conta suspensa. Entre em contato com o suporte.");
        return json(200, mapa("token", gerarToken(c.codCambista, agoraEpoch() + 8 * 3600)));
    }

    private static Resposta muitasTentativas() {
        return erro(429, "message", "Muitas tentativas. Aguarde " + BLOQUEIO_MIN + " minutos.");
    }

    private static Resposta infoCpf(String cpf) {
        String chave = "info-cpf";
        if (bloqueado(chave)) return muitasTentativas();
        Conta c = cpf == null ? null : contaPorCpf(cpf);
        if (c == null) {
            int restam = falhou(chave);
            if (restam <= 0) return muitasTentativas();
            return erro(404, "message", "CPF não encontrado. Restam " + restam + " tentativa(s)");
        }
        tentativas.remove(chave);
        return json(200, info(c));
    }

    private static Resposta infoCod(String cod) {
        Conta c = conta(num(cod));
        return c == null ? erro(404, "message", "Cambista não encontrado") : json(200, info(c));
    }

    private static Map<String, Object> info(Conta c) {
        return mapa("codCambista", c.codCambista, "email", c.email, "tele", c.telefone, "liberado", c.isSuspensa() ? 0 : 1);
    }

    private static Resposta pix(String cod) {
        Conta c = conta(num(cod));
        if (c == null || c.chavePix == null || c.chavePix.isEmpty()) return erro(404, "message", "Chave PIX não cadastrada");
        return json(200, mapa("pix", c.chavePix));
    }

    private static Resposta buscarConta(Conta c) {
        Map<String, Object> m = modelo(c);
        m.put("liberado", c.isSuspensa() ? 0 : 1);
        return json(200, m);
    }

    // ---------- código de acesso e senha ----------

    private static Resposta enviarCodigo(String telEmail) {
        if (telEmail == null || telEmail.trim().isEmpty()) return texto(400, "Informe e-mail ou telefone");
        Conta c = null;
        for (Conta x : dados.contas) {
            String tel = x.telefone == null ? "" : x.telefone.replaceAll("\\D", "");
            if (x.email.equalsIgnoreCase(telEmail) || (!tel.isEmpty() && (telEmail.equals(tel) || telEmail.equals("55" + tel)))) c = x;
        }
        if (c == null) return texto(404, "E-mail ou telefone não cadastrado");
        c.codigoAcesso = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.errosCodigo = 0;
        return texto(200, "Código de acesso enviado para " + telEmail);
    }

    private static Resposta loginCodigo(String cpf, String codigo) {
        Conta c = cpf == null ? null : contaPorCpf(cpf);
        if (c == null) return json(400, mapa("status", -1, "mensagem", "CPF ou código de acesso incorretos."));
        boolean errado = c.codigoAcesso == null || !c.codigoAcesso.equals(codigo);
        if (errado && c.errosCodigo < MAX_TENTATIVAS) c.errosCodigo++;
        if (c.errosCodigo >= MAX_TENTATIVAS)
            return json(429, mapa("status", -2, "mensagem", "Muitas tentativas. Aguarde " + BLOQUEIO_MIN + " minutos ou peça um novo código."));
        if (errado)
            return json(400, mapa("status", -1, "mensagem", "Código de acesso incorreto. Restam " + (MAX_TENTATIVAS - c.errosCodigo) + " tentativa(s)."));
        c.codigoAcesso = null;
        c.errosCodigo = 0;
        return json(200, mapa("status", 1, "mensagem", "Código validado"));
    }

    private static Resposta liberarEdicao(Conta c, String codigo) {
        if (c.codigoAcesso == null || !c.codigoAcesso.equals(codigo))
            return json(200, mapa("status", -1, "mensagem", "Código de acesso inválido."));
        c.codigoAcesso = null;
        return json(200, mapa("status", 1, "mensagem", "Edição liberada"));
    }

    private static Resposta novaSenha(int cod, String corpo) {
        Conta c = conta(cod);
        if (c == null) return erro(404, "mensagem", "Cambista não encontrado");
        String nova = str(GSON.fromJson(corpo, JsonObject.class), "novaSenha");
        if (nova == null || nova.trim().isEmpty()) return erro(400, "mensagem", "Informe a nova senha");
        if (nova.equals(c.senha)) return erro(400, "mensagem", "A nova senha deve ser diferente da senha atual");
        c.senha = nova;
        return json(200, mapa("mensagem", "Senha atualizada"));
    }

    // ---------- alteração e cadastro (corpo = CambistaBeansModel) ----------

    private static Resposta alterar(Conta c, String corpo) {
        JsonObject o = GSON.fromJson(corpo, JsonObject.class);
        String cpf = str(o, "cpf"), email = str(o, "email");
        Resposta emUso = emUso(c, cpf, email);
        if (emUso != null) return emUso;
        if (vale(str(o, "nome"))) c.nome = str(o, "nome");
        if (vale(str(o, "dataNasc"))) c.dataNasc = str(o, "dataNasc");
        if (vale(cpf)) c.cpf = cpf;
        if (vale(email)) c.email = email;
        if (vale(str(o, "tele"))) c.telefone = str(o, "tele");
        if (str(o, "indicacao") != null) c.indicacao = str(o, "indicacao");
        if (vale(str(o, "senha"))) c.senha = str(o, "senha");
        if (vale(str(o, "pix"))) c.chavePix = str(o, "pix");
        return json(200, modelo(c));
    }

    private static Resposta cadastrar(String corpo) {
        JsonObject o = GSON.fromJson(corpo, JsonObject.class);
        String cpf = str(o, "cpf"), email = str(o, "email");
        if (!vale(str(o, "nome")) || !vale(cpf) || !vale(email) || !vale(str(o, "senha")))
            return erro(400, "mensagem", "Preencha nome, CPF, e-mail e senha");
        Resposta emUso = emUso(null, cpf, email);
        if (emUso != null) return emUso;
        Conta c = new Conta();
        for (Conta x : dados.contas) c.codCambista = Math.max(c.codCambista, x.codCambista);
        c.codCambista++;
        c.nome = str(o, "nome"); c.dataNasc = str(o, "dataNasc"); c.cpf = cpf; c.email = email;
        c.telefone = str(o, "tele"); c.indicacao = str(o, "indicacao"); c.senha = str(o, "senha"); c.chavePix = str(o, "pix");
        dados.contas.add(c);
        return json(201, modelo(c));
    }

    /** 409 when another account than {@code propria} already has this CPF or e-mail. */
    private static Resposta emUso(Conta propria, String cpf, String email) {
        for (Conta x : dados.contas) {
            if (x == propria) continue;
            if (x.cpf.equals(cpf)) return erro(409, "mensagem", "CPF já está em uso");
            if (x.email.equalsIgnoreCase(email)) return erro(409, "mensagem", "Email já está em uso");
        }
        return null;
    }

    private static Map<String, Object> modelo(Conta c) {
        return mapa("codCambista", c.codCambista, "nome", c.nome, "dataNasc", c.dataNasc, "cpf", c.cpf, "email", c.email,
                "tele", c.telefone, "indicacao", c.indicacao, "pix", c.chavePix);
    }

    // ---------- horários e resultados ----------

    private static Resposta validarHorario(String data) {
        LocalDate dia;
        try { dia = LocalDate.parse(data); } catch (Exception e) { return erro(400, "mensagem", "Data inválida"); }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Horario h : horariosAbertos(dia)) {
            l.add(mapa("cod_Horario", h.codHorario, "nomeHorario", h.nomeHorario, "encerramento", h.encerramento,
                    "dataServidor", agora().toLocalDate().toString(), "horaServidor", agora().toLocalTime().format(HORA),
                    "dia", dia.getDayOfWeek().getValue()));
        }
        // um dia já passado: lista vazia (nenhum horário aberto); hoje sem horários: 204 (dia encerrado)
        return l.isEmpty() && !dia.isBefore(agora().toLocalDate()) ? vazio() : json(200, l);
    }

    private static List<Horario> horariosAbertos(LocalDate dia) {
        List<Horario> l = new ArrayList<>();
        LocalDate hoje = agora().toLocalDate();
        for (Horario h : dados.horarios) {
            if (dia.isAfter(hoje) || (dia.equals(hoje) && LocalTime.parse(h.encerramento).isAfter(agora().toLocalTime()))) l.add(h);
        }
        return l;
    }

    private static Resposta resultados(int codHorario, String data) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Resultado r : dados.resultados) {
            if (r.datap.equals(data) && (codHorario == 0 || r.codHorario == codHorario)) {
                Map<String, Object> m = mapa("cod_Resultado", r.cod_Resultado, "codHorario", r.codHorario,
                        "nomeHorario", nomeHorario(r.codHorario), "datap", r.datap);
                String[] pos = {"primeiroP", "segundoP", "terceiroP", "quartoP", "quintoP"};
                for (int i = 0; i < 5; i++) {
                    m.put(pos[i], r.premios.get(i));
                    m.put("grupo0" + (i + 1), r.grupos.get(i));
                }
                l.add(m);
            }
        }
        return l.isEmpty() ? vazio() : json(200, l);
    }

    private static String nomeHorario(int cod) {
        for (Horario h : dados.horarios) if (h.codHorario == cod) return h.nomeHorario;
        return "";
    }

    // ---------- saque e PIX ----------

    private static Resposta saque(String auth, String corpo) {
        JsonObject o = GSON.fromJson(corpo, JsonObject.class);
        Conta c = dono(auth, o.has("codCambista") ? o.get("codCambista").getAsInt() : 0);
        double valor = o.has("valorSaque") ? o.get("valorSaque").getAsDouble() : 0;
        String chave = str(o, "chavePix");
        if (c.isSuspensa()) return erro(403, "mensagem", "Saque Bloqueado");
        if (valor <= 0 || !vale(chave)) return erro(400, "mensagem", "Valor ou chave PIX inválidos");
        if (c.saldoPremio < valor) return erro(400, "mensagem", "Saldo Insuficiente: saldo de prêmios " + reais(c.saldoPremio));
        c.saldoPremio = arred(c.saldoPremio - valor);
        historico(c, 0, valor, agora().toLocalDate().toString(), agora().toLocalTime().format(HORA), chave, "", "SAQUE", 0);
        return texto(200, "Saque de " + reais(valor) + " solicitado para a chave PIX " + chave + ".");
    }

    private static Resposta cobrancaPix(String auth, String corpo) {
        JsonObject o = GSON.fromJson(corpo, JsonObject.class);
        Conta c = dono(auth, o.has("codCambista") ? o.get("codCambista").getAsInt() : 0);
        double valor = o.has("valor") ? o.get("valor").getAsDouble() : 0;
        if (valor <= 0) return erro(400, "mensagem", "Valor inválido");
        String txid = "BP" + c.codCambista + "T" + (proximaCobranca++);
        String conta = campo("00", "BR.GOV.BCB.PIX") + campo("01", "pix@servidor.example");
        String payload = campo("00", "01") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("54", String.format(Locale.ROOT, "%.2f", valor)) + campo("58", "BR") + campo("59", "BICHOPIX")
                + campo("60", "RIO DE JANEIRO") + campo("62", campo("05", txid)) + "6304";
        return texto(200, payload + String.format("%04X", crc16(payload)));
    }

    private static String campo(String id, String valor) { return id + String.format("%02d", valor.length()) + valor; }

    private static int crc16(String s) { // CRC16-CCITT-FALSE, como no BR Code
        int crc = 0xFFFF;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
        }
        return crc;
    }

    // ---------- apostas (pules) ----------

    private static Resposta salvarApostas(Conta c, String corpo) {
        String apostas = str(GSON.fromJson(corpo, JsonObject.class), "apostas");
        List<Linha> linhas = apostas == null ? null : GSON.fromJson(apostas, new TypeToken<List<Linha>>() {}.getType());
        if (linhas == null || linhas.isEmpty()) return erro(400, "mensagem", "Nenhuma aposta enviada");
        Linha l0 = linhas.get(0);
        String codigos = String.valueOf(l0.codHorario);
        LocalDate dia;
        try { dia = LocalDate.parse(l0.dataJogo); } catch (Exception e) { return erro(400, "mensagem", "Data do jogo inválida"); }
        for (Linha l : linhas) {
            if (l.codCambista != c.codCambista || l.codHorario != l0.codHorario || !l0.dataJogo.equals(l.dataJogo)
                    || l.jogo == null || l.tipo == null || l.valorJogo <= 0)
                return erro(400, "mensagem", "Aposta inválida: " + l.jogo);
        }
        List<Horario> abertos = horariosAbertos(dia);
        for (char d : codigos.toCharArray()) {
            int cod = d - '0';
            boolean aberto = false;
            for (Horario h : abertos) if (h.codHorario == cod) aberto = true;
            if (!aberto) return erro(400, "mensagem", "Horário encerrado ou inválido: " + cod);
        }
        double total = 0;
        for (Linha l : linhas) total += l.valorJogo * codigos.length();
        total = arred(total);
        if (c.saldoConta < total)
            return erro(400, "mensagem", "Saldo insuficiente: total da pule " + reais(total) + ", saldo " + reais(c.saldoConta));
        c.saldoConta = arred(c.saldoConta - total);
        Pule p = new Pule();
        p.codJogosDia = proximaPule++;
        p.codCambista = c.codCambista;
        p.codHorario = l0.codHorario;
        p.dataJogo = l0.dataJogo;
        p.horarioEntrada = agora().toLocalTime().format(HORA);
        p.pin = (codigos + p.dataJogo + p.horarioEntrada).replaceAll("\\D", "");
        p.total = total;
        for (Linha l : linhas) { l.codJogoDia = p.codJogosDia; l.horarioEntrada = p.horarioEntrada; p.linhas.add(l); }
        pules.add(p);
        historico(c, p.codHorario, total, p.dataJogo, p.horarioEntrada, "SALDO", p.pin, "JOGO", 1);
        return texto(200, "Pule " + p.pin + " registrada");
    }

    private static Resposta pulesDia(Conta c, Map<String, String> q) {
        String ini = q.get("dataJogoN"), fim = q.get("dataJogoF");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Pule p : pules) {
            if (p.codCambista == c.codCambista && p.dataJogo.compareTo(ini) >= 0 && p.dataJogo.compareTo(fim) <= 0) {
                List<String> nomes = new ArrayList<>();
                for (char d : String.valueOf(p.codHorario).toCharArray()) nomes.add(nomeHorario(d - '0'));
                l.add(mapa("codJogosDia", p.codJogosDia, "codCambista", p.codCambista, "codHorario", p.codHorario,
                        "valorJogo", p.total, "dataJogo", p.dataJogo, "horarioEntrada", p.horarioEntrada,
                        "nomeHorario", String.join(", ", nomes), "quantJogos", p.linhas.size()));
            }
        }
        return l.isEmpty() ? vazio() : json(200, l);
    }

    private static Resposta visualizarPule(Conta c, Map<String, String> q) {
        String horario = q.get("horario"), data = q.get("data"), entrada = q.get("entrada");
        for (Pule p : pules) {
            String cods = String.valueOf(p.codHorario);
            boolean mesmoHorario = cods.equals(horario) || (horario != null && horario.length() == 1 && cods.contains(horario));
            if (p.codCambista != c.codCambista || !mesmoHorario || !p.dataJogo.equals(data) || !p.horarioEntrada.equals(entrada)) continue;
            StringBuilder aposta = new StringBuilder(), tipo = new StringBuilder();
            for (Linha l : p.linhas) {
                if (aposta.length() > 0) { aposta.append('\n'); tipo.append('\n'); }
                aposta.append(l.jogo);
                tipo.append(l.tipo).append(' ').append(l.posicao).append(' ').append(reais(l.valorJogo));
            }
            int codResultado = horario.charAt(0) - '0';
            Map<String, Object> m = mapa("aposta", aposta.toString(), "tipo", tipo.toString(), "totalAposta", p.total,
                    "premio", ".", "totalPremio", 0.0);
            String[] pos = {"primeiroP", "primeiroS", "primeiroT", "primeiroQ", "primeiroQui"};
            Resultado res = null;
            for (Resultado r : dados.resultados) if (r.datap.equals(data) && r.codHorario == codResultado) res = r;
            for (int i = 0; i < 5; i++)
                m.put(pos[i], res == null ? "." : (i + 1) + "º " + res.premios.get(i) + " - " + res.grupos.get(i));
            return json(200, Collections.singletonList(m));
        }
        return vazio();
    }

    private static void historico(Conta c, int codHorario, double valor, String data, String entrada, String pagoCom,
                                  String numeroPule, String nome, int status) {
        c.historico.add(mapa("cod_Histo", proximoHisto++, "cod_horario", codHorario, "valor", valor, "data_Histo", data,
                "horario_Entrada", entrada, "pago_Com", pagoCom, "numero_Pule", numeroPule, "nome_Histo", nome, "status", status));
    }

    // ---------- token, tentativas e utilidades ----------

    /** Confere o JWT (assinatura e exp) e devolve a conta dele; senão 401. */
    private static Conta token(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) throw new NaoAutorizado();
        String[] partes = auth.substring(7).trim().split("\\.");
        if (partes.length != 3) throw new NaoAutorizado();
        try {
            if (!Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(partes[0] + "." + partes[1])).equals(partes[2]))
                throw new NaoAutorizado();
            JsonObject p = GSON.fromJson(new String(Base64.getUrlDecoder().decode(partes[1]), StandardCharsets.UTF_8), JsonObject.class);
            Conta c = conta(p.get("codCambista").getAsInt());
            if (c == null || p.get("exp").getAsLong() <= agoraEpoch()) throw new NaoAutorizado();
            return c;
        } catch (NaoAutorizado e) {
            throw e;
        } catch (Exception e) {
            throw new NaoAutorizado();
        }
    }

    /** Token válido e do próprio cambista do pedido. */
    private static Conta dono(String auth, int codCambista) {
        Conta c = token(auth);
        if (c.codCambista != codCambista) throw new NaoAutorizado(403);
        return c;
    }

    private static byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CHAVE_JWT, "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean bloqueado(String chave) {
        LocalDateTime ate = bloqueios.get(chave);
        if (ate != null && agora().isBefore(ate)) return true;
        bloqueios.remove(chave);
        return false;
    }

    /** Conta um erro; devolve as tentativas restantes (0 = bloqueou agora). */
    private static int falhou(String chave) {
        int[] n = tentativas.computeIfAbsent(chave, k -> new int[1]);
        n[0]++;
        if (n[0] >= MAX_TENTATIVAS) {
            tentativas.remove(chave);
            bloqueios.put(chave, agora().plusMinutes(BLOQUEIO_MIN));
            return 0;
        }
        return MAX_TENTATIVAS - n[0];
    }

    private static LocalDateTime agora() { return agoraFixo != null ? agoraFixo : LocalDateTime.now(); }

    private static long agoraEpoch() { return agora().atZone(ZoneId.systemDefault()).toEpochSecond(); }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String par : raw.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) m.put(dec(par.substring(0, i)), dec(par.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String ultimo(String caminho) { return caminho.substring(caminho.lastIndexOf('/') + 1); }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static boolean vale(String s) { return s != null && !s.trim().isEmpty(); }

    private static double arred(double v) { return Math.round(v * 100) / 100.0; }

    private static String reais(double v) { return "R$ " + String.format(new Locale("pt", "BR"), "%,.2f", v); }

    private static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
