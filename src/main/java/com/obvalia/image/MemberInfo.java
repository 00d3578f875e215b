/*
 * Describes a user profile that is parsed from JSON and written back to it, with display helpers
 * that choose between remark, name and English name as fallbacks. The packed mVipType integer
 * carries several values, read through bit masks. The avatar and hat methods turn stored URLs into
 * shared image handles from ImageManager. copy and the copy constructor duplicate every field,
 * while isSameTo compares only some of them.
 */
package com.obvalia.image;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo implements Serializable {


    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ORIG_AVATAR = "origavatar";
    private static final String KEY_CATE = "cate";
    private static final String KEY_GENDER = "gender";
    private static final String SIGN = "sign";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_ELIGIBLE = "iseligible";
    private static final String KEY_IS_PIC_VIP = "is_pic_vip";
    private static final String REMARK = "rmk";
    private static final String KEY_ENGLISH_NAME = "enname";
    private static final String VIP_TYPE = "gov";
    private static final String TITLE = "title";
    private static final String AUDIOBRIEF = "audiobrief";
    private static final String AUDIOLENGTH = "audiolength";

    private static final String KEY_BIRTHDAY = "birthday";

    private static final String KEY_FULL_NAME = "fullname";
    private static final String KEY_PUID = "puid";
    private static final String KEY_SHUTUP = "shutup";
    private static final String KEY_WARNEDTIMES = "warnedtimes";

    protected long mId;
    protected String mName;
    protected String mAvatar;
    private String mOrigAvatar;
    private String mCountry;
    private int mGender;
    private int mCate;
    /**
     * Packed value: bits 0 to 7 are vipType, bits 8 to 15 are hatCode (also vipType2), and bit 16
     * is the teacher flag. For example, 0x10305 gives 5, 3 and true.
     */
    private int mVipType;
    private String mRemark;
    private String mTitle;
    private String mAudioBrief;
    private int mAudioBriefDuration;
    protected String mSign;
    private String mEnglishName;

    private boolean isEligible;

    private long mBirthday;
    private boolean isFollow;
    private boolean isPicVip;

    private String mPuid;
    /**
     * parse sets this only when the JSON has a fullname object; otherwise it keeps its previous
     * value.
     */
    private FullName mfullName;
    private boolean mShutup;
    private long mWarnedTimes;

    public MemberInfo() {
        mId = 0;
    }

    public MemberInfo(long id) {
        mId = id;
    }

    public MemberInfo(long id, int cate) {
        mId = id;
        mCate = cate;
    }

    public MemberInfo(long id, String name, String avatar, String origAvatar, int cate) {
        mId = id;
        mName = name;
        mAvatar = avatar;
        mOrigAvatar = origAvatar;
        mCate = cate;
    }

    /**
     * If the argument is null, copy returns early and every field keeps its default.
     */
    public MemberInfo(@NonNull MemberInfo info) {
        copy(info);
    }

    public String Puid() {
        return mPuid;
    }

    public String audioBrief() {
        return mAudioBrief;
    }

    public int audioBriefDuration() {
        return mAudioBriefDuration;
    }

    /**
     * The same type and URL return the same handle, so every view that shows this avatar shares
     * one download.
     */
    public ImageHandle avatar(Context context) {
        return ImageManager.getInstance().getImageHandle(context, AnnotationMark.ImageType.kAvatar,
                mAvatar);
    }

    public String avatarStr() {
        return mAvatar;
    }

    /**
     * Assigns field by field. The FullName object is shared rather than cloned, and null input
     * leaves this object unchanged.
     */
    public void copy(MemberInfo info) {
        if (null == info) {
            return;
        }
        mId = info.mId;
        mName = info.mName;
        mAvatar = info.mAvatar;
        mGender = info.mGender;
        mCate = info.mCate;
        mOrigAvatar = info.mOrigAvatar;
        mCountry = info.mCountry;
        mVipType = info.mVipType;
        mRemark = info.mRemark;
        mTitle = info.mTitle;
        mAudioBrief = info.mAudioBrief;
        mAudioBriefDuration = info.mAudioBriefDuration;
        mSign = info.mSign;
        mEnglishName = info.mEnglishName;
        mBirthday = info.mBirthday;
        isEligible = info.isEligible;
        isFollow = info.isFollow;
        mfullName = info.mfullName;
        isPicVip = info.isPicVip;
        mPuid = info.mPuid;
        mShutup = info.mShutup;
        mWarnedTimes = info.mWarnedTimes;
    }

    /**
     * 返回国家代码字符串
     *
     * @return 国家代码字符串
     */
    public String countryCode() {
        return mCountry;
    }

    public long getBirthday() {
        return mBirthday;
    }

    /**
     * Falls back to name() when the English name is null or empty; parse produces "" when the key
     * is missing.
     */
    public String getEnglishName() {
        if (TextUtils.isEmpty(mEnglishName)) {
            return name();
        }
        return mEnglishName;
    }

    public int getGender() {
        return mGender;
    }

    /**
     * 用户全名
     */
    public String getMfullName() {
        // Orders the parts by country code. For "CN" it gives family then first name with no
        // space, so L and F give "LF". Otherwise it gives "F L", or "F M L" when a middle name is
        // set. Returns null when no part is set.
        if (null != mfullName && !mfullName.isEmpty()) {
            if ("CN".equals(countryCode())) {
                //中国的用户
                return this.mfullName.familyName + this.mfullName.firstName;
            } else {
                if (TextUtils.isEmpty(this.mfullName.middleName)) {
                    return this.mfullName.firstName + " " + this.mfullName.familyName;
                } else {
                    return this.mfullName.firstName + " " + this.mfullName.middleName + " " + this.mfullName.familyName;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 返回未编辑的英文名字
     *
     * @return 英文名字
     */
    public String getRowEnglishName() {
        return mEnglishName;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getWarnedTimes() {
        return mWarnedTimes;
    }

    /**
     * True when bits 8 to 15 are non-zero; for example, mVipType 0x0305 has hat code 3.
     */
    public boolean hasHat() {
        return ((mVipType & 0xFF00) >> 8) > 0;
    }

    /**
     * The image is chosen by the uri parameter, not by any stored field.
     */
    public ImageHandle hat(Context ctx, String uri) {
        return ImageManager.getInstance().getImageHandle(ctx, AnnotationMark.ImageType.kOrdinaryUri, uri);

    }

    public int hatCode() {
        return (mVipType & 0xFF00) >> 8;
    }

    public long id() {
        return mId;
    }

    public boolean isEligible() {
        return isEligible;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Reads only bit 16, so 0x10000 gives true and 0x0FFFF gives false.
     */
    public boolean isPalfishTeacher() {
        int t = (mVipType & 0x10000) >> 16;
        return t == 1;
    }

    public boolean isPicVip() {
        return isPicVip;
    }

    /**
     * Compares id, gender, cate, the packed vip value, eligibility, name, the pic-vip flag, remark
     * and avatar; country, title, sign and the other fields are ignored. A null member throws
     * NullPointerException.
     */
    public boolean isSameTo(MemberInfo member) {
        boolean same = mId == member.mId
                && mGender == member.mGender
                && mCate == member.mCate
                && mVipType == member.mVipType
                && isEligible == member.isEligible;

        // Null-safe equality: two nulls match, and a null against a non-null does not.
        if (same && (mName != null && !mName.equals(member.mName) || mName == null && member.mName != null)) {
            same = false;
        }

        if (same && isPicVip != member.isPicVip) {
            same = false;
        }

        if (same && (mRemark != null && !mRemark.equals(member.mRemark) || mRemark == null && member.mRemark != null)) {
            same = false;
        }

        if (same && ((mAvatar != null && !mAvatar.equals(member.mAvatar)) ||
                (mAvatar == null && member.mAvatar != null))) {
            same = false;
        }

        return same;
    }

    public boolean isServicer(int servicerCate) {
        return servicerCate == mCate;
    }

    public boolean isShutup() {

        return mShutup;
    }

    public boolean isSystemMember() {
        // Matches the two constant ids, 1 and 2, declared at the end of the class.
        return SYSTEM_MEMBER_ID_FOR_STUDENT == mId || SYSTEM_MEMBER_ID_FOR_SERVICER == mId;
    }

    public String name() {
        return mName;
    }

    String originAvatarStr() {
        return mOrigAvatar;
    }

    /**
     * Overwrites every field except isFollow, and the full name when its key is missing. Under
     * org.json optString a missing string becomes "", except the audio brief, which becomes null;
     * missing numbers become 0 and missing booleans false. Returns this for chaining, and a null
     * object changes nothing.
     */
    public MemberInfo parse(JSONObject object) {
        if (null == object) {
            return this;
        }
        mId = object.optLong(KEY_ID);
        mName = object.optString(KEY_NAME);
        mAvatar = object.optString(KEY_AVATAR);
        mOrigAvatar = object.optString(KEY_ORIG_AVATAR);
        mGender = object.optInt(KEY_GENDER);
        mCate = object.optInt(KEY_CATE);
        mCountry = object.optString(KEY_COUNTRY);
        mRemark = object.optString(REMARK);
        mTitle = object.optString(TITLE);
        mVipType = object.optInt(VIP_TYPE, 0);
        mAudioBrief = object.optString(AUDIOBRIEF, null);
        mAudioBriefDuration = object.optInt(AUDIOLENGTH);
        mSign = object.optString(SIGN);
        mEnglishName = object.optString(KEY_ENGLISH_NAME);

        mBirthday = object.optLong(KEY_BIRTHDAY);
        isEligible = object.optBoolean(KEY_ELIGIBLE);
        isPicVip = object.optBoolean(KEY_IS_PIC_VIP);
        mPuid = object.optString(KEY_PUID);
        mShutup = object.optBoolean(KEY_SHUTUP);
        mWarnedTimes = object.optLong(KEY_WARNEDTIMES);

        JSONObject fullObj = object.optJSONObject(KEY_FULL_NAME);
        if (null != fullObj) {
            mfullName = new FullName(fullObj);
        }
        return this;
    }

    public ImageHandle rectAvatar(Context ctx) {
        return ImageManager.getInstance().getImageHandle(ctx, AnnotationMark.ImageType.kRectAvatar,
                mAvatar);
    }

    public String remark() {
        // The remark wins over the name; an empty remark, which parse sets for a missing key,
        // falls back to name().
        if (TextUtils.isEmpty(mRemark)) {
            return name();
        }
        return mRemark;
    }

    /**
     * The fallback chain is remark, then English name, then name.
     */
    public String remarkEnglishName() {
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        }
        return getEnglishName();
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public void setShutup(boolean shutup) {
        mShutup = shutup;
    }

    public String sign(Context context) {
        if (!TextUtils.isEmpty(mSign)) {
            return mSign;
        } else {
            // Used when the member has no sign of their own.
            return context.getResources().getString(StringRes.default_personal_sign);
        }
    }

    /**
     * org.json drops keys whose value is null, so unset strings are left out rather than written
     * as null; isFollow is never written. A JSON error is printed, and the partly filled object is
     * still returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_ID, mId);
            object.put(KEY_NAME, mName);
            object.put(KEY_AVATAR, mAvatar);
            object.put(KEY_GENDER, mGender);
            object.put(KEY_CATE, mCate);
            object.put(KEY_ORIG_AVATAR, mOrigAvatar);
            object.put(KEY_COUNTRY, mCountry);
            object.put(VIP_TYPE, mVipType);
            object.put(REMARK, mRemark);
            object.put(TITLE, mTitle);
            object.put(AUDIOBRIEF, mAudioBrief);
            object.put(AUDIOLENGTH, mAudioBriefDuration);
            object.put(SIGN, mSign);
            object.put(KEY_ENGLISH_NAME, mEnglishName);
            object.put(KEY_BIRTHDAY, mBirthday);
            object.put(KEY_ELIGIBLE, isEligible);
            object.put(KEY_IS_PIC_VIP, isPicVip);
            object.put(KEY_PUID, mPuid);
            object.put(KEY_SHUTUP, mShutup);
            object.put(KEY_WARNEDTIMES, mWarnedTimes);
            if (null != mfullName) {
                // toJson4 can return null, and a null value leaves the fullname key out.
                object.put(KEY_FULL_NAME, mfullName.toJson4());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Low byte only; 0x10305 gives 5.
     */
    public int vipType() {
        return mVipType & 0xFF;
    }

    public int vipType2() {
        return (mVipType & 0xFF00) >> 8;
    }

    /**
     * The parts are set only in the constructor, and missing JSON keys become "", which isEmpty
     * treats as absent.
     */
    private static class FullName implements Serializable {
        private String firstName;
        private String middleName;
        private String familyName;

        FullName(@NonNull JSONObject obj) {
            firstName = obj.optString("firstname");
            middleName = obj.optString("middlename");
            familyName = obj.optString("familyname");
        }

        /**
         * True only when all three parts are null or empty.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(familyName) && TextUtils.isEmpty(middleName) && TextUtils.isEmpty(firstName);
        }

        public JSONObject toJson4() {
            JSONObject o = new JSONObject();
            try {
                o.put("firstname", firstName);
                o.put("middlename", middleName);
                o.put("familyname", familyName);
                return o;
            } catch (JSONException ignored) {
                return null;
            }
        }
    }

    /**
     * The ids tested by isSystemMember.
     */
    public static final long SYSTEM_MEMBER_ID_FOR_STUDENT = 1;
    public static final long SYSTEM_MEMBER_ID_FOR_SERVICER = 2;
}
