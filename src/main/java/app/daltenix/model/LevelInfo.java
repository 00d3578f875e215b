package app.daltenix.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import app.module.daltenix.R;

import java.io.Serializable;

/**
 * A reading level ("levelinfo", level list items): {"level", "name", "text", "url"}. text is the short
 * label shown on a book ("L3"); without it the name is shown.
 */
public class LevelInfo implements Serializable {
    private int level;
    private String name = "";
    private String text = "";
    private String imageUrl = "";

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        level = json.optInt("level", level);
        name = json.optString("name", name);
        text = json.optString("text", text);
        imageUrl = json.optString("url", imageUrl);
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

    /** The picture of the level ("url"), shown when the user reaches it. */
    public String getImageUrl() {
        return imageUrl;
    }

    private static final int[] LEVEL_COLORS = {R.color.level_0, R.color.level_1, R.color.level_2,
            R.color.level_3, R.color.level_4, R.color.level_5, R.color.level_6};

    /** The colour of a reading level's badge (levels past the last colour take the last one). */
    public static int getColorForLevel(Context context, int level) {
        int index = Math.max(0, Math.min(level, LEVEL_COLORS.length - 1));
        return ContextCompat.getColor(context, LEVEL_COLORS[index]);
    }
}
