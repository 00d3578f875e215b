package app.daltenix.model;

import org.json.JSONObject;

/**
 * The score of one word (or, as a sentence's total, of the whole reading): {"content", "score",
 * "rank", "index", "startts", "endts"}. The times come in hundredths of a second and are kept in
 * milliseconds.
 */
public class WordScore2 {
    private String content = "";
    private int score;
    private int rank;
    private int index;
    private int startTs;
    private int endTs;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        content = json.optString("content");
        score = json.optInt("score");
        rank = json.optInt("rank");
        index = json.optInt("index");
        startTs = json.optInt("startts") * 10;
        endTs = json.optInt("endts") * 10;
    }

    public String getContent() {
        return content;
    }

    public String getWord() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    /** The stars of a reading: its rank, none below rank 1. */
    public int getStars() {
        return Math.max(0, rank);
    }

    public int getStartTs() {
        return startTs;
    }

    public int getEndTs() {
        return endTs;
    }
}
