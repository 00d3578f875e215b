package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Chat (app/chat/message): "im_msgs" {msgid (= id), from, to (user id, or the dialog
 * id of a group chat), ctype (1 single, 2 group), ct (s), mtype, content, localid, scene};
 * history pages go backwards from offset (the smallest msgid the app holds; 0 = newest); users
 * answered from the accounts; report reasons from "tipoff_types" {id, name}; reports kept in "tipoffs".
 */
final class ImRoutes {
    private static final int PAGE = 20;

    private ImRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/im/sinchat", r -> {
            Store.Account a = r.account();
            long to = r.num("touser", 0);
            if (to <= 0 || r.store.account(to) == null) throw new ApiServer.ApiError(-2, "no such user");
            return keep(r, a.mid, to, 1);
        });
        // a group text: only a member (or the owner) of the stored group may send; "at" names the mentioned members
        s.route("/im/groupchat", r -> {
            Store.Account a = r.account();
            JsonObject g = HomeRoutes.find(r.store.list("groups"), "id", r.str("dialogid"));
            boolean member = g != null && g.has("owner") && g.get("owner").getAsLong() == a.mid;
            if (g != null && g.has("members")) for (JsonElement m : g.getAsJsonArray("members")) member |= m.getAsLong() == a.mid;
            if (!member) throw new ApiServer.ApiError(-1, "not in this group");
            return keep(r, a.mid, g.get("id").getAsLong(), 2);
        });
        s.route("/im/history/msgs", r -> {
            Store.Account a = r.account();
            long ctype = r.num("ctype", 1);
            long peer = ctype == 2 ? r.num("dialogid", 0) : r.num("touid", 0);
            long offset = r.num("offset", 0);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : r.store.list("im_msgs")) {
                if (!m.has("msgid")) m.add("msgid", m.get("id"));
                long from = m.get("from").getAsLong(), to = m.get("to").getAsLong();
                boolean inDialog = ctype == 2 ? to == peer && m.get("ctype").getAsLong() == 2
                        : m.get("ctype").getAsLong() == 1 && ((from == a.mid && to == peer) || (from == peer && to == a.mid));
                if (inDialog && (offset <= 0 || m.get("msgid").getAsLong() < offset)) all.add(m);
            }
            all.sort((x, y) -> Long.compare(y.get("msgid").getAsLong(), x.get("msgid").getAsLong()));
            JsonArray items = Store.page(all, 0, PAGE);
            Set<Long> uids = new LinkedHashSet<>();
            for (JsonElement e : items) uids.add(e.getAsJsonObject().get("from").getAsLong());
            JsonArray users = new JsonArray();
            for (long uid : uids) users.add(MomentRoutes.user(r.store, uid));
            JsonObject ent = new JsonObject();
            ent.add("items", items);
            ent.addProperty("more", all.size() > PAGE);
            JsonObject ext = new JsonObject();
            ext.add("users", users);
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        s.route("/im/del/msg", r -> {
            Store.Account a = r.account();
            JsonObject m = HomeRoutes.find(r.store.list("im_msgs"), "id", r.str("msgid"));
            if (m == null || (m.get("from").getAsLong() != a.mid && m.get("to").getAsLong() != a.mid)) {
                throw new ApiServer.ApiError(-1, "no such message");
            }
            r.store.remove("im_msgs", m.get("id").getAsLong());
            return new JsonObject();
        });
        s.route("/im/opensinglechat", r -> {
            Store.Account a = r.account();
            long to = r.num("touid", 0);
            if (to <= 0 || r.store.account(to) == null) throw new ApiServer.ApiError(-2, "no such user");
            JsonObject o = new JsonObject();
            o.addProperty("uid", a.mid);
            o.addProperty("touid", to);
            r.store.add("im_opens", o);
            return new JsonObject();
        });
        s.route("/profile/stu/other", r -> {
            JsonObject d = new JsonObject();
            long uid = r.num("user_id", 0);
            if (uid > 0) {
                if (r.store.account(uid) == null) throw new ApiServer.ApiError(-2, "no such user");
                d.add("user_info", MomentRoutes.user(r.store, uid));
            }
            JsonElement members = r.params.get("members");
            if (members != null) {
                JsonArray ids = members.isJsonArray() ? members.getAsJsonArray() : new JsonArray();
                if (members.isJsonPrimitive()) for (String id : members.getAsString().split(",")) ids.add(id.trim());
                JsonArray out = new JsonArray();
                for (JsonElement id : ids) {
                    long m = id.getAsLong();
                    if (r.store.account(m) != null) out.add(MomentRoutes.user(r.store, m));
                }
                d.add("members", out);
            }
            return d;
        });
        // Share a card into my class groups: the stored "groups" {id, name, title, avatar,
        // owner, members[], is_class, muted, all_muted} that hold the user (owner param, default the viewer).
        s.route("/ugc/class/share/list", r -> {
            long owner = r.num("owner", 0);
            if (owner <= 0) owner = r.account().mid;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : r.store.list("groups")) {
                boolean member = g.has("owner") && g.get("owner").getAsLong() == owner;
                if (g.has("members")) for (JsonElement m : g.getAsJsonArray("members")) member |= m.getAsLong() == owner;
                if (!member) continue;
                JsonObject v = g.deepCopy();
                v.remove("members");
                v.addProperty("is_owner", g.has("owner") && g.get("owner").getAsLong() == owner);
                for (String k : new String[]{"is_class", "muted", "all_muted"}) if (!v.has(k)) v.addProperty(k, false);
                mine.add(v);
            }
            return HomeRoutes.paged(r, mine);
        });
        s.route("/im/msg/tipoff/type", r -> {
            JsonArray items = new JsonArray();
            r.store.list("tipoff_types").forEach(items::add);
            JsonObject ent = new JsonObject();
            ent.add("items", items);
            return ConfigRoutes.ent(ent);
        });
        ApiServer.Handler tipoff = r -> {
            JsonObject t = new JsonObject();
            t.addProperty("uid", r.account().mid);
            t.addProperty("path", r.path);
            for (String k : new String[]{"msgId", "groupId", "tipoffType", "tipoffContent"}) {
                if (r.params.has(k)) t.add(k, r.params.get(k));
            }
            r.store.add("tipoffs", t);
            return new JsonObject();
        };
        s.route("/im/msg/shield/create", tipoff);
        s.route("/im/group/tipoff/create", tipoff);
    }
    /** Stores a sent message in "im_msgs"; answers its msgid, ct and the app's localid. */
    private static JsonObject keep(ApiServer.Request r, long from, long to, int ctype) {
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("ctype", ctype);
        m.addProperty("ct", System.currentTimeMillis() / 1000);
        m.addProperty("mtype", r.num("mtype", 0));
        m.addProperty("content", r.str("content") == null ? "" : r.str("content"));
        m.addProperty("localid", r.str("localid"));
        m.addProperty("scene", r.str("scene"));
        if (r.params.has("at")) m.add("at", r.params.get("at"));
        m.addProperty("read", false);
        m = r.store.add("im_msgs", m);
        m.add("msgid", m.get("id"));
        JsonObject d = new JsonObject();
        d.add("msgid", m.get("msgid"));
        d.add("ct", m.get("ct"));
        d.add("localid", m.get("localid"));
        return d;
    }
}
