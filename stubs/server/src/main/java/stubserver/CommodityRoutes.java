package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The collection of achievements over stored state: topics ("commodity_topics" {topicid,
 * name, cover, icon, hexrbg, tag}), their commodities ("commodities" {commodityid, topicid, name,
 * price, rawprice, pieces, ...Commodity fields}), what users bought ("commodity_sales" {commodityid,
 * uid, ct}) paid with the flowers of the account's profile "experience".remain; share texts of
 * the achievement box ("enshare_texts" {sharetype, sharetitle, sharedescription, shareurl,
 * sharethumbnailurl}); home visit records ("levelreport_visits"); today's lesson card of the legacy
 * home ("today_lessons" {cover, desc, url, buttonurl, buttontext, title, exturl}, the last one).
 */
final class CommodityRoutes {
    private CommodityRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/base/growthsystem/commodity/topic/list", r -> {
            long owner = owner(r);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : r.store.list("commodity_topics")) {
                JsonObject v = t.deepCopy();
                int count = 0, sold = 0;
                for (JsonObject c : r.store.list("commodities")) {
                    if (!CourseRoutes.stringField(c, "topicid").equals(CourseRoutes.stringField(t, "topicid"))) continue;
                    count++;
                    if (bought(r.store, owner, c.get("commodityid").getAsLong())) sold++;
                }
                v.addProperty("commoditycn", count);
                v.addProperty("sellcn", sold);
                topics.add(v);
            }
            JsonObject d = HomeRoutes.paged(r, topics);
            d.add("ext", ext(r.store, owner, null));
            return atRoot(d);
        });
        s.route("/base/growthsystem/commodity/list", r -> {
            long owner = owner(r);
            String topic = r.str("topicid");
            if ("0".equals(topic)) topic = null; // topic 0: the whole collection
            List<JsonObject> items = new ArrayList<>();
            JsonArray sells = new JsonArray();
            for (JsonObject c : r.store.list("commodities")) {
                if (topic != null && !topic.isEmpty() && !CourseRoutes.stringField(c, "topicid").equals(topic)) continue;
                JsonObject v = view(r.store, c, owner);
                if (v.get("achievementIsBought").getAsInt() == 1) {
                    JsonObject sell = new JsonObject();
                    sell.add("commodityid", c.get("commodityid"));
                    sells.add(sell);
                }
                items.add(v);
            }
            JsonObject d = HomeRoutes.paged(r, items);
            JsonObject ext = ext(r.store, owner, topic);
            ext.add("sells", sells);
            d.add("ext", ext);
            return atRoot(d);
        });
        s.route("/base/growthsystem/commodity/sell/list", r -> {
            long id = r.num("commodityid", 0);
            List<JsonObject> sales = new ArrayList<>();
            for (JsonObject o : r.store.list("commodity_sales")) {
                if (o.get("commodityid").getAsLong() == id) sales.add(0, o);
            }
            JsonObject d = HomeRoutes.paged(r, sales);
            Set<Long> uids = new LinkedHashSet<>();
            for (com.google.gson.JsonElement e : d.getAsJsonObject("ent").getAsJsonArray("items")) {
                uids.add(e.getAsJsonObject().get("uid").getAsLong());
            }
            JsonArray users = new JsonArray();
            JsonArray vips = new JsonArray();
            for (long uid : uids) {
                users.add(MomentRoutes.user(r.store, uid));
                Store.Account a = r.store.account(uid);
                JsonObject vip = new JsonObject();
                vip.addProperty("uid", uid);
                vip.addProperty("isvip", a != null && a.profile.has("vip_expire_ts")
                        && a.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis());
                vips.add(vip);
            }
            JsonObject ext = new JsonObject();
            ext.add("users", users);
            ext.add("vipinfos", vips);
            d.add("ext", ext);
            return d;
        });
        s.route("/base/growthsystem/commodity/buy", r -> {
            Store.Account a = r.account();
            JsonObject c = HomeRoutes.find(r.store.list("commodities"), "commodityid", r.str("commodityid"));
            if (c == null) throw new ApiServer.ApiError(-1, "no such commodity");
            long id = c.get("commodityid").getAsLong();
            if (bought(r.store, a.mid, id)) throw new ApiServer.ApiError(-1, "already exchanged");
            JsonObject exp = experience(a);
            long remain = exp.has("remain") ? exp.get("remain").getAsLong() : 0;
            long price = c.has("price") ? c.get("price").getAsLong() : 0;
            if (remain < price) throw new ApiServer.ApiError(-1, "not enough flowers");
            exp.addProperty("remain", remain - price);
            exp.addProperty("delta", -price);
            JsonObject sale = new JsonObject();
            sale.addProperty("commodityid", id);
            sale.addProperty("uid", a.mid);
            sale.addProperty("ct", System.currentTimeMillis() / 1000);
            r.store.add("commodity_sales", sale);
            JsonObject d = ConfigRoutes.ent(view(r.store, c, a.mid));
            JsonObject ext = new JsonObject();
            ext.add("expinfo", expInfo(a));
            d.add("ext", ext);
            return d;
        });
        s.route("/base/growthsystem/box/isopen", r -> {
            Store.Account a = r.account();
            String loc = r.str("location");
            JsonObject box = HomeRoutes.find(r.store.list("boxes"), "location", loc);
            int given = 0;
            for (JsonObject o : r.store.list("box_opens")) {
                if (o.get("uid").getAsLong() == a.mid && o.get("location").getAsString().equals(loc)) given++;
            }
            JsonArray rewards = box == null ? null : box.getAsJsonArray("rewards");
            JsonObject ent = new JsonObject();
            // "isopen": the box is opened already (nothing left to open); the app offers the box only when false
            ent.addProperty("isopen", rewards == null || given >= rewards.size());
            return ConfigRoutes.ent(ent);
        });
        s.route("/base/growthsystem/commodity/random/sell/uid/list", r -> {
            long me = owner(r);
            List<JsonObject> items = new ArrayList<>();
            Set<Long> seen = new LinkedHashSet<>();
            List<JsonObject> sales = r.store.list("commodity_sales");
            for (int i = sales.size() - 1; i >= 0; i--) {
                long id = sales.get(i).get("commodityid").getAsLong();
                if (!seen.add(id)) continue;
                JsonObject c = HomeRoutes.find(r.store.list("commodities"), "commodityid", String.valueOf(id));
                if (c != null) items.add(view(r.store, c, me));
            }
            return HomeRoutes.paged(r, items);
        });
        s.route("/ugc/daltenix/enshare/text/get", r -> {
            JsonObject t = HomeRoutes.find(r.store.list("enshare_texts"), "sharetype", r.str("sharetype"));
            if (t == null) throw new ApiServer.ApiError(-1, "no share text");
            JsonObject ent = t.deepCopy();
            ent.remove("id");
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/aibackend/app/levelreport/visit", r -> {
            JsonObject v = new JsonObject();
            Store.Account a = r.store.accountByToken(r.token());
            v.addProperty("uid", a == null ? 0 : a.mid);
            v.addProperty("position_id", r.num("position_id", 0));
            v.addProperty("ct", System.currentTimeMillis() / 1000);
            r.store.add("levelreport_visits", v);
            return new JsonObject();
        });
        s.route("/wechat/wechatcourse/phonics/todaylesson/get", r -> {
            List<JsonObject> cards = r.store.list("today_lessons");
            if (cards.isEmpty()) return new JsonObject();
            JsonObject ent = cards.get(cards.size() - 1).deepCopy();
            ent.remove("id");
            return ConfigRoutes.ent(ent);
        });
    }

    /** The lists' requests (TopicListRequest, CommodityListRequest) read sellcn, totalcn, expinfo, sells from the data itself. */
    private static JsonObject atRoot(JsonObject d) {
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : d.getAsJsonObject("ext").entrySet()) d.add(e.getKey(), e.getValue());
        return d;
    }

    /** The list's owner: the "owner" param, else the signed-in user (0 without one). */
    private static long owner(ApiServer.Request r) {
        long owner = r.num("owner", 0);
        if (owner != 0) return owner;
        Store.Account a = r.store.accountByToken(r.token());
        return a == null ? 0 : a.mid;
    }

    private static boolean bought(Store store, long uid, long commodityid) {
        for (JsonObject o : store.list("commodity_sales")) {
            if (o.get("uid").getAsLong() == uid && o.get("commodityid").getAsLong() == commodityid) return true;
        }
        return false;
    }

    /** A commodity with its sales count and whether the user bought it. */
    private static JsonObject view(Store store, JsonObject c, long uid) {
        JsonObject v = c.deepCopy();
        long id = c.get("commodityid").getAsLong();
        int count = 0;
        for (JsonObject o : store.list("commodity_sales")) if (o.get("commodityid").getAsLong() == id) count++;
        v.addProperty("sellcount", count);
        v.addProperty("achievementIsBought", bought(store, uid, id) ? 1 : 0);
        return v;
    }

    /** {sellcn, totalcn, expinfo}: what the owner bought of all (or of the topic), and the flowers. */
    private static JsonObject ext(Store store, long owner, String topic) {
        int total = 0, sold = 0;
        for (JsonObject c : store.list("commodities")) {
            if (topic != null && !topic.isEmpty() && !CourseRoutes.stringField(c, "topicid").equals(topic)) continue;
            total++;
            if (bought(store, owner, c.get("commodityid").getAsLong())) sold++;
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("sellcn", sold);
        ext.addProperty("totalcn", total);
        Store.Account a = store.account(owner);
        ext.add("expinfo", a == null ? new JsonObject() : expInfo(a));
        return ext;
    }

    private static JsonObject experience(Store.Account a) {
        if (!a.profile.has("experience")) a.profile.add("experience", new JsonObject());
        return a.profile.getAsJsonObject("experience");
    }

    /** The ExpInfo the app reads: {total, remain, delta, text, action, url}. */
    private static JsonObject expInfo(Store.Account a) {
        JsonObject exp = experience(a);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"total", "remain", "delta"}) info.addProperty(k, exp.has(k) ? exp.get(k).getAsLong() : 0);
        for (String k : new String[]{"text", "url"}) info.addProperty(k, exp.has(k) ? exp.get(k).getAsString() : "");
        info.addProperty("action", exp.has("action") ? exp.get("action").getAsInt() : 0);
        return info;
    }
}
