package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Offline web packages (app/zensalio/ZensaLioManager): packages stored in the "h5packages" list,
 * each {product, projectid, name, latestversion, upgradetype, fullurl, fullmd5, incrementalurl,
 * incrementalmd5, root, downloadpolicy, downgradepolicy}. The list path answers, for the request's
 * product, ent.items = the packages newer than the version the app says it has (or that it lacks)
 * and ext.projectinfos = every package of the product. Install reports are stored in "h5reports".
 */
final class H5PackageRoutes {
    private H5PackageRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/base/app/h5/package/list", r -> {
            String product = r.str("product");
            Map<String, Long> have = new HashMap<>();
            JsonElement projects = r.params.get("projects");
            if (projects != null && projects.isJsonArray()) {
                for (JsonElement p : projects.getAsJsonArray()) {
                    JsonObject o = p.getAsJsonObject();
                    if (o.has("projectid")) have.put(o.get("projectid").getAsString(), o.has("version") ? o.get("version").getAsLong() : 0);
                }
            }
            JsonArray items = new JsonArray();
            JsonArray infos = new JsonArray();
            for (JsonObject pkg : r.store.list("h5packages")) {
                if (product != null && pkg.has("product") && !product.equals(pkg.get("product").getAsString())) continue;
                String id = pkg.has("projectid") ? pkg.get("projectid").getAsString() : "";
                long latest = pkg.has("latestversion") ? pkg.get("latestversion").getAsLong() : 0;
                Long current = have.get(id);
                if (current == null || current < latest) {
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"projectid", "name", "latestversion", "upgradetype", "fullurl", "fullmd5", "incrementalurl", "incrementalmd5"}) {
                        if (pkg.has(k)) item.add(k, pkg.get(k));
                    }
                    items.add(item);
                }
                JsonObject info = new JsonObject();
                for (String k : new String[]{"projectid", "name", "root", "downloadpolicy", "downgradepolicy"}) {
                    if (pkg.has(k)) info.add(k, pkg.get(k));
                }
                infos.add(info);
            }
            JsonObject ent = new JsonObject();
            ent.add("items", items);
            JsonObject ext = new JsonObject();
            ext.add("projectinfos", infos);
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        s.route("/statistics/report", r -> {
            r.store.add("h5reports", r.params);
            return new JsonObject();
        });
        // The request-time statistics the app posts every minute (StatisticsReporter): kept as sent.
        s.route("/rtc/multi/room/report/statistics", r -> {
            r.store.add("statistics", r.params);
            return new JsonObject();
        });
    }
}
