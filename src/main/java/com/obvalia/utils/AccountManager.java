package com.obvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the logged-in account (its user id, token and cate), the channel and the app's settings
 * preferences, for the HTTP layer and the screens. The app fills {@link #account} and
 * {@link #channelInfo} at start (AppGlobals).
 */
public class AccountManager {
    public static final int CATE_CUSTOMER = 1;
    public static final int CATE_SERVICER = 2;

    private static final String PREFS_SETTINGS = "obvalia_settings";
    private static final String KEY_PLATFORM = "platform";

    /**
     * What the account object kept here offers. The account calls {@link #onAccountUpdated()}
     * after its data changes (log-in, log-out, update).
     */
    public interface AccountState {
        void update(JSONObject bundle);

        long getUserId();

        String getToken();

        /**
         * {@link #CATE_SERVICER} for a servicer account, else {@link #CATE_CUSTOMER}.
         */
        default int getCate() {
            return CATE_CUSTOMER;
        }

        /**
         * Account fields pushed by the server; taken like an update.
         */
        default void onAccountPush(JSONObject content) {
            update(content);
        }
    }

    /**
     * The install channel and the preferences kept with it.
     */
    public interface ChannelSource {
        String getChannel();

        SharedPreferences getPreferences();
    }

    public interface UpdateListener {
        void onUpdate();
    }

    /**
     * The device's id, also sent as its token.
     */
    public static class Device {
        public String getDeviceId() {
            return AppUtils.getClientId(AppContextHolder.getContext());
        }

        public String getToken() {
            return getDeviceId();
        }
    }

    public static AccountState account;
    public static com.obvalia.utils.storage.ChannelInfo channelInfo;

    private static final AccountManager instance = new AccountManager();
    private static final Device device = new Device();
    private final List<UpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    public static AccountManager getInstance() {
        return instance;
    }

    public static AccountManager instance() {
        return instance;
    }

    /**
     * The current account's view: user id and token, 0 and "" while there is no account.
     */
    public static AccountManager getAccount() {
        return instance;
    }

    public static AccountManager account() {
        return instance;
    }

    public static AccountManager getUserInfo() {
        return instance;
    }

    public static AccountManager getSettings() {
        return instance;
    }

    public static AccountManager getStorage() {
        return instance;
    }

    public static Device getDeviceInfo() {
        return device;
    }

    public static Device device() {
        return device;
    }

    public static ChannelSource getChannelInfo() {
        return channelInfo;
    }

    public static AppInfo appInfo() {
        return new AppInfo(instance.getChannel());
    }

    public static AppInfo getAppInfo() {
        return appInfo();
    }

    public static int getCate() {
        AccountState current = account;
        return current == null ? CATE_CUSTOMER : current.getCate();
    }

    /**
     * Tells the update listeners that the account's data changed.
     */
    public static void onAccountUpdated() {
        for (UpdateListener listener : instance.updateListeners) {
            listener.onUpdate();
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    public long getUserId() {
        AccountState current = account;
        return current == null ? 0 : current.getUserId();
    }

    public long getUid() {
        return getUserId();
    }

    public long userId() {
        return getUserId();
    }

    public long uid() {
        return getUserId();
    }

    public String getToken() {
        AccountState current = account;
        String token = current == null ? null : current.getToken();
        return token == null ? "" : token;
    }

    public SharedPreferences getPreferences() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
    }

    public String getChannel() {
        ChannelSource source = channelInfo;
        String channel = source == null ? null : source.getChannel();
        return channel == null ? "" : channel;
    }

    /**
     * The device platform name sent to the server; the channel until one is set.
     */
    public String getPlatform() {
        return getPreferences().getString(KEY_PLATFORM, getChannel());
    }

    public void setPlatform(String platform) {
        getPreferences().edit().putString(KEY_PLATFORM, platform).apply();
    }
}
