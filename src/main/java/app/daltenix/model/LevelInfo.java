package app.daltenix.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A reading level ("levelinfo", level list items): {"level", "name", "text"}. text is the short
 * label shown on a book ("L3"); without it the name is shown.
 */
public class LevelInfo implements Serializable {
    private int level;
    private String name = "";
    private String text = "";

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        level = json.optInt("level", level);
        name = json.optString("name", name);
        text = json.optString("text", text);
    }

    public void parse(JSONObject json) {
        fromJson(json);
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text == null || text.isEmpty() ? name : text;
    }
}
