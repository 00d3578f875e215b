package app.daltenix.model;

import org.json.JSONObject;

/**
 * One recorded page of a reading ("records", "officialrecords" items):
 * {"recordid", "pageid", "url", "duration" (ms)}.
 */
public class RecordItem {
    private long recordId;
    private long pageId;
    private String url = "";
    private long durationMs;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        recordId = json.optLong("recordid");
        pageId = json.optLong("pageid");
        url = json.optString("url");
        durationMs = json.optLong("duration");
    }

    public long getRecordId() {
        return recordId;
    }

    public long getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
