package com.alvevel.phonics.data.manager;

import android.text.TextUtils;

import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.obvalia.account.Lifecycle;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The data the landing screen shows (its slogan), kept in the online config: load() fetches the
 * config and the listeners hear each update.
 */
public class DataStore implements OnlineConfigManager.ChangeListener {

    private final CopyOnWriteArraySet<Lifecycle.Listener> listeners = new CopyOnWriteArraySet<>();

    public void load() {
        OnlineConfigManager.getInstance().addListener(this);
        OnlineConfigManager.getInstance().fetchFromServer();
    }

    public void addListener(Lifecycle.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Lifecycle.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The config's value for the key; an empty key reads the slogan.
     */
    public String getString(String key) {
        return OnlineConfigManager.getInstance().getString(TextUtils.isEmpty(key) ? "slogan" : key);
    }

    @Override
    public void onConfigUpdated() {
        for (Lifecycle.Listener listener : listeners) {
            listener.registerKeyboardListener();
        }
    }
}
