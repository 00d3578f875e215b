/*
 * Parses the recognizer's final score JSON into a sentence score, a per-word score list and
 * per-word phoneme lists, rescaling each raw score through repairedScore and banding it with rank.
 * For sentences of fewer than 25 space-separated tokens, crackDownScore then lowers a high
 * sentence score when words of rank 0 exist. Parsing is lenient: missing fields default to 0 or
 * "", a missing wordList gives null lists, and phoneme entries that fail to parse become null
 * elements.
 */
package com.obvalia.gop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.gop.util.TextNormalizer;

public class ScoreResult {
    public Score totalscore;
    /**
     * One inner list for each word that has a phoneList; words without one are skipped, so indices
     * need not match wordscore.
     */
    public List<List<PhonemeScore>> phonemescore;
    public List<Score> wordscore;

    /**
     * 分数修正，调整后分数高于90时，按等级为0的单词的平均分对整体分数进行下调
     */
    private static double crackDownScore(ScoreResult scoreResult) {
        // sumAll holds the sentence raw score, which also serves as the floor: raw 85 gives
        // adjusted 99.57, and with four words of which one has rank 0 and raw 30, the result is
        // 99.57 - 1 * (85 - 30) / 4 = 85.82, above the floor of 85.
        double adjustedScore = scoreResult.totalscore.adjustedScore;
        double sumAll = scoreResult.totalscore.rawScore;
        if (scoreResult.wordscore == null) {
            return adjustedScore;
        }
        int errorCount = 0;
        double sumError = 0;
        for (Score score : scoreResult.wordscore) {
            if (score.rank == 0) {
                errorCount++;
                sumError += score.rawScore;
            }
        }
        // Scores of 90 or below, or sentences without any rank-0 word, are returned unchanged.
        if (adjustedScore > 90 && errorCount > 0) {
            adjustedScore -= errorCount * (sumAll - sumError / errorCount) / scoreResult.wordscore.size();
            return Math.max(adjustedScore, sumAll);
        }
        return adjustedScore;
    }

    public static ScoreResult fromJson(String jsonString) {
        ScoreResult result = new ScoreResult();
        // Words and phonemes are parsed from the same string independently, each building its own
        // JSONObject.
        result.wordscore = Score.parseWordList(jsonString);
        result.phonemescore = PhonemeScore.fromJsonToList(jsonString);
        Score score = new Score();
        try {
            JSONObject json = new JSONObject(jsonString);
            score.text = json.optString("sentence", "");
            score.rawScore = json.optDouble("score", 0D);
            score.adjustedScore = repairedScore(score.rawScore);
            score.rank = rank(score.adjustedScore);
        } catch (JSONException e) {
        }
        result.totalscore = score;
        if (result.totalscore.text.split(" ").length < 25) {
            result.totalscore.adjustedScore = crackDownScore(result);
        }
        return result;
    }

    /**
     * 分数修正，低于40分原样返回，否则按平方根放大，最高100分
     */
    private static double repairedScore(double rawScore) {
        // Zero and negative scores give 0 and scores below 40 stay as they are; from 40 up the
        // square root is scaled, so 39.9 stays 39.9 while 40 becomes about 65.8, 50 becomes 73.5,
        // 64 becomes 86.4, and 90 would give 102.5, capped to 100.
        if (rawScore <= 0) return 0;
        if (rawScore < 40) return rawScore;
        double k = 1.04;
        if (rawScore >= 60) {
            k = 1.08;
        }
        double resultScore = Math.sqrt(rawScore) * 10 * k;
        return resultScore > 100 ? 100 : resultScore;
    }

    /**
     * 默认分数等级，非百分比
     */
    private static int rank(double score) {
        // Bands: below 60 is 0, 60 up to 70 is 1, 70 up to 80 is 2, and 80 or more is 3; NaN fails
        // every comparison and stays 0.
        int rank = 0;
        if (score < 60) {
            rank = 0;
        } else if (score >= 60 && score < 70) {
            rank = 1;
        } else if (score >= 70 && score < 80) {
            rank = 2;
        } else if (score >= 80) {
            rank = 3;
        }
        return rank;
    }

    public static class Score {
        public String text;
        public double rawScore;
        public double adjustedScore;
        public int rank;

        /**
         * 解析单个单词的分数
         *
         * @param index 单词在数组中的序号
         */
        public static Score parseWord(int index, JSONObject json) {
            // Missing fields default to 0 and "", so each word is scored and ranked like the
            // sentence.
            try {
                Score score = new Score();
                score.rawScore = json.optDouble("score", 0);
                score.adjustedScore = repairedScore(score.rawScore);
                score.rank = rank(score.adjustedScore);
                int startTime = json.optInt("start", 0) / 10;
                int endTime = json.optInt("end", 0) / 10;
                score.text = json.optString("word", "");
                return score;
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * 将 wordList json String 解析成 wordScore List
         */
        public static List<Score> parseWordList(String json) {
            // Entries that are not objects are skipped, and the remaining words keep their array
            // order.
            try {
                JSONObject resArray = new JSONObject(json);
                JSONArray wordList = resArray.optJSONArray("wordList");
                if (wordList == null) {
                    return null;
                }
                List<Score> scores = new ArrayList<>();
                for (int i = 0; i < wordList.length(); i++) {
                    JSONObject jsonObject = wordList.optJSONObject(i);
                    if (jsonObject != null) {
                        scores.add(parseWord(i, jsonObject));
                    }
                }
                return scores;
            } catch (JSONException e) {
            }
            return null;
        }
    }

    public static class PhonemeScore {
        public String realtext;
        public String subtext;
        public String detect;
        public double score;
        public double originalscore;
        public double startts;
        public double endts;
        public int pos_start;
        public int pos_end;
        public int volume;

        public static PhonemeScore fromJson(JSONObject json) {
            try {
                PhonemeScore result = new PhonemeScore();
                // Only the part before the first underscore of "phone" is kept, then normalized.
                String tempSubText = json.optString("phone", "").split("_")[0];
                result.subtext = TextNormalizer.normalize(tempSubText);
                result.realtext = json.optString("best", "");
                result.realtext = TextNormalizer.normalize(result.realtext);
                result.startts = json.optDouble("start", 0) / 1000;
                result.endts = json.optDouble("end", 0) / 1000;
                // Probability becomes a percentage before repair: prob 0.5 gives 50, repaired to
                // about 73.5.
                result.originalscore = json.optDouble("prob", 0) * 100;
                result.score = repairedScore(result.originalscore);
                result.volume = 0;
                // pos must be two integers joined by "_", such as "3_5" for start 3 and end 5;
                // otherwise the parse throws and the whole phoneme becomes null.
                String[] posString = json.optString("pos", "").split("_");
                result.pos_start = Integer.parseInt(posString[0]);
                result.pos_end = Integer.parseInt(posString[1]);
                result.detect = json.optString("detect", "");
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        public static List<List<PhonemeScore>> fromJsonToList(String jsonString) {
            try {
                JSONObject response = new JSONObject(jsonString);
                JSONArray wordList = response.optJSONArray("wordList");
                if (wordList == null) {
                    return null;
                }
                List<List<PhonemeScore>> lists = new ArrayList<>();
                for (int i = 0; i < wordList.length(); i++) {
                    JSONObject jsonObject = wordList.optJSONObject(i);
                    if (jsonObject != null) {
                        JSONArray phoneList = jsonObject.optJSONArray("phoneList");
                        if (phoneList != null) {
                            List<PhonemeScore> phonemeScores = new ArrayList<>();
                            for (int j = 0, len = phoneList.length(); j < len; j++) {
                                JSONObject phoneItem = phoneList.optJSONObject(j);
                                // A null item makes fromJson throw inside its own try, so a null
                                // element is added and the list length still matches phoneList.
                                PhonemeScore phonemeScore = PhonemeScore.fromJson(phoneItem);
                                phonemeScores.add(phonemeScore);
                            }
                            lists.add(phonemeScores);
                        }
                    }
                }
                return lists;
            } catch (JSONException e) {
            }
            return null;
        }
    }
}
