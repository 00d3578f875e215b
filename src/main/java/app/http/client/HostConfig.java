package app.http.client;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One domain and its reserve domains, as /appconfig/resource/reserve/domain/list lists them:
 * {"domain": "api.host.example", "reserves": ["api-bak.host.example", ...]}.
 */
public class HostConfig {
    protected final ArrayList<String> hosts = new ArrayList<>();

    public void parse(JSONObject item) {
        hosts.clear();
        String domain = item.optString("domain");
        if (!TextUtils.isEmpty(domain)) {
            hosts.add(domain);
        }
        addAll(item.optJSONArray("reserves"));
    }

    protected void addAll(JSONArray array) {
        int count = array == null ? 0 : array.length();
        for (int i = 0; i < count; i++) {
            Object value = array.opt(i);
            String host = value instanceof JSONObject ? ((JSONObject) value).optString("host") : array.optString(i);
            if (!TextUtils.isEmpty(host) && !hosts.contains(host)) {
                hosts.add(host);
            }
        }
    }

    /** Whether the host name is this domain or one of its reserves. */
    public boolean matches(String hostname) {
        for (String host : hosts) {
            if (host.equalsIgnoreCase(hostname)) {
                return true;
            }
        }
        return false;
    }

    /** The domain first, then its reserves. */
    public ArrayList<String> getHosts() {
        return new ArrayList<>(hosts);
    }
}
