/*
 * Requests the details of one shell red packet from "/activity/shellhongbao/get", sending the
 * packet id and the signed-in user's id. The parse overrides fill several things: per-uid lookups
 * of VIP and member info, the follow flag, the back tips, the packet detail, the best grabber's
 * uid and the current grab record. Lookups by uid return a fresh empty object instead of null when
 * the uid is missing.
 */
package com.alvevel.phonics.shellhongbao2;

import androidx.collection.LongSparseArray;

import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.image.MemberInfo;

import app.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellDetailRequest extends BaseRequest<GrabInfo> {
    // 红包id
    private long activityId;

    // 是否关注了
    private boolean isFollow;

    // 返回提示语
    private String backTips;

    /**
     * 用户id - 用户身份
     */
    private LongSparseArray<VipInfo> vipInfos = new LongSparseArray<>();

    /**
     * 用户信息
     */
    private LongSparseArray<MemberInfo> userInfos = new LongSparseArray<>();

    // 最佳用户id
    private long bestUid;

    /**
     * 红包详情
     */
    private WishDetail wishDetail = new WishDetail();

    // 拆到的红包数据
    private GrabInfo grabInfo = new GrabInfo();

    public ShellDetailRequest(long id) {
        activityId = id;
    }

    @Override
    protected void parseExtra(JSONObject response) {
        super.parseExtra(response);
        JSONArray vip = response.optJSONArray("vipinfos");
        if (vip != null) {
            for (int i = 0; i < vip.length(); i++) {
                VipInfo vipInfo = new VipInfo();
                vipInfo.parse(vip.optJSONObject(i));
                // Entries are keyed by uid, so a repeated uid keeps the later one, and a null
                // array element still adds an empty VipInfo under uid 0.
                vipInfos.put(vipInfo.getUid(), vipInfo);
            }
        }

        JSONArray array = response.optJSONArray("userinfos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                MemberInfo member = new MemberInfo();
                member.parse(array.optJSONObject(i));
                userInfos.put(member.id(), member);
            }
        }

        isFollow = response.optBoolean("isfollow");

        backTips = response.optString("backtips");
    }

    @Override
    protected void parseResponse(JSONObject response) {
        super.parseResponse(response);
        // 解析返回红包详情数据
        JSONObject info = response.optJSONObject("info");
        // A missing "info" object leaves wishDetail unchanged, because WishDetail.parse ignores
        // null.
        wishDetail.parse(info);

        bestUid = response.optLong("bestuid");

        JSONObject grabInfoJSon = response.optJSONObject("grabinfo");
        grabInfo.parse(grabInfoJSon);
    }

    @Override
    protected String getPath() {
        return "/activity/shellhongbao/get";
    }

    public String getBackTips() {
        return backTips;
    }

    /**
     * An unknown uid gives a new, empty MemberInfo that is not stored, so each miss returns a
     * different object.
     */
    public MemberInfo getUserInfo(long uid) {
        if (userInfos.get(uid) == null) {
            return new MemberInfo();
        }
        return userInfos.get(uid);
    }

    public WishDetail getWishDetail() {
        return wishDetail;
    }

    public VipInfo getVipInfo(long uid) {
        if (vipInfos.get(uid) == null) {
            return new VipInfo();
        }
        return vipInfos.get(uid);
    }

    /**
     * A uid of 0 never counts as best, so when "bestuid" is absent (read as 0) no user is best.
     */
    public boolean isBestUid(long uid) {
        return uid == bestUid && uid != 0;
    }

    public boolean isFollow() {
        return isFollow;
    }

    @Override
    protected void fillParams(JSONObject jsonObject) throws JSONException {
        super.fillParams(jsonObject);

        jsonObject.put("id", activityId);
        jsonObject.put("uid", AppGlobals.getAppLike().getUserId());
    }

    @Override
    protected GrabInfo parseItem(JSONObject jsonObject) {
        // Builds a fresh GrabInfo per item, separate from the grabInfo field filled in
        // parseResponse.
        GrabInfo grabInfo = new GrabInfo();
        grabInfo.parse(jsonObject);
        return grabInfo;
    }
}
