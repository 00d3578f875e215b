package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.TreeSet;

/**
 * Daily sign-in (com.alvevel.phonics.sign): /aigrowthapi/app/user/sign records today (yyyyMMdd, the
 * server's local date) for the signed-in account; .../sign/info/get answers the signed days between
 * start_date and end_date (yyyyMMdd, both included) as ent.date_list, and the streak that ends today
 * (or yesterday) as ent.days_consecutive. Days are kept in the account's profile "signs".
 */
final class SignRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private SignRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/aigrowthapi/app/user/sign", r -> {
            Store.Account a = r.account();
            TreeSet<String> days = days(a);
            String today = LocalDate.now().format(DAY);
            if (!days.add(today)) throw new ApiServer.ApiError(-10, "already signed today");
            save(a, days);
            JsonObject ent = new JsonObject();
            ent.addProperty("days_consecutive", streak(days));
            return ConfigRoutes.ent(ent);
        });
        s.route("/aigrowthapi/app/user/sign/info/get", r -> {
            Store.Account a = r.account();
            TreeSet<String> days = days(a);
            String from = r.str("start_date"), to = r.str("end_date");
            JsonArray list = new JsonArray();
            for (String d : days) {
                if ((from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0)) list.add(d);
            }
            JsonObject ent = new JsonObject();
            ent.add("date_list", list);
            ent.addProperty("days_consecutive", streak(days));
            ent.addProperty("sign_equity_remain_days", a.profile.has("sign_equity_remain_days")
                    ? a.profile.get("sign_equity_remain_days").getAsInt() : 0);
            ent.addProperty("tips", a.profile.has("sign_tips") ? a.profile.get("sign_tips").getAsString() : "");
            JsonObject d = ConfigRoutes.ent(ent);
            if (a.profile.has("sign_share_url")) {
                JsonObject ext = new JsonObject();
                ext.add("sign_share_url", a.profile.get("sign_share_url"));
                d.add("ext", ext);
            }
            return d;
        });
    }

    private static TreeSet<String> days(Store.Account a) {
        TreeSet<String> days = new TreeSet<>();
        if (a.profile.has("signs")) {
            for (JsonElement e : a.profile.getAsJsonArray("signs")) days.add(e.getAsString());
        }
        return days;
    }

    private static void save(Store.Account a, TreeSet<String> days) {
        JsonArray arr = new JsonArray();
        days.forEach(arr::add);
        a.profile.add("signs", arr);
    }

    /** Consecutive signed days ending today, or yesterday when today is not signed yet. */
    static int streak(TreeSet<String> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d.format(DAY))) d = d.minusDays(1);
        int n = 0;
        while (days.contains(d.format(DAY))) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }
}
