package core.chat.route.bus;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers messages (a type number and a JSON bundle) to the listeners registered under a name;
 * {@link #send} is how a message is posted.
 */
public final class MessageRouter {

    public interface MessageListener {
        void onMessage(int type, JSONObject bundle);
    }

    private static final Map<String, List<MessageListener>> LISTENERS = new ConcurrentHashMap<>();

    private MessageRouter() {
    }

    public static synchronized void register(String name, MessageListener listener) {
        if (name == null || listener == null) {
            return;
        }
        List<MessageListener> list = LISTENERS.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            LISTENERS.put(name, list);
        }
        list.add(listener);
    }

    /** Delivers the message to every listener under the name; returns whether there was one. */
    public static boolean send(String name, int type, JSONObject bundle) {
        List<MessageListener> list = name == null ? null : LISTENERS.get(name);
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (MessageListener listener : list) {
            listener.onMessage(type, bundle);
        }
        return true;
    }
}
