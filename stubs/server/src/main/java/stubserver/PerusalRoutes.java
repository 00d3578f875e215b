package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The picture books' perusal path over stored state: the path's stops ("perusals" {level,
 * sequence, title, cover, leveltitle, color, isvip, bookid, perusalType, nodeinfos:[{id, ntype,
 * route, ...}]}, in level then sequence order), the level cards ("perusal_levels" {level, title,
 * pic}) and per user: finished nodes ("perusal_acts" {uid, nodeid, score, productid, ct}), unlocked
 * stops ("perusal_unlocks" {uid, level, sequence}) and the place reached (profile "perusal_pos"
 * {level, sequence, nodeid}). A stop is open when it is the first, unlocked, or the one before it
 * is complete, an "isvip" stop only while the account's VIP runs; an unlock is granted only to a
 * stop so open. The end-of-book config is "perusal_finish_configs" {bookid, score, text, url}.
 */
final class PerusalRoutes {
    private PerusalRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/ugc/daltenix/perusal/entry", r -> {
            Store.Account a = r.account();
            List<JsonObject> all = ordered(r.store);
            int level = -1, sequence = -1;
            if (a.profile.has("perusal_pos")) {
                JsonObject pos = a.profile.getAsJsonObject("perusal_pos");
                level = pos.get("level").getAsInt();
                sequence = pos.get("sequence").getAsInt();
            } else if (!all.isEmpty()) {
                level = num(all.get(0), "level");
                sequence = num(all.get(0), "sequence");
            }
            return entry(r, a, all, level, sequence);
        });
        s.route("/ugc/daltenix/perusal/entrybycard", r -> {
            Store.Account a = r.account();
            List<JsonObject> all = ordered(r.store);
            int level = (int) r.num("level", 0), sequence = -1;
            for (JsonObject p : all) {
                if (num(p, "level") == level) {
                    sequence = num(p, "sequence");
                    break;
                }
            }
            return entry(r, a, all, level, sequence);
        });
        s.route("/ugc/daltenix/perusal/level/list", r -> {
            Store.Account a = r.account();
            List<JsonObject> all = ordered(r.store);
            int level = (int) r.num("level", 0);
            int dir = (int) r.num("dir", 2);
            // dir 1: the nearest level before the anchor's, dir 2: the nearest after it, 0: the anchor's own.
            int target = dir == 1 ? Integer.MIN_VALUE : dir == 0 ? level : Integer.MAX_VALUE;
            for (JsonObject p : all) {
                if (dir == 0) break;
                int l = num(p, "level");
                if (dir == 1 && l < level && l > target) target = l;
                if (dir != 1 && l > level && l < target) target = l;
            }
            JsonObject ent = new JsonObject();
            ent.add("perusalinfos", stops(r, a, all, target));
            ent.addProperty("daycount", dayCount(r.store, a.mid));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/perusal/level/listcard", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            ent.addProperty("curlevel", a.profile.has("perusal_pos") ? a.profile.getAsJsonObject("perusal_pos").get("level").getAsInt() : 0);
            ent.add("cards", levels(r.store));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/perusal/level/unlock", r -> {
            Store.Account a = r.account();
            List<JsonObject> all = ordered(r.store);
            JsonObject stop = at(all, (int) r.num("level", 0), (int) r.num("sequence", 0));
            if (stop == null) throw new ApiServer.ApiError(-1, "no such stop");
            // Granted only by the path's rule; otherwise the answer shows the stop still locked.
            if (!unlocked(r.store, a.mid, stop) && open(r.store, a, all, stop)) {
                JsonObject u = new JsonObject();
                u.addProperty("uid", a.mid);
                u.addProperty("level", num(stop, "level"));
                u.addProperty("sequence", num(stop, "sequence"));
                r.store.add("perusal_unlocks", u);
            }
            JsonObject ent = new JsonObject();
            ent.add("perusalinfo", view(r.store, a, all, stop));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/perusal/report/act", r -> {
            Store.Account a = r.account();
            List<JsonObject> all = ordered(r.store);
            long node = r.num("nodeid", 0);
            JsonObject stop = holding(all, node);
            if (stop == null) throw new ApiServer.ApiError(-1, "no such node");
            JsonObject act = new JsonObject();
            act.addProperty("uid", a.mid);
            act.addProperty("nodeid", node);
            act.addProperty("act", r.num("act", 1));
            act.addProperty("score", r.num("score", 0));
            act.addProperty("productid", r.num("productid", 0));
            act.addProperty("ct", System.currentTimeMillis());
            r.store.add("perusal_acts", act);
            JsonObject ent = new JsonObject();
            ent.add("perusalinfo", view(r.store, a, all, stop));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/perusal/report/postion", r -> {
            Store.Account a = r.account();
            List<JsonObject> all = ordered(r.store);
            JsonObject stop = at(all, (int) r.num("level", 0), (int) r.num("sequence", 0));
            if (stop == null) throw new ApiServer.ApiError(-1, "no such stop");
            JsonObject pos = new JsonObject();
            pos.addProperty("level", num(stop, "level"));
            pos.addProperty("sequence", num(stop, "sequence"));
            pos.addProperty("nodeid", r.num("nodeid", 0));
            a.profile.add("perusal_pos", pos);
            JsonObject ent = new JsonObject();
            ent.add("perusalinfo", view(r.store, a, all, stop));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/vipfriendremind/get", PerusalRoutes::vipFriends);
        // The user's playlist of readings ("playinfos" {id = playid, uid, productid, producttype, ct}).
        s.route("/ugc/daltenix/playlist/playinfo/add", r -> {
            Store.Account a = r.account();
            long product = r.num("productid", 0);
            if (product <= 0) throw new ApiServer.ApiError(-7, "productid required");
            for (JsonObject p : r.store.list("playinfos")) {
                if (p.get("uid").getAsLong() == a.mid && p.get("productid").getAsLong() == product) return new JsonObject();
            }
            JsonObject p = new JsonObject();
            p.addProperty("uid", a.mid);
            p.addProperty("productid", product);
            p.addProperty("producttype", r.num("producttype", 0));
            p.addProperty("ct", System.currentTimeMillis() / 1000);
            r.store.add("playinfos", p);
            return new JsonObject();
        });
        s.route("/ugc/daltenix/playlist/playinfo/productid/delete", r -> {
            Store.Account a = r.account();
            long product = r.num("productid", 0);
            for (JsonObject p : r.store.list("playinfos")) {
                if (p.get("uid").getAsLong() == a.mid && p.get("productid").getAsLong() == product) r.store.remove("playinfos", p.get("id").getAsLong());
            }
            return new JsonObject();
        });
        s.route("/ugc/daltenix/playlist/playinfo/delete", r -> {
            Store.Account a = r.account();
            long play = r.num("playid", 0);
            for (JsonObject p : r.store.list("playinfos")) {
                if (p.get("uid").getAsLong() == a.mid && p.get("id").getAsLong() == play) r.store.remove("playinfos", play);
            }
            return new JsonObject();
        });
        s.route("/ugc/daltenix/playlist/playinfo/clear", r -> {
            Store.Account a = r.account();
            for (JsonObject p : r.store.list("playinfos")) {
                if (p.get("uid").getAsLong() == a.mid) r.store.remove("playinfos", p.get("id").getAsLong());
            }
            return new JsonObject();
        });
        s.route("/ugc/daltenix/perusal/finishconfig", r -> {
            JsonObject c = HomeRoutes.find(r.store.list("perusal_finish_configs"), "bookid", r.str("bookid"));
            if (c == null) return new JsonObject();
            JsonObject ent = new JsonObject();
            for (String k : new String[]{"score", "text", "url"}) ent.addProperty(k, CourseRoutes.stringField(c, k));
            return ConfigRoutes.ent(ent);
        });
    }

    /** The VIP friends remind of the perusal page: the followed users who are VIP now. */
    private static JsonObject vipFriends(ApiServer.Request r) throws ApiServer.ApiError {
        Store.Account a = r.account();
        JsonArray avatars = new JsonArray();
        for (JsonObject f : r.store.list("follows")) {
            if (f.get("uid").getAsLong() != a.mid) continue;
            Store.Account friend = r.store.account(f.get("followed").getAsLong());
            if (friend != null && friend.profile.has("vip_expire_ts")
                    && friend.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis()) {
                avatars.add(friend.profile.has("avatar") ? friend.profile.get("avatar").getAsString() : "");
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("vipfriendsavatar", avatars);
        ent.addProperty("vipfriendsamount", avatars.size());
        ent.addProperty("remind", avatars.size() == 0 ? "" : CourseRoutes.stringField(r.store.config(), "vipfriendremind_text"));
        return ConfigRoutes.ent(ent);
    }

    private static JsonObject entry(ApiServer.Request r, Store.Account a, List<JsonObject> all, int level, int sequence) {
        JsonObject ent = new JsonObject();
        ent.addProperty("curlevel", level);
        ent.addProperty("cursequence", sequence);
        ent.addProperty("daycount", dayCount(r.store, a.mid));
        ent.add("perusalinfos", stops(r, a, all, level));
        JsonArray levels = levels(r.store);
        ent.add("levellist", levels);
        ent.add("cards", levels);
        return ConfigRoutes.ent(ent);
    }

    /** The viewer's stops of a level, of the asked types (perusaltype [..]) only. */
    private static JsonArray stops(ApiServer.Request r, Store.Account a, List<JsonObject> all, int level) {
        Set<Integer> types = new HashSet<>();
        JsonElement t = r.params.get("perusaltype");
        if (t != null && t.isJsonArray()) for (JsonElement e : t.getAsJsonArray()) types.add(e.getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject p : all) {
            if (num(p, "level") != level) continue;
            if (!types.isEmpty() && !types.contains(num(p, "perusalType"))) continue;
            out.add(view(r.store, a, all, p));
        }
        return out;
    }

    private static JsonArray levels(Store store) {
        JsonArray out = new JsonArray();
        store.list("perusal_levels").forEach(out::add);
        return out;
    }

    /** A stop as the viewer sees it: its nodes' complete/score, complete, lock, currentnodeidnew. */
    private static JsonObject view(Store store, Store.Account a, List<JsonObject> all, JsonObject stop) {
        long uid = a.mid;
        JsonObject v = stop.deepCopy();
        boolean complete = complete(store, uid, stop);
        long current = 0;
        if (v.has("nodeinfos")) {
            for (JsonElement e : v.getAsJsonArray("nodeinfos")) {
                JsonObject n = e.getAsJsonObject();
                long best = -1;
                for (JsonObject act : store.list("perusal_acts")) {
                    if (act.get("uid").getAsLong() == uid && act.get("nodeid").getAsLong() == n.get("id").getAsLong()) {
                        best = Math.max(best, act.get("score").getAsLong());
                    }
                }
                n.addProperty("complete", best >= 0 ? 1 : 0);
                n.addProperty("score", Math.max(0, best));
                if (best < 0 && current == 0) current = n.get("id").getAsLong();
            }
        }
        v.addProperty("complete", complete ? 1 : 0);
        v.addProperty("currentnodeidnew", current);
        v.addProperty("lock", unlocked(store, uid, stop) || open(store, a, all, stop) ? 0 : 1);
        v.remove("id");
        return v;
    }

    /** The path's rule: the first stop, or the one before it complete; an "isvip" stop only while the account's VIP runs. */
    private static boolean open(Store store, Store.Account a, List<JsonObject> all, JsonObject stop) {
        int index = all.indexOf(stop);
        if (index > 0 && !complete(store, a.mid, all.get(index - 1))) return false;
        return !(stop.has("isvip") && stop.get("isvip").getAsBoolean())
                || a.profile.has("vip_expire_ts") && a.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis();
    }

    private static boolean complete(Store store, long uid, JsonObject stop) {
        if (!stop.has("nodeinfos")) return false;
        for (JsonElement e : stop.getAsJsonArray("nodeinfos")) {
            long id = e.getAsJsonObject().get("id").getAsLong();
            boolean done = false;
            for (JsonObject act : store.list("perusal_acts")) {
                if (act.get("uid").getAsLong() == uid && act.get("nodeid").getAsLong() == id) done = true;
            }
            if (!done) return false;
        }
        return true;
    }

    private static boolean unlocked(Store store, long uid, JsonObject stop) {
        for (JsonObject u : store.list("perusal_unlocks")) {
            if (u.get("uid").getAsLong() == uid && num(u, "level") == num(stop, "level") && num(u, "sequence") == num(stop, "sequence")) return true;
        }
        return false;
    }

    /** Days on which the user finished a node. */
    static int dayCount(Store store, long uid) {
        Set<String> days = new HashSet<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        for (JsonObject act : store.list("perusal_acts")) {
            if (act.get("uid").getAsLong() == uid) days.add(f.format(new Date(act.get("ct").getAsLong())));
        }
        return days.size();
    }

    private static List<JsonObject> ordered(Store store) {
        List<JsonObject> all = new ArrayList<>(store.list("perusals"));
        all.sort((x, y) -> num(x, "level") != num(y, "level") ? Integer.compare(num(x, "level"), num(y, "level"))
                : Integer.compare(num(x, "sequence"), num(y, "sequence")));
        return all;
    }

    private static JsonObject at(List<JsonObject> all, int level, int sequence) {
        for (JsonObject p : all) if (num(p, "level") == level && num(p, "sequence") == sequence) return p;
        return null;
    }

    private static JsonObject holding(List<JsonObject> all, long nodeid) {
        for (JsonObject p : all) {
            if (!p.has("nodeinfos")) continue;
            for (JsonElement e : p.getAsJsonArray("nodeinfos")) {
                if (e.getAsJsonObject().get("id").getAsLong() == nodeid) return p;
            }
        }
        return null;
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }
}
