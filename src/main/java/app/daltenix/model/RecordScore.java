package app.daltenix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluation of one recorded page: {"recordid", "totalscore": {...}, "wordscore": [{...}]}.
 */
public class RecordScore {
    private long recordId;
    private WordScore2 totalScore;
    private final List<WordScore2> wordScores = new ArrayList<>();

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        recordId = json.optLong("recordid");
        JSONObject total = json.optJSONObject("totalscore");
        if (total != null) {
            totalScore = new WordScore2();
            totalScore.fromJson(total);
        }
        wordScores.clear();
        JSONArray words = json.optJSONArray("wordscore");
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject word = words.optJSONObject(i);
            if (word != null) {
                WordScore2 score = new WordScore2();
                score.fromJson(word);
                wordScores.add(score);
            }
        }
    }

    public long getRecordId() {
        return recordId;
    }

    /** The score of the whole page, or null when the evaluation has none. */
    public WordScore2 getTotalScore() {
        return totalScore;
    }

    public WordScore2 getResult() {
        return totalScore;
    }

    public List<WordScore2> getWordScores() {
        return wordScores;
    }
}
