package stubserver;

import com.google.gson.JsonObject;

/**
 * Small per-user paths of several screens: growth experience (profile "experience"
 * {total, remain, delta, text, action, url} and the flags of ext), shells (profile "shells"),
 * WeChat subscription reports ("wechat_subscribes"; the template from config "wechat_templateid" /
 * "wechat_scene"), WeChat bind (profile "wechat_openid"), device info reports ("device_infos"),
 * push binding (profile "push"), AI conversations ("conversations": start hands out a room and a
 * task; stop ends it) and the IM chat config (profile "force_im").
 */
final class MiscRoutes {
    private MiscRoutes() {
    }

    /** The lower-case words of a text (letters, digits and apostrophes). */
    static java.util.Set<String> words(String text) {
        java.util.Set<String> out = new java.util.HashSet<>();
        for (String w : text.toLowerCase().split("[^a-z0-9']+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    static void install(ApiServer s) {
        s.route("/base/growthsystem/experience/get", r -> {
            Store.Account a = r.account();
            JsonObject exp = a.profile.has("experience") ? a.profile.getAsJsonObject("experience") : new JsonObject();
            JsonObject info = new JsonObject();
            for (String k : new String[]{"total", "remain", "delta"}) info.addProperty(k, exp.has(k) ? exp.get(k).getAsInt() : 0);
            for (String k : new String[]{"text", "action", "url"}) info.addProperty(k, exp.has(k) ? exp.get(k).getAsString() : "");
            JsonObject ent = new JsonObject();
            ent.add("info", info);
            JsonObject ext = new JsonObject();
            for (String k : new String[]{"flowerinfo", "levelinfo"}) ext.add(k, exp.has(k) ? exp.get(k) : new JsonObject());
            long vip = a.profile.has("vip_expire_ts") ? a.profile.get("vip_expire_ts").getAsLong() : 0;
            ext.addProperty("isvip", vip > System.currentTimeMillis());
            for (String k : new String[]{"isshowvip", "needcomment", "istodayperusal"}) {
                ext.addProperty(k, exp.has(k) && exp.get(k).getAsBoolean());
            }
            ext.addProperty("vippromotetext", exp.has("vippromotetext") ? exp.get("vippromotetext").getAsString() : "");
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // a user's study info (StudyInfoGetRoute, model /profile/study_info): days with finished reading nodes, books published
        s.route("/ugc/daltenix/user/studyinfo/get", r -> {
            long uid = r.num("uid", r.account().mid);
            java.util.Set<String> books = new java.util.HashSet<>();
            for (JsonObject p : r.store.list("products")) {
                if (p.get("uid").getAsLong() == uid && p.has("published") && p.get("published").getAsBoolean()) books.add(p.get("bookid").getAsString());
            }
            JsonObject ent = new JsonObject();
            ent.addProperty("daycount", PerusalRoutes.dayCount(r.store, uid));
            ent.addProperty("bookcount", books.size());
            return ConfigRoutes.ent(ent);
        });
        s.route("/thunnusapi/app/shell/total/get", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            ent.addProperty("shell_total", a.profile.has("shells") ? a.profile.get("shells").getAsInt() : 0);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/wechat/subscribe/gettmplateid", r -> {
            JsonObject c = r.store.config();
            if (!c.has("wechat_templateid")) return new JsonObject();
            JsonObject ent = new JsonObject();
            ent.add("templateid", c.get("wechat_templateid"));
            ent.addProperty("scene", c.has("wechat_scene") ? c.get("wechat_scene").getAsInt() : 0);
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/wechat/subscribe/report", r -> {
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", r.account().mid);
            for (String k : new String[]{"openid", "appid", "scene", "action", "template_id", "templateid"}) {
                if (r.params.has(k)) rec.add(k, r.params.get(k));
            }
            r.store.add("wechat_subscribes", rec);
            return new JsonObject();
        });
        s.route("/account/wechat/bind", r -> {
            Store.Account a = r.account();
            String openid = r.str("openid");
            if (openid == null || openid.isEmpty()) throw new ApiServer.ApiError(-7, "openid required");
            for (Store.Account o : r.store.accounts()) {
                if (o != a && o.profile.has("wechat_openid") && openid.equals(o.profile.get("wechat_openid").getAsString())) {
                    throw new ApiServer.ApiError(-5, "this WeChat is bound to another account");
                }
            }
            a.profile.addProperty("wechat_openid", openid);
            return a.toJson();
        });
        s.route("/stat/report_device_info", r -> {
            JsonObject rec = r.params.deepCopy();
            rec.remove("token");
            r.store.add("device_infos", rec);
            return new JsonObject();
        });
        s.route("/push/bind", r -> {
            Store.Account a = r.account();
            JsonObject p = new JsonObject();
            for (String k : new String[]{"clientid", "pushEnabled"}) if (r.params.has(k)) p.add(k, r.params.get(k));
            a.profile.add("push", p);
            return new JsonObject();
        });
        // the push route server: a device registers, then its push connection pulls the "pushes"
        // (to every device, or to the one named by "device_id") stored after the last it got
        s.route("/route/route", r -> {
            String device = r.str("device_id");
            if (r.store.list("push_devices").stream().noneMatch(d -> String.valueOf(device).equals(Store.str(d, "device_id")))) {
                r.store.add("push_devices", r.params);
            }
            return new JsonObject();
        });
        s.route("/route/installid", r -> {
            r.store.add("push_installs", r.params);
            return new JsonObject();
        });
        s.route("/route/pull", r -> {
            long after = r.num("after", 0);
            String device = r.str("device_id");
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (JsonObject p : r.store.list("pushes")) {
                if (p.get("id").getAsLong() > after && (!p.has("device_id") || p.get("device_id").getAsString().equals(device))) {
                    items.add(p);
                }
            }
            JsonObject d = new JsonObject();
            d.add("items", items);
            return d;
        });
        s.route("/push/unbind", r -> {
            r.account().profile.remove("push");
            return new JsonObject();
        });
        s.route("/aicourse/ai/conversation/start", r -> {
            Store.Account a = r.account();
            JsonObject task = r.params.deepCopy();
            task.remove("token");
            task.addProperty("uid", a.mid);
            task.addProperty("running", true);
            task = r.store.add("conversations", task);
            long id = task.get("id").getAsLong();
            JsonObject ent = new JsonObject();
            ent.addProperty("room_id_str", "room" + id);
            ent.addProperty("user_id", String.valueOf(a.mid));
            ent.addProperty("user_sig", Long.toHexString(Double.doubleToLongBits(Math.random())));
            ent.addProperty("task_id", "task" + id);
            task.add("room_id_str", ent.get("room_id_str"));
            task.add("task_id", ent.get("task_id"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/aicourse/ai/conversation/stop", r -> {
            String id = r.str("task_id");
            JsonObject t = HomeRoutes.find(r.store.list("conversations"), "task_id", id);
            if (t == null) throw new ApiServer.ApiError(-1, "no such task");
            t.addProperty("running", false);
            return new JsonObject();
        });
        // Oral practice: the child's transcript (audio_en) is rated against the unit's sentences
        // ("oral_sentences" {book_id, unit_id, text}): the closest sentence by shared words; star 0-3
        // by the share of its words said; the transcript comes back with the sentence's words in green.
        s.route("/aitutorapi/app/oral/user/conversation/audio/add", r -> {
            Store.Account a = r.account();
            String said = r.str("audio_en") == null ? "" : r.str("audio_en");
            java.util.Set<String> saidWords = words(said);
            double best = 0;
            java.util.Set<String> bestWant = new java.util.HashSet<>();
            for (JsonObject sen : r.store.list("oral_sentences")) {
                if (!CourseRoutes.stringField(sen, "book_id").equals(String.valueOf(r.str("book_id")))
                        || !CourseRoutes.stringField(sen, "unit_id").equals(String.valueOf(r.str("unit_id")))) continue;
                java.util.Set<String> want = words(CourseRoutes.stringField(sen, "text"));
                if (want.isEmpty()) continue;
                int hit = 0;
                for (String w : want) if (saidWords.contains(w)) hit++;
                if (hit / (double) want.size() > best) {
                    best = hit / (double) want.size();
                    bestWant = want;
                }
            }
            int star = best >= 0.9 ? 3 : best >= 0.6 ? 2 : best > 0 ? 1 : 0;
            StringBuilder html = new StringBuilder();
            for (String w : said.trim().split("\\s+")) {
                if (w.isEmpty()) continue;
                if (html.length() > 0) html.append(' ');
                html.append("<font color=\"").append(bestWant.containsAll(words(w)) && !words(w).isEmpty() ? "#2DB84D" : "#333333").append("\">").append(w).append("</font>");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", a.mid);
            for (String k : new String[]{"conversation_id", "book_id", "unit_id", "audio_url", "audio_en"}) rec.addProperty(k, r.str(k));
            rec.addProperty("star", star);
            r.store.add("oral_audios", rec);
            JsonObject ent = new JsonObject();
            ent.addProperty("audio_en_with_html", html.toString());
            ent.addProperty("star", star);
            return ConfigRoutes.ent(ent);
        });
        s.route("/aicourse/ai/robot/im/chat/config", r -> {
            Store.Account a = r.account();
            JsonObject ent = new JsonObject();
            ent.addProperty("force_im", a.profile.has("force_im") && a.profile.get("force_im").getAsBoolean());
            return ConfigRoutes.ent(ent);
        });
        s.route("/aicourse/ai/robot/im/pre-sync-chat", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("uid", r.account().mid);
            m.addProperty("message", r.str("message"));
            r.store.add("im_presync", m);
            return new JsonObject();
        });
    }
}
