/*
 * Turns speech-scoring results into JSON objects that hold each item's text as word and its raw
 * score as score. It does this by serializing a WordScore with Gson and parsing that string back
 * with org.json.
 */
package com.alvevel.phonics.webview.module;

import com.google.gson.Gson;
import com.obvalia.gop.ScoreResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordScore {

    public String word;

    public double score;

    public WordScore(ScoreResult.Score score) {
        word = score.text;
        this.score = score.rawScore;
    }

    /**
     * A null or empty input gives a new empty list. An entry whose JSON fails to parse is logged
     * and left out.
     */
    public static List<JSONObject> transFromGop(List<ScoreResult.Score> scores) {
        if (scores == null || scores.size() == 0) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<JSONObject> sources = new ArrayList<>();
        for (int i = 0; i < scores.size(); i++) {
            WordScore word = new WordScore(scores.get(i));
            try {
                sources.add(new JSONObject(gson.toJson(word)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sources;
    }
}
