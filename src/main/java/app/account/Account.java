package app.account;

import com.obvalia.account.UpdateInfoTask;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Session;

import org.json.JSONObject;

import common.platform.account.AccountEvent;
import de.greenrobot.event.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account as the rest of the app sees it: who is signed in, and listeners for changes. It
 * reads and writes the state that AccountCenter keeps; create() hooks an account up to
 * AccountCenter so that its session listeners hear of every log-in, log-out and account update.
 */
public class Account implements AccountManager.AccountState, Session {

    /** Told after a log-in (or a change of the signed-in account) was saved. */
    public interface LoginListener {
        void onLogin();
    }

    /** Told before the session is dropped; call back when done with the old session. */
    public interface LogoutListener {
        void onLogout(AccountCenter.LogoutCallback callback);
    }

    private final CopyOnWriteArrayList<Session.SessionListener> sessionListeners = new CopyOnWriteArrayList<>();

    /** Connects the account to AccountCenter's log-in and log-out events and returns it. */
    public static <T extends Account> T create(final T account) {
        AccountCenter center = AccountCenter.getInstance();
        center.addLoginListener(new LoginListener() {
            @Override
            public void onLogin() {
                account.notifySessionChanged();
            }
        });
        center.addLogoutListener(new LogoutListener() {
            @Override
            public void onLogout(AccountCenter.LogoutCallback callback) {
                callback.onComplete();
                account.notifySessionChanged();
            }
        });
        return account;
    }

    private long sessionTime = System.currentTimeMillis();

    /** When the current session began: the start of the process, or the last log-in, log-out or account change. */
    public long getSessionTime() {
        return sessionTime;
    }

    protected void notifySessionChanged() {
        sessionTime = System.currentTimeMillis();
        for (Session.SessionListener listener : sessionListeners) {
            listener.onSessionChanged();
        }
        AccountManager.onAccountUpdated();
    }

    public void addSessionListener(Session.SessionListener listener) {
        if (listener != null && !sessionListeners.contains(listener)) {
            sessionListeners.add(listener);
        }
    }

    public void registerListener(Session.SessionListener listener) {
        addSessionListener(listener);
    }

    public long getUserId() {
        return AccountCenter.getInstance().getUserId();
    }

    @Override
    public long getSelfId() {
        return getUserId();
    }

    @Override
    public String getToken() {
        return AccountCenter.getInstance().getToken();
    }

    public long getAccountId() {
        return getUserId();
    }

    /** Signs the user out (AccountCenter.clearSession); the session listeners and the main screen (kLoggedOut) hear of it. */
    public void logout() {
        boolean signedIn = getUserId() != 0;
        AccountCenter.getInstance().clearSession();
        if (signedIn) {
            EventBus.getDefault().post(new EventMessage(AccountEvent.kLoggedOut));
        }
    }

    public long getUid() {
        return getUserId();
    }

    /** The account's cate: AccountManager.CATE_SERVICER or CATE_CUSTOMER. */
    public int getUserType() {
        return getCate();
    }

    public boolean isGuest() {
        return AccountCenter.getInstance().isGuest();
    }

    public boolean isVisitor() {
        return isGuest();
    }

    /** A member (not a guest) with a token. */
    public boolean isLoggedIn() {
        return !isGuest() && !android.text.TextUtils.isEmpty(getToken());
    }

    /** Takes new account fields pushed by the server (message 3001) and tells the listeners. */
    public void update(JSONObject bundle) {
        AccountCenter.getInstance().saveAccountInfo(bundle);
        notifySessionChanged();
    }

    private static final AccountService service = new AccountRequestManager();

    /** The account requests (log-in, verify code, register, phone change) of this account. */
    public AccountService getService() {
        return service;
    }

    /** The same requests as getService(), under the name AppServices uses. */
    public AccountService getAccountService() {
        return getService();
    }

    public String getNickName() {
        return AccountCenter.getInstance().getName();
    }

    public String getPhone() {
        return AccountCenter.getInstance().getPhone();
    }

    /** A restricted (child) account: it may only chat with system members. */
    public boolean isChildMode() {
        return AccountCenter.getInstance().isRestricted();
    }

    /** The signed-in user's VIP type, as the chat's own member entry carries it (0 while unknown). */
    public int getVipType() {
        return app.chat.message.MemberInfoManager.getInstance().getSelfMember().vipType();
    }

    /** The avatar shown for the user when the chat has none: the account's own avatar url. */
    public String getDefaultAvatar() {
        return AccountCenter.getInstance().getAvatarUrl();
    }

    /** Reloads the signed-in account from the server; the answer is stored and the listeners told. */
    public void refresh() {
        updateInfo(null);
    }

    /** As refresh(); the listener, if any, hears whether the reload succeeded. */
    public void updateInfo(final UpdateInfoTask.OnUpdateListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", AccountCenter.getInstance().getToken());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        AccountCenter.getRequestSender().send("/user/info", params, task -> {
            boolean success = task.response.success && task.response.data != null;
            if (success) {
                update(task.response.data);
            }
            if (listener != null) {
                listener.onResult(success, task.response.getErrorMessage());
            }
        });
    }
}
