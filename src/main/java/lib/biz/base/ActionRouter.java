package lib.biz.base;

import java.util.HashMap;
import java.util.Map;

import app.listener.activity.ActivityCallback;

/**
 * The actions modules bind to a path (e.g. "/commodity/config/action"): a path -> handler table;
 * a later register of the same path replaces the handler.
 */
public class ActionRouter {

    private static final Map<String, ActivityCallback> handlers = new HashMap<>();

    public static synchronized void register(String path, ActivityCallback handler) {
        handlers.put(path, handler);
    }

    /** The handler registered under the path, or null. */
    public static synchronized ActivityCallback get(String path) {
        return handlers.get(path);
    }
}
