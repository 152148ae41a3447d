/*
 * STAND-IN for the court's servers -- NOT the real thing. The app calls three court services that
 * cannot be had here: processo-1grau-service (lawsuit look-ups), deposito-judicial-rest (judicial
 * deposit orders) and push-rest (push accounts, favorites sync, device registration), on the hosts
 * apps.court.example, apps.courtservice.example and apps.forum.example (push-rest over https). This small
 * replacement, written from the app's own callers and parsers, serves all three services on
 * http://127.0.0.1:80 and https://127.0.0.1:443 (stubs/hosts points the names here, stubs/court.p12
 * holds the certificate), computing every answer from the request over the invented data of
 * stubs/court-data.json (CourtData) and an in-memory push state (CourtPush).
 *
 * Tests and the launcher call start(). Robolectric loads test classes again in each sandbox class
 * loader, so every public method here runs on the one copy of this class that the system class
 * loader holds (one server and one state per JVM); a port already bound is taken as started.
 *
 * Files: -Dcourt.keystore (default: the javax.net.ssl.trustStore file, else stubs/court.p12,
 * password "changeit"), -Dcourt.data (default: court-data.json beside the keystore) and
 * -Dcourt.address (default 127.0.0.1, the address stubs/hosts gives).
 */
package br.jus.tjpa.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourtServer {

    /** Base of the urlDoc links handed out (the host SearchRequest uses). */
    static final String BASE_URL = "http://apps.courtservice.example/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static boolean started;
    private static CourtData data;
    private static CourtPush push;

    private CourtServer() {}

    // ---- what tests and the launcher call ----

    /** Starts both servers once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() { onHome("startHere"); }

    /** The favorites the push server keeps for a user: code -> alias, in the order it keeps them. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> favorites(String user) { return (Map<String, String>) onHome("favoritesHere", user); }

    /** What a device token registered by syncandroid/: the posted "code;document" entries. */
    @SuppressWarnings("unchecked")
    public static List<String> deviceLawsuits(String device) { return (List<String>) onHome("deviceHere", false, device); }

    /** What a device token registered by syncandroiddeposit/: the posted order numbers. */
    @SuppressWarnings("unchecked")
    public static List<String> deviceDeposits(String device) { return (List<String>) onHome("deviceHere", true, device); }

    /** Back to the data file's users and favorites, with no tokens and no devices (starts if needed). */
    public static void reset() { onHome("resetHere"); }

    /** Runs the server in the foreground (for trying it by hand). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("court stand-in listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
        Thread.currentThread().join();
    }

    // ---- the one copy per JVM ----

    /** Calls the named method on the copy of this class held by the system class loader. */
    private static Object onHome(String method, Object... args) {
        Class<?> home = CourtServer.class;
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (home.getClassLoader() != system) {
            try {
                home = Class.forName(CourtServer.class.getName(), true, system);
            } catch (ClassNotFoundException | LinkageError e) {
                home = CourtServer.class; // not on the system class path: this copy serves
            }
        }
        try {
            for (Method m : home.getDeclaredMethods()) {
                if (m.getName().equals(method)) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new IllegalStateException("no method " + method);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("court stand-in: " + e.getCause(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void startHere() throws Exception {
        if (started) return;
        File keystore = new File(System.getProperty("court.keystore",
                System.getProperty("javax.net.ssl.trustStore", "stubs/court.p12")));
        File dataFile = new File(System.getProperty("court.data",
                new File(keystore.getAbsoluteFile().getParentFile(), "court-data.json").getPath()));
        data = new CourtData(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), BASE_URL);
        push = new CourtPush(data);

        InetAddress local = InetAddress.getByName(System.getProperty("court.address", "127.0.0.1"));
        HttpServer http = bind(HttpServer.class, new InetSocketAddress(local, 80));
        HttpsServer https = (HttpsServer) bind(HttpsServer.class, new InetSocketAddress(local, 443));
        if (https != null) https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        for (HttpServer server : Arrays.asList(http, https)) {
            if (server == null) continue;
            server.createContext("/", CourtServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "court-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so the dispatcher thread is a daemon too
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        }
        started = true;
    }

    /** A bound server, or null (with a note) when the port is taken: taken as already serving. */
    private static HttpServer bind(Class<? extends HttpServer> kind, InetSocketAddress address) throws IOException {
        try {
            return kind == HttpsServer.class ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
        } catch (BindException e) {
            System.err.println("court stand-in: " + address + " already bound, taken as already serving");
            return null;
        }
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static Map<String, String> favoritesHere(String user) { return push == null ? new HashMap<>() : push.favoritesOf(user); }

    private static List<String> deviceHere(boolean deposits, String device) {
        return push == null ? new java.util.ArrayList<>() : push.device(deposits, device);
    }

    private static void resetHere() throws Exception {
        startHere();
        push.reset();
    }

    // ---- HTTP ----

    /** Routes /{service}/{operation}/{args...}, with or without a trailing '/'. */
    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            List<String> path = segments(ex.getRequestURI().getPath());
            Map<String, String> params = form(ex.getRequestURI().getRawQuery(), null);
            if (ex.getRequestMethod().equals("POST")) params.putAll(form(readBody(ex), charset(ex)));
            String service = path.size() > 0 ? path.get(0) : "", op = path.size() > 1 ? path.get(1) : "";
            List<String> args = path.subList(Math.min(2, path.size()), path.size());
            switch (service) {
                case "processo-1grau-service": body = lawsuitService(op, args); break;
                case "deposito-judicial-rest": body = depositService(op, args); break;
                case "push-rest": body = pushService(ex.getRequestMethod(), op, args, params); break;
                default: throw new CourtData.Refused(404, "serviço desconhecido: " + service);
            }
        } catch (CourtData.Refused e) {
            status = e.status;
            body = e.getMessage();
        } catch (Exception e) {
            status = 500;
            body = "erro do servidor substituto: " + e;
            e.printStackTrace();
        }
        boolean json = body instanceof JSONArray || body instanceof JSONObject;
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object lawsuitService(String op, List<String> a) throws Exception {
        switch (op) {
            case "nrcnj": return data.byCode(arg(a, 0));
            case "nomeparte": return data.byPartName(arg(a, 0), num(a, 1), num(a, 2));
            case "oab": return data.byOab(arg(a, 0), arg(a, 1), num(a, 2), num(a, 3));
            case "movimentacao": return data.moves(arg(a, 0), num(a, 1), num(a, 2));
            case "custa": return data.costs(arg(a, 0));
            case "audiencia": return data.hearings(arg(a, 0));
            case "partesaudiencia": return data.hearingParts(arg(a, 0));
            case "tramitacao": return data.processing(arg(a, 0), num(a, 1));
            case "documento":
                if (a.size() >= 3) return data.documents(arg(a, 0), num(a, 1), num(a, 2));
                String file = data.documentFile(arg(a, 0));
                if (file == null) throw new CourtData.Refused(404, "documento não encontrado");
                return file;
            default: throw new CourtData.Refused(404, "operação desconhecida: " + op);
        }
    }

    private static Object depositService(String op, List<String> a) throws Exception {
        if (!op.equals("nralvara")) throw new CourtData.Refused(404, "operação desconhecida: " + op);
        return data.order(arg(a, 0));
    }

    private static Object pushService(String method, String op, List<String> a, Map<String, String> p) throws Exception {
        if (!op.equals("lawsuit") && !method.equals("POST")) throw new CourtData.Refused(405, op + " pede POST");
        switch (op) {
            case "login": return push.login(p.get("user"), p.get("pass"));
            case "signup": return push.signup(p.get("user"), p.get("pass"));
            case "sync": return push.sync(p.get("user"), p.get("token"), p.get("in"), p.get("out"));
            case "lawsuit": return push.list(arg(a, 0), p.get("token"));
            case "syncandroid": return new JSONArray(push.register(false, p.get("device"), p.get("in")));
            case "syncandroiddeposit": return new JSONArray(push.register(true, p.get("device"), p.get("in")));
            default: throw new CourtData.Refused(404, "operação desconhecida: " + op);
        }
    }

    private static List<String> segments(String path) {
        List<String> parts = new java.util.ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) parts.add(s);
        return parts;
    }

    private static String arg(List<String> a, int i) throws CourtData.Refused {
        if (i >= a.size()) throw new CourtData.Refused(400, "faltam parâmetros no caminho");
        return a.get(i);
    }

    private static int num(List<String> a, int i) throws CourtData.Refused {
        try {
            return Integer.parseInt(arg(a, i).trim());
        } catch (NumberFormatException e) {
            throw new CourtData.Refused(400, "número esperado: " + a.get(i));
        }
    }

    /**
     * The charset a form body declares, or null. HttpClient 4's UrlEncodedFormEntity, as the app
     * uses it, encodes in ISO-8859-1 and declares none.
     */
    private static Charset charset(HttpExchange ex) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.toLowerCase().indexOf("charset=");
        try {
            return at < 0 ? null : Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1); // still %-encoded ASCII
        }
    }

    /** Decodes name=value pairs; with no charset given, UTF-8 if the bytes are valid UTF-8, else ISO-8859-1. */
    private static Map<String, String> form(String encoded, Charset charset) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name, charset), decode(value, charset));
        }
        return params;
    }

    private static String decode(String encoded, Charset charset) {
        byte[] bytes = URLDecoder.decode(encoded, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.ISO_8859_1);
        if (charset != null) return new String(bytes, charset);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }
}
