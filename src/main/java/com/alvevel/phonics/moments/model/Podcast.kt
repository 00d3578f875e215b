/*
 * Holds one post that is built from JSON by either of two parsers, exposed through getters and
 * counters, and turned back into JSON or into a share link. parse reads the feed format and keeps
 * the current values as defaults for many keys, so it can merge a partial object into an existing
 * one. parseWork reads a lesson-work format with different keys and maps mediatype onto Type.
 * toJson writes the feed keys back, but not sharecn, mediatype, the lesson fields or the upload
 * time. The counter methods change values in place with no bounds, so increments and decrements
 * must be paired by callers.
 */
package com.alvevel.phonics.moments.model

import android.text.TextUtils
import com.alvevel.business.model.im.Action
import com.alvevel.business.share.model.PalFishLink
import com.alvevel.phonics.util.JsonUtil
import com.obvalia.image.LocalPictureModel
import com.obvalia.image.UserInfo
import java.io.Serializable
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.obvalia.utils.DateUtil

class Podcast : Serializable, PalFishLink.GetPalFishLink {
    /**
     * Stays null until a parser finds a non-empty picture array.
     */
    private var mPhotos: ArrayList<LocalPictureModel>? = null
    private var mLabelInfo: LabelInfo = LabelInfo()

    var activityId: Int = 0
        private set

    /**
     * shareCount is only raised here or set by parse; toJson never writes it.
     */
    fun addShareCount() {
        shareCount++
    }

    /**
     * Set only by parseWork, from "shareurl".
     */
    var shareurl: String? = null

    fun audio(): String? {
        return mAudio
    }

    fun audioDuration(): Int {
        return mAudioDuration
    }

    fun photos(): ArrayList<LocalPictureModel>? {
        return mPhotos
    }

    /**
     * All three checks read mStatus from the "status" key; 2, 1 and 0 give them in order, and any
     * other value makes all three false.
     */
    val isEgis: Boolean
        get() = mStatus == 2

    val isReject: Boolean
        get() = mStatus == 1

    val isReviewing: Boolean
        get() = mStatus == 0

    /**
     * 泡泡点赞数
     */
    var likeCount: Int = 0
        private set

    /**
     * 泡泡分享数
     */
    var shareCount: Int = 0
        private set

    /**
     * 评价数
     */
    fun replyCount(): Int {
        return mReplyCount
    }

    /**课程id */
    var courseid: Long? = null
    /** 课程描述 */
    var lessondesc: String? = null
    /** 课程名称 */
     var lessonname: String? = null
    /**课时id */
     var lessonid: Long? = null
    /** 关注 */
     var isFollowed: Boolean = false
    /** 是否点赞 */
     @JvmField
     var isLike = false

    /**
     * Set only by parseWork; it is 0 when "ut" is absent.
     */
    var ut: Long? = null

    var type: Type? = null
        private set
    var route: String? = null
        private set

    /** 视频链接 */
    var videoUrl: String? = null
        private set
    /** 视频封面 */
    var videoCoverUrl: String? = null
        private set
    /** 视频时长 */
    var videoDuration: Int = 0
        private set
    /** 视频名称 */
    var videoName: String? = null

    var recUsers: RecUserInfo? = null
        private set

    /**
     * 发布成长内容作品时间
     */
    var uploadtime: Long? = null

    /**
     * Derived from uploadtime inside parseWork; it is never updated if uploadtime is changed
     * later.
     */
    var uploadtimeStr: String? = null

    /**
     * 作品类型
     */
    var mediatype: Int? = null

    /**
     * 作品链接list
     */
    var picturelist: List<String>? = null

    /**
     * No parser fills this; it comes only from setMemberInfo, and getPalFishLink needs it set
     * first.
     */
    private var mMemberInfo: UserInfo? = null

    fun memberInfo(): UserInfo? {
        return mMemberInfo
    }

    fun setMemberInfo(memberInfo: UserInfo?) {
        this.mMemberInfo = memberInfo
    }

    /**
     * 泡泡ID
     */
    fun podcastId(): Long {
        return mLiveId
    }

    fun uid(): Long {
        return mUid
    }

    /**
     * 泡泡标题
     */
    fun title(): String? {
        return mTitle
    }

    /**
     * 泡泡内容
     */
    fun content(): String? {
        return mContent
    }

    /**
     * 创建时间，单位毫秒
     */
    fun createTime(): Long {
        // mCreateTime holds seconds as read from "ct", so 1000 becomes 1000000; toJson writes the
        // raw seconds.
        return mCreateTime * 1000
    }

    /**
     * 播放次数
     */
    fun playCount(): Int {
        return mPlayCount
    }

    fun increasePlayCount() {
        mPlayCount++
    }

    fun likeCountIncrease() {
        likeCount++
    }

    fun likeCountDecrease() {
        // There is no lower bound, so a decrease at 0 gives -1; the same holds for
        // decreaseComment.
        likeCount--
    }

    fun increaseComment() {
        mReplyCount++
    }

    fun decreaseComment() {
        mReplyCount--
    }

    /**
     * 是否被删除(10删除)
     */
    fun hasDelete(): Boolean {
        return mDisp == 10
    }

    fun setTitle(title: String?) {
        mTitle = title
    }

    fun setContent(content: String?) {
        mContent = content
    }

    fun setLabelInfo(labelInfo: LabelInfo?) {
        // A null argument keeps the current value, which starts as an empty LabelInfo, so
        // getLabelInfo never actually returns null.
        if (null == labelInfo) {
            return
        }
        this.mLabelInfo = labelInfo
    }

    fun getLabelInfo():LabelInfo? {
        return this.mLabelInfo
    }

    /**
     * Filled from "lid" by parse, but from lessonid by parseWork.
     */
    private var mLiveId: Long = 0
    private var mUid: Long = 0
    private var mTitle: String? = null
    private var mContent: String? = null
    private var mAudio: String? = null
    private var mAudioDuration: Int = 0
    private var mCreateTime: Long = 0
    private var mReplyCount: Int = 0
    private var mPlayCount: Int = 0
    private var mLiveType: Int = 0
    private var mDisp: Int = 0 //10删除

    private var mStatus: Int = 0//0待审核，1审核未通过，2审核通过

    override fun getPalFishLink(): PalFishLink {
        // Falls back to the content when the title is null or empty.
        var desc = title()
        if (TextUtils.isEmpty(desc)) {
            desc = content()
        }
        // The !! calls throw if setMemberInfo was never called with a user.
        val link = PalFishLink(memberInfo()!!.name() + "的成长圈", memberInfo()!!.name() + "'s Grow Up", desc,
                desc, memberInfo()!!.avatarStr(), "")
        link.setAction(Action(Action.ActionType.kSharePodcast.value(), "按钮名称", podcastId()))
        return link
    }

    fun getLiveType(): Long {
        return mLiveType.toLong()
    }

    /**
     * Null or empty arrays leave any earlier mPhotos in place; otherwise a fresh list replaces it.
     */
    private fun parsePictures(pictures: JSONArray?) {
        if (null == pictures || pictures.length() <= 0) {
            return
        }
        mPhotos = ArrayList()
        try {
            val length = pictures.length()
            for (i in 0 until length) {
                mPhotos!!.add(LocalPictureModel().parse(pictures.getJSONObject(i)))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun parse(`object`: JSONObject?): Podcast? {
        if (`object` == null) {
            return null
        }
        // Most keys fall back to the current field, but isfollow, route, video, cover, sharecn,
        // status, disp and activity fall back to false, empty or 0.
        mUid = `object`.optLong("uid", mUid)
        mLiveId = `object`.optLong("lid", mLiveId)
        mTitle = `object`.optString("title", mTitle)
        mContent = `object`.optString("text", mContent)
        mAudio = `object`.optString("audio", mAudio)
        mAudioDuration = `object`.optInt("audiolen", mAudioDuration)
        videoDuration = `object`.optInt("videolen", videoDuration)
        mCreateTime = `object`.optLong("ct", mCreateTime)
        mReplyCount = `object`.optInt("replycn", mReplyCount)
        mPlayCount = `object`.optInt("play", mPlayCount)
        likeCount = `object`.optInt("likecn", likeCount)
        isFollowed = `object`.optBoolean("isfollow")
        isLike = `object`.optBoolean("islike", isLike)
        // A missing ltype reads as 0 and matches kUnknown; values outside 0 to 4 go to getDefault,
        // which is kAudio.
        this.type = Type.fromValue(`object`.optInt("ltype"))
        this.route = `object`.optString("route")
        if (`object`.has("pictures")) {
            parsePictures(`object`.optJSONArray("pictures"))
        }
        videoUrl = `object`.optString("video")
        videoCoverUrl = `object`.optString("cover")
        shareCount = `object`.optInt("sharecn")
        mStatus = `object`.optInt("status")
        mDisp = `object`.optInt("disp")
        activityId = `object`.optInt("activity")
        // itemtype takes priority and livetype is read only as its fallback; for example
        // {"livetype":5} gives 5.
        mLiveType = `object`.optInt("itemtype", `object`.optInt("livetype"))
        if (`object`.optJSONObject("recommends") != null) {
            // recUsers is replaced only when "recommends" is an object; otherwise the earlier
            // value stays.
            recUsers = JsonUtil.fromJson(`object`.optJSONObject("recommends").toString(), RecUserInfo::class.java) as RecUserInfo?
        }

        return this
    }

    fun parseWork(`object`: JSONObject?) {
        if (null == `object`) {
            return
        }
        mUid = `object`.optLong("uid", mUid)
        // Absent ids become 0, not null, so the elvis at the end always uses lessonid.
        lessonid = `object`.optLong("lessonid", 0)
        courseid = `object`.optLong("courseid", 0)
        // In this format "text" is the title, while parse reads "text" as the content.
        mTitle = `object`.optString("text", null)
        val mediatype = `object`.optInt("mediatype", 0)
        // mediatype 1 gives kVideo; 0 and any other value give kArticle.
        when (mediatype) {
            0 -> this.type = Type.fromValue(3)
            1 -> this.type = Type.fromValue(2)
            else -> this.type = Type.fromValue(3)
        }
        this.mediatype = mediatype
        // Unlike parsePictures, each entry here is a plain URL string, used for both constructor
        // arguments, and empty strings are skipped.
        if (`object`.has("picturelist")) {
            val pictures = `object`.optJSONArray("picturelist")
            if (null != pictures && pictures.length() > 0) {
                mPhotos = ArrayList()
                try {
                    val length = pictures.length()
                    for (i in 0 until length) {
                        val pic = pictures.getString(i)
                        if (pic != null && pic.isNotEmpty()) {
                            mPhotos!!.add(LocalPictureModel(pic, pic))
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
        // The video fields change only when "video" is an object.
        val videoObj = `object`.optJSONObject("video")
        if (videoObj != null) {
            videoUrl = videoObj.optString("video")
            videoCoverUrl = videoObj.optString("cover")
            videoName = videoObj.optString("name")
        }

        mStatus = `object`.optInt("status")

        uploadtime = `object`.optLong("uploadtime", 0)
        // uploadtime is in seconds; for example 1600000000 becomes 1600000000000 ms before
        // formatting, and a missing key is formatted as 0.
        uploadtimeStr = DateUtil.formatTime((uploadtime!! * 1000), "yyyy年MM月dd日 HH:mm")
        ut = `object`.optLong("ut", 0)
        lessondesc = `object`.optString("lessondesc")
        lessonname = `object`.optString("lessonname")
        shareurl = `object`.optString("shareurl")
        // podcastId therefore returns the lesson id for works parsed this way.
        mLiveId = lessonid ?: 0
    }


    enum class Type private constructor(private val mValue: Int) {
        kUnknown(0),
        kAudio(1),
        kVideo(2),

        kArticle(3),
        kDalteNix(4);

        fun value(): Int {
            return mValue
        }

        companion object {
            /**
             * Linear search over all constants; the first constant with a matching value wins.
             */
            fun fromValue(value: Int): Type {
                for (t in Type.values()) {
                    if (t.value() == value) {
                        return t
                    }
                }
                return getDefault()
            }

            /**
             * 默认直播类型，当出现未知类型的时候按照默认类型处理
             */
            fun getDefault(): Type {
                return kAudio
            }
        }
    }

    /**
     * Any JSONException discards the whole object and returns null.
     */
    fun toJson(): JSONObject? {
        val `object` = JSONObject()
        try {
            `object`.put("uid", mUid)
            `object`.put("lid", mLiveId)
            `object`.put("title", mTitle)
            `object`.put("text", mContent)
            `object`.put("audio", mAudio)
            `object`.put("audiolen", mAudioDuration)
            `object`.put("videolen", videoDuration)
            `object`.put("ct", mCreateTime)
            `object`.put("replycn", mReplyCount)
            `object`.put("play", mPlayCount)
            `object`.put("likecn", likeCount)
            `object`.put("isfollow", isFollowed)
            `object`.put("islike", isLike)
            // When type is null, ltype is left out, and parse then reads 0 back as kUnknown.
            if (type != null) {
                `object`.put("ltype", type!!.value())
            }
            // In org.json, putting a null value removes the key, so unset strings such as title
            // are absent from the output.
            `object`.put("route", route)
            `object`.put("video", videoUrl)
            `object`.put("cover", videoCoverUrl)
            `object`.put("status", mStatus)
            `object`.put("disp", mDisp)
            `object`.put("activity", activityId)
            `object`.put("livetype", mLiveType)
            // Pictures are written only when there is at least one photo; each one is serialized
            // by its own toJson.
            if (null != mPhotos && mPhotos!!.size > 0) {
                val photos = JSONArray()
                for (photo in mPhotos!!) {
                    photos.put(photo.toJson())
                }
                `object`.put("pictures", photos)
            }
            if (null != recUsers) {
                `object`.put("recommends", JsonUtil.toJson(recUsers))
            }
        } catch (e: JSONException) {
            return null
        }

        return `object`
    }
}
