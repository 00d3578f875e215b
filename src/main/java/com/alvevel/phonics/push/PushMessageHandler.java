package com.alvevel.phonics.push;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.ipalfish.push.message.PushMessageDispatcher;

/**
 * The app's own receiver of push messages: once started it hears every push from the
 * {@link PushMessageDispatcher} and passes it to the screens registered here.
 */
public final class PushMessageHandler implements PushMessageDispatcher.Listener {

    public interface PushMessageListener {
        void onPushMessage(int pushType, JSONObject data);
    }

    private static final PushMessageHandler INSTANCE = new PushMessageHandler();
    private static final Map<Object, PushMessageListener> LISTENERS = new ConcurrentHashMap<>();

    private PushMessageHandler() {
    }

    public static PushMessageHandler getInstance() {
        return INSTANCE;
    }

    public void start() {
        PushMessageDispatcher.register(this, this);
    }

    public static void register(Object owner, PushMessageListener listener) {
        if (owner != null && listener != null) {
            LISTENERS.put(owner, listener);
        }
    }

    public static void unregister(Object owner) {
        if (owner != null) {
            LISTENERS.remove(owner);
        }
    }

    @Override
    public void onMessage(int type, JSONObject data) {
        for (PushMessageListener listener : LISTENERS.values()) {
            listener.onPushMessage(type, data);
        }
    }
}
