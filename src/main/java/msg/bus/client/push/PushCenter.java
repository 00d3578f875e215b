package msg.bus.client.push;

import org.json.JSONObject;

import cn.ipalfish.push.message.PushMessageDispatcher;

/** Lets an owner hear the app's push messages (see {@link PushMessageDispatcher}). */
public final class PushCenter {

    public interface PushListener {
        void onPushMessage(int msgId, JSONObject data);
    }

    private PushCenter() {
    }

    public static void register(Object owner, PushListener listener) {
        if (listener != null) {
            PushMessageDispatcher.register(owner, listener::onPushMessage);
        }
    }

    public static void unregister(Object owner) {
        PushMessageDispatcher.unregister(owner);
    }
}
