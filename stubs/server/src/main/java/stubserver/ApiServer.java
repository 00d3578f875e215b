package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own API server: HTTPS on 127.0.0.1, every app path under /klian, JSON in
 * and out, all state in memory ({@link Store}). Answers use the app's envelope:
 * {"ret":1,"msg":"","data":{...}} on success, {"ret":code,"msg":"..."} for a refused request.
 *
 * Feature parts add their paths with {@link #route(String, Handler)} (see AccountRoutes,
 * ConfigRoutes, AdRoutes for the frame's own). Tests seed state through {@link #store()} in
 * process, or over HTTPS with POST /_seed/&lt;collection&gt; (see SERVER.md).
 */
public final class ApiServer implements AutoCloseable {

    /** What a path does with a request; return the "data" object, or throw {@link ApiError}. */
    public interface Handler {
        JsonElement handle(Request request) throws ApiError;
    }

    /** A refusal the app reads as ret != 1 (or as an HTTP error when status is not 200). */
    public static final class ApiError extends Exception {
        public final int ret;
        public final int status;

        public ApiError(int ret, String msg) {
            this(200, ret, msg);
        }

        public ApiError(int status, int ret, String msg) {
            super(msg);
            this.status = status;
            this.ret = ret;
        }
    }

    /** One request: path (after /klian), merged query + JSON/form body params, headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final JsonObject params;
        public final Map<String, String> headers;
        public final Store store;

        Request(String method, String path, JsonObject params, Map<String, String> headers, Store store) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.store = store;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long num(String key, long def) {
            String s = str(key);
            if (s == null || s.isEmpty()) return def;
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The token the app sent: body "token", header "token", or "Authorization: Bearer x". */
        public String token() {
            String t = str("token");
            if (t == null || t.isEmpty()) t = headers.get("token");
            if (t == null || t.isEmpty()) {
                String auth = headers.get("authorization");
                if (auth != null) t = auth.startsWith("Bearer ") ? auth.substring(7) : auth;
            }
            return t;
        }

        /** The signed-in account, or ApiError(-401) when the token is unknown or expired. */
        public Store.Account account() throws ApiError {
            Store.Account a = store.accountByToken(token());
            if (a == null) throw new ApiError(-401, "not logged in");
            return a;
        }
    }

    public static final String PREFIX = "/klian";

    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpsServer server;
    private File trustStore;
    private static final char[] PASS = "stubserver".toCharArray();

    public ApiServer() {
        AccountRoutes.install(this);
        ConfigRoutes.install(this);
        AdRoutes.install(this);
    }

    public Store store() {
        return store;
    }

    public ApiServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** How many times the app called a path (after /klian) since start. */
    public int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** Starts on 127.0.0.1 and a free port, with a certificate made now for 127.0.0.1/localhost. */
    public ApiServer start() throws Exception {
        File dir = Files.createTempDirectory("stubserver").toFile();
        File keyStore = new File(dir, "server.p12");
        trustStore = new File(dir, "trust.p12");
        File cert = new File(dir, "server.cer");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", new String(PASS),
                "-keypass", new String(PASS));
        run(keytool, "-exportcert", "-alias", "server", "-keystore", keyStore.getPath(),
                "-storepass", new String(PASS), "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", new String(PASS));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** "127.0.0.1:port": the value for the app's override host. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The JVM system property the app reads its override host from (app.http.client.HostChecker). */
    public static final String OVERRIDE_HOST_PROPERTY = "phonics.override.host";

    /** Points the app at this server (sets {@link #OVERRIDE_HOST_PROPERTY}) and makes the JVM trust it. */
    public ApiServer pointAppHere() throws Exception {
        System.setProperty(OVERRIDE_HOST_PROPERTY, host());
        return trustInThisJvm();
    }

    /** A PKCS12 trust store (password "stubserver") holding only this server's certificate. */
    public File trustStoreFile() {
        return trustStore;
    }

    /** An SSLContext that trusts this server's certificate, for clients built by hand. */
    public SSLContext clientSslContext() throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            ts.load(in, PASS);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    /**
     * Makes this JVM trust the server: sets javax.net.ssl.trustStore (read by the default trust
     * manager that OkHttp and HttpsURLConnection use) and the default SSLContext.
     */
    public ApiServer trustInThisJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext ctx = clientSslContext();
        SSLContext.setDefault(ctx);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return this;
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject params = new JsonObject();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type != null && type.contains("x-www-form-urlencoded")) {
                    parseQuery(text, params);
                } else if (type == null || !type.startsWith("multipart/")) {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (e.isJsonObject()) {
                            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                                params.add(en.getKey(), en.getValue());
                            }
                        }
                    } catch (RuntimeException notJson) {
                        params.addProperty("_body", text);
                    }
                }
            }
            Map<String, String> headers = new ConcurrentHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> {
                if (!v.isEmpty()) headers.put(k.toLowerCase(), v.get(0));
            });

            if (path.startsWith("/_seed/")) {
                seed(ex, path.substring("/_seed/".length()), params);
                return;
            }
            if (!path.startsWith(PREFIX + "/")) {
                send(ex, 404, error(-404, "no such path"));
                return;
            }
            String appPath = path.substring(PREFIX.length());
            hits.merge(appPath, 1, Integer::sum);
            store.log(appPath, params);
            Handler h = routes.get(appPath);
            if (h == null) {
                send(ex, 404, error(-404, "no such path " + appPath));
                return;
            }
            try {
                JsonElement data = h.handle(new Request(ex.getRequestMethod(), appPath, params, headers, store));
                JsonObject env = new JsonObject();
                env.addProperty("ret", 1);
                env.addProperty("msg", "");
                env.add("data", data == null ? new JsonObject() : data);
                send(ex, 200, env);
            } catch (ApiError e) {
                JsonObject env = error(e.ret, e.getMessage());
                if (e.status != 200) env.addProperty("code", e.ret);
                send(ex, e.status, env);
            }
        } catch (Throwable t) {
            send(ex, 500, error(-500, String.valueOf(t)));
        } finally {
            ex.close();
        }
    }

    /** POST /_seed/accounts, /_seed/config, /_seed/ads, /_seed/&lt;any&gt; (a stored list): JSON body. */
    private void seed(HttpExchange ex, String what, JsonObject body) throws IOException {
        JsonElement result;
        switch (what) {
            case "accounts":
                result = store.seedAccount(body).toJson();
                break;
            case "config":
                store.setConfig(body);
                result = store.config();
                break;
            case "ads":
                result = store.add("ads", body);
                break;
            case "verifycode":
                result = new com.google.gson.JsonPrimitive(String.valueOf(
                        store.lastCode(body.get("area") == null ? "86" : body.get("area").getAsString(),
                                body.get("phone").getAsString())));
                break;
            default:
                result = store.add(what, body);
        }
        JsonObject env = new JsonObject();
        env.addProperty("ret", 1);
        env.add("data", result);
        send(ex, 200, env);
    }

    private static JsonObject error(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg == null ? "" : msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseQuery(String q, JsonObject into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.addProperty(k, v);
        }
    }

    /** Runs the server alone: prints its host and trust store, stops on end of input. */
    public static void main(String[] args) throws Exception {
        try (ApiServer s = new ApiServer().start()) {
            System.out.println("host=" + s.host());
            System.out.println("truststore=" + s.trustStoreFile() + " (PKCS12, password stubserver)");
            ByteArrayOutputStream ignored = new ByteArrayOutputStream();
            System.in.transferTo(ignored);
        }
    }
}
