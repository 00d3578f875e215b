/*
 * Holds one score entry with its text, score, rank, index and start and end times.
 * AudioSentenceScore uses it both for the total score and for each word's score.
 */
package com.obvalia.daltenix.base.model;

import org.json.JSONObject;

public class AudioScore {
    private int mScore;
    private int mRank;
    private String mContent;
    private int mIndex;
    private int mStartts;
    private int mEndts;

    public String getContent() {
        return mContent;
    }

    public int getEndts() {
        return mEndts;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getRank() {
        return mRank;
    }

    public int getScore() {
        return mScore;
    }

    public int getStartts() {
        return mStartts;
    }

    /**
     * object must not be null. Absent keys become 0 or "".
     */
    public void parse(JSONObject object){
        mContent = object.optString("content");
        mScore = object.optInt("score");
        mRank = object.optInt("rank");
        mIndex = object.optInt("index");
        // Start and end times are multiplied by 10 only here, so a "startts" of 25 is stored and
        // returned as 250. The getters never rescale.
        mStartts = object.optInt("startts") * 10;
        mEndts = object.optInt("endts") * 10;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public void setScore(int score) {
        mScore = score;
    }
}
