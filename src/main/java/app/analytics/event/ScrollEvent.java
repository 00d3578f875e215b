package app.analytics.event;

import org.json.JSONObject;

public class ScrollEvent implements StatEvent {

    private double offset;

    @Override
    public EventType getType() {
        return EventType.SCROLL;
    }

    /**
     * A NaN or infinite offset makes put throw, and toString then returns null.
     */
    @Override
    public String toString() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("offset", offset);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
