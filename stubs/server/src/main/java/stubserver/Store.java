package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's memory: accounts, tokens, verification codes, nonces, the online config, and
 * named lists of JSON records that feature routes keep (ads, courses, moments, orders, ...).
 */
public final class Store {

    /** One account. mid is the app's member id; pw is stored as the app sends it. */
    public static final class Account {
        public final long mid;
        public String area = "86";
        public String phone;
        public String pw;
        public String name;
        public boolean guest;
        public int cate = 1;
        public final JsonObject profile = new JsonObject();

        Account(long mid) {
            this.mid = mid;
        }

        public JsonObject toJson() {
            JsonObject o = profile.deepCopy();
            o.remove("config");
            o.remove("signs");
            o.addProperty("mid", mid);
            o.addProperty("uid", mid);
            o.addProperty("area", area);
            if (phone != null) o.addProperty("phone", phone);
            o.addProperty("name", name == null ? "" : name);
            o.addProperty("nickname", name == null ? "" : name);
            o.addProperty("guest", guest);
            o.addProperty("cate", cate);
            return o;
        }
    }

    static final class Code {
        final String code;
        final long issuedAt;
        final String vtype;
        boolean used;

        Code(String code, String vtype) {
            this.code = code;
            this.vtype = vtype;
            this.issuedAt = System.currentTimeMillis();
        }
    }

    /** A code may be asked for again only after this many ms (the app gets ret -4 before). */
    public static long codeInterval = 60_000;
    /** Tokens live this long. */
    public static long tokenLifetime = 7L * 24 * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextMid = new AtomicLong(100001);
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<Long, String> nonces = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile JsonObject config = new JsonObject();

    // ---- accounts and tokens

    public synchronized Account createAccount(String area, String phone, String pw) {
        Account a = new Account(nextMid.getAndIncrement());
        a.area = area == null || area.isEmpty() ? "86" : area;
        a.phone = phone;
        a.pw = pw;
        a.name = phone == null ? "guest" + a.mid : "user" + phone.substring(Math.max(0, phone.length() - 4));
        accounts.put(a.mid, a);
        return a;
    }

    /** Seeds an account from {"area","phone","pw","name","guest", any profile fields}. */
    public Account seedAccount(JsonObject o) {
        Account a = createAccount(str(o, "area"), str(o, "phone"), str(o, "pw"));
        if (str(o, "name") != null) a.name = str(o, "name");
        a.guest = o.has("guest") && o.get("guest").getAsBoolean();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!"pw".equals(e.getKey())) a.profile.add(e.getKey(), e.getValue());
        }
        return a;
    }

    public Account account(long mid) {
        return accounts.get(mid);
    }

    public Account accountByPhone(String area, String phone) {
        if (phone == null) return null;
        String ar = area == null || area.isEmpty() ? "86" : area;
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone) && ar.equals(a.area)) return a;
        }
        return null;
    }

    public List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public String issueToken(Account a) {
        String t = hex(16);
        tokens.put(t, a.mid);
        tokenExpiry.put(t, System.currentTimeMillis() + tokenLifetime);
        return t;
    }

    public Account accountByToken(String token) {
        if (token == null) return null;
        Long mid = tokens.get(token);
        Long exp = tokenExpiry.get(token);
        if (mid == null || exp == null || exp < System.currentTimeMillis()) return null;
        return accounts.get(mid);
    }

    public void revokeToken(String token) {
        if (token != null) {
            tokens.remove(token);
            tokenExpiry.remove(token);
        }
    }

    public String issueNonce(long mid) {
        String n = hex(8);
        nonces.put(mid, n);
        return n;
    }

    /** True once for the nonce last issued to mid. */
    public boolean useNonce(long mid, String nonce) {
        return nonce != null && nonces.remove(mid, nonce);
    }

    // ---- verification codes (the "SMS" a test reads with lastCode)

    /** Issues a 6-digit code, or returns null when the last one is younger than codeInterval. */
    public String issueCode(String area, String phone, String vtype) {
        String key = key(area, phone);
        Code old = codes.get(key);
        if (old != null && !old.used && System.currentTimeMillis() - old.issuedAt < codeInterval) {
            return null;
        }
        String c = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, new Code(c, vtype));
        return c;
    }

    /** Checks and uses up the code sent to the phone. */
    public boolean useCode(String area, String phone, String code) {
        Code c = codes.get(key(area, phone));
        if (c == null || c.used || code == null || !c.code.equals(code)) return false;
        c.used = true;
        return true;
    }

    /** Checks without using it up. */
    public boolean checkCode(String area, String phone, String code) {
        Code c = codes.get(key(area, phone));
        return c != null && !c.used && c.code.equals(code);
    }

    /** The code last sent to a phone (what the user would read in the SMS), or null. */
    public String lastCode(String area, String phone) {
        Code c = codes.get(key(area, phone));
        return c == null ? null : c.code;
    }

    // ---- security tickets (a checked phone code, used once by a *security/set path)

    private final Map<String, String> tickets = new ConcurrentHashMap<>();

    public String issueTicket(String area, String phone) {
        String t = hex(12);
        tickets.put(t, key(area, phone));
        return t;
    }

    /** True once for a ticket issued by issueTicket. */
    public boolean useTicket(String ticket) {
        return ticket != null && tickets.remove(ticket) != null;
    }

    // ---- config

    public JsonObject config() {
        return config.deepCopy();
    }

    /** Replaces the online config; a missing "version" becomes the old version + 1. */
    public synchronized void setConfig(JsonObject c) {
        JsonObject n = c.deepCopy();
        if (!n.has("version")) {
            int old = config.has("version") ? config.get("version").getAsInt() : 0;
            n.addProperty("version", old + 1);
        }
        config = n;
    }

    // ---- named lists of records

    /** Adds a record to a named list, giving it an "id" when it has none; returns it. */
    public JsonObject add(String list, JsonObject record) {
        JsonObject r = record.deepCopy();
        if (!r.has("id")) r.addProperty("id", nextId.getAndIncrement());
        lists.computeIfAbsent(list, k -> Collections.synchronizedList(new ArrayList<>())).add(r);
        return r;
    }

    public List<JsonObject> list(String list) {
        List<JsonObject> l = lists.get(list);
        if (l == null) return new ArrayList<>();
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    public boolean remove(String list, long id) {
        List<JsonObject> l = lists.get(list);
        return l != null && l.removeIf(o -> o.has("id") && o.get("id").getAsLong() == id);
    }

    /** A page of a list: items [offset, offset + size). */
    public static JsonArray page(List<JsonObject> items, int offset, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && i < offset + size; i++) a.add(items.get(i));
        return a;
    }

    // ---- request log

    void log(String path, JsonObject params) {
        log.add(path + " " + params);
    }

    /** Every call the app made, as "path params", oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String key(String area, String phone) {
        return (area == null || area.isEmpty() ? "86" : area) + "-" + phone;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- uploaded files, served at https://<host>/_files/<id>

    private final Map<String, Multipart.Part> files = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps an uploaded file; returns its id. */
    public String putFile(Multipart.Part part) {
        String id = nextId.getAndIncrement() + "-" + (part.filename == null || part.filename.isEmpty() ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(id, part);
        return id;
    }

    /** Keeps a file a run seeds (e.g. an advert's picture); it is served at https://<host>/_files/<id>. */
    public String putFile(String filename, String contentType, byte[] data) {
        return putFile(new Multipart.Part("file", filename, contentType, data));
    }

    public Multipart.Part file(String id) {
        return files.get(id);
    }
}
