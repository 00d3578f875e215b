package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The ad engine path the splash screen calls (cn/cydevex/splash/SplashManager): ads stored in the
 * "ads" list, chosen by adType and advertiseId, in their time window, by descending "priority", at
 * most "count" of them, as data.ent.itemList (cn/cydevex/ad/model/AdInfo). Each stored ad is what
 * AdInfo reads: ad_id, creative_id, title, click_url, material_list[{material_type, style_type,
 * url, width, height}], plus the adType/advertiseId/priority/startTime/endTime the server selects by.
 * No matching ad answers ret 0 ("no ad"), which SplashManager reads as "drop the cached splash".
 */
final class AdRoutes {
    private AdRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/adfish/adengineapi/ad/list/v2", r -> {
            String type = first(r, "adType", "adtype", "ad_type");
            String slot = first(r, "advertiseId", "advertiseid", "advertise_id", "adid");
            List<JsonObject> ads = ConfigRoutes.active(r.store.list("ads"));
            ads.removeIf(a -> (type != null && a.has("adType") && !a.get("adType").getAsString().equals(type))
                    || (slot != null && a.has("advertiseId") && !a.get("advertiseId").getAsString().equals(slot)));
            if (ads.isEmpty()) throw new ApiServer.ApiError(0, "no ad");
            ads.sort((x, y) -> Long.compare(prio(y), prio(x)));
            long count = r.num("count", Long.MAX_VALUE);
            JsonArray items = new JsonArray();
            ads.stream().limit(count <= 0 ? Long.MAX_VALUE : count).forEach(items::add);
            JsonObject ent = new JsonObject();
            ent.add("itemList", items);
            ent.addProperty("adType", type == null ? "" : type);
            ent.addProperty("advertiseId", slot == null ? "" : slot);
            return ConfigRoutes.ent(ent);
        });
        // the home popup ads (home/v6 HomeActivityV6, src/main/kotlin AdRepository): the "ads" of the
        // place (advertiseId) in their window, grouped by their "ad_type" (0 popup dialog, else
        // opened at once) as ent.ad_items[{ad_type, items}] (base/ad/AdResponse)
        s.route("/wechat/aibackend/app/index/ads", r -> {
            String place = first(r, "advertiseId", "id");
            java.util.Map<Integer, JsonArray> groups = new java.util.TreeMap<>();
            for (JsonObject a : ConfigRoutes.active(r.store.list("ads"))) {
                if (place != null && a.has("advertiseId") && !a.get("advertiseId").getAsString().equals(place)) continue;
                groups.computeIfAbsent(a.has("ad_type") ? a.get("ad_type").getAsInt() : 0, k -> new JsonArray()).add(a);
            }
            JsonArray adItems = new JsonArray();
            groups.forEach((type, items) -> {
                JsonObject g = new JsonObject();
                g.addProperty("ad_type", type);
                g.add("items", items);
                adItems.add(g);
            });
            JsonObject ent = new JsonObject();
            ent.add("ad_items", adItems);
            return ConfigRoutes.ent(ent);
        });
        // banner positions (src/main/kotlin BannerPositionLoader): the "banner_positions" records
        // {position, imgurl, route} of the asked positions, as ent.items{"<position>": [...]}
        s.route("/kidapi/kidstudentother/bannerpositions/get", r -> {
            JsonObject items = new JsonObject();
            com.google.gson.JsonElement asked = r.params.get("positions");
            if (asked != null && asked.isJsonArray()) {
                for (com.google.gson.JsonElement p : asked.getAsJsonArray()) {
                    JsonArray list = new JsonArray();
                    for (JsonObject b : r.store.list("banner_positions")) {
                        if (b.has("position") && b.get("position").getAsString().equals(p.getAsString())) list.add(b);
                    }
                    items.add(p.getAsString(), list);
                }
            }
            JsonObject ent = new JsonObject();
            ent.add("items", items);
            return ConfigRoutes.ent(ent);
        });
    }

    private static long prio(JsonObject o) {
        return o.has("priority") ? o.get("priority").getAsLong() : 0;
    }

    private static String first(ApiServer.Request r, String... keys) {
        for (String k : keys) {
            String v = r.str(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }
}
