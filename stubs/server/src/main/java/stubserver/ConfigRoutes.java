package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Start-up configuration paths: online config, splash images, version check, feature list. */
final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void install(ApiServer s) {
        // OnlineConfigManager sends its cached "version"; the stored config carries the current one.
        s.route("/appconfig/phonics/get", r -> {
            JsonObject c = r.store.config();
            if (!c.has("version")) c.addProperty("version", 0);
            return c;
        });

        s.route("/appconfig/splashimage/phonics/get", r -> list(active(r.store.list("splashimages"))));
        s.route("/appconfig/feature_check/list", r -> list(r.store.list("features")));
        s.route("/appconfig/resource/reserve/domain/list", r -> list(r.store.list("domains")));

        // The newest stored version above the one the app sent, or an empty answer.
        s.route("/appconfig/version_check", r -> {
            long current = r.num("versionCode", r.num("version", 0));
            JsonObject best = null;
            for (JsonObject v : r.store.list("versions")) {
                long code = v.has("versionCode") ? v.get("versionCode").getAsLong() : 0;
                if (code > current && (best == null || code > best.get("versionCode").getAsLong())) best = v;
            }
            JsonObject d = best == null ? new JsonObject() : best.deepCopy();
            d.addProperty("hasUpdate", best != null);
            return d;
        });
    }

    static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject d = new JsonObject();
        d.add("list", a);
        d.addProperty("total", items.size());
        return d;
    }

    /** Records whose startTime/endTime (ms since epoch, either may be absent) include now. */
    static List<JsonObject> active(List<JsonObject> items) {
        long now = System.currentTimeMillis();
        items.removeIf(o -> (o.has("startTime") && o.get("startTime").getAsLong() > now)
                || (o.has("endTime") && o.get("endTime").getAsLong() < now));
        return items;
    }
}
