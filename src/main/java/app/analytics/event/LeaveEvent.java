package app.analytics.event;

import org.json.JSONObject;

public class LeaveEvent implements StatEvent {

    private String pageType = "NATIVE";

    private long startTs;
    private long endTs;
    private long duration;

    @Override
    public EventType getType() {
        return EventType.LEAVE;
    }

    /**
     * pageType defaults to NATIVE. The times go out as plain longs. Returns null if building the
     * JSON throws.
     */
    @Override
    public String toString() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("page_type", pageType);
            json.put("start_ts", startTs);
            json.put("end_ts", endTs);
            json.put("duration", duration);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
