/*
 * Keeps a process-wide list of commodities fetched from the random-sell endpoint. fetch replaces
 * the list on a successful response and announces the change with kRandomListUpdate on the
 * EventBus. A failed response leaves the old list in place and posts nothing.
 */
package app.commodity2;


import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiHost;
import com.obvalia.utils.EventMessage;

public class RandomSellList {
    private final List<Commodity> commodities = new ArrayList<>();

    public enum RandomListEvent {
        kRandomListUpdate
    }

    private static RandomSellList instance;

    /**
     * Created on the first call and then returned for the rest of the process.
     */
    public static RandomSellList getInstance() {
        if (instance == null) {
            instance = new RandomSellList();
        }
        return instance;
    }

    public void fetch() {
        ApiHost.requestLegacy("/base/growthsystem/commodity/random/sell/uid/list", new JSONObject(), task -> {
            if (task.response.success) {
                // Cleared before parsing, so a success without "ent" or "items" leaves an empty
                // list and still posts the update event.
                commodities.clear();
                JSONObject entity = task.response.data.optJSONObject("ent");
                JSONArray items = entity != null ? entity.optJSONArray("items") : null;
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject json = items.optJSONObject(i);
                        Commodity commodity = new Commodity();
                        commodity.parse(json);
                        commodities.add(commodity);
                    }
                }

                EventMessage message = new EventMessage(RandomListEvent.kRandomListUpdate);
                EventBus.getDefault().post(message);
            }
        });
    }
}
