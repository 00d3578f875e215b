package app.daltenix.model;

import org.json.JSONObject;

/**
 * A band of reading scores and how it is shown: {"rank" (-1 for no rank), "picuri", "voiceuri",
 * "color", "startscore", "endscore"} (both ends included).
 */
public class ScoreRange {
    private int rank;
    private String picUri = "";
    private String voiceUri = "";
    private String color = "";
    private int startScore;
    private int endScore;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        rank = json.optInt("rank");
        picUri = json.optString("picuri");
        voiceUri = json.optString("voiceuri");
        color = json.optString("color");
        startScore = json.optInt("startscore");
        endScore = json.optInt("endscore");
    }

    public boolean containsScore(int score) {
        return score >= startScore && score <= endScore;
    }

    /** The band shown when a score earns no rank. */
    public boolean isUnranked() {
        return rank < 0;
    }

    public int getRank() {
        return rank;
    }

    public String getPicUri() {
        return picUri;
    }

    public String getVoiceUri() {
        return voiceUri;
    }

    public String getColor() {
        return color;
    }
}
