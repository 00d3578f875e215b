package app.daltenix.model;

import com.alvevel.business.share.model.ShareContent;
import com.obvalia.image.MemberInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A reading of a picture book that a user recorded (a "product"): {"productid", "bookid", "uid",
 * "state", "playcount", "likecount", "islike", "ct", "publishtime", "score", "rank", "iscollect",
 * "producttype", "audio": {...}}. The book, the author and the audio are set by the loaders from
 * the other parts of their answers.
 */
public class ProductInfo implements Serializable {

    public static final int PRODUCT_TYPE_NORMAL = 0;
    public static final int PRODUCT_TYPE_OFFICIAL = 1;
    public static final int PRODUCT_TYPE_EXPLAIN = 2;

    public enum ProductState {
        Unfinished(0),
        Finished(1),
        Published(2);

        private final int value;

        ProductState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        static ProductState fromValue(int value) {
            for (ProductState s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return Unfinished;
        }
    }

    private long productId;
    private long bookId;
    private long uid;
    private ProductState state = ProductState.Unfinished;
    private long playCount;
    private long likeCount;
    private boolean liked;
    private long createTime;
    private long publishTime;
    private int score;
    private int starCount;          // stars of the score (0-3)
    private String scoreDesc = "";  // the words shown with the score on the publish page
    private int rank;
    private boolean collected;
    private int productType;
    private String comment = "";
    private String shareDescription = "";
    private boolean inPlayList;
    private AudioInfo audio;
    private MemberInfo user;
    private DalteNixInfo dalteNix;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        productId = json.optLong("productid");
        bookId = json.optLong("bookid");
        uid = json.optLong("uid");
        state = ProductState.fromValue(json.optInt("state"));
        playCount = json.optLong("playcount");
        likeCount = json.optLong("likecount");
        liked = json.optBoolean("islike");
        createTime = json.optLong("ct");
        publishTime = json.optLong("publishtime");
        score = json.optInt("score");
        starCount = json.optInt("star");
        scoreDesc = json.optString("scoredesc");
        rank = json.optInt("rank");
        collected = json.optBoolean("iscollect");
        productType = json.optInt("producttype", PRODUCT_TYPE_NORMAL);
        JSONObject audioJson = json.optJSONObject("audio");
        if (audioJson != null) {
            audio = new AudioInfo();
            audio.parse(audioJson);
        }
    }

    public void parse(JSONObject json) {
        fromJson(json);
    }

    public long getProductId() {
        return productId;
    }

    public long getBookId() {
        return bookId;
    }

    public long getUid() {
        return uid;
    }

    public long getAuthorId() {
        return uid;
    }

    public ProductState getState() {
        return state;
    }

    public int getProductType() {
        return productType;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /** The play count for display: 10000 and more as thousands ("12k"). */
    public String formatPlayCount() {
        return playCount >= 10000 ? playCount / 1000 + "k" : Long.toString(playCount);
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getStarCount() {
        return starCount;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setInPlayList(boolean inPlayList) {
        this.inPlayList = inPlayList;
    }

    public AudioInfo getAudio() {
        return audio;
    }

    public AudioInfo getSource() {
        return audio;
    }

    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }

    public MemberInfo getUser() {
        return user;
    }

    public MemberInfo getOwner() {
        return user;
    }

    public MemberInfo getAuthor() {
        return user;
    }

    public void setUser(MemberInfo user) {
        this.user = user;
    }

    public DalteNixInfo getDalteNix() {
        return dalteNix;
    }

    public DalteNixInfo getBookInfo() {
        return dalteNix;
    }

    public DalteNixInfo getBook() {
        return dalteNix;
    }

    public void setDalteNix(DalteNixInfo dalteNix) {
        this.dalteNix = dalteNix;
    }

    /**
     * The in-app card for sharing this reading: the book's title and tiny cover, the share
     * description, and a route that opens the official reading of the book (official) or this
     * product.
     */
    public ShareContent buildShareContent(boolean official) {
        String title = dalteNix != null ? dalteNix.getTitle() : "";
        String cover = dalteNix != null ? dalteNix.getCoverTiny() : "";
        long book = dalteNix != null ? dalteNix.getBookId() : bookId;
        String route = official ? "/daltenix/product_official/" + book : "/daltenix/product/" + productId;
        return new ShareContent(title, title, shareDescription, shareDescription, cover, route);
    }
}
