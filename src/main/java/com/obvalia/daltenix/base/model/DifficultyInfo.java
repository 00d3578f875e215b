/*
 * Serializable holder for one difficulty entry read from JSON: difficulty, level, name, color and
 * count, with getters only.
 */
package com.obvalia.daltenix.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DifficultyInfo implements Serializable {
    private int mDifficulty;
    private int mLevel;
    private String mColor;
    private String mName;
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

    public void parse(JSONObject object) {
        // A null object leaves the fields unchanged. Otherwise every field is overwritten, and
        // absent keys become 0 or "".
        if (null == object){
            return;
        }
        mDifficulty = object.optInt("difficulty");
        mLevel = object.optInt("level");
        mName = object.optString("name");
        mColor = object.optString("color");
        mCount = object.optInt("count");
    }
}
