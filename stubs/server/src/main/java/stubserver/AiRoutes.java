package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * AI homework correction (the camera's homework-check tab and the homework report):
 * "corrections" {pic, homework_id, resource_id, finish_status, questions[{question_id, question_pic,
 * result, detail, points[{x,y}], correct_status, correct_icon, inner_questions}]} as seeded by a test
 * (the correction engine's results; its pictures and icons are files kept by keepFile).
 * pic/correct/result answers the correction of that picture (a picture not seen yet is stored as a
 * new, unfinished correction with its own resource_id); resource/correct/result answers by
 * resource_id; homework/correct/result by homework_ids; homework/question/correct the details of
 * question_ids.
 */
public final class AiRoutes {
    private AiRoutes() {
    }

    /** Keeps a file the app will download (a PDF a web page links to, a corrected page, a mark icon); returns its https path "/_files/<id>". */
    public static String keepFile(Store store, String filename, String contentType, byte[] data) {
        return "/_files/" + store.putFile(new Multipart.Part("file", filename, contentType, data));
    }

    static void install(ApiServer s) {
        s.route("/aitutorapi/app/user/pic/correct/result", r -> {
            r.account();
            String pic = r.str("pic");
            if (pic == null || pic.isEmpty()) throw new ApiServer.ApiError(-1, "pic is empty");
            JsonObject c = HomeRoutes.find(r.store.list("corrections"), "pic", pic);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("pic", pic);
                c.addProperty("finish_status", 0);
                c.add("questions", new JsonArray());
                c = r.store.add("corrections", c);
                c.addProperty("resource_id", c.get("id").getAsLong());
            }
            return result(one(c));
        });
        s.route("/aitutorapi/app/user/resource/correct/result", r -> {
            r.account();
            long id = r.num("resource_id", -1);
            JsonArray list = new JsonArray();
            for (JsonObject c : r.store.list("corrections")) {
                if (c.has("resource_id") && c.get("resource_id").getAsLong() == id) list.add(c);
            }
            return result(list);
        });
        s.route("/thunnusapi-a/app/user/homework/correct/result", r -> {
            r.account();
            JsonArray ids = ids(r, "homework_ids");
            JsonArray list = new JsonArray();
            for (JsonObject c : r.store.list("corrections")) {
                if (c.has("homework_id") && ids.contains(c.get("homework_id"))) list.add(c);
            }
            return result(list);
        });
        s.route("/thunnusapi-a/app/user/homework/question/correct", r -> {
            r.account();
            JsonArray ids = ids(r, "question_ids");
            JsonArray list = new JsonArray();
            for (JsonObject c : r.store.list("corrections")) {
                if (!c.has("questions")) continue;
                for (JsonElement q : c.getAsJsonArray("questions")) {
                    if (ids.contains(q.getAsJsonObject().get("question_id"))) list.add(q);
                }
            }
            JsonObject ent = new JsonObject();
            ent.add("correct_list", list);
            return ConfigRoutes.ent(ent);
        });
    }

    private static JsonArray one(JsonObject c) {
        JsonArray a = new JsonArray();
        a.add(c);
        return a;
    }

    /** ent {finish_status: 1 when every listed correction is finished, correct_list}. */
    private static JsonObject result(JsonArray list) {
        boolean done = list.size() > 0;
        for (JsonElement c : list) done &= c.getAsJsonObject().has("finish_status") && c.getAsJsonObject().get("finish_status").getAsInt() == 1;
        JsonObject ent = new JsonObject();
        ent.addProperty("finish_status", done ? 1 : 0);
        ent.add("correct_list", list);
        return ConfigRoutes.ent(ent);
    }

    /** The id list param (a JSON array, or one id) as numbers. */
    private static JsonArray ids(ApiServer.Request r, String key) {
        JsonElement e = r.params.get(key);
        JsonArray out = new JsonArray();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsLong());
        } else {
            String s = e.getAsString().replaceAll("[\\[\\]\\s]", "");
            for (String x : s.split(",")) if (!x.isEmpty()) out.add(Long.parseLong(x));
        }
        return out;
    }
}
