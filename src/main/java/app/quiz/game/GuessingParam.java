/*
 * Holds one game round's settings and results: ids, timing, star thresholds, the recognised word
 * list and a mark for each word. markRight and markWrong record results into an insertion-ordered
 * map, and rightCount drives getGameStar. getShuffledWords builds the play order once and then
 * returns that same list on later calls.
 */
package app.quiz.game;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuessingParam {

    private long gameId;
    private long levelId;
    private int totalCount;
    private long gameTime;
    private int rightCount;
    private int starCount;
    /**
     * Read at indexes 0 to 2 by getGameStar and toString, so it must be set with at least three
     * values before either is called.
     */
    private int[] starThresholds;

    private boolean gameCN;
    private String videoUrl;
    private String coverUrl;
    private List<String> asrList;
    private List<String> shuffledWords;
    /**
     * 1 means right and 2 means wrong, in the order words were first marked; marking a word again
     * overwrites its value but keeps its position.
     */
    private Map<String, Integer> wordMap = new LinkedHashMap<>();
    private String firstWord;

    public void markWrong(String word) {
        wordMap.put(word, 2);
    }

    /**
     * Each call adds one to rightCount even for a word already marked, and a later markWrong does
     * not subtract it.
     */
    public void markRight(String word) {
        wordMap.put(word, 1);
        rightCount++;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Example: thresholds {3, 5, 8} with rightCount 6 give 2 stars, and with rightCount 2 they
     * give 0.
     */
    public int getGameStar() {
        if (rightCount >= starThresholds[2]) {
            return 3;
        }
        if (rightCount >= starThresholds[1]) {
            return 2;
        }
        if (rightCount >= starThresholds[0]) {
            return 1;
        }
        return 0;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getLevelId() {
        return levelId;
    }

    public int getStarCount() {
        return starCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    public int[] getStarThresholds() {
        return starThresholds;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Map<String, Integer> getWordMap() {
        return wordMap;
    }

    public boolean isGameCN() {
        return gameCN;
    }

    public void setAsrList(List<String> asrList) {
        this.asrList = asrList;
    }

    public void setGameCN(boolean gameCN) {
        this.gameCN = gameCN;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setStarThresholds(int[] starThresholds) {
        this.starThresholds = starThresholds;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public List<String> getShuffledWords() {
        if (shuffledWords != null) {
            return shuffledWords;
        }

        // Built once from asrList, which must be set by then; later changes to asrList or
        // firstWord do not affect the cached list.
        shuffledWords = new ArrayList<>(asrList);
        Collections.shuffle(shuffledWords);
        if(!TextUtils.isEmpty(firstWord)){
            // remove drops only the first match, and firstWord is put first even when it was not
            // in the list, which then grows by one: [a, b] with x gives [x, a, b] or [x, b, a].
            shuffledWords.remove(firstWord);
            shuffledWords.add(0, firstWord);
        }

        return shuffledWords;
    }

    @Override
    public String toString() {
        return "GuessingParam{" +
                "levelId=" + levelId +
                ", totalCount=" + totalCount +
                ", videoUrl=" + videoUrl +
                ", asrList=" + asrList +
                ", gameTime=" + gameTime +
                ", wordMap=" + wordMap +
                ", rightCount=" + rightCount +
                ", gameStar=" + getGameStar() +
                ", isGameCN=" + gameCN +
                ", gameId=" + gameId +
                '}';
    }
}
