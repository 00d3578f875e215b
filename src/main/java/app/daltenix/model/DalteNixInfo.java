package app.daltenix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture book as the server describes it ("bookinfo", list items):
 * {"bookid", "level", "title", "cover": {"tiny", "origin"}, "screen", "pagecount", "playcount",
 * "voicetype", "score", "difficulty", "isvip", "vipbubble", "newbubble", "recordbubble",
 * "readbubble", "tags": [], "words": [], "introduction"}.
 * The reader's own state (read, published, box and break-through flags, lock, level and
 * difficulty) is set by the loaders from the "ext" part of their answers.
 */
public class DalteNixInfo implements Serializable {

    /** How the book's pages are shown: screen 0 is portrait, 1 landscape. */
    public enum ScreenOrientation {
        Vertical(0),
        Horizontal(1);

        private final int value;

        ScreenOrientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Any other value gives Vertical. */
        public static ScreenOrientation fromValue(int value) {
            for (ScreenOrientation o : values()) {
                if (o.value == value) {
                    return o;
                }
            }
            return Vertical;
        }
    }

    private long bookId;
    private int level;
    private String title = "";
    private String coverTiny = "";
    private String coverOrigin = "";
    private ScreenOrientation screen = ScreenOrientation.Vertical;
    private int pageCount;
    private int playCount;
    private int voiceType;
    private int score;
    private int difficulty = 1;
    private boolean vip;
    private boolean vipBubble;
    private boolean newBubble;
    private boolean recordBubble;
    private boolean readBubble;
    private List<String> tags = new ArrayList<>();
    private List<String> words = new ArrayList<>();
    private String introduction = "";
    private boolean hasText;        // its pages carry text to show under the pictures
    private boolean scoreRank;      // its recordings have a score ranking (the detail's third tab)

    // the reader's state, from the loaders
    private boolean rated;          // published a reading of it
    private boolean highlighted;    // read it
    private boolean ignored;        // listened to its explanation
    private boolean recommended;    // in the break-through game
    private boolean hot;            // its box is open
    private boolean pinned;         // finished the break-through
    private String prompt = "";     // route of the break-through game
    private boolean lockVisible;    // has courseware
    private LockStatus lockStatus;
    private LevelInfo levelInfo;
    private DifficultyInfo difficultyInfo;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        bookId = json.optLong("bookid");
        level = json.optInt("level");
        title = json.optString("title");
        JSONObject cover = json.optJSONObject("cover");
        if (cover != null) {
            coverTiny = cover.optString("tiny");
            coverOrigin = cover.optString("origin");
        }
        screen = ScreenOrientation.fromValue(json.optInt("screen"));
        pageCount = json.optInt("pagecount");
        playCount = json.optInt("playcount");
        voiceType = json.optInt("voicetype");
        score = json.optInt("score", 0);
        difficulty = json.optInt("difficulty", 1);
        vip = json.optBoolean("isvip", false);
        vipBubble = json.optBoolean("vipbubble", false);
        newBubble = json.optBoolean("newbubble", false);
        recordBubble = json.optBoolean("recordbubble", false);
        readBubble = json.optBoolean("readbubble", false);
        tags = strings(json.optJSONArray("tags"));
        words = strings(json.optJSONArray("words"));
        introduction = json.optString("introduction");
        hasText = json.optBoolean("hastext", hasText);
        scoreRank = json.optBoolean("isscorerank", scoreRank);
    }

    public void parse(JSONObject json) {
        fromJson(json);
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public long getBookId() {
        return bookId;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverTiny() {
        return coverTiny;
    }

    public String getCover() {
        return coverTiny;
    }

    public String getCoverUrl() {
        return coverTiny;
    }

    public String getCoverOrigin() {
        return coverOrigin;
    }

    public ScreenOrientation getScreen() {
        return screen;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getVoiceType() {
        return voiceType;
    }

    /** Only a score flag of 1 makes a book scored ("top score" ability kept). */
    public boolean isTopScore() {
        return score == 1;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVipBubble() {
        return vipBubble;
    }

    public boolean isNewBubble() {
        return newBubble;
    }

    public boolean isRecordBubble() {
        return recordBubble;
    }

    public boolean isReadBubble() {
        return readBubble;
    }

    /** Switches the read bubble on (after the book was read). */
    public void showReadBubble() {
        readBubble = true;
    }

    /** Switches the record bubble on (after a reading was published). */
    public void showRecordBubble() {
        recordBubble = true;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getWords() {
        return words;
    }

    /** The book's pages carry text ("hastext"); the page screens then show it under the pictures. */
    public boolean hasText() {
        return hasText;
    }

    /** Its recordings are also ranked by score ("isscorerank"): the detail page shows that tab. */
    public boolean isScoreRankEnabled() {
        return scoreRank;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** Whether the explanation was listened to (the detail page's listen button). */
    public boolean isHighlightedFlag() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /** The route of the book's break-through game ("breakthroughroute" of the detail). */
    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isLockVisibleFlag() {
        return lockVisible;
    }

    public void setLockVisible(boolean lockVisible) {
        this.lockVisible = lockVisible;
    }

    /** Locked for this reader: a lock status other than 0 (unlock). */
    public boolean isLocked() {
        return lockStatus != null && lockStatus.getStatus() != null
                && lockStatus.getStatus() != LockType.unlock.getValue();
    }

    public LockStatus getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(LockStatus lockStatus) {
        this.lockStatus = lockStatus;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    /** The text of the book's level, or "" while no level is set. */
    public String getLevelText() {
        return levelInfo == null ? "" : String.valueOf(levelInfo.getText());
    }

    public DifficultyInfo getDifficultyInfo() {
        return difficultyInfo;
    }

    public void setDifficultyInfo(DifficultyInfo difficultyInfo) {
        this.difficultyInfo = difficultyInfo;
    }
}
