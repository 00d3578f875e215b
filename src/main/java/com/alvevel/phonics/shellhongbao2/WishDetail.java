/*
 * Holds the detail of one shell red packet: its sender, type, part and shell counts, status, wish
 * text and how many shells the signed-in user grabbed. parse reads these from JSON, and toJson
 * writes them back under the same keys. copyFrom overwrites every field from another instance,
 * while updateMyGrabCn only raises the user's count. Several getters are second names for the same
 * fields, and getWishText replaces empty text with a default string chosen by the packet type.
 */
package com.alvevel.phonics.shellhongbao2;

import android.text.TextUtils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.obvalia.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 愿望详情
 */
public class WishDetail implements Serializable {
    // id
    private long id;

    // uid
    private long uid;

    // 类型
    private int htype;

    // 已抢次数
    private int grabCn;

    // 份数
    private int partCn;

    // 抢到红包的贝壳数量
    private int grabShellCn;

    // 总红包贝壳数量
    private int totalShellCn;

    // 我抢到的贝壳数量
    private int myGrabCn;

    // 状态
    private int status;

    // 祝福文字
    private String wishText;

    public int getGrabCn() {
        return grabCn;
    }

    public int getGrabShellCn() {
        return grabShellCn;
    }

    public long getId() {
        return id;
    }

    public int getMyGrabCn() {
        return myGrabCn;
    }

    public int getPartCn() {
        return partCn;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalShellCn() {
        return totalShellCn;
    }

    public long getUid() {
        return uid;
    }

    /** The sender of the packet (its uid). */
    public long getOwnerId() {
        // Same value as getUid.
        return uid;
    }

    /** Status 2: not all grabbed within 24 hours. */
    public boolean isExpired() {
        return status == 2;
    }

    /** Parts grabbed so far. */
    public int getReceivedCount() {
        return grabCn;
    }

    /** Parts the packet was split into. */
    public int getTotalCount() {
        return partCn;
    }

    public int getShellTotal() {
        return totalShellCn;
    }

    /** Shells grabbed so far. */
    public int getShellReceived() {
        return grabShellCn;
    }

    /** Shells the signed-in user grabbed from it. */
    public int getMyShellCount() {
        return myGrabCn;
    }

    /**
     * Same result as hasGrabbed.
     */
    public boolean isReceived() {
        return hasGrabbed();
    }

    public String getDescription() {
        return getWishText();
    }

    public String getWishText() {
        // Null or empty text gives a default string: one resource for htype 0 and another for any
        // other type.
        if (TextUtils.isEmpty(wishText)) {
            if (isCommon()) {
                return AppController.instance().getApplication().getString(R.string.wish_hb_tips_default_soon);
            } else {
                return AppController.instance().getApplication().getString(R.string.wish_hb_tips_default_client);
            }
        } else {
            return wishText;
        }
    }

    /**
     * 是否已经抢过
     * @return true 已抢  false 未抢
     */
    public boolean hasGrabbed() {
        // Any positive count means grabbed, so 0 or a negative value means not grabbed.
        return myGrabCn > 0;
    }

    /**
     * 是否是普通用户发的红包
     *
     * @return true: 是普通用户发的红包 false: 不是
     */
    public boolean isCommon() {
        // Only htype 0 is common; a missing "htype" also reads as 0.
        return htype == 0;
    }

    /**
     * 解析贝壳红包详情数据
     *
     * @param jsonObject 贝壳红包详情数据
     */
    public void parse(JSONObject jsonObject) {
        // Null input keeps all current values, which is how ShellDetailRequest keeps its default
        // detail when "info" is absent.
        if (null == jsonObject) {
            return;
        }

        id = jsonObject.optLong("id");
        uid = jsonObject.optLong("uid");
        grabCn = jsonObject.optInt("grabcn");
        partCn = jsonObject.optInt("partcn");
        grabShellCn = jsonObject.optInt("grabshellcn");
        totalShellCn = jsonObject.optInt("totalshellcn");
        status = jsonObject.optInt("status");
        htype = jsonObject.optInt("htype");
        // A missing key gives an empty string, which getWishText then replaces with a default.
        wishText = jsonObject.optString("wishtext");
        myGrabCn = jsonObject.optInt("mygrabcn");
    }

    /**
     * 更新我抢到的贝壳数量
     *
     * @param newMyGrabCn 最新我抢到的贝壳数量
     */
    public void updateMyGrabCn(int newMyGrabCn) {
        // Only a larger value is taken: with 5 stored, 3 is ignored and 8 replaces it.
        if (this.myGrabCn < newMyGrabCn) {
            this.myGrabCn = newMyGrabCn;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 转换成JSONObject
     *
     * @return 贝壳红包详情数据json形式
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("uid", uid);
            jsonObject.put("status", status);
            jsonObject.put("grabshellcn", grabShellCn);
            jsonObject.put("totalshellcn", totalShellCn);
            jsonObject.put("grabcn", grabCn);
            jsonObject.put("partcn", partCn);
            jsonObject.put("mygrabcn", myGrabCn);
            jsonObject.put("htype", htype);
            // Writes the raw text, not the default from getWishText; a null text removes the key,
            // which parse later reads as an empty string.
            jsonObject.put("wishtext", wishText);
        } catch (JSONException e) {
            // On a JSONException, the message is logged and the object is returned with only the
            // keys put before the failure.
            Logger.log(e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Copies every field, including a lower myGrabCn, unlike updateMyGrabCn; a null argument
     * throws NullPointerException.
     */
    public void copyFrom(WishDetail other) {
        this.id = other.id;
        status = other.status;
        uid = other.uid;
        totalShellCn = other.totalShellCn;
        grabShellCn = other.grabShellCn;
        grabCn = other.grabCn;
        partCn = other.partCn;
        myGrabCn = other.myGrabCn;
        htype = other.htype;
        wishText = other.wishText;
    }
}
