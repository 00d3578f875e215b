/*
 * Describes one reading level with its name and counts, read from JSON by parse and written back
 * by toJson under the same keys, so a toJson result fed to parse restores the fields. mListenCount
 * uses the key "readcount" and mReadCount uses "publishcount". Static helpers map a level number
 * to a resolved background color.
 */
package com.obvalia.daltenix.base.model;

import res.R;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

import org.json.JSONObject;

public class Level implements Serializable {

    /**
     * Levels 2 to 7 each pick their own color resource. Level 1 and every other value, such as 0
     * or 8, keep ppt_level_bg1. The result is a resolved color value, not a resource id.
     */
    public static int getLevelBg(Context context, int level){
        int superColorRes = R.color.ppt_level_bg1;
        switch (level) {
            case 2:
                superColorRes = R.color.ppt_level_bg2;
                break;
            case 3:
                superColorRes = R.color.ppt_level_bg3;
                break;
            case 4:
                superColorRes = R.color.ppt_level_bg4;
                break;
            case 5:
                superColorRes = R.color.ppt_level_bg5;
                break;
            case 6:
                superColorRes = R.color.ppt_level_bg6;
                break;
            case 7:
                superColorRes = R.color.ppt_level_bg7;
                break;
            default:
        }
        return ContextCompat.getColor(context, superColorRes);
    }

    /**
     * level must not be null.
     */
    public static int getLevelBg(Context context, Level level){
        return getLevelBg(context, level.getLevel());
    }

    private int mLevel;
    private String mName;
    private int mBookCount;
    private long mListenCount;
    private long mReadCount;

    public int getBookCount() {
        return mBookCount;
    }

    public int getLevel() {
        return mLevel;
    }

    public long getListenCount() {
        return mListenCount;
    }

    public String getName() {
        return mName;
    }

    public long getReadCount() {
        return mReadCount;
    }

    public void parse(JSONObject object) {
        if (null == object){
            return;
        }
        // Each opt call falls back to the current field, so a key absent from the JSON leaves that
        // field unchanged. For example, parsing {"level":3} changes only mLevel.
        mLevel = object.optInt("level", mLevel);
        mName = object.optString("name", mName);
        mBookCount = object.optInt("count", mBookCount);
        mListenCount = object.optLong("readcount", mListenCount);
        mReadCount = object.optLong("publishcount", mReadCount);
    }

    public void setBookCount(int bookCount) {
        mBookCount = bookCount;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setListenCount(long listenCount) {
        mListenCount = listenCount;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setReadCount(long readCount) {
        mReadCount = readCount;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("level", mLevel);
            object.put("name", mName);
            object.put("count", mBookCount);
            object.put("readcount", mListenCount);
            object.put("publishcount", mReadCount);
        } catch (Exception e){}
        return object;
    }
}
