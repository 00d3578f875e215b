package cn.cydevex.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's in-memory key/value cache for the running process.
 */
public class LocalCache {

    private static final LocalCache instance = new LocalCache();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static LocalCache getInstance() {
        return instance;
    }

    /** The value stored under the key, or null. */
    public Object get(String key) {
        return key == null ? null : values.get(key);
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
