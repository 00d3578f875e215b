package app.analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class ClickEvent implements StatEvent {

    private String pageType = "NATIVE";
    private String pageSource;
    private long pageSourceId;

    @Override
    public EventType getType() {
        return EventType.CLICK;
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
     * Defaults are written back into the fields, so repeated calls send the same values. An empty
     * pageSource becomes "0". A pageSourceId of 0 becomes the current epoch seconds, for example
     * 1700000123456 ms gives 1700000123. Returns null if building the JSON throws.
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
            jsonObj.put("page_type", pageType);
            jsonObj.put("page_source", pageSource);
            jsonObj.put("page_source_id", pageSourceId);
            json = jsonObj.toString();
        } catch (Exception e) {
        }
        return json;
    }
}
