package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Moments (com.alvevel.phonics.moments) over stored state: "moments" (posted by
 * /ugc/live/add or seeded; lid = id), "moment_likes" {lid, uid}, "moment_replies" {lid, uid, text},
 * "follows" {uid, followed}, "honor_types", "live_labels". Lists answer ent.items / ent.more /
 * ent.offset, newest first, with ext.users ({id, name, avatar} of the authors), ext.vipinfos and
 * ext.labelinfos; islike / isfollow are the viewer's.
 */
final class MomentRoutes {
    private MomentRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/ugc/live/add", r -> {
            Store.Account a = r.account();
            JsonObject m = new JsonObject();
            for (String k : new String[]{"busstype", "title", "text", "audio", "audiolen", "video", "videolen", "cover",
                    "activity", "videocomplex", "route", "ltype"}) {
                if (r.params.has(k)) m.add(k, r.params.get(k));
            }
            JsonElement pics = r.params.get("pictures");
            if (pics != null && pics.isJsonPrimitive()) {
                try {
                    pics = JsonParser.parseString(pics.getAsString());
                } catch (RuntimeException notJson) {
                    JsonArray one = new JsonArray();
                    one.add(pics);
                    pics = one;
                }
            }
            m.add("pictures", pics != null && pics.isJsonArray() ? pics : new JsonArray());
            m.addProperty("uid", a.mid);
            m.addProperty("ct", System.currentTimeMillis() / 1000);
            m.addProperty("status", 1);
            m = r.store.add("moments", m);
            m.addProperty("lid", m.get("id").getAsLong());
            JsonObject ent = new JsonObject();
            ent.addProperty("lid", m.get("lid").getAsLong());
            ent.add("info", view(r, m, viewer(r)));
            JsonObject d = ConfigRoutes.ent(ent), ext = new JsonObject(); // the author, as the publishing screens read it
            JsonArray users = new JsonArray();
            users.add(user(r.store, a.mid));
            ext.add("users", users);
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/live/recomm/honor/list", r -> {
            String activity = r.str("activity");
            List<JsonObject> all = newest(r);
            all.removeIf(m -> activity != null && !activity.isEmpty() && !"0".equals(activity)
                    && m.has("activity") && !m.get("activity").getAsString().equals(activity));
            return list(r, all);
        });
        s.route("/ugc/live/honor/type/list", r -> {
            JsonObject ent = new JsonObject();
            JsonArray items = new JsonArray();
            String activity = r.str("activity");
            for (JsonObject t : r.store.list("honor_types")) {
                if (activity == null || "0".equals(activity) || activity.equals(CourseRoutes.stringField(t, "id"))) items.add(t);
            }
            ent.add("infos", items);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/live/get", r -> {
            long owner = r.num("owner", 0);
            if (owner <= 0) owner = r.account().mid;
            long o = owner;
            List<JsonObject> all = newest(r);
            all.removeIf(m -> m.get("uid").getAsLong() != o);
            return list(r, all);
        });
        s.route("/ugc/live/detail", r -> {
            JsonObject m = moment(r);
            long me = viewer(r);
            JsonObject ent = new JsonObject();
            ent.add("info", view(r, m, me));
            JsonObject ext = new JsonObject();
            JsonArray users = new JsonArray();
            users.add(user(r.store, m.get("uid").getAsLong()));
            ext.add("users", users);
            ext.addProperty("isfollowed", follows(r.store, me, m.get("uid").getAsLong()));
            JsonObject desc = new JsonObject();
            Store.Account author = r.store.account(m.get("uid").getAsLong());
            desc.addProperty("desc", author != null && author.profile.has("desc") ? author.profile.get("desc").getAsString() : "");
            ext.add("userdesc", desc);
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/live/reply/get", r -> {
            long lid = moment(r).get("lid").getAsLong();
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject c : r.store.list("moment_replies")) if (c.get("lid").getAsLong() == lid) replies.add(c);
            return page(r, replies);
        });
        s.route("/ugc/live/reply", r -> {
            Store.Account a = r.account();
            JsonObject c = new JsonObject();
            c.addProperty("lid", moment(r).get("lid").getAsLong());
            c.addProperty("uid", a.mid);
            c.addProperty("replied", r.num("replied", 0));
            c.addProperty("ct", System.currentTimeMillis() / 1000);
            for (String k : new String[]{"text", "audio", "audiolen", "image"}) if (r.params.has(k)) c.add(k, r.params.get(k));
            c = r.store.add("moment_replies", c);
            JsonObject ent = new JsonObject();
            ent.add("info", c);
            JsonObject ext = new JsonObject();
            JsonArray users = new JsonArray();
            users.add(user(r.store, a.mid));
            ext.add("users", users);
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/live/del", r -> {
            Store.Account a = r.account();
            JsonObject m = moment(r);
            if (m.get("uid").getAsLong() != a.mid) throw new ApiServer.ApiError(-1, "not your moment");
            r.store.remove("moments", m.get("id").getAsLong());
            return new JsonObject();
        });
        s.route("/ugc/live/like", r -> {
            Store.Account a = r.account();
            long lid = moment(r).get("lid").getAsLong();
            boolean ok = !"0".equals(r.str("ok")) && !"false".equals(r.str("ok"));
            JsonObject mine = null;
            for (JsonObject l : r.store.list("moment_likes")) {
                if (l.get("lid").getAsLong() == lid && l.get("uid").getAsLong() == a.mid) mine = l;
            }
            if (ok && mine == null) {
                JsonObject l = new JsonObject();
                l.addProperty("lid", lid);
                l.addProperty("uid", a.mid);
                l.addProperty("ct", System.currentTimeMillis() / 1000);
                r.store.add("moment_likes", l);
            } else if (!ok && mine != null) {
                r.store.remove("moment_likes", mine.get("id").getAsLong());
            }
            JsonObject d = new JsonObject();
            d.addProperty("likecn", likes(r.store, lid).size());
            return d;
        });
        s.route("/ugc/live/play", r -> bump(moment(r), "play"));
        s.route("/ugc/live/shareinfo/set", r -> bump(moment(r), "sharecn"));
        s.route("/ugc/live/like/list", r -> page(r, likes(r.store, moment(r).get("lid").getAsLong())));
        s.route("/ugc/live/label/list", r -> {
            JsonArray labels = new JsonArray();
            r.store.list("live_labels").forEach(labels::add);
            JsonObject sheet = new JsonObject(); // RecTagInfo, as a JSON string
            sheet.add("items", labels);
            sheet.addProperty("offset", labels.size());
            sheet.addProperty("more", false);
            JsonObject ent = new JsonObject();
            ent.addProperty("labels", sheet.toString());
            return ConfigRoutes.ent(ent);
        });
        // General comments (a reading's comments): "general_comments" {bussid, commenttype, uid, text, ct}.
        s.route("/ugc/generalcomment/comment/list", r -> {
            String bussid = r.str("bussid"), type = r.str("commenttype");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : r.store.list("general_comments")) {
                if (CourseRoutes.stringField(c, "bussid").equals(bussid) && (type == null || CourseRoutes.stringField(c, "commenttype").equals(type))) all.add(c);
            }
            all.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
            JsonObject d = page(r, all);
            d.getAsJsonObject("ext").addProperty("count", all.size());
            return d;
        });
        s.route("/ugc/live/follow", r -> follow(r, true));
        s.route("/ugc/live/unfollow", r -> follow(r, false));
    }

    private static JsonObject follow(ApiServer.Request r, boolean on) throws ApiServer.ApiError {
        Store.Account a = r.account();
        long followed = r.num("followed", 0);
        if (followed <= 0) throw new ApiServer.ApiError(-7, "followed required");
        for (JsonObject f : r.store.list("follows")) {
            if (f.get("uid").getAsLong() == a.mid && f.get("followed").getAsLong() == followed) {
                if (!on) r.store.remove("follows", f.get("id").getAsLong());
                return new JsonObject();
            }
        }
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", a.mid);
            f.addProperty("followed", followed);
            r.store.add("follows", f);
        }
        return new JsonObject();
    }

    static boolean follows(Store store, long uid, long followed) {
        for (JsonObject f : store.list("follows")) {
            if (f.get("uid").getAsLong() == uid && f.get("followed").getAsLong() == followed) return true;
        }
        return false;
    }

    private static JsonObject bump(JsonObject m, String field) {
        m.addProperty(field, (m.has(field) ? m.get(field).getAsLong() : 0) + 1);
        JsonObject d = new JsonObject();
        d.add(field, m.get(field));
        return d;
    }

    private static long viewer(ApiServer.Request r) {
        Store.Account a = r.store.accountByToken(r.token());
        return a == null ? 0 : a.mid;
    }

    private static JsonObject moment(ApiServer.Request r) throws ApiServer.ApiError {
        String lid = r.str("lid");
        for (JsonObject m : r.store.list("moments")) {
            if (lid != null && m.has("id") && m.get("id").getAsString().equals(lid)) {
                if (!m.has("lid")) m.addProperty("lid", m.get("id").getAsLong());
                return m;
            }
        }
        throw new ApiServer.ApiError(-1, "no such moment");
    }

    private static List<JsonObject> newest(ApiServer.Request r) {
        List<JsonObject> all = r.store.list("moments");
        for (JsonObject m : all) if (!m.has("lid")) m.addProperty("lid", m.get("id").getAsLong());
        all.sort((x, y) -> Long.compare(y.get("lid").getAsLong(), x.get("lid").getAsLong()));
        return all;
    }

    private static List<JsonObject> likes(Store store, long lid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.list("moment_likes")) if (l.get("lid").getAsLong() == lid) out.add(l);
        return out;
    }

    /** The moment as the viewer sees it: counts from the stored likes and replies, islike, isfollow. */
    private static JsonObject view(ApiServer.Request r, JsonObject m, long me) {
        JsonObject v = m.deepCopy();
        long lid = m.get("lid").getAsLong();
        List<JsonObject> likes = likes(r.store, lid);
        boolean liked = false;
        for (JsonObject l : likes) liked |= l.get("uid").getAsLong() == me;
        int replies = 0;
        for (JsonObject c : r.store.list("moment_replies")) if (c.get("lid").getAsLong() == lid) replies++;
        v.addProperty("likecn", likes.size());
        v.addProperty("islike", liked);
        v.addProperty("replycn", replies);
        v.addProperty("isfollow", follows(r.store, me, m.get("uid").getAsLong()));
        for (String k : new String[]{"play", "sharecn"}) if (!v.has(k)) v.addProperty(k, 0);
        if (!v.has("pictures")) v.add("pictures", new JsonArray());
        return v;
    }

    static JsonObject user(Store store, long uid) {
        Store.Account a = store.account(uid);
        JsonObject u = new JsonObject();
        u.addProperty("id", uid);
        u.addProperty("uid", uid);
        u.addProperty("name", a == null || a.name == null ? "" : a.name);
        u.addProperty("avatar", a != null && a.profile.has("avatar") ? a.profile.get("avatar").getAsString() : "");
        return u;
    }

    private static JsonObject list(ApiServer.Request r, List<JsonObject> all) {
        long me = viewer(r);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : all) views.add(view(r, m, me));
        JsonObject d = page(r, views);
        JsonArray labels = new JsonArray();
        r.store.list("live_labels").forEach(labels::add);
        d.getAsJsonObject("ext").add("labelinfos", labels);
        return d;
    }

    /** {ent:{items, more, offset}, ext:{users, vipinfos}} for records carrying "uid". */
    private static JsonObject page(ApiServer.Request r, List<JsonObject> all) {
        int offset = (int) r.num("offset", 0);
        int limit = (int) r.num("limit", 20);
        if (limit <= 0) limit = 20;
        JsonArray items = Store.page(all, offset, limit);
        Set<Long> uids = new LinkedHashSet<>();
        for (JsonElement e : items) if (e.getAsJsonObject().has("uid")) uids.add(e.getAsJsonObject().get("uid").getAsLong());
        JsonArray users = new JsonArray();
        for (long uid : uids) users.add(user(r.store, uid));
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        int next = Math.min(all.size(), offset + limit);
        ent.addProperty("offset", next);
        ent.addProperty("more", next < all.size());
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        ext.add("vipinfos", new JsonArray());
        JsonObject d = ConfigRoutes.ent(ent);
        d.add("ext", ext);
        return d;
    }
}
