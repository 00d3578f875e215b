/*
 * Holds one picture book's catalogue data, filled from a server JSON object by parse and written
 * back by toJson, plus per-user state (lock, level, progress flags, breakthrough, courseware,
 * difficulty info) that only its setters fill. parse reads the scalar fields, cover URLs, bubble
 * flags, tag and word lists and the introduction. toJson writes back only the scalar fields, the
 * cover and the bubble flags, so tags, words, introduction and all setter-only state do not
 * survive a round trip. The object also supplies a share link for the book through the PalFishLink
 * interface, and returns no share card.
 */
package com.obvalia.daltenix.base.model;

import com.alvevel.business.share.model.PalFishCard;
import com.alvevel.business.share.model.PalFishLink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.Logger;

/**
 * Serializable, so for the whole object to serialize, every field value it holds must be
 * serializable too.
 */
public class DalteNix implements Serializable, PalFishCard.GetPalFishCard, PalFishLink.GetPalFishLink {
    private final static String kKeyBookId = "bookid";
    private final static String kKeyLevel = "level";
    private final static String kKeyTitle = "title";
    private final static String kKeyCover = "cover";
    private final static String kKeyScreen = "screen";
    private final static String kKeyPageCount = "pagecount";
    private final static String kKeyPlayCount = "playcount";
    private final static String kKeyVoiceType = "voicetype";
    private final static String kVersion = "version";
    private final static String kKeyScore = "score";
    private final static String kDifficulty = "difficulty";
    private final static String kIsVipBook = "isvip";
    private final static String kVipBubble = "vipbubble";

    private final static String kNewBubble = "newbubble"; // 新书气泡
    private final static String kRecordBubble = "recordbubble"; // 录音气泡
    private final static String kReadBubble = "readbubble"; // 跟读气泡

    private final static String kKeyTiny = "tiny"; // 封面缩略图
    private final static String kKeyOrigin = "origin"; // 封面高清图
    private final static String kTags = "tags"; // 标签
    private final static String kWords = "words"; // 绘本词汇
    private final static String kIntroduction = "introduction"; // 绘本简介

    private final static String kLock = "lock";

    /**
     * Screen orientation of the book, carried as the integer under the screen key.
     */
    public enum Orientation {
        Vertical(0),
        Horizontal(1);

        /**
         * Linear search over the two constants; any unknown value, e.g. 5, falls back to Vertical
         * instead of failing.
         */
        public static Orientation fromValue(int value) {
            for (Orientation obj : values()) {
                if (obj.value() == value) {
                    return obj;
                }
            }
            return Vertical;
        }

        private final int mValue;

        Orientation(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * Scoring is on only for a score value of exactly 1; parse turns an absent key into 0, so
     * scoring is off by default.
     */
    public boolean supportScore() {
        return mScore == 1;
    }

    public int getVoiceType() {
        return mVoiceType;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getLevel() {
        return mLevel;
    }

    public long getBookId() {
        return mBookId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCoverThumb() {
        return mCoverThumb;
    }

    public String getCoverOrigin() {
        return mCoverOrigin;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getWords() {
        return words;
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    /**
     * Maps difficulty 1 to "A", 2 to "B" and 3 to "C" by offsetting from 'A'; parse turns an
     * absent difficulty into 1, which gives "A".
     */
    public String getDifficultyName() {
        return String.valueOf((char)('A' + (mDifficulty - 1)));
    }

    /**
     * Adds each array element to dst as-is through an unchecked cast, so element types are not
     * checked here. A null array leaves dst unchanged, which lets parse end with empty rather than
     * null lists.
     */
    private <T> void jsonarray2List(List<T> dst, JSONArray src) throws JSONException{
        if (src == null) {
            return;
        }
        for (int i = 0; i < src.length(); ++i) {
            dst.add((T)src.get(i));
        }
    }

    /**
     * Book id, level and screen are read with get* and are required: a missing or non-numeric
     * value throws JSONException, which is only logged. Fields assigned before the failing key
     * keep their new values, and all later ones keep whatever they held before. Every other key is
     * optional and has a default.
     */
    public void parse(JSONObject jsonObject) {
        try {
            mBookId = jsonObject.getLong(kKeyBookId);
            mLevel = jsonObject.getInt(kKeyLevel);
            // optString yields an empty string, not null, when the title is absent.
            mTitle = jsonObject.optString(kKeyTitle);

            // Without a cover object the two cover URLs are left as they were, which is null on a
            // fresh object.
            JSONObject joCover = jsonObject.optJSONObject(kKeyCover);
            if (joCover != null) {
                mCoverThumb = joCover.optString(kKeyTiny);
                mCoverOrigin = joCover.optString(kKeyOrigin);
            }

            mOrientation = Orientation.fromValue(jsonObject.getInt(kKeyScreen));
            mPageCount = jsonObject.optInt(kKeyPageCount);
            mPlayCount = jsonObject.optInt(kKeyPlayCount);
            mVoiceType = jsonObject.optInt(kKeyVoiceType);
            mVersion = jsonObject.optInt(kVersion, 0);
            mScore = jsonObject.optInt(kKeyScore, 0);
            // Difficulty defaults to 1 rather than 0, so getDifficultyName maps an absent value to
            // "A".
            mDifficulty = jsonObject.optInt(kDifficulty, 1);
            mIsVipBook = jsonObject.optBoolean(kIsVipBook, false);
            mVipBubble = jsonObject.optBoolean(kVipBubble, false);

            mNewBubble = jsonObject.optBoolean(kNewBubble, false);
            mRecordBubble = jsonObject.optBoolean(kRecordBubble, false);
            mReadBubble = jsonObject.optBoolean(kReadBubble, false);

            // Both lists are replaced with fresh ones on each parse, so parsing twice does not
            // append to earlier tags or words.
            tags = new ArrayList<>();
            JSONArray jaTags = jsonObject.optJSONArray(kTags);
            jsonarray2List(tags, jaTags);

            words = new ArrayList<>();
            JSONArray jaWords = jsonObject.optJSONArray(kWords);
            jsonarray2List(words, jaWords);

            introduction = jsonObject.optString(kIntroduction);

        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public PalFishLink getPalFishLink() {
        // Example: book 42 gives the path "/daltenix/detail/42". The share title and the
        // description are each passed twice, as the constructor's first two and next two
        // arguments.
        String path = "/daltenix/detail/" + mBookId;
        // String.format with no arguments returns the text unchanged, so this is a fixed
        // description.
        String desc = String.format("嘿～ 我们都在伴鱼读绘本，免费又好玩，一起来呗？！");

        String shareTitle = "超爱！伴鱼绘本「" + mTitle + "」，一起来读读看~~";

        return new PalFishLink(shareTitle, shareTitle, desc, desc, mCoverThumb, path);
    }

    /**
     * No share card is offered for a book; callers of this interface get null.
     */
    @Override
    public PalFishCard getPalFishCard() {
        return null;
    }

    public boolean isVipBook(){
        return mIsVipBook;
    }

    /**
     * A book has text only when version is exactly 1; an absent version parses as 0.
     */
    public boolean hasText() {
        return mVersion == 1;
    }

    public boolean isLock() {
        // Locked only when lock info has been set and its status matches the sign-in or share lock
        // value; with no lock info the book counts as unlocked.
        return (null == mLockInfo) ? false : mLockInfo.getStatus() == DalteNixLockStatus.signInLock.value() || mLockInfo.getStatus() == DalteNixLockStatus.shareLock.value();
    }

    public LockInfo getLockInfo() {
        return mLockInfo;
    }

    public Level getLevelInfo() {
        return mLevelInfo;
    }

    public boolean getIsOpenBox() {
        return mIsOpenBox;
    }

    public boolean getIsFinishBreakThrough() {
        return mIsFinishBreakThrough;
    }

    public boolean getIsBreakThrough() {
        return mIsBreakThrough;
    }

    public String getBreakThroughRoute() {
        return mBreakThroughRoute;
    }

    public boolean showVipBubble() {
        return mVipBubble;
    }

    public void setHasCourseWear(boolean hasCourseWear) {
        mHasCourseWear = hasCourseWear;
    }

    public boolean isHasCourseWear() {
        return mHasCourseWear;
    }

    public void setPlayCount(int count) {
        mPlayCount = count;
    }

    public int getPlaycout() {
        return mPlayCount;
    }

    private String mTitle;
    private String mCoverThumb;
    private String mCoverOrigin;
    private long mBookId;
    private int mPageCount;
    private int mPlayCount;
    private int mLevel;
    private int mVersion;
    private int mScore;
    private boolean mIsVipBook;
    private int mVoiceType;
    private List<String> tags;
    private List<String> words;
    private String introduction;
    private int mDifficulty;

    private boolean mIsOpenBox;
    private boolean mIsFinishBreakThrough;
    private boolean mIsBreakThrough;
    private String mBreakThroughRoute;
    private String upgradeVipRoute;

    /**
     * Lock and level info, the progress flags and the breakthrough fields below are never read
     * from JSON. They stay null or false until their setters run.
     */
    private LockInfo mLockInfo;
    private Level mLevelInfo;

    private Orientation mOrientation;
    private boolean mHasListenExplain;
    private boolean mHasListen;
    private boolean mHasRead;

    private boolean mVipBubble;
    private boolean mNewBubble;
    private boolean mRecordBubble;
    private boolean mReadBubble;

    private boolean mHasCourseWear;
    /**
     * Starts as a default instance, so getBookDifficultyInfo is non-null until
     * setBookDifficultyInfo replaces it; that setter also accepts null.
     */
    private DifficultyInfo mBookDifficultyInfo = new DifficultyInfo();

    public DifficultyInfo getBookDifficultyInfo() {
        return mBookDifficultyInfo;
    }

    public void setBookDifficultyInfo(DifficultyInfo currentDifficultyInfo) {
        mBookDifficultyInfo = currentDifficultyInfo;
    }

    public boolean hasListenExplain() {
        return mHasListenExplain;
    }

    public void setHasListenExplain(boolean hasListenExplain) {
        this.mHasListenExplain = hasListenExplain;
    }

    public boolean hasListen() {
        return mHasListen;
    }

    public void setHasListen(boolean hasListen) {
        this.mHasListen = hasListen;
    }

    public boolean hasRead() {
        return mHasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.mHasRead = hasRead;
    }

    public void setLockInfo(LockInfo lockInfo) {
        this.mLockInfo = lockInfo;
    }

    public void setLevelInfo(Level levelInfo) {
        this.mLevelInfo = levelInfo;
    }

    public void setIsOpenBox(boolean isOpenBox) {
        this.mIsOpenBox = isOpenBox;
    }

    public void setIsFinishBreakThrough(boolean finishBreakThrough) {
        this.mIsFinishBreakThrough = finishBreakThrough;
    }

    public void setIsBreakThrough(boolean isBreakThrough) {
        this.mIsBreakThrough = isBreakThrough;
    }

    public void setBreakThroughRoute(String breakThroughRoute) {
        this.mBreakThroughRoute = breakThroughRoute;
    }

    public boolean showNewBubble() {
        return mNewBubble;
    }

    public boolean showRecordBubble() {
        return mRecordBubble;
    }

    public boolean showReadBubble() {
        return mReadBubble;
    }

    /**
     * The record and read bubbles can only be switched on here; only a later parse can switch them
     * off.
     */
    public void setShowRecordBubble() {
        mRecordBubble = true;
    }

    public void setShowReadBubble() {
        mReadBubble = true;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Writes the same keys parse reads except tags, words and introduction, so parsing the result
     * restores the scalar, cover and bubble fields. mOrientation must be non-null, which holds
     * only after parse has read the screen key. JSON errors are printed, and the partly filled
     * object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(kKeyBookId, mBookId);
            jsonObject.put(kKeyLevel, mLevel);
            jsonObject.put(kKeyTitle, mTitle);

            JSONObject joCover = new JSONObject();
            joCover.put(kKeyTiny, mCoverThumb);
            joCover.put(kKeyOrigin, mCoverOrigin);
            jsonObject.put(kKeyCover, joCover);

            jsonObject.put(kKeyScreen, mOrientation.value());
            jsonObject.put(kKeyPageCount, mPageCount);
            jsonObject.put(kKeyPlayCount, mPlayCount);
            jsonObject.put(kKeyVoiceType, mVoiceType);
            jsonObject.put(kVersion, mVersion);
            jsonObject.put(kKeyScore, mScore);
            jsonObject.put(kDifficulty, mDifficulty);
            jsonObject.put(kIsVipBook, mIsVipBook);
            jsonObject.put(kVipBubble, mVipBubble);

            jsonObject.put(kNewBubble, mNewBubble);
            jsonObject.put(kRecordBubble, mRecordBubble);
            jsonObject.put(kReadBubble, mReadBubble);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonObject;
    }
}
