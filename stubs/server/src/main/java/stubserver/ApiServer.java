package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own API server: HTTPS on 127.0.0.1, every app path under /klian, JSON in
 * and out, all state in memory ({@link Store}). Answers use the app's envelope:
 * {"ret":1,"msg":"","data":{...}} on success, {"ret":code,"msg":"..."} for a refused request.
 *
 * Each *Routes class adds its paths with {@link #route(String, Handler)}. Tests seed state through
 * {@link #store()} in process, or over HTTPS with POST /_seed/&lt;what&gt; (see {@code seed} below).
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

        /** Set by a handler that answers raw bytes (e.g. audio) instead of the JSON envelope. */
        byte[] raw;
        String rawType;

        public void answerBytes(byte[] data, String contentType) {
            raw = data;
            rawType = contentType;
        }

        /** The file parts of a multipart body, by part name. */
        public final Map<String, Multipart.Part> files = new java.util.LinkedHashMap<>();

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
    private ServerSocket server;
    private ExecutorService workers;
    private File trustStore;
    private static final char[] PASS = "stubserver".toCharArray();

    public ApiServer() {
        AccountRoutes.install(this);
        ConfigRoutes.install(this);
        AdRoutes.install(this);
        SignRoutes.install(this);
        H5PackageRoutes.install(this);
        HomeRoutes.install(this);
        MeRoutes.install(this);
        CourseRoutes.install(this);
        UploadRoutes.install(this);
        MomentRoutes.install(this);
        MiscRoutes.install(this);
        DiscoveryRoutes.install(this);
        HomeworkRoutes.install(this);
        ImRoutes.install(this);
        PictureBookRoutes.install(this);
        WordCardRoutes.install(this);
        TtsRoutes.install(this);
        HongbaoRoutes.install(this);
        QuizRoutes.install(this);
        ReadingExtrasRoutes.install(this);
        CommodityRoutes.install(this);
        ExtrasRoutes.install(this);
        PerusalRoutes.install(this);
        AiRoutes.install(this);
        PayRoutes.install(this);
    }

    public Store store() {
        return store;
    }

    public ApiServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** How many times the app called a path (after /klian) since start; a call counts once its route has run, before it is answered. */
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
        // The JVM's default TLS provider: the JDK's on a plain JVM, Conscrypt under Robolectric
        // (the JDK's HttpsServer cannot be used there: its TLS engine fails once Conscrypt is first).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = ssl.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (server != null && !server.isClosed()) {
                try {
                    Socket c = server.accept();
                    workers.execute(() -> handle(c));
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** "127.0.0.1:port": the value for the app's override host. */
    public String host() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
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
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
            workers.shutdownNow();
        }
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    /** One HTTP/1.1 request read from a connection, and the way back. */
    private static final class Exchange {
        String method;
        URI uri;
        final Map<String, String> headers = new ConcurrentHashMap<>();
        byte[] body = new byte[0];
        OutputStream out;
    }

    /** Serves one connection: one request, one answer, then the connection closes. */
    private void handle(Socket socket) {
        try (Socket c = socket) {
            c.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            Exchange ex = new Exchange();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            ex.method = parts[0];
            ex.uri = URI.create(parts.length > 1 ? parts[1] : "/");
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int i = line.indexOf(':');
                if (i > 0) ex.headers.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
            }
            String length = ex.headers.get("content-length");
            if (length != null) {
                ex.body = in.readNBytes(Integer.parseInt(length));
            } else if ("chunked".equalsIgnoreCase(ex.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                     n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    b.write(in.readNBytes(n));
                    readLine(in);
                }
                readLine(in);
                ex.body = b.toByteArray();
            }
            ex.out = c.getOutputStream();
            serve(ex);
        } catch (IOException | RuntimeException dropped) {
            // the client went away or sent no HTTP: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            if (ch != '\r') b.write(ch);
        }
        if (ch == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8);
    }

    private void serve(Exchange ex) throws IOException {
        try {
            String path = ex.uri.getPath();
            JsonObject params = new JsonObject();
            parseQuery(ex.uri.getRawQuery(), params);
            byte[] body = ex.body;
            Map<String, Multipart.Part> files = new java.util.LinkedHashMap<>();
            String type = ex.headers.get("content-type");
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type != null && type.contains("x-www-form-urlencoded")) {
                    parseQuery(text, params);
                } else if (type != null && type.startsWith("multipart/")) {
                    files = Multipart.parse(type, body, params);
                } else {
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
            Map<String, String> headers = ex.headers;

            if (path.startsWith("/_seed/")) {
                seed(ex, path.substring("/_seed/".length()), params);
                return;
            }
            if (path.startsWith("/_files/")) {
                Multipart.Part f = store.file(path.substring("/_files/".length()));
                if (f == null) send(ex, 404, error(-404, "no such file"));
                else sendBytes(ex, f.contentType, f.data);
                return;
            }
            if (!path.startsWith(PREFIX + "/")) {
                send(ex, 404, error(-404, "no such path"));
                return;
            }
            String appPath = path.substring(PREFIX.length());
            store.log(appPath, params);
            Handler h = routes.get(appPath);
            if (h == null) {
                hits.merge(appPath, 1, Integer::sum);
                send(ex, 404, error(-404, "no such path " + appPath));
                return;
            }
            try {
                Request req = new Request(ex.method, appPath, params, headers, store);
                req.files.putAll(files);
                JsonElement data;
                try {
                    data = h.handle(req);
                } finally {
                    hits.merge(appPath, 1, Integer::sum);
                }
                if (req.raw != null) {
                    sendBytes(ex, req.rawType, req.raw);
                    return;
                }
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
        }
    }

    /**
     * POST /_seed/accounts (an account), /_seed/config (the config), /_seed/verifycode (answers the
     * last code sent to the body's phone), /_seed/&lt;any other&gt; (an item added to that stored list):
     * JSON body.
     */
    private void seed(Exchange ex, String what, JsonObject body) throws IOException {
        JsonElement result;
        switch (what) {
            case "accounts":
                result = store.seedAccount(body).toJson();
                break;
            case "config":
                store.setConfig(body);
                result = store.config();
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

    private static final Map<Integer, String> REASONS = Map.of(200, "OK", 404, "Not Found", 500, "Internal Server Error");

    /** A served file carries its MD5 as Content-MD5 (Base64 of the digest), as a storage CDN sends it. */
    private static void sendBytes(Exchange ex, String type, byte[] bytes) throws IOException {
        String md5;
        try {
            md5 = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        String head = "HTTP/1.1 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n"
                + "Content-MD5: " + md5 + "\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        ex.out.write(head.getBytes(StandardCharsets.US_ASCII));
        ex.out.write(bytes);
        ex.out.flush();
    }

    private static void send(Exchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + REASONS.getOrDefault(status, "Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        ex.out.write(head.getBytes(StandardCharsets.US_ASCII));
        ex.out.write(bytes);
        ex.out.flush();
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
