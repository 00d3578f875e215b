package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Homework of the AI camera per user: "homeworks" {uid, name, subject, subject_text,
 * is_finish, take_time, resources[]} (id = homework id), subjects from "homework_subjects"
 * {abbr, name, color}. save creates (no or unknown homework_id) or renames; action/report adds the
 * time taken and marks it finished when the action says so; resource/bind adds the pictures/videos.
 */
final class HomeworkRoutes {
    private HomeworkRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/thunnusapi-a/app/user/homework/list", r -> {
            long uid = r.account().mid;
            JsonArray list = new JsonArray();
            for (JsonObject h : r.store.list("homeworks")) {
                if (h.get("uid").getAsLong() == uid) list.add(h);
            }
            JsonObject ent = new JsonObject();
            ent.add("homework_list", list);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/user/homework/subject/list", r -> {
            JsonArray list = new JsonArray();
            r.store.list("homework_subjects").forEach(list::add);
            JsonObject ent = new JsonObject();
            ent.add("subject_list", list);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/user/homework/save", r -> {
            Store.Account a = r.account();
            JsonObject h = mine(r, false);
            if (h == null) {
                h = new JsonObject();
                h.addProperty("uid", a.mid);
                h.addProperty("is_finish", false);
                h.addProperty("take_time", 0);
                h.add("resources", new JsonArray());
                h = r.store.add("homeworks", h);
            }
            if (r.str("name") != null) h.addProperty("name", r.str("name"));
            String subject = r.str("subject");
            if (subject != null) {
                h.addProperty("subject", subject);
                JsonObject sub = HomeRoutes.find(r.store.list("homework_subjects"), "abbr", subject);
                h.addProperty("subject_text", sub == null ? subject : CourseRoutes.stringField(sub, "name"));
            }
            JsonObject ent = new JsonObject();
            ent.add("id", h.get("id"));
            ent.add("homework", h);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/user/homework/delete", r -> {
            JsonObject h = mine(r, true);
            r.store.remove("homeworks", h.get("id").getAsLong());
            return new JsonObject();
        });
        s.route("/thunnusapi-a/app/user/homework/action/report", r -> {
            JsonObject h = mine(r, true);
            long took = r.num("take_time", 0);
            if (took > 0) h.addProperty("take_time", took);
            String action = r.str("action_type");
            if ("3".equals(action)) { // HomeworkReporter: 0 start, 1 progress tick, 3 end
                h.addProperty("is_finish", true);
            }
            JsonArray acts = h.has("actions") ? h.getAsJsonArray("actions") : new JsonArray();
            JsonObject act = new JsonObject();
            act.addProperty("action_type", action);
            act.addProperty("take_time", took);
            act.addProperty("timestamp", r.num("timestamp", 0));
            acts.add(act);
            h.add("actions", acts);
            return new JsonObject();
        });
        s.route("/thunnusapi-a/app/user/homework/resource/bind", r -> {
            JsonObject h = mine(r, true);
            JsonArray res = h.has("resources") ? h.getAsJsonArray("resources") : new JsonArray();
            JsonElement given = r.params.get("resources");
            if (given != null && given.isJsonArray()) {
                for (JsonElement e : given.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.add("bind_type", r.params.get("bind_type"));
                    res.add(o);
                }
            }
            h.add("resources", res);
            return new JsonObject();
        });
    }

    /** The signed-in user's homework of homework_id; null (or ret -1 when required) if none. */
    private static JsonObject mine(ApiServer.Request r, boolean required) throws ApiServer.ApiError {
        long uid = r.account().mid;
        JsonObject h = HomeRoutes.find(r.store.list("homeworks"), "id", r.str("homework_id"));
        if (h != null && h.get("uid").getAsLong() != uid) h = null;
        if (h == null && required) throw new ApiServer.ApiError(-1, "no such homework");
        return h;
    }
}
