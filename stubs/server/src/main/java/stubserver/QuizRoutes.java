package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Crazy quiz over stored state: "quiz_games" {game_id, cover_v2, word_version, title, desc,
 * cover, local_min_score}, "quiz_levels" {game_id, level_id, level, need_vip, ...LevelInfo fields},
 * "quiz_videos" {game_id, level_id, video_url, cover_url}; results in "quiz_results" (the best per
 * user and level: most stars, then shortest time). A level is open when it is the first or the one
 * before it is finished (stars > 0). Agent tokens are issued per user ("agent_tokens", 2 h).
 */
final class QuizRoutes {
    private QuizRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/aiagentapi/base/aiagent/access_token/get", r -> {
            Store.Account a = r.account();
            JsonObject t = new JsonObject();
            t.addProperty("uid", a.mid);
            t.addProperty("corp", r.str("corp"));
            t.addProperty("access_token", java.util.UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("expire_time", System.currentTimeMillis() + 2 * 3600 * 1000L);
            r.store.add("agent_tokens", t);
            JsonObject ent = new JsonObject();
            ent.add("access_token", t.get("access_token"));
            ent.add("expire_time", t.get("expire_time"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/challenge/game/homepage", r -> {
            Store.Account a = r.account();
            JsonObject game = game(r);
            JsonObject ent = new JsonObject();
            ent.addProperty("avatar", a.profile.has("avatar") ? a.profile.get("avatar").getAsString() : "");
            ent.addProperty("nick_name", a.name == null ? "" : a.name);
            JsonObject info = new JsonObject();
            info.addProperty("cover_v2", CourseRoutes.stringField(game, "cover_v2"));
            info.addProperty("word_version", game.has("word_version") ? game.get("word_version").getAsLong() : 0);
            info.addProperty("user_word_version", CourseRoutes.stringField(a.profile, "quiz_word_version"));
            ent.add("game_info", info);
            JsonArray list = new JsonArray();
            boolean prevDone = true;
            for (JsonObject l : levels(r.store, game)) {
                JsonObject best = best(r.store, a.mid, l);
                int stars = best == null ? 0 : best.get("stars").getAsInt();
                JsonObject v = new JsonObject();
                v.add("level_id", l.get("level_id"));
                v.addProperty("level", l.has("level") ? l.get("level").getAsInt() : list.size() + 1);
                v.addProperty("is_lock", !prevDone);
                v.addProperty("is_finish", stars > 0);
                v.addProperty("star", String.valueOf(stars));
                v.addProperty("star_v2", String.valueOf(stars));
                v.addProperty("need_vip", l.has("need_vip") && l.get("need_vip").getAsBoolean());
                list.add(v);
                prevDone = stars > 0;
            }
            ent.add("level_list", list);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/challenge/game/resource", r -> {
            JsonObject game = game(r);
            JsonObject ent = new JsonObject();
            JsonArray list = new JsonArray();
            levels(r.store, game).forEach(list::add);
            ent.add("level_list", list);
            ent.addProperty("local_min_score", game.has("local_min_score") ? game.get("local_min_score").getAsInt() : 0);
            ent.addProperty("cover", CourseRoutes.stringField(game, "cover"));
            ent.addProperty("title", CourseRoutes.stringField(game, "title"));
            ent.addProperty("desc", CourseRoutes.stringField(game, "desc"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/challenge/game/result/set", r -> {
            Store.Account a = r.account();
            JsonObject res = new JsonObject();
            res.addProperty("uid", a.mid);
            res.addProperty("game_id", r.num("game_id", 0));
            res.addProperty("level_id", r.num("level_id", 0));
            res.addProperty("stars", r.num("stars", 0));
            res.addProperty("duration", r.num("duration", 0));
            res.addProperty("word_num", r.num("word_num", 0));
            res.addProperty("result", r.str("result"));
            r.store.add("quiz_results", res);
            long version = (a.profile.has("quiz_version") ? a.profile.get("quiz_version").getAsLong() : 0) + 1;
            a.profile.addProperty("quiz_version", version);
            JsonObject ent = new JsonObject();
            ent.addProperty("version", version);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/challenge/game/rank/get", r -> {
            Store.Account a = r.account();
            long level = r.num("level_id", 0);
            List<JsonObject> bests = new ArrayList<>();
            java.util.Set<Long> seen = new java.util.HashSet<>();
            JsonObject lv = new JsonObject();
            lv.addProperty("level_id", level);
            for (JsonObject res : r.store.list("quiz_results")) {
                long uid = res.get("uid").getAsLong();
                if (res.get("level_id").getAsLong() == level && seen.add(uid)) bests.add(best(r.store, uid, lv));
            }
            bests.sort(QuizRoutes::better);
            JsonArray rank = new JsonArray();
            JsonObject owner = null;
            for (int i = 0; i < bests.size(); i++) {
                JsonObject e = entry(r.store, bests.get(i), i + 1);
                rank.add(e);
                if (bests.get(i).get("uid").getAsLong() == a.mid) owner = e;
            }
            JsonObject ent = new JsonObject();
            ent.add("rank", rank);
            if (owner != null) ent.add("owner", owner);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/challenge/game/video/get", r -> {
            String level = r.str("level_id");
            JsonArray list = new JsonArray();
            for (JsonObject v : r.store.list("quiz_videos")) if (CourseRoutes.stringField(v, "level_id").equals(level)) list.add(v);
            JsonObject ent = new JsonObject();
            ent.add("video", list);
            return ConfigRoutes.ent(ent);
        });
        s.route("/app/knowledge/word/report", r -> {
            JsonObject rep = r.params.deepCopy();
            rep.addProperty("uid", r.account().mid);
            r.store.add("word_reports", rep);
            return new JsonObject();
        });
    }

    private static JsonObject game(ApiServer.Request r) throws ApiServer.ApiError {
        List<JsonObject> games = r.store.list("quiz_games");
        long id = r.num("game_id", 0);
        if (id == 0 && !games.isEmpty()) return games.get(0);
        JsonObject g = HomeRoutes.find(games, "game_id", String.valueOf(id));
        if (g == null) throw new ApiServer.ApiError(-1, "no such game");
        return g;
    }

    private static List<JsonObject> levels(Store store, JsonObject game) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.list("quiz_levels")) {
            if (CourseRoutes.stringField(l, "game_id").equals(CourseRoutes.stringField(game, "game_id"))) out.add(l);
        }
        out.sort((x, y) -> Integer.compare(x.has("level") ? x.get("level").getAsInt() : 0, y.has("level") ? y.get("level").getAsInt() : 0));
        return out;
    }

    private static JsonObject best(Store store, long uid, JsonObject level) {
        JsonObject best = null;
        for (JsonObject res : store.list("quiz_results")) {
            if (res.get("uid").getAsLong() != uid || !CourseRoutes.stringField(res, "level_id").equals(CourseRoutes.stringField(level, "level_id"))) continue;
            if (best == null || better(res, best) < 0) best = res;
        }
        return best;
    }

    /** More stars first, then the shorter time. */
    private static int better(JsonObject x, JsonObject y) {
        int c = Integer.compare(y.get("stars").getAsInt(), x.get("stars").getAsInt());
        return c != 0 ? c : Long.compare(x.get("duration").getAsLong(), y.get("duration").getAsLong());
    }

    private static JsonObject entry(Store store, JsonObject res, int rank) {
        JsonObject u = MomentRoutes.user(store, res.get("uid").getAsLong());
        JsonObject e = new JsonObject();
        e.add("nick_name", u.get("name"));
        e.add("avatar", u.get("avatar"));
        e.add("duration", res.get("duration"));
        e.add("star_count", res.get("stars"));
        e.addProperty("rank", rank);
        return e;
    }
}
