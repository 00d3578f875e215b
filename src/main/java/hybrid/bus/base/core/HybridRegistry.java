package hybrid.bus.base.core;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web bridges that take native events: each registers under its owner (one listener per
 * owner) while its page is open and unregisters on release.
 */
public class HybridRegistry {

    /** Gets an event for its page: the event id and its data. */
    public interface Listener {
        void dispatchEvent(int eventId, JSONObject data);
    }

    private static final Map<Object, Listener> listeners = new LinkedHashMap<>();

    public static synchronized void register(Object owner, Listener listener) {
        if (owner != null && listener != null) {
            listeners.put(owner, listener);
        }
    }

    public static synchronized void unregister(Object owner) {
        listeners.remove(owner);
    }
}
