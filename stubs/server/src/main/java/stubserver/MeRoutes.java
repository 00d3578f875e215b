package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The me tab and account care over the signed-in account: self info, the child's
 * profile (account profile "child"), coins (profile "coins"), likes received ("likes" {uid, to_uid},
 * also written by /thunnusapi-a/app/user/action/like), the me page's entry groups ("mypage"), VIP
 * equity (profile "vip_expire_ts" ms, set by seeding or by receiving a free good below; none = no
 * equity, the paywall stays; points from "vip_points") and account cancellation (refused while VIP
 * runs; logoff detaches the phone and revokes the token, so the old phone signs in no more).
 */
final class MeRoutes {
    private MeRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/wechat/wechatcourse/user/self/info", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            ent.addProperty("id", a.mid);
            ent.addProperty("nickname", a.name == null ? "" : a.name);
            ent.addProperty("avatar", str(a.profile, "avatar"));
            ent.addProperty("total", likes(r.store, a.mid));
            JsonObject child = child(a);
            ent.addProperty("age", child.has("age") ? child.get("age").getAsInt() : 0);
            ent.addProperty("seturl", str(a.profile, "seturl"));
            ent.addProperty("tag", str(a.profile, "tag"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/wechatcourse/child/profile/get", r -> ConfigRoutes.ent(childEnt(r.account())));
        s.route("/wechat/wechatcourse/child/profile/set", r -> {
            Store.Account a = r.account();
            JsonObject child = child(a);
            for (String k : new String[]{"name", "sex", "avatar"}) {
                if (r.params.has(k)) child.add(k, r.params.get(k));
            }
            if (r.params.has("birth")) child.addProperty("childbirth", r.num("birth", 0));
            a.profile.add("child", child);
            return ConfigRoutes.ent(childEnt(a));
        });
        s.route("/wechat/wechatcourse/aicourse/coin/get", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            ent.addProperty("count", a.profile.has("coins") ? a.profile.get("coins").getAsInt() : 0);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/user/action/like", r -> {
            Store.Account a = r.account();
            long to = r.num("to_uid", 0);
            if (to <= 0) throw new ApiServer.ApiError(-7, "to_uid required");
            for (JsonObject l : r.store.list("likes")) {
                if (l.get("uid").getAsLong() == a.mid && l.get("to_uid").getAsLong() == to) return new JsonObject();
            }
            JsonObject l = new JsonObject();
            l.addProperty("uid", a.mid);
            l.addProperty("to_uid", to);
            r.store.add("likes", l);
            return new JsonObject();
        });
        s.route("/thunnusapi-a/app/user/honour/list/get", r -> {
            long uid = r.num("uid", 0);
            if (uid <= 0) uid = r.account().mid;
            JsonObject ent = new JsonObject();
            ent.addProperty("liked_count", likes(r.store, uid));
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/aibackend/my/page/list", r -> {
            JsonArray groups = new JsonArray();
            r.store.list("mypage").forEach(groups::add);
            JsonObject ent = new JsonObject();
            ent.add("category_list", groups);
            return ConfigRoutes.ent(ent);
        });
        s.route("/aitradeapi/app/user/equity/info/get", r -> {
            Store.Account a = r.account();
            long expire = a.profile.has("vip_expire_ts") ? a.profile.get("vip_expire_ts").getAsLong() : 0;
            boolean has = expire > System.currentTimeMillis();
            JsonObject ent = new JsonObject();
            ent.addProperty("uid", a.mid);
            ent.addProperty("equity_category", r.str("equity_category") == null ? "vip" : r.str("equity_category"));
            ent.addProperty("equity_category_sub", str(a.profile, "vip_sub"));
            ent.addProperty("equity_key", str(a.profile, "vip_key"));
            ent.addProperty("expire_ts", expire / 1000); // the app reads seconds
            ent.addProperty("has_equity", has ? 1 : 0);
            ent.addProperty("is_old_vip", a.profile.has("vip_expire_ts") && !has ? 1 : 0);
            ent.addProperty("is_life_vip", a.profile.has("life_vip") && a.profile.get("life_vip").getAsBoolean() ? 1 : 0);
            ent.addProperty("point_balance", a.profile.has("point_balance") ? a.profile.get("point_balance").getAsInt() : 0);
            JsonArray points = new JsonArray();
            for (JsonObject p : r.store.list("vip_points")) {
                JsonObject q = p.deepCopy();
                q.addProperty("has_func", has);
                points.add(q);
            }
            ent.add("func_point_list", points);
            JsonObject d = ConfigRoutes.ent(ent);
            JsonObject ext = new JsonObject();
            ext.addProperty("ai_home_point_click_route", str(r.store.config(), "ai_home_point_click_route"));
            d.add("ext", ext);
            return d;
        });
        // VIP goods: "vip_goods" {good_id, slot (ai_home_free | ai_home_share | ai_me_free | ai_me_share),
        // price (0 = a free gift), days, img_pop_url, img_share_url}; the page routes come from the config.
        s.route("/aitradeapi/app/activity/good/info/get", r -> {
            JsonObject c = r.store.config();
            JsonObject ent = new JsonObject();
            for (String k : new String[]{"ai_home_vip_pop_url", "ai_home_point_route", "ai_me_vip_buy_page_route",
                    "ai_me_vip_detail_page_route", "ai_home_vip_buy_route"}) {
                ent.addProperty(k, str(c, k));
            }
            for (JsonObject g : r.store.list("vip_goods")) {
                JsonObject info = new JsonObject();
                info.add("good_id", g.get("good_id"));
                info.addProperty("img_pop_url", str(g, "img_pop_url"));
                info.addProperty("img_share_url", str(g, "img_share_url"));
                ent.add(str(g, "slot"), info);
            }
            return ConfigRoutes.ent(ent);
        });
        // Receiving a free good (gift) once per user adds its days of VIP; a paid good is refused here
        // (payment goes through the pay stand-ins, which answer unpaid).
        s.route("/aitradeapi/app/user/good/order/add", r -> {
            Store.Account a = r.account();
            JsonObject g = HomeRoutes.find(r.store.list("vip_goods"), "good_id", r.str("good_id"));
            if (g == null) throw new ApiServer.ApiError(-1, "no such good");
            if (g.has("price") && g.get("price").getAsDouble() > 0) throw new ApiServer.ApiError(-1, "this good must be paid");
            for (JsonObject o : r.store.list("good_orders")) {
                if (o.get("uid").getAsLong() == a.mid && str(o, "good_id").equals(str(g, "good_id"))) {
                    throw new ApiServer.ApiError(-1, "already received");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", a.mid);
            o.add("good_id", g.get("good_id"));
            o.addProperty("scene", r.str("scene"));
            o.addProperty("ref_order_id", r.str("ref_order_id"));
            r.store.add("good_orders", o);
            long now = System.currentTimeMillis();
            long from = Math.max(now, a.profile.has("vip_expire_ts") ? a.profile.get("vip_expire_ts").getAsLong() : 0);
            long days = g.has("days") ? g.get("days").getAsLong() : 0;
            a.profile.addProperty("vip_expire_ts", from + days * 24 * 3600 * 1000);
            return new JsonObject();
        });
        s.route("/baseapi/base/account/logoff/check", r -> {
            Store.Account a = r.account();
            JsonArray reasons = new JsonArray();
            if (vipRunning(a)) {
                reasons.add("会员权益尚未到期");
            }
            JsonObject d = new JsonObject();
            d.addProperty("pass", reasons.size() == 0);
            d.add("reasons", reasons);
            return ConfigRoutes.ent(d);
        });
        s.route("/baseapi/base/account/logoff", r -> {
            Store.Account a = r.account();
            if (vipRunning(a)) throw new ApiServer.ApiError(-1, "会员权益尚未到期");
            a.phone = null;
            a.pw = null;
            a.profile.addProperty("cancelled", true);
            r.store.revokeToken(r.token());
            JsonObject done = new JsonObject();
            done.addProperty("pass", true);
            return ConfigRoutes.ent(done);
        });
    }

    private static boolean vipRunning(Store.Account a) {
        return a.profile.has("vip_expire_ts") && a.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis();
    }

    private static JsonObject child(Store.Account a) {
        return a.profile.has("child") ? a.profile.getAsJsonObject("child").deepCopy() : new JsonObject();
    }

    private static JsonObject childEnt(Store.Account a) {
        JsonObject c = child(a);
        JsonObject ent = new JsonObject();
        ent.addProperty("id", a.mid);
        ent.addProperty("name", str(c, "name"));
        long birth = c.has("childbirth") ? c.get("childbirth").getAsLong() : 0;
        ent.addProperty("childbirth", birth);
        ent.addProperty("age", birth > 0 ? (int) ((System.currentTimeMillis() - birth) / (365.25 * 24 * 3600 * 1000)) : 0);
        ent.addProperty("avatar", str(c, "avatar"));
        ent.addProperty("sex", c.has("sex") ? c.get("sex").getAsInt() : 0);
        return ent;
    }

    private static int likes(Store store, long uid) {
        int n = 0;
        for (JsonObject l : store.list("likes")) if (l.get("to_uid").getAsLong() == uid) n++;
        return n;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
