package stubserver;

import com.google.gson.JsonObject;

/**
 * Upload paths (multipart): each file part is kept by the store and served back at
 * https://<host>/_files/<id>; the answer is {url, ent:{url}} with the first file's url ("urls" when
 * several). Every upload is listed in "uploads" {path, url, name, size, busstype?}.
 */
final class UploadRoutes {
    private UploadRoutes() {
    }

    /** The params of a block upload: its fields come as the JSON text of the "json" part. */
    private static JsonObject json(ApiServer.Request r) {
        String text = r.str("json");
        return text == null ? r.params : com.google.gson.JsonParser.parseString(text).getAsJsonObject();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void install(ApiServer s) {
        // Chunked upload (app/upload/engine): allcheck finds a stored upload by md5 ("uploads" md5); samplecheck
        // answers issame for a sample listed in "upload_samples"; blockinit opens an upload in blocks of config
        // "upload_block_size" bytes (1 MiB when unset); blockdata keeps one block (a block listed in
        // "upload_refused_blocks" {block} is refused once, ret -1); blockcomplete joins the blocks into a file.
        java.util.Map<Long, java.util.TreeMap<Integer, byte[]>> blocks = new java.util.concurrent.ConcurrentHashMap<>();
        java.util.Map<Long, Long> sizes = new java.util.concurrent.ConcurrentHashMap<>();
        s.route("/upload/allcheck", r -> {
            JsonObject d = new JsonObject();
            for (JsonObject u : r.store.list("uploads")) {
                if (u.has("md5") && u.get("md5").getAsString().equals(r.str("md5"))) {
                    d.add("uri", u.get("url"));
                    d.add("url", u.get("url"));
                    d.add("md5", u.get("md5"));
                }
            }
            return d;
        });
        s.route("/upload/samplecheck", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("issame", r.store.list("upload_samples").stream().anyMatch(x -> x.get("sample").getAsString().equals(r.str("sample"))));
            return d;
        });
        s.route("/upload/blockinit", r -> {
            JsonObject c = r.store.config();
            JsonObject session = new JsonObject();
            session.addProperty("size", r.num("size", 0));
            long id = r.store.add("upload_sessions", session).get("id").getAsLong();
            sizes.put(id, r.num("size", 0));
            blocks.put(id, new java.util.TreeMap<>());
            JsonObject d = new JsonObject();
            d.addProperty("uploadid", id);
            d.addProperty("bsize", c.has("upload_block_size") ? c.get("upload_block_size").getAsInt() : 1024 * 1024);
            return d;
        });
        s.route("/upload/blockdata", r -> {
            JsonObject p = json(r);
            long id = p.get("uploadid").getAsLong();
            int block = p.get("block").getAsInt();
            if (!blocks.containsKey(id)) throw new ApiServer.ApiError(-2, "no such upload");
            for (JsonObject refused : r.store.list("upload_refused_blocks")) {
                if (refused.get("block").getAsInt() == block && r.store.remove("upload_refused_blocks", refused.get("id").getAsLong())) {
                    throw new ApiServer.ApiError(-1, "block not stored");
                }
            }
            Multipart.Part data = r.files.get("data");
            if (data == null) throw new ApiServer.ApiError(-7, "no data");
            blocks.get(id).put(block, data.data);
            JsonObject d = new JsonObject();
            d.addProperty("size", data.data.length);
            return d;
        });
        s.route("/upload/blockcomplete", r -> {
            long id = r.num("uploadid", -1);
            if (!blocks.containsKey(id)) throw new ApiServer.ApiError(-2, "no such upload");
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            for (byte[] b : blocks.get(id).values()) all.write(b, 0, b.length);
            if (all.size() != sizes.get(id)) throw new ApiServer.ApiError(-3, "blocks missing");
            blocks.remove(id);
            String host = r.headers.getOrDefault("host", "127.0.0.1");
            String url = "https://" + host + "/_files/" + r.store.putFile("upload", r.str("conttype"), all.toByteArray());
            JsonObject u = new JsonObject();
            u.addProperty("path", r.path);
            u.addProperty("url", url);
            u.addProperty("md5", md5(all.toByteArray()));
            u.addProperty("size", all.size());
            if (r.str("busstype") != null) u.addProperty("busstype", r.str("busstype"));
            r.store.add("uploads", u);
            JsonObject d = new JsonObject();
            d.addProperty("uri", url);
            d.addProperty("url", url);
            d.add("md5", u.get("md5"));
            return d;
        });
        // A new post of the signed-in user (app/clicktrack PostSender): kept in "posts" with its fields.
        s.route("/ugc/picvideo/live/add", r -> {
            JsonObject post = r.params.deepCopy();
            post.remove("token");
            post.addProperty("uid", r.account().mid);
            JsonObject ent = new JsonObject();
            ent.add("id", r.store.add("posts", post).get("id"));
            return ConfigRoutes.ent(ent);
        });
        for (String path : new String[]{"/upload/photo", "/upload/once", "/upload/oncepic", "/upload/onceaudio",
                "/upload/daltenix/audio", "/upload/file", "/upload/avatar", "/base/storage/upload/video/once"}) {
            s.route(path, r -> {
                if (r.files.isEmpty()) throw new ApiServer.ApiError(-7, "no file");
                String host = r.headers.getOrDefault("host", "127.0.0.1");
                com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
                for (Multipart.Part p : r.files.values()) {
                    String url = "https://" + host + "/_files/" + r.store.putFile(p);
                    urls.add(url);
                    JsonObject u = new JsonObject();
                    u.addProperty("path", r.path);
                    u.addProperty("url", url);
                    u.addProperty("name", p.name);
                    u.addProperty("size", p.data.length);
                    if (r.str("busstype") != null) u.addProperty("busstype", r.str("busstype"));
                    r.store.add("uploads", u);
                }
                JsonObject ent = new JsonObject();
                ent.add("url", urls.get(0));
                JsonObject d = ConfigRoutes.ent(ent);
                d.add("url", urls.get(0));
                if (urls.size() > 1) d.add("urls", urls);
                JsonObject pic = new JsonObject(); // PhotoUploader reads tiny/origin {url | uri}
                pic.add("url", urls.get(0));
                pic.add("uri", urls.get(0));
                d.add("tiny", pic);
                d.add("origin", pic);
                return d;
            });
        }
    }
}
