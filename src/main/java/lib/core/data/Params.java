package lib.core.data;

import java.util.Map;

import app.core.route.RouteParams;

/** Named values passed to a page or a bridge call; the same bag as route params. */
public class Params extends RouteParams {

    public Params() {
        super();
    }

    public Params(Map<String, ?> map) {
        super(map);
    }

    public String opt(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int opt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long opt(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public boolean opt(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public String optString(String key) {
        return getString(key, "");
    }
}
