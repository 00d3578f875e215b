package app.core.route;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters a route carries to its handler: the ":name" segments of the matched path, the
 * query of the route string and whatever the caller put in. Values keep the type they were put
 * with; the getters convert between numbers and strings. Query values are kept as written
 * (percent-encoded), the handlers decode them.
 */
public class RouteParams implements Serializable {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    private String url;

    public RouteParams() {
    }

    public RouteParams(Map<String, ?> map) {
        if (map != null) {
            values.putAll(map);
        }
    }

    public static RouteParams fromJson(JSONObject json) {
        RouteParams params = new RouteParams();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                params.values.put(key, value == JSONObject.NULL ? null : value);
            }
        }
        return params;
    }

    public static RouteParams from(JSONObject json) {
        return fromJson(json);
    }

    public RouteParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public RouteParams putInt(String key, int value) {
        return put(key, value);
    }

    public RouteParams putLong(String key, long value) {
        return put(key, value);
    }

    public RouteParams putString(String key, String value) {
        return put(key, value);
    }

    public RouteParams putSerializable(String key, Serializable value) {
        return put(key, value);
    }

    public RouteParams putAll(RouteParams other) {
        if (other != null) {
            values.putAll(other.values);
        }
        return this;
    }

    /** All values by name (what a Flutter channel sends on as a map). */
    public Map<String, Object> getValue() { return values; }

    public Object get(String key) {
        return values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key) {
        return (T) values.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public String getParam(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Number number = toNumber(values.get(key));
        return number == null ? defaultValue : number.intValue();
    }

    public int optInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Number number = toNumber(values.get(key));
        return number == null ? defaultValue : number.longValue();
    }

    public float getNumber(String key) {
        Number number = toNumber(values.get(key));
        return number == null ? 0f : number.floatValue();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defaultValue;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty()) {
                return null;
            }
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The route string these params were made from (set by the Router). */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getRoute() {
        return url;
    }

    public String getRawUrl() {
        return url;
    }

    public String getParams() {
        return url;
    }

    public String getData() {
        return url;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            try {
                json.put(entry.getKey(), toJsonValue(entry.getValue()));
            } catch (JSONException ignored) {
                // a non-finite number cannot be written; it is left out
            }
        }
        return json;
    }

    /** The JSON object of a map of values (nested maps and lists included). */
    public static JSONObject toJson(Map<String, ?> map) {
        return new RouteParams(map).toJson();
    }

    public JSONObject toJSONObject() {
        return toJson();
    }

    public JSONObject toJsonObject() {
        return toJson();
    }

    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (JSONException ignored) {
                }
            }
            return json;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
