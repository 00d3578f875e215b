/*
 * Level number, title and picture read from JSON; a null object leaves every field unset, while a
 * missing key gives 0 or an empty string.
 */
package app.study;

import org.json.JSONObject;

public class LevelInfo {

    private int level;
    private String pic;
    private String title;

    public int getLevel() {
        return level;
    }

    public String getPic() {
        return pic;
    }

    public void parse(JSONObject object) {
        if (object == null) {
            return;
        }

        level = object.optInt("level");
        title = object.optString("title");
        pic = object.optString("pic");
    }
}
