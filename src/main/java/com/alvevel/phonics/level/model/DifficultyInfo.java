/*
 * Holds one difficulty entry (difficulty, level, name, color, count) that parse fills from a JSON
 * object and the getters read back.
 */
package com.alvevel.phonics.level.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DifficultyInfo implements Serializable {
    private int mDifficulty;
    private int mLevel;
    private String mName;
    private String mColor;
    private int mCount;

    public String getColor() {
        return mColor;
    }

    public int getCount() {
        return mCount;
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getName() {
        return mName;
    }

    /**
     * A null object changes nothing; a missing key sets the int fields to 0 and name or color to
     * an empty string, as optInt and optString do.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        mDifficulty = jsonObject.optInt("difficulty");
        mLevel = jsonObject.optInt("level");
        mName = jsonObject.optString("name");
        mColor = jsonObject.optString(    "color");
        mCount = jsonObject.optInt("count");
    }
}
