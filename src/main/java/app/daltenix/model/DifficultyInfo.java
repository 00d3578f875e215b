package app.daltenix.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A difficulty of the book lists ("difficultyinfo", "difficultyinfos" items):
 * {"difficulty", "level", "name", "color", "count"}.
 */
public class DifficultyInfo implements Serializable {
    private int difficulty;
    private int level;
    private String name = "";
    private String color = "";
    private int count;

    /** A null object leaves the fields as they are. */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        difficulty = json.optInt("difficulty");
        level = json.optInt("level");
        name = json.optString("name");
        color = json.optString("color");
        count = json.optInt("count");
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    /** The label of the difficulty on a book page: its name, else its letter (1 = A, 2 = B ...). */
    public String getLevelText() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return difficulty > 0 ? String.valueOf((char) ('A' + difficulty - 1)) : "";
    }
}
