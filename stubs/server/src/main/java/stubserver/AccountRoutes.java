package stubserver;

import com.google.gson.JsonObject;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Account paths of start-up and log-in (app/account/AccountApi): verify codes, code log-in,
 * password log-in, guest registration, nonce and token refresh, user info, phone lookup.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void install(ApiServer s) {
        // A resource file the online config's "resource" names by url (country/bank/location lists,
        // country/ResourceUpdater): the body of the stored "resource_files" record {name, content}.
        s.route("/account/resource/file", r -> {
            for (JsonObject f : r.store.list("resource_files")) {
                if (f.get("name").getAsString().equals(r.str("name"))) {
                    r.answerBytes(f.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
                    return new JsonObject();
                }
            }
            throw new ApiError(-404, "no such file");
        });
        // verify code (kVerifyCode, kVerifyCodeV2, settings' auth code)
        ApiServer.Handler sendCode = AccountRoutes::sendCode;
        s.route("/base/account/vcode/get", sendCode);
        s.route("/baseapi/base/account/vcode/login/regist/get", sendCode);
        s.route("/base/account/auth/vcode/get", sendCode);

        s.route("/account/vcode/check", r -> {
            if (!r.store.checkCode(r.str("area"), r.str("phone"), r.str("code"))) {
                throw new ApiError(-3, "wrong verification code");
            }
            JsonObject d = new JsonObject();
            d.addProperty("valid", true);
            JsonObject ent = new JsonObject();        // CheckVerifyCodeTask reads ent.ok
            ent.addProperty("ok", true);
            d.add("ent", ent);
            return d;
        });

        // code log-in, registering a new phone on first use (kLoginRegister, kLoginRegisterV2, kLoginCode)
        ApiServer.Handler codeLogin = AccountRoutes::codeLogin;
        s.route("/account/login/register", codeLogin);
        s.route("/baseapi/base/account/v2/login", codeLogin);
        s.route("/baseapi/base/account/code/login", codeLogin);

        // phone + password (kLogin)
        s.route("/account/login", r -> {
            Store.Account a = r.store.accountByPhone(r.str("area"), r.str("phone"));
            if (a == null) throw new ApiError(-2, "account does not exist");
            if (a.pw == null || !a.pw.equals(r.str("pw"))) throw new ApiError(-1, "wrong password");
            return session(r, a, false);
        });

        // phone + code + password (kRegister)
        s.route("/account/register", r -> {
            String area = r.str("area"), phone = r.str("phone");
            if (r.store.accountByPhone(area, phone) != null) throw new ApiError(-5, "phone already registered");
            if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
            Store.Account a = r.store.createAccount(area, phone, r.str("pw"));
            return session(r, a, true);
        });

        // guest (kGuestRegister): a new account with a server-made password
        s.route("/account/register_guest", r -> {
            Store.Account a = r.store.createAccount(null, null, Long.toHexString(Double.doubleToLongBits(Math.random())));
            a.guest = true;
            JsonObject d = session(r, a, true);
            d.addProperty("pw", a.pw);
            return d;
        });

        // token refresh: nonce, then uptoken with that nonce (kNonce, kAuth)
        s.route("/account/nonce_uptoken", r -> {
            Store.Account a = r.store.account(r.num("mid", 0));
            if (a == null) throw new ApiError(-2, "account does not exist");
            JsonObject d = new JsonObject();
            d.addProperty("nonce", r.store.issueNonce(a.mid));
            return d;
        });
        s.route("/account/uptoken", r -> {
            Store.Account a = r.store.account(r.num("mid", 0));
            if (a == null) throw new ApiError(-2, "account does not exist");
            if (!r.store.useNonce(a.mid, r.str("nonce"))) throw new ApiError(-6, "invalid nonce");
            return session(r, a, false);
        });

        s.route("/user/info", r -> r.account().toJson());

        // Change the signed-in account's phone (app/account/ModifyPhoneTask): the code was sent to the new phone.
        s.route("/account/update_phone", r -> {
            Store.Account a = r.account();
            String area = r.str("area"), phone = r.str("phone");
            Store.Account other = r.store.accountByPhone(area, phone);
            if (other != null && other != a) throw new ApiError(-5, "phone already registered");
            if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
            a.area = area == null || area.isEmpty() ? "86" : area;
            a.phone = phone;
            String pw = r.str("pw");
            if (pw != null && !pw.isEmpty()) a.pw = pw;
            return a.toJson();
        });

        // Registration info (app/account/UserRegisterTask): updates account mid when given (> 0), else
        // registers the phone (its code checked); answers mid, pw, token and the account fields.
        s.route("/account/thirdparty", r -> {
            long mid = r.num("mid", 0);
            Store.Account a;
            boolean created = false;
            if (mid > 0) {
                a = r.store.account(mid);
                if (a == null) throw new ApiError(-2, "account does not exist");
            } else {
                String area = r.str("area"), phone = r.str("phone");
                if (phone != null && !phone.isEmpty()) {
                    if (r.store.accountByPhone(area, phone) != null) throw new ApiError(-5, "phone already registered");
                    if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
                }
                a = r.store.createAccount(area, phone, r.str("pw"));
                created = true;
            }
            String name = r.str("name");
            if (name != null && !name.isEmpty()) a.name = name;
            else if (created && r.str("auto_name") != null && !r.str("auto_name").isEmpty()) a.name = r.str("auto_name");
            String pw = r.str("pw");
            if (pw != null && !pw.isEmpty()) a.pw = pw;
            if (r.num("gender", 0) > 0) a.profile.addProperty("gender", r.num("gender", 0));
            if (r.str("birthday") != null) a.profile.addProperty("birthday", r.str("birthday"));
            JsonObject d = session(r, a, created);
            d.addProperty("pw", a.pw == null ? "" : a.pw);
            return d;
        });

        // Security check of a phone by code: answers a one-use ticket for the *security/set paths.
        // The app reads it as data.optJSONObject("") (blank key in its code) and, on the change-password
        // screen, as data.optJSONObject("ent"), so all forms are given.
        s.route("/base/account/phone/code/security/check", r -> {
            String area = r.str("area"), phone = r.str("phone");
            if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
            JsonObject t = new JsonObject();
            t.addProperty("ticket", r.store.issueTicket(area, phone));
            JsonObject d = t.deepCopy();
            d.add("", t);
            d.add("ent", t);
            return d;
        });

        // Bind or change the signed-in account's phone with a ticket and the new phone's code.
        s.route("/base/account/phone/security/set", r -> {
            Store.Account a = r.account();
            if (!r.store.useTicket(r.str("ticket"))) throw new ApiError(-9, "invalid ticket");
            String area = r.str("area"), phone = r.str("phone");
            Store.Account other = r.store.accountByPhone(area, phone);
            if (other != null && other != a) throw new ApiError(-5, "phone already registered");
            if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
            a.area = area == null || area.isEmpty() ? "86" : area;
            a.phone = phone;
            String pw = r.str("pw");
            if (pw != null && !pw.isEmpty()) a.pw = pw;
            JsonObject p = new JsonObject();
            p.addProperty("phone", phone);
            JsonObject d = p.deepCopy();
            d.add("", p);
            return d;
        });

        // Set a new password with a ticket (ModifyPasswordActivityPh): pw, phone, token, ticket, old_pw.
        s.route("/base/account/password/security/set", r -> {
            Store.Account a = r.account();
            if (!r.store.useTicket(r.str("ticket"))) throw new ApiError(-9, "invalid ticket");
            String pw = r.str("pw");
            if (pw == null || pw.isEmpty()) throw new ApiError(-7, "password required");
            a.pw = pw;
            return new JsonObject();
        });

        // Legacy change-password and nickname screens (app/account/AccountRequestManager).
        s.route("/account/up_password", r -> {
            Store.Account a = r.account();
            String pw = r.str("pw");
            if (pw == null || pw.isEmpty()) throw new ApiError(-7, "password required");
            a.pw = pw;
            return new JsonObject();
        });
        s.route("/account/update_name", r -> {
            Store.Account a = r.account();
            String name = r.str("name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(-7, "name required");
            a.name = name;
            return a.toJson();
        });

        // Bind a phone by SMS code after a third-party sign-in (app/account/BindPhoneTask, message mode):
        // signs in the phone's account (registering it when new) and answers logininfo.
        s.route("/baseapi/base/account/thirdparty/phone/loginbind", r -> {
            String area = r.str("area"), phone = r.str("phone");
            if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
            Store.Account a = r.store.accountByPhone(area, phone);
            boolean created = a == null;
            if (created) a = r.store.createAccount(area, phone, null);
            JsonObject d = new JsonObject();
            d.addProperty("isnew", created);
            d.addProperty("phoneuesd", !created);
            d.addProperty("code", r.str("thirdpartycode") == null ? "" : r.str("thirdpartycode"));
            d.add("logininfo", session(r, a, created));
            return d;
        });

        // One-tap carrier paths: the carrier stand-in never issues an access token, so none is valid.
        ApiServer.Handler carrier = r -> {
            throw new ApiError(-8, "carrier access token not valid");
        };
        s.route("/baseapi/base/account/thirdparty/flash/phone/loginbind", carrier);
        s.route("/baseapi/base/account/thirdparty/flash/phone/login", carrier);

        // Per-user settings (netcheck/RemoteConfigs): set {key, value}; get answers ent.config_list.
        s.route("/wechat/aibackend/app/user/config/set", r -> {
            Store.Account a = r.account();
            String key = r.str("key");
            if (key == null || key.isEmpty()) throw new ApiError(-7, "key required");
            JsonObject settings = a.profile.has("config") ? a.profile.getAsJsonObject("config") : new JsonObject();
            settings.addProperty(key, r.str("value") == null ? "" : r.str("value"));
            a.profile.add("config", settings);
            return new JsonObject();
        });
        s.route("/wechat/aibackend/app/user/config/get", r -> {
            Store.Account a = r.account();
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            if (a.profile.has("config")) {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : a.profile.getAsJsonObject("config").entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", e.getKey());
                    item.add("value", e.getValue());
                    list.add(item);
                }
            }
            JsonObject ent = new JsonObject();
            ent.add("config_list", list);
            return ConfigRoutes.ent(ent);
        });

        ApiServer.Handler exist = r -> {
            JsonObject d = new JsonObject();
            d.addProperty("exist", r.store.accountByPhone(r.str("area"), r.str("phone")) != null);
            return d;
        };
        s.route("/base/account/phone/exist", exist);
        s.route("/baseapi/base/account/phone/exist", exist);
        s.route("/baseapi/base/account/user/phone/exist", exist);
    }

    private static JsonObject sendCode(Request r) throws ApiError {
        String phone = r.str("phone");
        if (phone == null || phone.isEmpty()) throw new ApiError(-7, "phone required");
        String vtype = r.str("vtype");
        String code = r.store.issueCode(r.str("area"), phone, vtype);
        if (code == null) throw new ApiError(-4, "requested too often");
        JsonObject ent = new JsonObject();
        ent.addProperty("status", 0);
        ent.addProperty("captchaid", 0);
        ent.addProperty("captchaurl", "");
        ent.addProperty("vtype", vtype == null ? "" : vtype);
        JsonObject d = new JsonObject();
        d.add("ent", ent);
        d.add("", ent);                               // the code screen's resend reads the blank key
        d.addProperty("sent", true);
        d.addProperty("countdown", (int) (Store.codeInterval / 1000));
        return d;
    }

    private static JsonObject codeLogin(Request r) throws ApiError {
        String area = r.str("area"), phone = r.str("phone");
        if (!r.store.useCode(area, phone, r.str("code"))) throw new ApiError(-3, "wrong verification code");
        Store.Account a = r.store.accountByPhone(area, phone);
        boolean created = a == null;
        if (created) a = r.store.createAccount(area, phone, null);
        return session(r, a, created);
    }

    /** The account's fields plus a new token, as the log-in tasks read them (mid, token). */
    private static JsonObject session(Request r, Store.Account a, boolean created) {
        JsonObject d = a.toJson();
        d.addProperty("token", r.store.issueToken(a));
        d.addProperty("isnew", created);
        d.addProperty("isneedbindphone", a.phone == null);
        d.addProperty("forcebindphone", 0);
        return d;
    }
}
