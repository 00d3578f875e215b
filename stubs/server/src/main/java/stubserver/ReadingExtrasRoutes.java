package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Small lookups of the picture-book screens: common configs ("daltenix_configs" {configkey,
 * configtext, icon, route}), ad places ("daltenix_ads" {place, ...AdItem2 fields}, in their window),
 * the dictionary ("dictionary" {word, ...}), lyrics ("lyrics" {audioid, audiotype, ...}) and share
 * texts ("share_texts" {text_type, text}); asked share texts are kept in "share_text_requests".
 */
final class ReadingExtrasRoutes {
    private ReadingExtrasRoutes() {
    }

    static void install(ApiServer s) {
        // Comments on a reading or a book ("general_comments" {bussid, commenttype, uid, cid, replied,
        // text | audio, audiolen, ct}), as the comment list (MomentRoutes) answers them.
        s.route("/ugc/generalcomment/comment/add", r -> {
            Store.Account a = r.account();
            String text = r.str("text"), audio = r.str("audio");
            if ((text == null || text.trim().isEmpty()) && (audio == null || audio.isEmpty())) {
                throw new ApiServer.ApiError(-7, "empty comment");
            }
            JsonObject c = new JsonObject();
            for (String k : new String[]{"bussid", "commenttype", "replied", "text", "audio", "audiolen"}) {
                if (r.params.has(k)) c.add(k, r.params.get(k));
            }
            c.addProperty("uid", a.mid);
            c.addProperty("ct", System.currentTimeMillis() / 1000);
            c = r.store.add("general_comments", c);
            c.addProperty("cid", c.get("id").getAsLong());
            JsonObject ent = new JsonObject();
            ent.add("info", c);
            JsonObject d = ConfigRoutes.ent(ent);
            JsonObject ext = new JsonObject();
            JsonArray users = new JsonArray();
            users.add(MomentRoutes.user(r.store, a.mid));
            ext.add("users", users);
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/generalcomment/comment/delete", r -> {
            Store.Account a = r.account();
            JsonObject c = HomeRoutes.find(r.store.list("general_comments"), "id", r.str("cid"));
            if (c == null) throw new ApiServer.ApiError(-1, "no such comment");
            if (c.get("uid").getAsLong() != a.mid) throw new ApiServer.ApiError(-1, "not your comment");
            r.store.remove("general_comments", c.get("id").getAsLong());
            return new JsonObject();
        });
        // Whether the signed-in user's reading ("products", "pages" {pageid: record}) has a record of every page
        // of its book ("book_pages"): ent {info, undopagenum, undopageid (the first page without one)}.
        s.route("/ugc/daltenix/product/complete/check", r -> {
            Store.Account a = r.account();
            JsonObject p = HomeRoutes.find(r.store.list("products"), "id", r.str("productid"));
            if (p == null) throw new ApiServer.ApiError(-1, "no such reading");
            if (p.get("uid").getAsLong() != a.mid) throw new ApiServer.ApiError(-1, "not your reading");
            JsonObject done = p.has("pages") ? p.getAsJsonObject("pages") : new JsonObject();
            int undone = 0;
            long first = 0;
            for (JsonObject page : r.store.list("book_pages")) {
                if (!page.get("bookid").getAsString().equals(p.get("bookid").getAsString())
                        || done.has(page.get("pageid").getAsString())) continue;
                if (undone++ == 0) first = page.get("pageid").getAsLong();
            }
            JsonObject ent = new JsonObject();
            JsonObject info = p.deepCopy();
            info.addProperty("productid", p.get("id").getAsLong());
            ent.add("info", info);
            ent.addProperty("undopagenum", undone);
            ent.addProperty("undopageid", first);
            JsonObject d = ConfigRoutes.ent(ent);
            JsonObject ext = new JsonObject();
            if (a.profile.has("learninfo")) ext.add("learninfo", a.profile.get("learninfo"));
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/daltenix/common/config/get", r -> {
            JsonObject c = HomeRoutes.find(r.store.list("daltenix_configs"), "configkey", r.str("configkey"));
            if (c == null) throw new ApiServer.ApiError(-1, "no such config");
            JsonObject ent = c.deepCopy();
            ent.remove("id");
            JsonElement text = ent.get("configtext");
            if (text != null && !text.isJsonPrimitive()) ent.addProperty("configtext", text.toString());
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/common/ad/list", r -> {
            JsonElement places = r.params.get("adPlaces");
            JsonArray wanted = places != null && places.isJsonArray() ? places.getAsJsonArray() : new JsonArray();
            JsonObject ads = new JsonObject();
            for (JsonElement p : wanted) {
                JsonArray infos = new JsonArray();
                for (JsonObject ad : ConfigRoutes.active(r.store.list("daltenix_ads"))) {
                    if (CourseRoutes.stringField(ad, "place").equals(p.getAsString())) infos.add(ad);
                }
                JsonObject place = new JsonObject();
                place.addProperty("ishave", infos.size() > 0 ? 1 : 0);
                place.add("infos", infos);
                ads.add(p.getAsString(), place);
            }
            JsonObject ent = new JsonObject();
            ent.add("ads", ads);
            return ConfigRoutes.ent(ent);
        });
        s.route("/dictionary/query", r -> {
            String q = r.str("q") == null ? "" : r.str("q").trim();
            JsonObject hit = null;
            for (JsonObject w : r.store.list("dictionary")) if (CourseRoutes.stringField(w, "word").equalsIgnoreCase(q)) hit = w;
            if (hit == null) throw new ApiServer.ApiError(-1, "word not found");
            JsonObject ent = new JsonObject();
            ent.add("info", hit);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/album/single/lyric/get", r -> {
            String id = r.str("audioid"), type = r.str("audiotype");
            for (JsonObject l : r.store.list("lyrics")) {
                if (CourseRoutes.stringField(l, "audioid").equals(id) && (type == null || !l.has("audiotype") || CourseRoutes.stringField(l, "audiotype").equals(type))) {
                    JsonObject ent = new JsonObject();
                    ent.add("info", l);
                    return ConfigRoutes.ent(ent);
                }
            }
            throw new ApiServer.ApiError(-1, "no lyric");
        });
        s.route("/ugc/daltenix/sharetext/get", r -> {
            JsonObject req = r.params.deepCopy();
            req.remove("token");
            r.store.add("share_text_requests", req);
            JsonObject t = HomeRoutes.find(r.store.list("share_texts"), "text_type", r.str("text_type"));
            JsonObject ent = new JsonObject();
            ent.addProperty("text", t == null ? "" : CourseRoutes.stringField(t, "text"));
            return ConfigRoutes.ent(ent);
        });
    }
}
