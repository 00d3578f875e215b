package app.http.client;

import org.json.JSONObject;

/**
 * The upload hosts that /base/dispatch/upload/domain/get gives ("items": host names, or objects
 * with a "host"). Every upload may use any of them.
 */
public class HostList extends HostConfig {

    public void load(JSONObject ent, String key) {
        hosts.clear();
        addAll(ent.optJSONArray(key));
    }

    @Override
    public boolean matches(String hostname) {
        return true;
    }
}
