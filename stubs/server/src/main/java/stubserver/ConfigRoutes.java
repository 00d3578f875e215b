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
        // Host lists the network client reads as data.ent.items (app/http/client HostSwitcher, HostManager).
        s.route("/appconfig/resource/reserve/domain/list", r -> ent(items(r.store.list("domains"))));
        s.route("/base/dispatch/upload/domain/get", r -> {
            JsonObject ent = items(r.store.list("uploadhosts"));
            List<JsonObject> cfg = r.store.list("uploadconfig");
            ent.add("config", cfg.isEmpty() ? defaultUploadConfig() : cfg.get(cfg.size() - 1));
            return ent(ent);
        });

        // Guide videos (guide/GuideVideoListActivity): the stored "guidevideos" as ent.video_list.
        s.route("/wechat/aibackend/app/video/get", r -> {
            JsonArray a = new JsonArray();
            r.store.list("guidevideos").forEach(a::add);
            JsonObject ent = new JsonObject();
            ent.add("video_list", a);
            return ent(ent);
        });

        // TV album unlock state of the signed-in account (unlock/UnlockStatusViewModel): 1 when the
        // account's profile says so ("tv_unlockstatus", set only by seeding the account), else 0.
        s.route("/wechat/wechatcourse/album/tv/unlockstatus", r -> {
            Store.Account a = r.account();
            JsonObject d = new JsonObject();
            d.addProperty("unlockstatus", a.profile.has("tv_unlockstatus") ? a.profile.get("tv_unlockstatus").getAsInt() : 0);
            return ent(d);
        });

        // The newest stored version above the one the app sent, or an empty answer.
        s.route("/appconfig/version_check", r -> {
            // The app asks by versionCode/version, or by its version name "ver" (UpdateChecker).
            String name = r.str("ver");
            long current = r.num("versionCode", r.num("version", 0));
            JsonObject best = null;
            for (JsonObject v : r.store.list("versions")) {
                if (name != null && !name.isEmpty()) {
                    String vn = v.has("ver") ? v.get("ver").getAsString() : "";
                    if (compareNames(vn, name) > 0 && (best == null || compareNames(vn, best.get("ver").getAsString()) > 0)) best = v;
                } else {
                    long code = v.has("versionCode") ? v.get("versionCode").getAsLong() : 0;
                    if (code > current && (best == null || code > best.get("versionCode").getAsLong())) best = v;
                }
            }
            JsonObject d = best == null ? new JsonObject() : best.deepCopy();
            d.addProperty("hasUpdate", best != null);
            d.addProperty("update", best != null);
            return d;
        });
    }

    /** Compares dotted version names number by number ("1.10.0" > "1.9.2"). */
    static int compareNames(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long num(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** {"ent": inner}: the wrapper several of the app's parsers read their payload from. */
    static JsonObject ent(JsonObject inner) {
        JsonObject d = new JsonObject();
        d.add("ent", inner);
        return d;
    }

    /** {"items": [...]}: a record with a "value" field stands for that plain value (e.g. a host name). */
    static JsonObject items(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) {
            if (o.has("value")) a.add(o.get("value"));
            else a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("items", a);
        return d;
    }

    private static JsonObject defaultUploadConfig() {
        JsonObject c = new JsonObject();
        c.addProperty("strategytype", 1);
        c.addProperty("strategycontent", "{\"uploadtimeout\":30,\"trycount\":3,\"maxconcurrence\":3,\"waittime\":0}");
        return c;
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
