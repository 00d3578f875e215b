/*
 * Holds one commodity parsed from a server JSON object: prices, pictures, route, sharing and
 * poster fields. parse fills most fields. The selected flag, the piece position and the final type
 * are set afterwards by CommodityListRequest and PieceBitmapRenderer.render. The getters at the
 * end expose the same fields under other names.
 */
package app.commodity2;

import com.obvalia.utils.AppContextHolder;
import com.alvevel.business.util.camera.CameraUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Commodity implements Serializable {
    private long commodityId;
    private String color;
    private String description;
    private int direction;
    private int delta;
    private int rawPrice;
    private int price;
    private String name;
    private String pictureOffTiny;
    private String pictureOnTiny;
    private String route;
    private String routeText;
    private long sellCount;
    private String title;
    private String keyAr;

    private String shareTitle;
    private String shareDescription;
    private String shareThumbnailUrl;
    private String shareUrl;

    /**
     * Poster mode from "useposter"; only the value 10 lets getPosterOrigin return the poster.
     */
    private int usePoster;
    private String posterOrigin;
    /**
     * Poster position values from "posterx" and "postery"; optDouble leaves them NaN when the keys
     * are absent.
     */
    private double posterX;
    private double posterY;

    /**
     * Not read by parse; CommodityListRequest sets it, and isSelected and isObtained both report
     * it.
     */
    private boolean selected;
    /**
     * Bit mask of owned pieces, 0x1 for piece 0 up to 0x8 for piece 3, copied in by
     * PieceBitmapRenderer.render and read back by its drawing code; for example, 0x5 means pieces
     * 0 and 2 are owned.
     */
    private int position;
    /**
     * With 0, none of isTypeOne, isTypeTwo or isTypeThree matches; parse reads it from
     * "commoditytype", and CommodityListRequest may overwrite it afterwards.
     */
    private int type = 0;

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    public boolean isTypeThree() {
        return type == 3;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSellCount(long sellCnt) {
        sellCount = sellCnt;
    }

    public void setPosition(int value) {
        position = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads fields with opt calls, so missing keys give 0, "" or NaN instead of throwing. The
     * three picture strings stay null when their nested object is absent. json itself must not be
     * null.
     */
    public void parse(JSONObject json) {
        commodityId = json.optLong("commodityid");
        long topicId = json.optLong("topicid");
        int exchangePrice = json.optInt("price");
        price = exchangePrice;

        type = json.optInt("commoditytype");
        rawPrice = json.optInt("rawprice");
        delta = json.optInt("delta");
        name = json.optString("name");
        description = json.optString("description");
        // Only the "tiny" size is kept: getObtainedImageUrl returns the "pictureon" one and
        // getImageUrl the "pictureoff" one.
        JSONObject picture = json.optJSONObject("pictureon");
        if (picture != null) {
            pictureOnTiny = picture.optString("tiny");
        }

        picture = json.optJSONObject("pictureoff");
        if (picture != null) {
            pictureOffTiny = picture.optString("tiny");
        }

        sellCount = json.optLong("sellcount");
        direction = json.optInt("direction");

        route = json.optString("route");
        keyAr = json.optString("keyar");
        boolean isOpenAR = json.optBoolean("isopenar");
        routeText = json.optString("routetext");

        usePoster = json.optInt("useposter");
        // The picture variable is reused for the nested "poster" object, and only its "origin"
        // string is kept.
        picture = json.optJSONObject("poster");
        if (picture != null) {
            posterOrigin = picture.optString("origin");
        }
        posterX = json.optDouble("posterx");
        posterY = json.optDouble("postery");
        color = json.optString("color");

        shareUrl = json.optString("shareurl");
        shareTitle = json.optString("sharetitle");
        shareDescription = json.optString("sharedescription");
        shareThumbnailUrl = json.optString("sharethumbnailurl");
    }

    public int getDelta() { return delta; }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getDirection() {
        return direction;
    }

    public int getPositionValue() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public long getCommodityId() {
        return commodityId;
    }

    public String getName() {
        return name;
    }

    public double getPosterX() {
        return posterX;
    }

    public double getPosterY() {
        return posterY;
    }

    public String getPosterOrigin() {
        // useposter 为 10 且支持相机时才返回海报
        if (usePoster == 10 && CameraUtils.isCameraSupported(AppContextHolder.getContext())) {
            return posterOrigin;
        }
        // Callers get "" here when the mode differs from 10 or the camera is unsupported. The line
        // above can still return null when "poster" was absent. The camera check runs again on
        // every call.
        return "";
    }

    public String getPictureOffTiny() {
        return pictureOffTiny;
    }

    public String getPictureOnTiny() {
        return pictureOnTiny;
    }

    public int getRawPrice() {
        return rawPrice;
    }

    public String getRoute() {
        return route;
    }

    public String getRouteText() {
        return routeText;
    }

    public long getSellCount() {
        return sellCount;
    }

    public String getTitle() {
        return title;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShareThumbnailUrl() {
        return shareThumbnailUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    // The exchange alert's names for the same fields: type 1 unsaleable, 2 discount, 3 to get (the
    // list's badges); an obtained commodity is one in the request's "sells" list.
    public long getId() { return commodityId; }
    public boolean isUnsaleable() { return isTypeOne(); }
    public boolean isDiscount() { return isTypeTwo(); }
    public boolean isToGet() { return isTypeThree(); }
    public boolean isObtained() { return selected; }
    public int getPrice() { return price; }
    public int getOriginPrice() { return rawPrice; }
    public String getObtainedImageUrl() { return pictureOnTiny; }
    public String getImageUrl() { return pictureOffTiny; }
    /**
     * Goes through getPosterOrigin, so it carries the same mode and camera conditions instead of
     * returning the raw field.
     */
    public String getPosterUrl() { return getPosterOrigin(); }
    public double getPosterScaleX() { return posterX; }
    public double getPosterScaleY() { return posterY; }
    /**
     * getPosterName and getPosterTitle both return name; title, which the list request sets from
     * its tag, is only exposed by getTitle.
     */
    public String getPosterName() { return name; }
    public String getPosterTitle() { return name; }
    public String getShareDesc() { return shareDescription; }
    public String getShareImageUrl() { return shareThumbnailUrl; }
    public String getObtainUrl() { return route; }
    public String getObtainHint() { return routeText; }
}
