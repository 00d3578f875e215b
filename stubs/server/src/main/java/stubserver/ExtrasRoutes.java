package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Paths of several screens: the account's avatar (profile "avatar",
 * the picture kept like an upload), the WeChat QR log-in signature (kept in "qr_signs"), lesson
 * screen recordings ("course_video_reports"), a group's info ("groups", as ImRoutes keeps them),
 * the quiz-book subjects ("question_book_subjects" {flag, name}), lesson share cards
 * ("lesson_shares" {lesson_id?, course_id?, title, content, url, img ...}), the gift course group
 * ("gift_course_groups" {courseid: the group, ...CourseItemModel fields}), course share configs
 * ("course_configs" {courseid, sharetype, content (object or JSON string), ...}) and the modules of
 * the course home ("home_index_modules" {classification_id?, ...HomeItemV4 fields}) and the
 * signed-in user's course purchase status (profile "buy_status" 0/1, "buy_status_detail").
 */
final class ExtrasRoutes {
    private ExtrasRoutes() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(ApiServer s) {
        s.route("/aicourse/sale/user/buystatus", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            ent.addProperty("buy_status", a.profile.has("buy_status") ? a.profile.get("buy_status").getAsInt() : 0);
            ent.addProperty("buy_status_detail", a.profile.has("buy_status_detail") ? a.profile.get("buy_status_detail").getAsString() : "");
            return ConfigRoutes.ent(ent);
        });
        s.route("/account/set_avatar", r -> {
            Store.Account a = r.account();
            Multipart.Part image = r.files.get("image");
            if (image == null && !r.files.isEmpty()) image = r.files.values().iterator().next();
            if (image == null) throw new ApiServer.ApiError(-7, "no picture");
            String host = r.headers.getOrDefault("host", "127.0.0.1");
            a.profile.addProperty("avatar", "https://" + host + "/_files/" + r.store.putFile(image));
            JsonObject d = a.toJson();
            d.addProperty("token", r.token());
            return d;
        });
        s.route("/base/account/login/sdktsign", r -> {
            String appid = r.str("appid");
            if (appid == null || appid.isEmpty()) throw new ApiServer.ApiError(-7, "appid missing");
            byte[] b = new byte[8];
            RANDOM.nextBytes(b);
            StringBuilder nonce = new StringBuilder();
            for (byte x : b) nonce.append(String.format("%02x", x));
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject ent = new JsonObject();
            ent.addProperty("noncestr", nonce.toString());
            ent.addProperty("timestamp", timestamp);
            ent.addProperty("signature", sha1("appid=" + appid + "&noncestr=" + nonce + "&timestamp=" + timestamp));
            JsonObject kept = ent.deepCopy();
            kept.addProperty("appid", appid);
            r.store.add("qr_signs", kept);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/course/video/report", r -> {
            JsonObject rec = r.params.deepCopy();
            rec.remove("token");
            Store.Account a = r.store.accountByToken(r.token());
            rec.addProperty("uid", a == null ? 0 : a.mid);
            r.store.add("course_video_reports", rec);
            return new JsonObject();
        });
        s.route("/im/group/info", r -> {
            JsonObject g = HomeRoutes.find(r.store.list("groups"), "id", r.str("dialogid"));
            if (g == null) throw new ApiServer.ApiError(-1, "no such group");
            Store.Account me = r.store.accountByToken(r.token());
            long owner = g.has("owner") ? g.get("owner").getAsLong() : 0;
            JsonObject ent = g.deepCopy();
            JsonArray members = new JsonArray();
            if (g.has("members")) {
                for (JsonElement m : g.getAsJsonArray("members")) members.add(MomentRoutes.user(r.store, m.getAsLong()));
            }
            ent.add("members", members);
            ent.addProperty("member_count", members.size());
            ent.addProperty("owner_id", owner);
            ent.addProperty("is_owner", me != null && me.mid == owner);
            for (String k : new String[]{"is_class", "muted", "all_muted"}) if (!ent.has(k)) ent.addProperty(k, false);
            if (!ent.has("available")) ent.addProperty("available", true);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/config/get", r -> {
            JsonArray subjects = new JsonArray();
            r.store.list("question_book_subjects").forEach(subjects::add);
            JsonObject ent = new JsonObject();
            ent.add("question_book_subject_list", subjects);
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi-a/app/course/lesson/share/get", r -> {
            List<JsonObject> shares = r.store.list("lesson_shares");
            JsonObject share = HomeRoutes.find(shares, "lesson_id", r.str("lesson_id"));
            if (share == null) share = HomeRoutes.find(shares, "course_id", r.str("course_id"));
            if (share == null) throw new ApiServer.ApiError(-1, "no share for this lesson");
            JsonObject item = share.deepCopy();
            item.remove("id");
            JsonObject ent = new JsonObject();
            ent.add("share_item", item);
            return ConfigRoutes.ent(ent);
        });
        s.route("/wechat/wechatcourse/gift/course/group", r -> {
            String group = r.str("courseid");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : r.store.list("gift_course_groups")) {
                if (group == null || CourseRoutes.stringField(c, "courseid").equals(group)) items.add(c);
            }
            return HomeRoutes.paged(r, items);
        });
        s.route("/wechat/wechatcourse/courseconfig/get", r -> {
            String course = r.str("courseid"), type = r.str("sharetype");
            for (JsonObject c : r.store.list("course_configs")) {
                if (!CourseRoutes.stringField(c, "courseid").equals(course)) continue;
                if (type != null && c.has("sharetype") && !CourseRoutes.stringField(c, "sharetype").equals(type)) continue;
                JsonObject ent = c.deepCopy();
                ent.remove("id");
                if (ent.has("content") && !ent.get("content").isJsonPrimitive()) ent.addProperty("content", ent.get("content").toString());
                return ConfigRoutes.ent(ent);
            }
            throw new ApiServer.ApiError(-1, "no share config");
        });
        s.route("/wechat/aibackend/app/index", r -> {
            String cls = r.str("classification_id"), filter = r.str("filter_id");
            JsonArray modules = new JsonArray();
            for (JsonObject m : r.store.list("home_index_modules")) {
                if (cls != null && !cls.isEmpty() && m.has("classification_id") && !CourseRoutes.stringField(m, "classification_id").equals(cls)) continue;
                if (filter != null && !filter.isEmpty() && m.has("filter_id") && !CourseRoutes.stringField(m, "filter_id").equals(filter)) continue;
                modules.add(m);
            }
            JsonObject ent = new JsonObject();
            ent.add("category_list", modules);
            return ConfigRoutes.ent(ent);
        });
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
