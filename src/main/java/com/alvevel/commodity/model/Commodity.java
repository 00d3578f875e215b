/*
 * Holds one shop item's data, filled from a server JSON object by parse and later adjusted by
 * setters. parse reads every field with the opt accessors, so missing keys become 0, an empty
 * string, false or NaN rather than failing. The list request that builds these objects calls parse
 * and then overrides the bought flag and the type, so the type read from the item JSON does not
 * survive that path. Most getters return stored values; getPosterPic and the is* type checks
 * derive theirs.
 */
package com.alvevel.commodity.model;

import java.io.Serializable;

import poster.PosterSupport;

import org.json.JSONObject;

import com.obvalia.utils.AppContextHolder;

public class Commodity implements Serializable {
    /**
     * Direction values for mDirection, which parse copies from the "direction" key without
     * checking the range.
     */
    public final static int DirectionSymmetry = 0;
    public final static int DirectionLeft = 1;
    public final static int DirectionRight = 2;

    private long mId;
    private long mTopicId;
    private String mTopicName;
    private String mArKey;
    private String mName;
    private String mDescription;
    private int mPrice;
    private int mRawPrice;
    private int mDelta;
    private int mPieceNumber;

    private boolean mArTag;

    private String mOnImageUrl;
    private String mOffImageUrl;
    private long mSellCount;
    private int mDirection;

    /**
     * Read only by getPosterPic, which gates the poster on it.
     */
    private int mUsePoster;
    private String mPosterPic;

    private double mPosterX;
    private double mPosterY;

    private String mColor;

    private String mRoute;
    private String mRoutetext;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareThumbnail;

    /**
     * Values of mCommodityType; exactly one of isUnsellable, isDiscount and isShareWXCircle is
     * true for types 1 to 3, and none of them for 0 or any other number.
     */
    public static final int TYPE_ORIGINAL = 0;
    public static final int TYPE_UNSELLABLE = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_SHAREWXCIRCLE = 3;

    private int mCommodityType = TYPE_ORIGINAL;

    // set in CommodityList...
    private boolean mIsBought;

    public String getArKey() {
        return mArKey;
    }

    public String getColor() {
        return mColor;
    }

    public int getDelta() {
        return mDelta;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getDirection() {
        return mDirection;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getOffImageUrl() {
        return mOffImageUrl;
    }

    public String getOnImageUrl() {
        return mOnImageUrl;
    }

    public int getPieceNumber() {
        return mPieceNumber;
    }

    /**
     * Returns the poster only when mUsePoster is exactly 10 and the device supports posters,
     * otherwise the empty string, so callers test for emptiness. If "poster" was absent, a passing
     * gate returns whatever mPosterPic held before, null on a fresh object.
     */
    public String getPosterPic() {
        if (mUsePoster == 10 && PosterSupport.isSupported(AppContextHolder.getContext())) {
            return mPosterPic;
        }

        return "";
    }

    public double getPosterX() {
        return mPosterX;
    }

    public double getPosterY() {
        return mPosterY;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getRawPrice() {
        return mRawPrice;
    }

    public String getRoute() {
        return mRoute;
    }

    public String getRouteText() {
        return mRoutetext;
    }

    public long getSellCount() {
        return mSellCount;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getTopicId() {
        return mTopicId;
    }
    public String getTopicName(){
        return mTopicName;
    }

    public boolean isBought() {
        return mIsBought;
    }

    public boolean isDiscount() {
        return mCommodityType == TYPE_DISCOUNT;
    }

    public boolean isShareWXCircle() {
        return mCommodityType == TYPE_SHAREWXCIRCLE;
    }

    public boolean isUnsellable() {
        return mCommodityType == TYPE_UNSELLABLE;
    }

    public void parse(JSONObject object) {
        mId = object.optLong("commodityid");
        mTopicId = object.optLong("topicid");

        mPrice = object.optInt("price");
        mCommodityType = object.optInt("commoditytype");

        mRawPrice = object.optInt("rawprice");
        mDelta = object.optInt("delta");
        mName = object.optString("name");
        mDescription = object.optString("description");
        // Nested picture objects supply their "tiny" URL; when "pictureon" or "pictureoff" is
        // absent the matching field keeps its earlier value instead of being reset.
        JSONObject jsonObject = object.optJSONObject("pictureon");
        if (jsonObject != null) {
            mOnImageUrl = jsonObject.optString("tiny");
        }

        jsonObject = object.optJSONObject("pictureoff");
        if (jsonObject != null) {
            mOffImageUrl = jsonObject.optString("tiny");
        }

        mSellCount = object.optLong("sellcount");
        mDirection = object.optInt("direction");
        mRoute = object.optString("route");
        mArKey = object.optString("keyar");
        mArTag = object.optBoolean("isopenar");
        mRoutetext = object.optString("routetext");

        mUsePoster = object.optInt("useposter");
        JSONObject posterObj = object.optJSONObject("poster");
        if (posterObj != null) {
            mPosterPic = posterObj.optString("origin");
        }

        // optDouble gives NaN, not 0, when the key is missing, so poster offsets must be checked
        // with Double.isNaN before use.
        mPosterX = object.optDouble("posterx");
        mPosterY = object.optDouble("postery");

        mColor = object.optString("color");

        shareUrl = object.optString("shareurl");
        shareTitle = object.optString("sharetitle");
        shareDesc = object.optString("sharedescription");
        shareThumbnail = object.optString("sharethumbnailurl");
    }

    /**
     * Null input leaves the object untouched. Only the value 1 marks it bought:
     * "achievementIsBought": 1 gives true, while 0, 2 or a missing key give false.
     */
    public void parseWithAchievementIsBought(JSONObject object) {
        if (object == null) {
            return;
        }
        parse(object);
        int bought = object.optInt("achievementIsBought");
        setIsBought(bought == 1);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setIsBought(boolean isBought) {
        mIsBought = isBought;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOffImageUrl(String offImageUrl) {
        mOffImageUrl = offImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        mOnImageUrl = onImageUrl;
    }

    public void setPieceNumber(int num) {
        mPieceNumber = num;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public void setSellCount(long sellCount) {
        mSellCount = sellCount;
    }

    public void setTopicName(String name){
        mTopicName = name;
    }

    /**
     * Always false, whatever "isopenar" held.
     */
    public boolean showAr() {
        return false;
    }

    /**
     * Accepts any int; values outside the TYPE_ constants make all three is* checks false.
     */
    public void setType(int type) {
        mCommodityType = type;
    }
}
