/*
 * Holds a user's reading-center profile: counters, flags, and nested experience, flower, level and
 * VIP objects, layered on MemberInfo's base user fields. parse fills all of these from a server
 * JSON object, and the Gson names on the fields describe the same keys. Groups are not read by
 * parse; ProfileLoader sets them separately. setExp and setVipInfo are the two setters with side
 * effects: the first posts an ExpChanged event, and the second makes ReadUserProfileManager reload
 * the profile.
 */
package com.alvevel.reading.profile.user;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.reading.profile.achievement.ExpInfo;
import com.alvevel.reading.profile.achievement.FlowerInfo;
import app.daltenix.model.LevelInfo;
import com.google.gson.annotations.SerializedName;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;
import app.model.ModelClassProvider;
import app.service.profile.ProfileEvent;
import event.bus.core.EventDispatcher;
import im.core.model.group.ShareClassBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

@Keep
public class ReadUserProfile extends MemberInfo implements Serializable {

    /**
     * 阅读中心用户等级：0：普通用户
     */
    public static final int USER_LEVEL_NORMAL = 0;

    /**
     * 阅读中心用户等级：1：VIP用户
     */
    public static final int USER_LEVEL_VIP = 1;

    public static final int INFINITE_DAYS = -1;

    /**
     * The nested objects start non-null, so parse can call parseFrom, fromJson and parse on them
     * directly.
     */
    @SerializedName("expinfo")
    private ExpInfo mExp = new ExpInfo();

    @SerializedName("flowerinfo")
    private FlowerInfo mFlower = new FlowerInfo();

    //等级对象
    @SerializedName("levelinfo")
    private LevelInfo mLevel = new LevelInfo();

    @SerializedName("vipinfo")
    private VipInfo mVipInfo = new VipInfo();

    @SerializedName("productcount")
    private int mProductCount;

    @SerializedName("photocount")
    private int mPhotoCount;

    @SerializedName("playcount")
    private int mPlayCount;

    @SerializedName("colleccount")
    private int mCollecCount;

    /**
     * 好评数
     */
    @SerializedName("likecount")
    private int mLikeCount;

    @SerializedName("livecn")
    private int mLiveCount;

    @SerializedName("selflivecn")
    private int mSelfLiveCn;

    /**
     * 粉丝数
     */
    @SerializedName("fanscount")
    private int mFansCount;

    /**
     * 关注数
     */
    @SerializedName("followcount")
    private int mFollowCount;

    /**
     * 课程数
     */
    @SerializedName("classcount")
    private int mClassCount;

    /**
     * 是否已经关注
     */
    @SerializedName("isfollow")
    private boolean mIsFollow;

    @SerializedName("scoredays")
    private int mScoreDays;

    /**
     * 阅读中心用户等级
     */
    @SerializedName("userlevel")
    private int mUserLevel;

    /**
     * 是否拉黑当前用户
     */
    @SerializedName("isblack")
    private boolean mIsBlack;

    /**
     * 是否已绑定微信
     */
    @SerializedName("isbindwechat")
    private boolean mIsBindWechat;

    /**
     * 作品销售
     */
    @SerializedName("sellcn")
    private int mSellCn;

    /**
     * Has no serialized name and is left alone by parse; ProfileLoader fills it from the
     * response's "ext" section.
     */
    private ArrayList<ShareClassBean> mGroups = new ArrayList<>();

    @SerializedName("isofficialkid")
    private boolean mIsOfficialKid;

    @SerializedName("isschoolteacher")
    private boolean mIsSchoolTeacher;

    /**
     * Only MemberInfo's fields come from the argument; every counter and flag here keeps its
     * default.
     */
    public ReadUserProfile(MemberInfo memberInfo) {
        super(memberInfo);
    }

    public int getClassCount() {
        return mClassCount;
    }

    public int getCollecCount() {
        return mCollecCount;
    }

    public ExpInfo getExp() {
        return mExp;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public FlowerInfo getFlower() {
        return mFlower;
    }

    public ArrayList<ShareClassBean> getGroups() {
        return mGroups;
    }

    public boolean getIsBindWechat() {
        return mIsBindWechat;
    }

    public boolean getIsBlack() {
        return mIsBlack;
    }

    public boolean getIsOfficialKid() {
        return mIsOfficialKid;
    }

    public boolean getIsSchoolTeacher() {
        return mIsSchoolTeacher;
    }

    public LevelInfo getLevel() {
        return mLevel;
    }

    public int getLiveCount() {
        return mLiveCount;
    }

    public int getProductCount() {
        return mProductCount;
    }

    public int getSelfLiveCn() {
        return mSelfLiveCn;
    }

    public int getSellCn() {
        return mSellCn;
    }

    public int getUserLevel() {
        return mUserLevel;
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    public int getmFollowCount() {
        return mFollowCount;
    }

    public int getmLikeCount() {
        return mLikeCount;
    }

    public int getmPlayCount() {
        return mPlayCount;
    }

    public int getmScoreDays() {
        return mScoreDays;
    }

    public boolean ismIsFollow() {
        return mIsFollow;
    }

    /**
     * Shows one more than the stored photo count, capped at "99+". A count of 0 gives "1", 98
     * gives "99", and 99 becomes 100, which gives "99+". A count of -1 or lower gives "0".
     */
    public String photoCountString() {
        int count = mPhotoCount + 1;
        if (count <= 0) {
            return "0";
        }

        if (count > 99) {
            return  "99+";
        }

        return "" + count;
    }

    public void setClassCount(int mClassCount) {
        this.mClassCount = mClassCount;
    }

    public void setCollecCount(int mCollecCount) {
        this.mCollecCount = mCollecCount;
    }

    /**
     * A null or equal value is ignored, so no duplicate event is posted. A zero action or delta in
     * the incoming object is filled from the current one: with a current delta of 5 and an
     * incoming delta of 0, the stored delta is 5. The incoming object itself is modified and then
     * stored.
     */
    public void setExp(ExpInfo exp) {
        if (exp == null) {
            return;
        }

        if (mExp != null && mExp.equals(exp)) {
            return;
        }

        if (exp.getAction() == 0) {
            exp.setAction(mExp.getAction());
        }

        if (exp.getDelta() == 0) {
            exp.setDelta(mExp.getDelta());
        }

        this.mExp = exp;

        EventMessage message = new EventMessage(ProfileEvent.ExpChanged);
        message.setData(exp);
        EventDispatcher.getDefault().post(message);
    }

    public void setFansCount(int mFansCount) {
        this.mFansCount = mFansCount;
    }

    public void setGroups(ArrayList<ShareClassBean> groups) {
        // Stores the caller's list reference without copying it.
        this.mGroups = groups;
    }

    public void setIsBlack(boolean mIsBlack) {
        this.mIsBlack = mIsBlack;
    }

    /**
     * After storing, this triggers the manager's onSessionChanged, which reloads from the server
     * for non-guest accounts. The loaded result replaces the manager's profile, which may no
     * longer be this instance.
     */
    public void setVipInfo(VipInfo vipInfo) {
        this.mVipInfo = vipInfo;
        ReadUserProfileManager.getInstance().onSessionChanged();
    }

    public void setmFollowCount(int mFollowCount) {
        this.mFollowCount = mFollowCount;
    }

    public void setmIsFollow(boolean mIsFollow) {
        this.mIsFollow = mIsFollow;
    }

    public void setmLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public void setmPlayCount(int mPlayCount) {
        this.mPlayCount = mPlayCount;
    }

    public void setmProductCount(int mProductCount) {
        this.mProductCount = mProductCount;
    }

    /**
     * If a "userinfo" key exists, the base fields come from that nested object; otherwise they
     * come from the same object. Missing counters become 0 and missing flags become false through
     * the opt defaults. Returns this, which lets ProfileLoader build and parse in one expression.
     */
    @Override
    public ReadUserProfile parse(JSONObject jsonObject) {
        if (jsonObject.has("userinfo")) {
            super.parse(jsonObject.optJSONObject("userinfo"));
        } else {
            super.parse(jsonObject);
        }

        mCollecCount = jsonObject.optInt("colleccount");
        mProductCount = jsonObject.optInt("productcount");
        mLiveCount = jsonObject.optInt("livecn");
        mSelfLiveCn = jsonObject.optInt("selflivecn");
        mFansCount = jsonObject.optInt("fanscount");
        mFollowCount = jsonObject.optInt("followcount");
        mPlayCount = jsonObject.optInt("playcount");
        mLikeCount = jsonObject.optInt("likecount");
        mIsFollow = jsonObject.optBoolean("isfollow");
        mPhotoCount = jsonObject.optInt("photocount");
        mClassCount = jsonObject.optInt("classcount");
        mScoreDays = jsonObject.optInt("scoredays");
        mUserLevel = jsonObject.optInt("userlevel");
        mIsBlack = jsonObject.optBoolean("isblack", false);
        mIsBindWechat = jsonObject.optBoolean("isbindwechat");
        mSellCn = jsonObject.optInt("sellcn");

        mIsOfficialKid = jsonObject.optBoolean("isofficialkid");
        mIsSchoolTeacher = jsonObject.optBoolean("isschoolteacher");

        // The nested objects are parsed in place into the existing instances; a missing key hands
        // them null.
        JSONObject expObj = jsonObject.optJSONObject("expinfo");
        mExp.parseFrom(expObj);

        JSONObject obj = jsonObject.optJSONObject("flowerinfo");
        mFlower.parseFrom(obj);

        JSONObject levelObj = jsonObject.optJSONObject("levelinfo");
        mLevel.fromJson(levelObj);

        JSONObject vipObj = jsonObject.optJSONObject("vipinfo");
        // VipInfo.parse returns early on null, so a missing "vipinfo" keeps the previous VIP
        // values.
        mVipInfo.parse(vipObj);

        return this;
    }

    public ReadUserProfile() {}

    /**
     * The route returns ReadUserProfile.class to whatever looks up
     * "/profile/reading_profile_info".
     */
    @Route(path = "/profile/reading_profile_info")
    public static class ProfileInfoRoute implements ModelClassProvider {

        @Override
        public Class getModelClass() {
            return ReadUserProfile.class;
        }
    }

}
