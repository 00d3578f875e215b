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

    static void install(ApiServer s) {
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
