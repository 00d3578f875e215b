package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Discovery and videos over stored state: "albums" {albumid, title, cover, album_type
 * (2 cartoon, 3 song), free?, share_info?, single_list?, ...}, "books" {bookid, title, cover, free?},
 * "tvs" (videos) {tvid, albumid, title, cover, url, duration, free?}, "find_categories" (the find
 * page's groups, each with resources_list[{resource_type, resource_id, ...}]). A resource is free
 * (lock_status -1) when its record says "free", unlocked (1) once the user shared it
 * (/aicourse/activity/usertask/create, kept in "usertasks") and locked (2) otherwise; a video is
 * unlocked by /wechat/wechatcourse/album/tv/unlock ("tv_unlocks").
 */
final class DiscoveryRoutes {
    private DiscoveryRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/aicourse/activity/usertask/create", r -> {
            Store.Account a = r.account();
            JsonObject t = new JsonObject();
            t.addProperty("uid", a.mid);
            for (String k : new String[]{"activity_type", "activity_id", "resource_type", "resource_id"}) {
                if (r.params.has(k)) t.add(k, r.params.get(k));
            }
            r.store.add("usertasks", t);
            return new JsonObject();
        });
        s.route("/wechat/aibackend/app/find/page", r -> {
            long me = viewer(r);
            JsonArray cats = new JsonArray();
            for (JsonObject c : r.store.list("find_categories")) {
                JsonObject v = c.deepCopy();
                JsonArray res = new JsonArray();
                if (c.has("resources_list")) {
                    for (JsonElement e : c.getAsJsonArray("resources_list")) {
                        JsonObject o = e.getAsJsonObject().deepCopy();
                        int st = status(r.store, me, o, str(o, "resource_type"), str(o, "resource_id"));
                        o.add("lock_info", lockInfo(st));
                        o.addProperty("is_auth", st == 2 ? "0" : "1");
                        res.add(o);
                    }
                }
                v.add("resources_list", res);
                cats.add(v);
            }
            JsonObject ent = new JsonObject();
            ent.add("category_list", cats);
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/aibackend/app/find/album/list", r -> {
            String type = r.str("album_type");
            List<JsonObject> albums = r.store.list("albums");
            albums.removeIf(o -> type != null && !type.equals(str(o, "album_type")));
            return lockedPage(r, albums, "albumid");
        });
        s.route("/wechat/aibackend/app/find/daltenix/list", r -> lockedPage(r, r.store.list("books"), "bookid"));
        s.route("/wechat/wechatcourse/album/tv/unlock", r -> {
            Store.Account a = r.account();
            String tvid = r.str("tvid");
            if (HomeRoutes.find(r.store.list("tvs"), "tvid", tvid) == null) throw new ApiServer.ApiError(-1, "no such video");
            JsonObject u = new JsonObject();
            u.addProperty("uid", a.mid);
            u.addProperty("tvid", tvid);
            r.store.add("tv_unlocks", u);
            return new JsonObject();
        });
        s.route("/wechat/wechatcourse/album/single/list", r -> {
            long me = viewer(r);
            String albumid = r.str("albumid");
            JsonObject album = HomeRoutes.find(r.store.list("albums"), "albumid", albumid);
            if (album == null) throw new ApiServer.ApiError(-1, "no such album");
            List<JsonObject> tvs = tvs(r.store, albumid);
            int offset = (int) r.num("offset", 0), limit = (int) r.num("limit", 20);
            JsonObject ent = new JsonObject();
            ent.add("items", Store.page(tvs, offset, limit));
            ent.addProperty("offset", Math.min(tvs.size(), offset + limit));
            ent.addProperty("more", offset + limit < tvs.size());
            JsonObject ext = new JsonObject();
            JsonArray albums = new JsonArray();
            albums.add(album);
            ext.add("albums", albums);
            ext.add("lockforme", locks(r.store, me, tvs));
            ext.addProperty("mpid", CourseRoutes.stringField(r.store.config(), "mpid"));
            ext.addProperty("mppath", CourseRoutes.stringField(r.store.config(), "mppath"));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        s.route("/wechat/wechatcourse/album/tv/recommend/get", r -> {
            long me = viewer(r);
            List<JsonObject> withTvs = new ArrayList<>();
            for (JsonObject a : r.store.list("albums")) if (!tvs(r.store, str(a, "albumid")).isEmpty()) withTvs.add(a);
            int offset = (int) r.num("offset", 0), limit = (int) r.num("limit", 10);
            JsonArray page = Store.page(withTvs, offset, limit);
            JsonArray tv = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : page) {
                String id = str(e.getAsJsonObject(), "albumid");
                List<JsonObject> list = tvs(r.store, id);
                all.addAll(list);
                JsonObject t = new JsonObject();
                t.add("id", e.getAsJsonObject().get("albumid"));
                JsonArray arr = new JsonArray();
                list.forEach(arr::add);
                t.add("tvs", arr);
                tv.add(t);
            }
            JsonObject ent = new JsonObject();
            ent.add("items", page);
            ent.addProperty("offset", Math.min(withTvs.size(), offset + limit));
            ent.addProperty("more", offset + limit < withTvs.size());
            JsonObject ext = new JsonObject();
            ext.add("tv", tv);
            ext.add("lock", locks(r.store, me, all));
            ext.addProperty("mpid", CourseRoutes.stringField(r.store.config(), "mpid"));
            ext.addProperty("mppath", CourseRoutes.stringField(r.store.config(), "mppath"));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // Collected audios ("audio_collects" {uid, audioid, audiotype, albumid}; state 0 collects, 10 removes).
        s.route("/ugc/daltenix/audioinfo/collect/set", r -> {
            Store.Account a = r.account();
            String audioid = r.str("audioid"), type = r.str("audiotype");
            JsonObject mine = null;
            for (JsonObject c : r.store.list("audio_collects")) {
                if (c.get("uid").getAsLong() == a.mid && str(c, "audioid").equals(audioid) && str(c, "audiotype").equals(type)) mine = c;
            }
            boolean collect = r.num("state", 0) == 0;
            if (collect && mine == null) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", a.mid);
                c.addProperty("audioid", audioid);
                c.addProperty("audiotype", type);
                c.addProperty("albumid", r.str("albumid"));
                r.store.add("audio_collects", c);
            } else if (!collect && mine != null) {
                r.store.remove("audio_collects", mine.get("id").getAsLong());
            }
            return new JsonObject();
        });
        // Albums of a type ("albums" by albumtype / album_type), with the user's collected-audio count.
        s.route("/ugc/album/albumtype/list", r -> {
            long me = viewer(r);
            String type = r.str("albumtype");
            List<JsonObject> albums = r.store.list("albums");
            albums.removeIf(o -> type != null && !type.equals(str(o, "albumtype")) && !type.equals(str(o, "album_type")));
            JsonObject d = HomeRoutes.paged(r, albums);
            int n = 0;
            for (JsonObject c : r.store.list("audio_collects")) if (c.get("uid").getAsLong() == me) n++;
            JsonObject ext = new JsonObject();
            ext.addProperty("collectcount", n);
            JsonObject c = r.store.config();
            ext.add("collectpicture", c.has("collectpicture") ? c.get("collectpicture") : new JsonObject());
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/album/tv/playinfo/set", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("uid", r.account().mid);
            p.addProperty("tvid", r.str("tvid"));
            p.addProperty("duration", r.num("duration", 0));
            r.store.add("tv_plays", p);
            return new JsonObject();
        });
    }

    private static List<JsonObject> tvs(Store store, String albumid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.list("tvs")) if (albumid != null && albumid.equals(str(t, "albumid"))) out.add(t);
        return out;
    }

    /** {"<tvid>": true} for each video still locked for the user. */
    private static JsonObject locks(Store store, long me, List<JsonObject> tvs) {
        JsonObject lock = new JsonObject();
        for (JsonObject t : tvs) {
            boolean free = t.has("free") && t.get("free").getAsBoolean();
            boolean unlocked = false;
            for (JsonObject u : store.list("tv_unlocks")) {
                unlocked |= u.get("uid").getAsLong() == me && str(u, "tvid").equals(str(t, "tvid"));
            }
            lock.addProperty(str(t, "tvid"), !free && !unlocked);
        }
        return lock;
    }

    private static JsonObject lockedPage(ApiServer.Request r, List<JsonObject> all, String idKey) {
        long me = viewer(r);
        boolean onlyUnlocked = r.num("lock", 0) == 1;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : all) {
            int st = status(r.store, me, o, str(o, "resource_type"), str(o, idKey));
            if (onlyUnlocked && st != 1) continue;
            JsonObject v = o.deepCopy();
            v.add("lock_info", lockInfo(st));
            items.add(v);
        }
        int offset = (int) r.num("offset", 0), limit = (int) r.num("limit", 12);
        JsonObject ent = new JsonObject();
        ent.add("items", Store.page(items, offset, limit));
        ent.addProperty("offset", Math.min(items.size(), offset + limit));
        ent.addProperty("more", offset + limit < items.size());
        return ConfigRoutes.ent(ent);
    }

    /** -1 free, 1 unlocked by a share task of the user, 2 locked. */
    private static int status(Store store, long me, JsonObject o, String type, String id) {
        if (o.has("free") && o.get("free").getAsBoolean()) return -1;
        for (JsonObject t : store.list("usertasks")) {
            if (t.get("uid").getAsLong() == me && str(t, "resource_id").equals(id)
                    && (type.isEmpty() || str(t, "resource_type").equals(type))) return 1;
        }
        return 2;
    }

    private static JsonObject lockInfo(int st) {
        JsonObject l = new JsonObject();
        l.addProperty("lock_status", st);
        return l;
    }

    private static long viewer(ApiServer.Request r) {
        Store.Account a = r.store.accountByToken(r.token());
        return a == null ? 0 : a.mid;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
