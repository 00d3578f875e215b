package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Paths of the home/base screens over stored state:
 * red dot and rank flag (account profile "lesson_num", "rank_flag"{is_show_flag, rank_type}),
 * share info ("shareinfos" by addr), location adverts ("location_adverts" by location, paged),
 * guide cards ("guidecards" by gtype; clicks kept in "guidecard_clicks"), the AI home live feed
 * ("online_users", "bullets"), clipboard keys ("plates" {key, type, meta}) and boxes
 * ("boxes" {location, rewards:[{url, text}]}: each open hands out the next reward once per user).
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/thunnusapi-a/app/user/redpoint/get", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            if (a.profile.has("lesson_num")) ent.add("lesson_num", a.profile.get("lesson_num"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/course/rank/flag", r -> {
            Store.Account a = r.account();
            JsonObject f = a.profile.has("rank_flag") ? a.profile.getAsJsonObject("rank_flag") : new JsonObject();
            JsonObject ent = new JsonObject();
            ent.addProperty("is_show_flag", f.has("is_show_flag") && f.get("is_show_flag").getAsBoolean());
            ent.addProperty("rank_type", f.has("rank_type") ? f.get("rank_type").getAsInt() : 0);
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/wechatcourse/shareinfo/get", r -> {
            if (r.str("addr") == null) {
                JsonObject all = new JsonObject();
                com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                r.store.list("shareinfos").forEach(items::add);
                all.add("items", items);
                return ConfigRoutes.ent(all);
            }
            JsonObject info = find(r.store.list("shareinfos"), "addr", r.str("addr"));
            if (info == null) throw new ApiServer.ApiError(-1, "no share info for this page");
            return ConfigRoutes.ent(info);
        });
        s.route("/base/configuration/location/advert/list", r -> {
            List<JsonObject> ads = ConfigRoutes.active(r.store.list("location_adverts"));
            String loc = r.str("location");
            ads.removeIf(o -> loc != null && o.has("location") && !o.get("location").getAsString().equals(loc));
            return paged(r, ads);
        });
        s.route("/ugc/daltenix/guidcard/get", r -> {
            r.account();
            JsonObject card = find(r.store.list("guidecards"), "gtype", r.str("gtype"));
            JsonObject ent = new JsonObject();
            if (card != null) ent.add("info", card);
            return ConfigRoutes.ent(ent);
        });
        ApiServer.Handler click = r -> {
            JsonObject c = r.params.deepCopy();
            c.addProperty("uid", r.account().mid);
            c.addProperty("path", r.path);
            r.store.add("guidecard_clicks", c);
            return new JsonObject();
        };
        s.route("/ugc/daltenix/guidcard/click", click);
        s.route("/wechat/wechatcourse/phonics/guidcard/click", click);
        s.route("/aicourse/ai/robot/online-users/get", r -> {
            List<JsonObject> users = r.store.list("online_users");
            JsonArray avatars = new JsonArray();
            for (JsonObject u : users) if (u.has("avatar")) avatars.add(u.get("avatar"));
            JsonObject content = new JsonObject();
            content.addProperty("onlineUsers", users.size());
            content.add("avatars", avatars);
            JsonObject ent = new JsonObject();
            ent.add("content", content);
            return ConfigRoutes.ent(ent);
        });
        s.route("/aicourse/ai/robot/bullet/list", r -> {
            long last = r.num("last_msg_id", 0);
            long limit = r.num("limit", 200);
            JsonArray items = new JsonArray();
            for (JsonObject b : r.store.list("bullets")) {
                long id = b.get("id").getAsLong();
                if (id <= last || items.size() >= limit) continue;
                JsonObject msg = b.deepCopy();
                msg.remove("id");
                JsonObject bullet = new JsonObject();
                bullet.addProperty("content", msg.toString());
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("msg_id", id);
                item.add("bullet", bullet);
                items.add(item);
            }
            JsonObject content = new JsonObject();
            content.add("items", items);
            return ConfigRoutes.ent(content); // ent {items} as BulletListResponse reads it
        });
        s.route("/wechat/wechatcourse/phonics/plate/resolve", r -> {
            JsonObject p = find(r.store.list("plates"), "key", r.str("key"));
            if (p == null) throw new ApiServer.ApiError(-1, "unknown key");
            JsonObject ent = new JsonObject();
            ent.addProperty("type", p.has("type") ? p.get("type").getAsInt() : 1);
            ent.addProperty("meta", p.get("meta").isJsonPrimitive() ? p.get("meta").getAsString() : p.get("meta").toString());
            return ConfigRoutes.ent(ent);
        });
        // The picture books' perusal box opens the same stored boxes.
        ApiServer.Handler boxOpen = r -> {
            Store.Account a = r.account();
            String loc = r.str("location");
            JsonObject box = find(r.store.list("boxes"), "location", loc);
            if (box == null) throw new ApiServer.ApiError(-1, "no box here");
            int given = 0;
            for (JsonObject o : r.store.list("box_opens")) {
                if (o.get("uid").getAsLong() == a.mid && o.get("location").getAsString().equals(loc)) given++;
            }
            JsonArray rewards = box.getAsJsonArray("rewards");
            if (rewards == null || given >= rewards.size()) throw new ApiServer.ApiError(-1, "box already opened");
            JsonObject open = new JsonObject();
            open.addProperty("uid", a.mid);
            open.addProperty("location", loc);
            r.store.add("box_opens", open);
            JsonObject ent = new JsonObject();
            ent.add("info", rewards.get(given));
            return ConfigRoutes.ent(ent);
        };
        s.route("/base/growthsystem/box/open", boxOpen);
        s.route("/ugc/daltenix/perusal/box/open", boxOpen);
        // The home sale popup: the signed-in user's newest unpaid "salepopups" record
        // {uid, valid_deadline (s), url, desc, button_text} as ent.package; none -> no package.
        s.route("/aicourse/sale/salepage/index/popup/get", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            for (JsonObject p : r.store.list("salepopups")) {
                boolean mine = !p.has("uid") || p.get("uid").getAsLong() == a.mid;
                if (mine && !(p.has("paid") && p.get("paid").getAsBoolean())) ent.add("package", p);
            }
            return ConfigRoutes.ent(ent);
        });
    }

    /** The first record whose field equals value (as a string); null when none. */
    static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : list) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** {ent:{items, offset, more}}: a page of offset/limit (limit default 20). */
    static JsonObject paged(ApiServer.Request r, List<JsonObject> all) {
        int offset = (int) r.num("offset", 0);
        int limit = (int) r.num("limit", r.num("pagesize", 20));
        JsonObject ent = new JsonObject();
        ent.add("items", Store.page(all, offset, limit));
        int next = Math.min(all.size(), offset + limit);
        ent.addProperty("offset", next);
        ent.addProperty("more", next < all.size());
        return ConfigRoutes.ent(ent);
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
