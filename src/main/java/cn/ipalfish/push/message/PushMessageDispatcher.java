package cn.ipalfish.push.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.http.log.NativeReporter;
import cn.ipalfish.push.dispatch.PushDispatcher;
import core.chat.route.bus.MessageRouter;

/**
 * Hands the app's push messages to the screens that listen for them. A push payload is a JSON
 * text {"type": n, "data": {...}}; each listener hears (type, data) on the main thread. Listeners
 * are kept per owner, so an owner unregisters its listener when it goes away.
 */
public final class PushMessageDispatcher {

    public interface Listener {
        void onMessage(int type, JSONObject data);
    }

    private static final Map<Object, Listener> LISTENERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PushMessageDispatcher() {
    }

    public static void register(Object owner, Listener listener) {
        if (owner != null && listener != null) {
            LISTENERS.put(owner, listener);
        }
    }

    public static void unregister(Object owner) {
        if (owner != null) {
            LISTENERS.remove(owner);
        }
    }

    /** Parses one push payload and delivers it; a payload that is no JSON object is dropped. */
    public static void dispatch(Context context, String content, long msgId) {
        final JSONObject root;
        try {
            root = new JSONObject(content);
        } catch (JSONException e) {
            NativeReporter.logError("push", "bad payload " + msgId + ": " + content);
            return;
        }
        final int type = root.optInt("type");
        JSONObject data = root.optJSONObject("data");
        final JSONObject payload = data != null ? data : root;
        Runnable deliver = () -> {
            for (Listener listener : LISTENERS.values()) {
                listener.onMessage(type, payload);
            }
            // the app's other push registries: PushDispatcher (account, offline packages, message
            // center) and the "AppInstance" listener of MessageRouter (account, routed notices)
            PushDispatcher.deliver(type, payload);
            MessageRouter.send("AppInstance", type, payload);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            MAIN.post(deliver);
        }
    }
}
