package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Word-card scan: "ocr_results" is a queue of what the recognizer "reads" from the next
 * uploaded picture ({words:[{content, top_left, right_bottom}]}; empty queue: no words); word cards
 * are "wordcards" {content, image, audio} (wordid = id), looked up case-insensitively.
 */
final class WordCardRoutes {
    private WordCardRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/ktapi/base/ocr/sacn/picture/literacy", r -> {
            if (r.files.isEmpty()) throw new ApiServer.ApiError(-7, "no picture");
            List<JsonObject> queue = r.store.list("ocr_results");
            JsonObject ent = new JsonObject();
            if (queue.isEmpty()) {
                ent.add("words", new JsonArray());
            } else {
                JsonObject next = queue.get(0);
                r.store.remove("ocr_results", next.get("id").getAsLong());
                ent.add("words", next.has("words") ? next.get("words") : new JsonArray());
            }
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/wechatcourse/word/exist/status", r -> {
            String word = r.str("word") == null ? "" : r.str("word").trim();
            JsonObject card = null;
            for (JsonObject c : r.store.list("wordcards")) {
                if (CourseRoutes.stringField(c, "content").equalsIgnoreCase(word)) card = c;
            }
            JsonObject ent = new JsonObject();
            ent.addProperty("isexist", card != null);
            JsonObject id = new JsonObject();
            id.addProperty("wordid", card == null ? "" : card.get("id").getAsString());
            ent.add("wordid", id);
            JsonObject correct = new JsonObject();
            correct.addProperty("iscorrect", card != null);
            ent.add("correctness", correct);
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/wechatcourse/word/info/get", r -> {
            JsonObject card = HomeRoutes.find(r.store.list("wordcards"), "id", r.str("wordid"));
            if (card == null) throw new ApiServer.ApiError(-1, "no such word");
            JsonObject ent = new JsonObject();
            ent.addProperty("wordimg", CourseRoutes.stringField(card, "image"));
            ent.addProperty("wordaudio", CourseRoutes.stringField(card, "audio"));
            ent.addProperty("wordcontent", CourseRoutes.stringField(card, "content"));
            return ConfigRoutes.ent(ent);
        });
        // The rating of a read word: "word_evaluations" is a queue of what the rater gives the next
        // recording ({score}); empty queue: "0". Each rated recording is kept in "word_ratings".
        s.route("/wechat/wechatcourse/word/audio/evaluation", r -> {
            String audio = r.str("wordaudio");
            if (audio == null || audio.isEmpty()) throw new ApiServer.ApiError(-7, "wordaudio required");
            List<JsonObject> queue = r.store.list("word_evaluations");
            String score = "0";
            if (!queue.isEmpty()) {
                JsonObject next = queue.get(0);
                r.store.remove("word_evaluations", next.get("id").getAsLong());
                score = CourseRoutes.stringField(next, "score");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("word", r.str("word"));
            rating.addProperty("wordaudio", audio);
            rating.addProperty("score", score);
            r.store.add("word_ratings", rating);
            JsonObject ent = new JsonObject();
            ent.addProperty("score", score);
            ent.addProperty("wordcontent", r.str("word") == null ? "" : r.str("word"));
            return ConfigRoutes.ent(ent);
        });
    }
}
