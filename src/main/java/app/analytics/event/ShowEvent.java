package app.analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class ShowEvent implements StatEvent {

    private String action = "UNKOWN";
    private long timeCost;
    private long stayLength;
    private String showType = "ELEMENT";
    private String pageType = "NATIVE";
    private long pageSourceId;
    private String pageSource;

    @Override
    public EventType getType() {
        return EventType.SHOW;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPageSourceId(long pageSourceId) {
        this.pageSourceId = pageSourceId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Like ClickEvent, this writes its defaults back into the fields. An empty pageSource becomes
     * "0". A pageSourceId of 0 becomes the current epoch seconds, for example 1700000123456 ms
     * gives 1700000123. action defaults to UNKOWN and showType to ELEMENT. Returns null if
     * building the JSON throws.
     */
    @Override
    public String toString() {
        String json = null;
        try {
            if (TextUtils.isEmpty(pageSource)) {
                pageSource = "0";
            }
            if (pageSourceId == 0) {
                pageSourceId = System.currentTimeMillis() / 1000;
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", action);
            jsonObj.put("time_cost", timeCost);
            jsonObj.put("stay_length", stayLength);
            jsonObj.put("show_type", showType);
            jsonObj.put("page_type", pageType);
            jsonObj.put("page_source", pageSource);
            jsonObj.put("page_source_id", pageSourceId);
            json = jsonObj.toString();
        } catch (Exception e) {
        }
        return json;
    }
}
