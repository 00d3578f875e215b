package app.analytics.event;

import org.json.JSONObject;

public class LaunchEvent implements StatEvent {

    private String source;
    private long timeCost;
    private String mode;
    private String sourceUrl;
    private String targetUrl;
    private String pushId;

    @Override
    public EventType getType() {
        return EventType.LAUNCH;
    }

    /**
     * A null string field is dropped from the output, because org.json removes the key when put is
     * given null. Returns null if building the JSON throws.
     */
    @Override
    public String toString() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("source", source);
            json.put("time_cost", timeCost);
            json.put("mode", mode);
            json.put("source_url", sourceUrl);
            json.put("target_url", targetUrl);
            json.put("push_id", pushId);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
