package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course tab over stored state: "courses" (course_id, course_name, course_desc, color),
 * the signed-in user's plan (profile "course_plan": {"1".."7": [course_id]}), "weeklessons" (records of a week: week_start_time, ... as the parser
 * reads, newest first when paged by week_start_time), "floating" items by position, and the
 * teacher comment prompt (config record "commentprompt" {link, icon}, closed per user).
 */
final class CourseRoutes {
    private CourseRoutes() {
    }

    static void install(ApiServer s) {
        // The plan as the app reads it (course/data/CourseListResponse): course_meta_list (every
        // course, selected when planned on some day) and week_course_map {"1".."7": [courses]}.
        s.route("/thunnusapi-a/app/course/plan/list", r -> {
            Store.Account a = r.account();
            JsonObject plan = plan(a);
            List<JsonObject> courses = r.store.list("courses");
            JsonArray meta = new JsonArray();
            java.util.Set<String> chosen = new java.util.HashSet<>();
            for (String day : plan.keySet()) for (JsonElement id : plan.getAsJsonArray(day)) chosen.add(id.getAsString());
            for (JsonObject c : courses) {
                JsonObject m = c.deepCopy();
                m.addProperty("selected", chosen.contains(stringField(c, "course_id")));
                meta.add(m);
            }
            JsonObject week = new JsonObject();
            for (int d = 1; d <= 7; d++) {
                JsonArray items = new JsonArray();
                if (plan.has(String.valueOf(d))) {
                    for (JsonElement id : plan.getAsJsonArray(String.valueOf(d))) {
                        JsonObject c = HomeRoutes.find(courses, "course_id", id.getAsString());
                        if (c != null) items.add(c);
                    }
                }
                week.add(String.valueOf(d), items);
            }
            JsonObject ent = new JsonObject();
            ent.add("course_meta_list", meta);
            ent.add("week_course_map", week);
            return ConfigRoutes.ent(ent);
        });
        // week_course_ids {"<weekday 1..7>": [course_id]}: those days' plans are replaced.
        s.route("/thunnusapi-a/app/course/plan/add", r -> {
            Store.Account a = r.account();
            JsonElement given = r.params.get("week_course_ids");
            if (given == null || !given.isJsonObject() || given.getAsJsonObject().size() == 0) {
                throw new ApiServer.ApiError(-7, "week_course_ids required");
            }
            JsonObject plan = plan(a);
            for (String day : given.getAsJsonObject().keySet()) {
                int d = Integer.parseInt(day);
                if (d < 1 || d > 7) throw new ApiServer.ApiError(-7, "weekday 1..7 required");
                plan.add(day, given.getAsJsonObject().get(day).deepCopy());
            }
            a.profile.add("course_plan", plan);
            return new JsonObject();
        });
        s.route("/thunnusapi-a/app/course/week/lesson/get", r -> {
            r.account();
            long before = r.num("week_start_time", 0);
            List<JsonObject> weeks = new ArrayList<>(r.store.list("weeklessons"));
            weeks.sort((x, y) -> Long.compare(time(y), time(x)));
            // the first call (0) answers the newest week; later calls the week before the one given
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject w : weeks) if (before <= 0 || time(w) < before) older.add(w);
            JsonArray page = new JsonArray();
            if (!older.isEmpty()) page.add(older.get(0));
            JsonObject ent = new JsonObject();
            ent.addProperty("empty_router", CourseRoutes.stringField(r.store.config(), "course_empty_router"));
            ent.addProperty("has_more", older.size() > 1);
            ent.add("week_lesson", page);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/course/rank/list", r -> {
            Store.Account a = r.account();
            String type = r.str("type");
            List<JsonObject> ranks = new ArrayList<>(r.store.list("ranks"));
            ranks.removeIf(o -> type != null && o.has("type") && !o.get("type").getAsString().equals(type));
            ranks.sort((x, y) -> Double.compare(score(y), score(x)));
            java.util.Set<Long> liked = new java.util.HashSet<>();
            for (JsonObject l : r.store.list("likes")) if (l.get("uid").getAsLong() == a.mid) liked.add(l.get("to_uid").getAsLong());
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonObject o : ranks) {
                JsonObject e = o.deepCopy();
                long uid = o.has("uid") ? o.get("uid").getAsLong() : 0;
                e.addProperty("rank", ++n);
                e.addProperty("score", stringField(o, "score"));
                e.addProperty("is_login_user", uid == a.mid);
                e.addProperty("like_status", liked.contains(uid) ? 1 : 0);
                list.add(e);
            }
            JsonObject ent = new JsonObject();
            ent.add("rank_list", list);
            return ConfigRoutes.ent(ent);
        });
        // One course's home page: the "course_homes" record of course_id_s (CourseHomeResponse.CourseDetail
        // fields: course_name, today_task_list, topic_list, position_id ...); an unknown course: ret -1.
        s.route("/thunnusapi-a/app/course/homepage/get", r -> {
            r.account();
            JsonObject home = HomeRoutes.find(r.store.list("course_homes"), "course_id_s", r.str("course_id_s"));
            if (home == null) throw new ApiServer.ApiError(-1, "no such course");
            return ConfigRoutes.ent(home);
        });
        // A like of another child on the ranking: kept in "likes" {uid, to_uid} (rank/list answers like_status).
        s.route("/thunnusapi-a/app/user/action/like", r -> {
            Store.Account a = r.account();
            long to = r.num("to_uid", 0);
            if (to <= 0 || to == a.mid) throw new ApiServer.ApiError(-7, "to_uid of another user required");
            JsonObject like = new JsonObject();
            like.addProperty("uid", a.mid);
            like.addProperty("to_uid", to);
            r.store.add("likes", like);
            return new JsonObject();
        });
        s.route("/thunnusapi-a/app/course/homepage/get/v2", r -> {
            Store.Account a = r.account();
            List<JsonObject> tasks = new ArrayList<>();
            JsonArray owned = a.profile.has("courses_bought") ? a.profile.getAsJsonArray("courses_bought") : new JsonArray();
            for (JsonObject t : r.store.list("coursetasks")) {
                for (JsonElement id : owned) if (t.has("courseId") && t.get("courseId").getAsString().equals(id.getAsString())) tasks.add(t);
            }
            int offset = (int) r.num("offset", 0), limit = (int) r.num("limit", 20);
            JsonObject ent = new JsonObject();
            ent.add("task_list", Store.page(tasks, offset, limit));
            ent.addProperty("empty_router", stringField(r.store.config(), "course_empty_router"));
            ent.addProperty("offset", Math.min(tasks.size(), offset + limit));
            ent.addProperty("more", offset + limit < tasks.size());
            return ConfigRoutes.ent(ent);
        });
        // Wrong-question book: the user's answered "questions" {uid, subject, right, question_id,
        // question_img, route}, paged by page_num/page_size; total_num counts the kind asked for.
        s.route("/thunnusapi-a/app/user/question/book/list", r -> {
            Store.Account a = r.account();
            String subject = r.str("subject");
            // the book's type buttons send answer 0 (still wrong) or 2 (put right since)
            boolean wantRight = r.num("answer", 0) == 2;
            int right = 0, wrong = 0;
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject q : r.store.list("questions")) {
                if (q.get("uid").getAsLong() != a.mid) continue;
                if (subject != null && !subject.isEmpty() && !subject.equals(stringField(q, "subject"))) continue;
                boolean isRight = q.has("right") && q.get("right").getAsBoolean();
                if (isRight) right++;
                else wrong++;
                if (isRight == wantRight) picked.add(q);
            }
            int limit = (int) r.num("page_size", 10), offset = (int) (r.num("page_num", 1) - 1) * limit;
            JsonObject ent = new JsonObject();
            ent.addProperty("total_num", picked.size());
            ent.addProperty("right_num", right);
            ent.addProperty("wrong_num", wrong);
            ent.add("question_list", Store.page(picked, offset, limit));
            ent.addProperty("offset", Math.min(picked.size(), offset + limit));
            ent.addProperty("more", offset + limit < picked.size());
            return ConfigRoutes.ent(ent);
        });
        // Parent lock of a course: profile "locked_courses".
        s.route("/wechat/wechatcourse/course/locking", r -> lock(r, true));
        s.route("/wechat/wechatcourse/course/unlocking", r -> lock(r, false));
        // My works: the user's "lesson_works" {uid, lessonid, courseid, text, mediatype, picturelist, ...}.
        s.route("/wechat/wechatcourse/homework/list", r -> {
            long uid = r.account().mid;
            List<JsonObject> works = new ArrayList<>();
            for (JsonObject w : r.store.list("lesson_works")) if (w.get("uid").getAsLong() == uid) works.add(w);
            return HomeRoutes.paged(r, works);
        });
        s.route("/wechat/wechatcourse/homework/delete", r -> {
            long uid = r.account().mid;
            String lesson = r.str("lessonid");
            boolean removed = false;
            for (JsonObject w : r.store.list("lesson_works")) {
                if (w.get("uid").getAsLong() == uid && stringField(w, "lessonid").equals(lesson)) {
                    removed |= r.store.remove("lesson_works", w.get("id").getAsLong());
                }
            }
            if (!removed) throw new ApiServer.ApiError(-1, "no such work");
            return new JsonObject();
        });
        // Course products: "coursegroups" (ProductItem fields), buystat 1 for courses the user bought.
        s.route("/wechat/wechatcourse/phonics/coursegroup/conf", r -> {
            Store.Account a = r.account();
            JsonArray owned = a.profile.has("courses_bought") ? a.profile.getAsJsonArray("courses_bought") : new JsonArray();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject g : r.store.list("coursegroups")) {
                JsonObject v = g.deepCopy();
                boolean bought = false;
                for (JsonElement id : owned) bought |= id.getAsString().equals(stringField(g, "courseid"));
                v.addProperty("buystat", bought ? 1 : 0);
                // a group's courses (ParsedProductItem.courselist) carry their own purchase badge
                if (v.has("courselist")) {
                    for (JsonElement c : v.getAsJsonArray("courselist")) {
                        boolean has = false;
                        for (JsonElement id : owned) has |= id.getAsString().equals(stringField(c.getAsJsonObject(), "courseid"));
                        c.getAsJsonObject().addProperty("buystat", has ? 1 : 0);
                    }
                }
                items.add(v);
            }
            return HomeRoutes.paged(r, items);
        });
        // Home V6/V7 page: the last "homepage" record (bg, float_item, top_right_float_items, robot_list,
        // ads, middle_items, bottom_items, task_title ...) with the user's tasks ("home_tasks", status 1
        // once in profile "tasks_done") and learn_info (profile "learn_info").
        s.route("/wechat/aibackend/app/homepage/v3", r -> {
            Store.Account a = r.account();
            List<JsonObject> pages = r.store.list("homepage");
            JsonObject ent = pages.isEmpty() ? new JsonObject() : pages.get(pages.size() - 1).deepCopy();
            ent.remove("id");
            JsonArray done = a.profile.has("tasks_done") ? a.profile.getAsJsonArray("tasks_done") : new JsonArray();
            JsonArray tasks = new JsonArray();
            for (JsonObject t : r.store.list("home_tasks")) {
                JsonObject v = t.deepCopy();
                boolean isDone = false;
                for (JsonElement d : done) isDone |= d.getAsString().equals(t.get("id").getAsString());
                v.addProperty("status", isDone ? 1 : 0);
                tasks.add(v);
            }
            ent.add("task_list", tasks);
            if (a.profile.has("learn_info")) ent.add("learn_info", a.profile.get("learn_info"));
            return ConfigRoutes.ent(ent);
        });
        // The greeting the AI home speaks: config "greeting_text" ("{name}" = the user's name).
        s.route("/thunnusapi-a/app/index/greeting/v2", r -> {
            Store.Account a = r.account();
            JsonObject c = r.store.config();
            JsonObject ent = new JsonObject();
            ent.addProperty("greeting", stringField(c, "greeting_text").replace("{name}", a.name == null ? "" : a.name));
            ent.addProperty("ai_talk_scene", stringField(c, "greeting_scene"));
            return ConfigRoutes.ent(ent);
        });
        // Course tab V3: "subjects" (Subject fields) and "courseinfos" (CourseInfoV3 fields, by "subject");
        // other_info is config "course_other_info". A course in profile "locked_courses" is answered locked.
        s.route("/thunnusapi/app/coursetab/v2/subject/list/get", r -> {
            JsonArray list = new JsonArray();
            r.store.list("subjects").forEach(list::add);
            JsonObject ent = new JsonObject();
            ent.add("subject_list", list);
            JsonObject c = r.store.config();
            if (c.has("course_other_info")) ent.add("other_info", c.get("course_other_info"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi/app/coursetab/v2/course/list/get", r -> {
            Store.Account a = r.account();
            String subject = r.str("subject");
            JsonArray locked = a.profile.has("locked_courses") ? a.profile.getAsJsonArray("locked_courses") : new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonObject ci : r.store.list("courseinfos")) {
                if (subject != null && ci.has("subject") && !ci.get("subject").getAsString().equals(subject)) continue;
                JsonObject v = ci.deepCopy();
                boolean isLocked = false;
                for (JsonElement e : locked) isLocked |= e.getAsString().equals(stringField(ci, "id")); // CourseInfoV3.course_id is the wire key "id"
                if (isLocked) v.addProperty("lock", true);
                list.add(v);
            }
            JsonObject ent = new JsonObject();
            ent.add("course_infos", list);
            JsonObject c = r.store.config();
            if (c.has("course_other_info")) ent.add("other_info", c.get("course_other_info"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/aibackend/app/floating/item", r -> {
            JsonObject item = HomeRoutes.find(ConfigRoutes.active(r.store.list("floating")), "position", r.str("position"));
            JsonObject ent = new JsonObject();
            if (item != null) ent.add("item", item);
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/aibackend/user/comment/prompt/get", r -> {
            Store.Account a = r.account();
            List<JsonObject> prompts = r.store.list("commentprompt");
            JsonObject ent = new JsonObject();
            JsonObject p = prompts.isEmpty() ? null : prompts.get(prompts.size() - 1);
            ent.addProperty("link", p == null ? "" : CourseRoutes.stringField(p, "link"));
            ent.addProperty("icon", p == null ? "" : CourseRoutes.stringField(p, "icon"));
            ent.addProperty("is_show", p != null && !(a.profile.has("comment_prompt_closed")
                    && a.profile.get("comment_prompt_closed").getAsBoolean()));
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/aibackend/user/comment/prompt/close", r -> {
            r.account().profile.addProperty("comment_prompt_closed", true);
            return new JsonObject();
        });
        // A lesson's recording: kept as a file; url of the stored file.
        s.route("/upload/onceaudio/notrans", r -> {
            if (r.files.isEmpty()) throw new ApiServer.ApiError(-7, "no file");
            JsonObject d = new JsonObject();
            d.addProperty("url", "https://" + r.headers.getOrDefault("host", "127.0.0.1") + "/_files/"
                    + r.store.putFile(r.files.values().iterator().next()));
            return d;
        });
        // Speech recognition stand-in: what the newest "transcripts" record says was heard, for a stored recording.
        s.route("/aicourse/ai/robot/asr", r -> {
            String url = r.str("cdnUrl");
            if (url == null || !url.contains("/_files/") || r.store.file(url.substring(url.indexOf("/_files/") + 8)) == null) {
                throw new ApiServer.ApiError(-7, "no such recording");
            }
            List<JsonObject> heard = r.store.list("transcripts");
            JsonObject ent = new JsonObject();
            ent.addProperty("cdnUrl", url);
            ent.addProperty("text", heard.isEmpty() ? "" : stringField(heard.get(heard.size() - 1), "text"));
            return ConfigRoutes.ent(ent);
        });
        // A spoken question to the robot: the recording and the page's params kept in "robotquestions".
        s.route("/aicourse/ai/robot/question/set", r -> {
            if (r.files.isEmpty()) throw new ApiServer.ApiError(-7, "no recording");
            // an upload's fields come as one "json" form field
            JsonObject q = r.params.has("json") ? com.google.gson.JsonParser.parseString(r.str("json")).getAsJsonObject() : r.params.deepCopy();
            if (r.store.accountByToken(stringField(q, "token")) == null) throw new ApiServer.ApiError(-401, "not logged in");
            q.remove("token");
            q.addProperty("audio", r.store.putFile(r.files.values().iterator().next()));
            return ConfigRoutes.ent(r.store.add("robotquestions", q));
        });
        // A study answer's result with the uploaded audio, kept in "audioresults".
        s.route("/thunnusapi/user/audio/result/post", r -> {
            r.account();
            if (!r.params.has("audio_list")) throw new ApiServer.ApiError(-7, "audio_list required");
            JsonObject res = r.params.deepCopy();
            res.remove("token");
            r.store.add("audioresults", res);
            return new JsonObject();
        });
    }

    private static JsonObject lock(ApiServer.Request r, boolean on) throws ApiServer.ApiError {
        Store.Account a = r.account();
        String id = r.str("courseid");
        if (id == null || id.isEmpty()) throw new ApiServer.ApiError(-7, "courseid required");
        JsonArray locked = new JsonArray();
        if (a.profile.has("locked_courses")) {
            for (JsonElement e : a.profile.getAsJsonArray("locked_courses")) if (!e.getAsString().equals(id)) locked.add(e);
        }
        if (on) locked.add(id);
        a.profile.add("locked_courses", locked);
        return new JsonObject();
    }

    private static JsonObject plan(Store.Account a) {
        return a.profile.has("course_plan") ? a.profile.getAsJsonObject("course_plan").deepCopy() : new JsonObject();
    }

    static String stringField(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double score(JsonObject o) {
        try {
            return o.has("score") ? Double.parseDouble(o.get("score").getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long time(JsonObject w) {
        return w.has("week_start_time") ? w.get("week_start_time").getAsLong() : 0;
    }
}
