package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvalia.image.AnnotationMark;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.http.client.ApiClient;
import app.http.client.GetTask;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.client.UploadTask;

/**
 * The signed-in account: member id, token, password, phone and profile. The log-in tasks of this
 * package save what the server returns here; everything that needs the user or the token reads it
 * here. The state lives in memory and is written to the app's preferences by save() (and by
 * clearLoginState(), which every task calls after changing it), so it survives a restart.
 */
public class AccountCenter {

    /** Told when a log-out is complete. */
    public interface LogoutCallback {
        void onComplete();

        void onFinished();
    }

    private static final String PREFS = "account_center";
    private static final String DEFAULT_AREA = "86";

    public static final AccountCenter instance = new AccountCenter();

    private static final RequestSender requestSender = new RequestSender();

    private boolean loaded;
    private long userId;
    private String token = "";
    private String password = "";
    private String phone = "";
    private String area = "";
    private String avatarUrl = "";
    private String name = "";
    private int role;
    private long registerTime;
    private boolean restricted;
    private boolean guest;
    private int loginType;

    private final CopyOnWriteArrayList<Account.LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Account.LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();

    private AccountCenter() {
    }

    public static AccountCenter getInstance() {
        instance.load();
        return instance;
    }

    public static AccountCenter instance() {
        return getInstance();
    }

    public static HttpManager getHttpManager() {
        return HttpManager.requireInstance();
    }

    public static RequestSender getRequestSender() {
        return requestSender;
    }

    /** Sends the account requests through the app's client. */
    public static class RequestSender {
        public HttpTask send(String path, JSONObject params, HttpTask.OnTaskFinishListener listener) {
            GetTask task = new GetTask(path, getHttpManager(), params, listener);
            task.execute();
            return task;
        }

        public HttpTask sendMultipart(String path, Collection<ApiClient.FormPart> parts, JSONObject params,
                HttpTask.OnTaskFinishListener listener) {
            UploadTask task = new UploadTask(path, getHttpManager(), parts, params, listener);
            task.execute();
            return task;
        }
    }

    /** Kotlin form of getRequestSender().send(path, params, listener). */
    public HttpTask request(String path, JSONObject params, HttpTask.OnTaskFinishListener listener) {
        return requestSender.send(path, params, listener);
    }

    // ---- storage ----

    private static SharedPreferences prefs() {
        Context context = getHttpManager().getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        SharedPreferences sp;
        try {
            sp = prefs();
        } catch (RuntimeException e) {
            // The client is not set up yet: nothing stored can be read, keep the empty account.
            return;
        }
        loaded = true;
        userId = sp.getLong("mid", 0);
        token = sp.getString("token", "");
        password = sp.getString("pw", "");
        phone = sp.getString("phone", "");
        area = sp.getString("area", "");
        avatarUrl = sp.getString("avatar", "");
        name = sp.getString("name", "");
        role = sp.getInt("role", 0);
        registerTime = sp.getLong("registertime", 0);
        restricted = sp.getBoolean("restricted", false);
        guest = sp.getBoolean("guest", false);
        loginType = sp.getInt("logintype", 0);
    }

    /** Writes the account to the preferences. */
    public synchronized void save() {
        try {
            prefs().edit()
                    .putLong("mid", userId)
                    .putString("token", token)
                    .putString("pw", password)
                    .putString("phone", phone)
                    .putString("area", area)
                    .putString("avatar", avatarUrl)
                    .putString("name", name)
                    .putInt("role", role)
                    .putLong("registertime", registerTime)
                    .putBoolean("restricted", restricted)
                    .putBoolean("guest", guest)
                    .putInt("logintype", loginType)
                    .apply();
            loaded = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a change of the log-in state: the account is saved, and when a member is signed in with
     * a token the log-in listeners hear of it.
     */
    public void clearLoginState() {
        save();
        if (userId > 0 && !TextUtils.isEmpty(token)) {
            for (Account.LoginListener listener : loginListeners) {
                listener.onLogin();
            }
        }
    }

    // ---- session ----

    /** Stores the member id, password and token of a new log-in (guest or member). */
    public synchronized void saveCredentials(boolean isGuest, long mid, String password, String token) {
        this.guest = isGuest;
        this.userId = mid;
        this.password = password == null ? "" : password;
        this.token = token == null ? "" : token;
    }

    public void saveSession(boolean isGuest, long mid, String password, String token) {
        saveCredentials(isGuest, mid, password, token);
        save();
    }

    /** Takes the profile fields of a log-in or account answer; absent fields keep their values. */
    public synchronized void updateAccount(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.optLong("mid") > 0) {
            userId = data.optLong("mid");
        }
        if (!TextUtils.isEmpty(data.optString("token"))) {
            token = data.optString("token");
        }
        if (data.has("phone")) {
            phone = data.optString("phone");
        }
        if (data.has("area")) {
            area = data.optString("area");
        }
        if (data.has("name")) {
            name = data.optString("name");
        }
        if (data.has("avatar")) {
            avatarUrl = data.optString("avatar");
        }
        if (data.has("role")) {
            role = data.optInt("role");
        }
        if (data.has("registertime")) {
            registerTime = data.optLong("registertime");
        }
        if (data.has("restricted")) {
            restricted = data.optBoolean("restricted");
        }
        if (data.has("isguest")) {
            guest = data.optBoolean("isguest");
        }
    }

    public void saveAccountInfo(JSONObject ent) {
        updateAccount(ent);
        save();
    }

    /**
     * Signs out. The log-out listeners are told first (they may still need the token, e.g. to
     * unbind push); once each has called back, the member id, token and password are dropped and
     * saved. With no listener the session is cleared at once.
     */
    public void clearSession() {
        final ArrayList<Account.LogoutListener> listeners = new ArrayList<>(logoutListeners);
        if (listeners.isEmpty()) {
            dropSession();
            return;
        }
        final AtomicInteger pending = new AtomicInteger(listeners.size());
        for (Account.LogoutListener listener : listeners) {
            listener.onLogout(new LogoutCallback() {
                private boolean done;

                @Override
                public synchronized void onComplete() {
                    if (!done) {
                        done = true;
                        if (pending.decrementAndGet() == 0) {
                            dropSession();
                        }
                    }
                }

                @Override
                public void onFinished() {
                    onComplete();
                }
            });
        }
    }

    private void dropSession() {
        synchronized (this) {
            userId = 0;
            token = "";
            password = "";
            guest = false;
            loginType = 0;
        }
        save();
    }

    /**
     * The server refused the token. With invalidate, the stored token is dropped, so that the next
     * start asks for a new log-in.
     */
    public void reportAuthError(boolean invalidate, String message) {
        android.util.Log.w("AccountCenter", "auth error: " + message);
        if (invalidate) {
            synchronized (this) {
                token = "";
            }
            save();
        }
    }

    public void addLoginListener(Account.LoginListener listener) {
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void addLogoutListener(Account.LogoutListener listener) {
        if (listener != null && !logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    // ---- accessors ----

    public long getUserId() {
        return userId;
    }

    public long getUid() {
        return userId;
    }

    public long getMid() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String token() {
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String password() {
        return password;
    }

    public synchronized void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public void updatePassword(String password) {
        setPassword(password);
    }

    /** The account's (child's) name, as the server last gave it. */
    public String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getPhone() {
        return phone;
    }

    public String phone() {
        return phone;
    }

    public synchronized void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public String getArea() {
        return TextUtils.isEmpty(area) ? DEFAULT_AREA : area;
    }

    public String areaCode() {
        return getArea();
    }

    public String getDefaultArea() {
        return DEFAULT_AREA;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** The avatar image (its cached file is where a newly chosen avatar is copied). */
    public ImageHandle getImageHandle() {
        return ImageManager.getInstance().getImageHandle(getHttpManager().getContext(),
                AnnotationMark.ImageType.kAvatar, avatarUrl);
    }

    public int getRole() {
        return role;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isGuest() {
        return guest;
    }

    public synchronized void setLoginType(int loginType) {
        this.loginType = loginType;
        save();
    }
}
