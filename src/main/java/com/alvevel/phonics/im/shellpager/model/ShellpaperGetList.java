/*
 * Queries the grab records of one shell paper for the signed-in user and parses each into a
 * ShellpaperGrabInfo. Before the items it reads the paper itself, the best uid and the user's own
 * grab record. After them it fills uid-keyed maps of VIP and user data, plus the follow flag and
 * back tips, which the getters serve.
 */
package com.alvevel.phonics.im.shellpager.model;

import com.obvalia.utils.AccountManager;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.BaseListRequest;
import com.obvalia.image.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellpaperGetList extends BaseListRequest<ShellpaperGrabInfo> {

    private long mHbId;
    private LongSparseArray<VipInfo> mVipInfos;
    private LongSparseArray<UserInfo> mMemInfos;
    private ShellPaperInfo mShellPaperInfo;
    private String mBackTips;
    private ShellpaperGrabInfo mMyGrabInfo;
    private long mBestUid;
    private boolean mIsFollow;

    /**
     * Every holder is created here, so the getters return objects rather than null even before a
     * query has parsed anything.
     */
    public ShellpaperGetList(long hbId) {
        mVipInfos = new LongSparseArray<>();
        mMemInfos = new LongSparseArray<>();
        mShellPaperInfo = new ShellPaperInfo();
        mHbId = hbId;
        mMyGrabInfo = new ShellpaperGrabInfo();
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("id", mHbId);
        // Sends the signed-in user's id along with the paper id.
        body.put("uid", AccountManager.getInstance().getUserId());
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/activity/shellhongbao/get";
    }

    @Override
    protected ShellpaperGrabInfo parseItem(JSONObject object) {
        ShellpaperGrabInfo info = new ShellpaperGrabInfo();
        info.parse(object);
        return info;
    }

    @Override
    protected void parseExtension(JSONObject ret) {
        super.parseExtension(ret);

        JSONArray infoAry = ret.optJSONArray("vipinfos");
        if (infoAry != null) {
            for (int i = 0; i < infoAry.length(); i++) {
                VipInfo vipInfo = new VipInfo();
                vipInfo.parse(infoAry.optJSONObject(i));
                // Entries are keyed by uid, so a later entry with the same uid replaces an earlier
                // one. A non-object entry parses to a default VipInfo stored under uid 0.
                mVipInfos.put(vipInfo.getUid(), vipInfo);
            }
        }
        infoAry = ret.optJSONArray("userinfos");
        if (infoAry != null) {
            for (int i = 0; i < infoAry.length(); i++) {
                UserInfo userInfo = new UserInfo();
                userInfo.parse(infoAry.optJSONObject(i));
                mMemInfos.put(userInfo.id(), userInfo);
            }
        }
        mIsFollow = ret.optBoolean("isfollow");
        mBackTips = ret.optString("backtips");
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject object) {
        super.parseNotItemEntityBeforeItems(object);
        JSONObject info = object.optJSONObject("info");
        // A missing "info" or "grabinfo" object leaves the earlier values in place, since parse
        // ignores null.
        mShellPaperInfo.parse(info);
        mBestUid = object.optLong("bestuid");
        JSONObject myGrab = object.optJSONObject("grabinfo");
        mMyGrabInfo.parse(myGrab);
    }

    public String getBackTips() {
        return mBackTips;
    }

    /**
     * On a miss, a fresh empty UserInfo is returned but not stored, so changes made to it are
     * lost.
     */
    public UserInfo getMemberInfo(long uid) {
        if (mMemInfos.get(uid) == null) {
            return new UserInfo();
        }
        return mMemInfos.get(uid);
    }

    public ShellpaperGrabInfo getMyGrabInfo() {
        return mMyGrabInfo;
    }

    public ShellPaperInfo getShellPaperInfo() {
        return mShellPaperInfo;
    }

    public VipInfo getVipInfo(long uid) {
        if (mVipInfos.get(uid) == null) {
            return new VipInfo();
        }
        return mVipInfos.get(uid);
    }

    /**
     * The uid 0 check stops a response without "bestuid", which parses as 0, from matching uid 0.
     */
    public boolean isBest(long uid) {
        return uid == mBestUid && uid != 0;
    }

    public boolean isFollow() {
        return mIsFollow;
    }
}
