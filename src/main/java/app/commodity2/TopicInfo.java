/*
 * Holds a topic's display data parsed from JSON: cover, icon, name and the string under the
 * "hexrbg" key. A null object leaves every field null.
 */
package app.commodity2;

import org.json.JSONObject;

public class TopicInfo {
    private String cover;
    private String icon;
    private String hexRgb;
    private String name;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        long topicId = json.optLong("topicid");
        cover = json.optString("cover");
        name = json.optString("name");
        icon = json.optString("icon");
        int tagInt = json.optInt("tag");
        int commodityCount = json.optInt("commoditycn");
        int sellCount = json.optInt("sellcn");
        hexRgb = json.optString("hexrbg");
    }
}
