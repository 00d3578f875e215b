package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shell "red packets": a user spends shells (profile "shells") on a packet of shellcn
 * shells in partcn parts ("shellhongbaos"); each other user may grab one part once
 * ("shellhongbao_grabs" {hbid, uid, grabshellcn, ut}), which adds those shells to the grabber.
 * Parts are even, the remainder going to the first ones. Status 0 open, 1 all grabbed, 2 expired
 * (24 h after it was made; what nobody grabbed then goes back to the sender). Limits come from config "hongbao_config".
 */
final class HongbaoRoutes {
    static long lifetime = 24L * 3600 * 1000;

    private HongbaoRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/activity/hongbao/config", r -> {
            JsonObject c = r.store.config();
            JsonObject ent = new JsonObject();
            ent.add("config", c.has("hongbao_config") ? c.get("hongbao_config") : new JsonObject());
            return ConfigRoutes.ent(ent);
        });
        s.route("/activity/shellhongbao/gen", r -> {
            Store.Account a = r.account();
            long total = r.num("shellcn", 0), parts = r.num("partcn", 0);
            if (total <= 0 || parts <= 0 || parts > total) throw new ApiServer.ApiError(-1, "bad shell or part count");
            long have = a.profile.has("shells") ? a.profile.get("shells").getAsLong() : 0;
            if (have < total) throw new ApiServer.ApiError(-1, "not enough shells");
            a.profile.addProperty("shells", have - total);
            JsonObject hb = new JsonObject();
            hb.addProperty("uid", a.mid);
            hb.addProperty("htype", r.num("htype", r.num("type", 0)));
            hb.addProperty("bussid", r.str("bussid"));
            hb.addProperty("partcn", parts);
            hb.addProperty("totalshellcn", total);
            hb.addProperty("wishtext", r.str("wishtext") == null ? "" : r.str("wishtext"));
            hb.addProperty("ct", System.currentTimeMillis());
            hb = r.store.add("shellhongbaos", hb);
            JsonObject ent = new JsonObject();
            ent.add("info", info(r.store, hb, a.mid));
            return ConfigRoutes.ent(ent);
        });
        s.route("/activity/shellhongbao/check", r -> answer(r, packet(r), false));
        s.route("/activity/shellhongbao/open", r -> answer(r, packet(r), true));
        s.route("/activity/shellhongbao/get", r -> {
            JsonObject hb = packet(r);
            long me = r.account().mid;
            List<JsonObject> grabs = grabs(r.store, hb);
            JsonArray arr = new JsonArray();
            long best = 0, bestCn = -1;
            JsonArray users = new JsonArray();
            JsonArray vips = new JsonArray();
            users.add(MomentRoutes.user(r.store, hb.get("uid").getAsLong()));
            vips.add(vip(r.store, hb.get("uid").getAsLong()));
            for (JsonObject g : grabs) {
                arr.add(g);
                long uid = g.get("uid").getAsLong();
                if (g.get("grabshellcn").getAsLong() > bestCn) {
                    bestCn = g.get("grabshellcn").getAsLong();
                    best = uid;
                }
                users.add(MomentRoutes.user(r.store, uid));
                vips.add(vip(r.store, uid));
            }
            JsonObject ent = new JsonObject();
            ent.add("info", info(r.store, hb, me));
            ent.add("grabinfo", arr);
            ent.addProperty("bestuid", status(r.store, hb) == 1 ? best : 0);
            ent.addProperty("backtips", status(r.store, hb) == 2 ? "the shells not grabbed went back to the sender" : "");
            JsonObject ext = new JsonObject();
            ext.add("userinfos", users);
            ext.add("vipinfos", vips);
            ext.addProperty("isfollow", MomentRoutes.follows(r.store, me, hb.get("uid").getAsLong()));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
    }

    private static JsonObject answer(ApiServer.Request r, JsonObject hb, boolean grab) throws ApiServer.ApiError {
        Store.Account a = r.account();
        JsonObject mine = mine(r.store, hb, a.mid);
        if (grab && mine == null) {
            if (hb.get("uid").getAsLong() == a.mid) throw new ApiServer.ApiError(-1, "your own packet");
            if (status(r.store, hb) != 0) throw new ApiServer.ApiError(-1, status(r.store, hb) == 1 ? "all grabbed" : "expired");
            int n = grabs(r.store, hb).size();
            long total = hb.get("totalshellcn").getAsLong(), parts = hb.get("partcn").getAsLong();
            long cn = total / parts + (n < total % parts ? 1 : 0);
            mine = new JsonObject();
            mine.add("hbid", hb.get("id"));
            mine.addProperty("uid", a.mid);
            mine.addProperty("grabshellcn", cn);
            mine.addProperty("ut", System.currentTimeMillis() / 1000);
            mine = r.store.add("shellhongbao_grabs", mine);
            long have = a.profile.has("shells") ? a.profile.get("shells").getAsLong() : 0;
            a.profile.addProperty("shells", have + cn);
        }
        JsonObject ent = new JsonObject();
        ent.add("info", info(r.store, hb, a.mid));
        ent.add("grabinfo", mine == null ? new JsonObject() : mine);
        JsonObject ext = new JsonObject();
        long owner = hb.get("uid").getAsLong();
        ext.add("userinfo", MomentRoutes.user(r.store, owner));
        ext.add("vipinfo", vip(r.store, owner));
        ext.addProperty("headtips", CourseRoutes.stringField(hb, "wishtext"));
        int st = status(r.store, hb);
        ext.addProperty("tips", st == 1 ? "all grabbed" : st == 2 ? "expired" : "");
        JsonObject d = ConfigRoutes.ent(ent);
        d.add("ext", ext);
        return d;
    }

    private static JsonObject packet(ApiServer.Request r) throws ApiServer.ApiError {
        JsonObject hb = HomeRoutes.find(r.store.list("shellhongbaos"), "id", r.str("id"));
        if (hb == null) throw new ApiServer.ApiError(-1, "no such packet");
        return hb;
    }

    private static List<JsonObject> grabs(Store store, JsonObject hb) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store.list("shellhongbao_grabs")) {
            if (g.get("hbid").getAsLong() == hb.get("id").getAsLong()) out.add(g);
        }
        return out;
    }

    private static JsonObject mine(Store store, JsonObject hb, long uid) {
        for (JsonObject g : grabs(store, hb)) if (g.get("uid").getAsLong() == uid) return g;
        return null;
    }

    private static int status(Store store, JsonObject hb) {
        if (grabs(store, hb).size() >= hb.get("partcn").getAsLong()) return 1;
        if (System.currentTimeMillis() - hb.get("ct").getAsLong() <= lifetime) return 0;
        // expired: the shells nobody grabbed go back to the sender, once
        if (!hb.has("refunded")) {
            long grabbed = 0;
            for (JsonObject g : grabs(store, hb)) grabbed += g.get("grabshellcn").getAsLong();
            Store.Account owner = store.account(hb.get("uid").getAsLong());
            if (owner != null) {
                long have = owner.profile.has("shells") ? owner.profile.get("shells").getAsLong() : 0;
                owner.profile.addProperty("shells", have + hb.get("totalshellcn").getAsLong() - grabbed);
            }
            hb.addProperty("refunded", true);
        }
        return 2;
    }

    private static JsonObject info(Store store, JsonObject hb, long me) {
        JsonObject v = hb.deepCopy();
        long grabbed = 0;
        for (JsonObject g : grabs(store, hb)) grabbed += g.get("grabshellcn").getAsLong();
        JsonObject mine = mine(store, hb, me);
        v.addProperty("grabcn", grabs(store, hb).size());
        v.addProperty("grabshellcn", grabbed);
        v.addProperty("status", status(store, hb));
        v.addProperty("mygrabcn", mine == null ? 0 : mine.get("grabshellcn").getAsLong());
        return v;
    }

    private static JsonObject vip(Store store, long uid) {
        Store.Account a = store.account(uid);
        JsonObject v = new JsonObject();
        v.addProperty("uid", uid);
        long exp = a != null && a.profile.has("vip_expire_ts") ? a.profile.get("vip_expire_ts").getAsLong() : 0;
        v.addProperty("cate", exp > System.currentTimeMillis() ? 1 : 0);
        v.addProperty("expiry", exp);
        return v;
    }
}
