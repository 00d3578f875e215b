/*
 * Parses a scored recording into its record id, an optional total AudioScore and a list of word
 * AudioScore entries, each parsed by AudioScore.parse.
 */
package com.obvalia.daltenix.base.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioSentenceScore {
    private long mRecordId;
    private AudioScore mTotalScore;
    /**
     * The list is returned directly by getWordScores, so callers share and can change this
     * instance's contents.
     */
    private final ArrayList<AudioScore> mWordScores = new ArrayList<>();

    public long getRecordId() {
        return mRecordId;
    }

    public AudioScore getTotalScore() {
        return mTotalScore;
    }

    public List<AudioScore> getWordScores() {
        return mWordScores;
    }

    public void parse(JSONObject obj){
        mRecordId = obj.optLong("recordid");
        // Without "totalscore" the field is left as it was, which is null on a new instance, so
        // callers must check getTotalScore for null.
        JSONObject scoreObj = obj.optJSONObject("totalscore");
        if (null != scoreObj){
            mTotalScore = new AudioScore();
            mTotalScore.parse(scoreObj);
        }

        JSONArray array = obj.optJSONArray("wordscore");
        if (null != array && array.length() > 0){
            // Each parse appends to the existing list, so parsing twice on one instance holds both
            // sets of word scores.
            for (int idx = 0, size = array.length(); idx < size; ++ idx){
                JSONObject sub = array.optJSONObject(idx);
                AudioScore audioScore = new AudioScore();
                audioScore.parse(sub);
                mWordScores.add(audioScore);
            }
        }
    }

    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }
}
