/*
 * Represents one user's recording of a picture book. Scalar fields come from a server JSON object
 * through parse and go back out through toJson, while the linked book, author and audio info are
 * separate objects filled by setters. The constructor creates empty book, author and audio
 * objects, and their setters ignore null, so those three references stay non-null. getPalFishLink
 * builds a share path from the product or book id and the book's orientation. It then picks a
 * first-person or third-person share title by comparing the author with the signed-in account.
 */
package com.obvalia.daltenix.base.model;

import com.alvevel.business.app.AppInstanceHolder;

import com.alvevel.business.share.model.PalFishCard;
import com.alvevel.business.share.model.PalFishLink;
import com.obvalia.image.UserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixProduct implements Serializable, PalFishCard.GetPalFishCard, PalFishLink.GetPalFishLink {
    private final static String kKeyProductId = "productid";
    private final static String kKeyBookId = "bookid";
    private final static String kKeyUid = "uid";
    private final static String kKeyState = "state";
    private final static String kKeyPlayCount = "playcount";
    private final static String kKeyLikeCount = "likecount";
    private final static String kKeyIsLike = "islike";
    private final static String kKeyCt = "ct";
    private final static String kKeyPublishTime = "publishtime";
    private final static String kKeyScore = "score";
    private final static String kKeyRank = "rank";
    private final static String kKeyIsCollect = "iscollect";
    private final static String kKeyProductType = "producttype";

    /**
     * Product type codes; parse turns an absent producttype into 0, the normal type. The type is
     * kept apart from mOfficial, which only setOfficial changes.
     */
    public final static int PRODUCT_TYPE_NORMAL = 0;
    public final static int PRODUCT_TYPE_OFFICIAL = 1;
    public final static int PRODUCT_TYPE_EXPLAIN = 2;

    public enum State {
        Unfinished(0),
        Finished(1),
        Published(2);

        State(int value) {
            mValue = value;
        }

        /**
         * Unknown state codes, e.g. 7, fall back to Unfinished, so parse never leaves mState null.
         */
        static State fromValue(int value) {
            for (State obj : values()) {
                if (obj.value() == value) {
                    return obj;
                }
            }
            return Unfinished;
        }

        public int value() {
            return mValue;
        }

        private final int mValue;
    }

    public long getPlayCount() {
        return mPlayCount;
    }

    public void setPlayCount(long playCount) {
        mPlayCount = playCount;
    }

    /**
     * Counts of 10000 and up are shown in thousands using integer division: 12345 gives "12k",
     * while 9999 gives "9999".
     */
    public String getPlayCountString() {
        if (mPlayCount >= 10000) {
            return mPlayCount / 1000 + "k";
        } else {
            return Long.toString(mPlayCount);
        }
    }

    public long getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(long likeCount) {
        this.mLikeCount = likeCount;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.mIsLiked = isLiked;
    }

    public long getCreatTime() {
        return mCreatTime;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public void setPublishTime(long publishTime) {
        this.mPublishTime = publishTime;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        this.mState = state;
    }

    public long replyCount() {
        return mReplyCount;
    }

    public void setReplayCount(long replyCount) {
        this.mReplyCount = replyCount;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public String getScoreDesc() {
        return mScoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.mScoreDesc = scoreDesc;
    }

    public UserInfo getAuthor() {
        return mAuthor;
    }

    /**
     * A null author is ignored, keeping the constructor's empty UserInfo, so getPalFishLink can
     * call id() and name() on it.
     */
    public void setAuthor(UserInfo Author) {
        if (null != Author) {
            this.mAuthor = Author;
        }
    }

    public DalteNix getBook() {
        return mBook;
    }

    /**
     * Null is ignored for the same reason: getPalFishLink reads the book's orientation, title and
     * cover.
     */
    public void setBook(DalteNix Book) {
        if (null != Book) {
            this.mBook = Book;
        }
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(long authorId) {
        this.mAuthorId = authorId;
    }

    public long getBookId() {
        return mBookId;
    }

    public void setBookId(long bookId) {
        this.mBookId = bookId;
    }

    public ProductAudioInfo getProductAudioInfo() {
        return mProductAudioInfo;
    }

    /**
     * Null is ignored, so getProductAudioInfo keeps returning the constructor's default object.
     */
    public void setProductAudioInfo(ProductAudioInfo mProductAudioInfo) {
        if (null != mProductAudioInfo) {
            this.mProductAudioInfo = mProductAudioInfo;
        }
    }

    public long getProcutId() {
        return mProductId;
    }

    public void setProductId(long mProcutId) {
        this.mProductId = mProcutId;
    }

    public void setOfficial(boolean official) {
        this.mOfficial = official;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public boolean isCollect() {
        return mIsCollect;
    }

    public void setCollect(boolean collect) {
        this.mIsCollect = collect;
    }

    public String getSharerewardtext() {
        return sharerewardtext;
    }

    public void setSharerewardtext(String sharerewardtext) {
        this.sharerewardtext = sharerewardtext;
    }

    public int getProductTye() {
        return mProductType;
    }

    public void setProductType(int productType) {
        this.mProductType = productType;
    }

    private String sharerewardtext; // 分享奖励文案

    private DalteNix mBook;
    private UserInfo mAuthor;
    private ProductAudioInfo mProductAudioInfo;
    private long mProductId;
    private long mAuthorId;
    private long mBookId;
    private State mState;
    private long mPlayCount;
    private long mLikeCount;
    private boolean mIsLiked;
    private long mCreatTime;
    private long mPublishTime;
    private long mReplyCount;
    private int mScore;
    private String mScoreDesc;
    private int mRank;
    private boolean mIsCollect;
    private int mProductType;

    /**
     * The default DalteNix has no orientation until it is parsed, so getPalFishLink needs a book
     * whose orientation has been set.
     */
    public DalteNixProduct() {
        mBook = new DalteNix();
        mAuthor = new UserInfo();
        mProductAudioInfo = new ProductAudioInfo();
        mOfficial = false;
    }

    /**
     * Writes the same thirteen keys parse reads. mState must be non-null, which parse guarantees
     * but a fresh object or setState(null) does not. Book, author, audio info, reply count, score
     * text and share text are not written.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(kKeyProductId, mProductId);
            jsonObject.put(kKeyBookId, mBookId);
            jsonObject.put(kKeyUid, mAuthorId);
            jsonObject.put(kKeyState, mState.value());
            jsonObject.put(kKeyPlayCount, mPlayCount);
            jsonObject.put(kKeyLikeCount, mLikeCount);
            jsonObject.put(kKeyIsLike, mIsLiked);
            jsonObject.put(kKeyCt, mCreatTime);
            jsonObject.put(kKeyPublishTime, mPublishTime);
            jsonObject.put(kKeyScore, mScore);
            jsonObject.put(kKeyRank, mRank);
            jsonObject.put(kKeyIsCollect, mIsCollect);
            jsonObject.put(kKeyProductType, mProductType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Uses opt* throughout, so missing keys become 0 or false and nothing throws. The author id
     * comes from the uid key and the creation time from ct. Nested book, author and audio objects
     * are not touched here.
     */
    public void parse(JSONObject jsonObject) {
        mProductId = jsonObject.optLong(kKeyProductId);
        mBookId = jsonObject.optLong(kKeyBookId);
        mAuthorId = jsonObject.optLong(kKeyUid);
        mState = State.fromValue(jsonObject.optInt(kKeyState));
        mPlayCount = jsonObject.optLong(kKeyPlayCount);
        mLikeCount = jsonObject.optLong(kKeyLikeCount);
        mIsLiked = jsonObject.optBoolean(kKeyIsLike);
        mCreatTime = jsonObject.optLong(kKeyCt);
        mPublishTime = jsonObject.optLong(kKeyPublishTime);
        mScore = jsonObject.optInt(kKeyScore);
        mRank = jsonObject.optInt(kKeyRank);
        mIsCollect = jsonObject.optBoolean(kKeyIsCollect);
        mProductType = jsonObject.optInt(kKeyProductType);
    }

    /**
     * The no-argument form uses the official flag set by setOfficial, which is false by default.
     */
    @Override
    public PalFishLink getPalFishLink() {
        return getPalFishLink(mOfficial);
    }

    /**
     * An official product is addressed by book id and carries product_id as a query parameter. Any
     * other product is addressed by its own id. Example: product 7 of a horizontal book gives
     * "/daltenix/product/7?screen=1&view=detail".
     */
    public PalFishLink getPalFishLink(boolean official) {
        String path;
        if (official) {
            // Example: book 42 and product 7 of a vertical book give
            // "/daltenix/product_official/42?screen=0&product_id=7&view=detail".
            path = "/daltenix/product_official/" + mBookId + "?screen=" + mBook.getOrientation().value()
                    + "&product_id=" + mProductId + "&view=detail";
        } else {
            path = "/daltenix/product/" + mProductId + "?screen=" + mBook.getOrientation().value()
                    + "&view=detail";
        }
        String desc = String.format("嘿～ 我们都在伴鱼读绘本，免费又好玩，一起来呗？！");

        // The signed-in user's id picks the title: if it equals the author's id, the sharer is the
        // author and the title is first-person; otherwise the title names the author.
        long uid = AppInstanceHolder.getInstance().getAccount().getUserId();

        String shareTitle;
        if (mAuthor.id() == uid) {
            shareTitle = "我录的伴鱼绘本「" + mBook.getTitle() + "」，来当我的第一个支持者吧！";
        } else {
            shareTitle = "我分享了" + mAuthor.name() + "录的伴鱼绘本「" + mBook.getTitle() + "」，英语就该这么玩~";
        }
        return new PalFishLink(shareTitle, shareTitle, desc, desc, mBook.getCoverThumb(), path);
    }

    /**
     * Products offer no share card; callers get null.
     */
    @Override
    public PalFishCard getPalFishCard() {
        return null;
    }

    /**
     * Chooses the official path form in getPalFishLink(); it is neither read from nor written to
     * JSON.
     */
    private boolean mOfficial;
}
