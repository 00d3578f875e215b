package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The ad engine path the splash screen calls (cn/cydevex/splash/SplashManager): ads stored in the
 * "ads" list, chosen by adType and advertiseId, in their time window, by descending "priority".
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
            JsonArray items = new JsonArray();
            ads.forEach(items::add);
            JsonObject d = new JsonObject();
            d.add("itemList", items);
            d.addProperty("adType", type == null ? "" : type);
            d.addProperty("advertiseId", slot == null ? "" : slot);
            return d;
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
