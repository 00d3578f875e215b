/*
 * Holds one entry of the moments feed, filled from either of two server JSON shapes. parseFromJson
 * fills a feed item, including its row type and recommended users, and returns the same instance.
 * parseLessonJson fills a lesson record: it maps the lesson's media type codes, formats the upload
 * time and copies the lesson id into lessonId. Most setters are private, so after parsing only the
 * follow flag, like flag, author and commentInfo are set from outside. Counters change through the
 * inc and dec methods.
 */
package com.alvevel.phonics.moments.model

import android.text.TextUtils
import app.model.share.ShareMessage
import com.alvevel.business.share.model.ShareContent
import com.alvevel.phonics.aicamera.GsonUtils
import com.obvalia.image.MemberInfo
import com.obvalia.image.PictureInfo
import com.obvalia.utils.DateUtil
import java.io.Serializable
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Moment : Serializable {
    var uid: Long = 0
        private set

    var lessonId: Long = 0
        private set

    var text: String? = null
        private set

    var textContent: String? = null
        private set

    var audio: String? = null
        private set
    var audioLength: Int = 0
        private set

    //pictures里面是PictureInfo对象
    var pictures: ArrayList<PictureInfo>? = null
        private set

    /**
     * Creation time in seconds, as sent under "ct".
     */
    private var createTime: Long = 0
    var replyCount: Int = 0
        private set
    var playCount: Int = 0
        private set

    //是否关注作者
    var isFollowing: Boolean = false

    var author: MemberInfo? = null

    var videoUrl: String? = null
        private set
    var cover: String? = null
        private set
    var videoLength: Int = 0
        private set

    var likeCount: Int = 0
        private set
    var shareCount: Int = 0
        private set
    @JvmField
    var isLiked: Boolean = false

    var route: String? = null
        private set
    var status: Int = 0
        private set

    /**
     * Status 1 counts as pending and 2 as approved; any other value satisfies neither check.
     */
    val isPending: Boolean
        get() = this.status == 1
    val isApproved: Boolean
        get() = this.status == 2

    val isVideo: Boolean
        get() = mediaTypeValue == MediaType2.kVideo

    val isSpecialDisplay: Boolean
        get() = this.display == 10
    /**
     * Raw "disp" value; only 10 makes isSpecialDisplay true.
     */
    private var display: Int = 0
    var activity: Int = 0
        private set
    private var itemType: Int = 0
    val itemTypeLong: Long
        get() = itemType.toLong()

    /** The row kind: 0 a moment, 1 a row of recommended users (MomentsAdapter's view types). */
    fun getItemType(): Int = itemType

    /** An entry the feed cannot show: a moment without its id, or a recommend row without users. */
    val isInvalid: Boolean
        get() = if (itemType == 1) recUserInfo == null else lessonId == 0L

    /**
     * Set only by parseLessonJson, where it reads 0 if "lessonid" is missing and is then copied
     * into lessonId.
     */
    var lessonIdValue: Long? = null
        private set
    private var courseId: Long? = null
    var mediaTypeValue: MediaType2? = null
        private set
    /**
     * Raw "mediatype" code of a lesson, kept alongside the mapped mediaTypeValue.
     */
    private var mediaType: Int? = null

    var uploadTimeText: String? = null
        private set
    private var uploadTime: Long? = null
    private var updateTime: Long? = null
    var lessonDesc: String? = null
        private set
    var lessonName: String? = null
        private set
    private var videoName: String? = null

    var shareUrl: String? = null
        private set

    var commentInfo: LabelInfo? = LabelInfo()
        set(value) {
            if (value != null) {
                field = value
            }
        }
    var recUserInfo: RecUserInfo? = null
        private set

    /**
     * Replaces pictures only for a non-empty array, so a null or empty array keeps any earlier
     * list. A malformed element stops the loop, keeping the pictures parsed before it.
     */
    private fun parsePictures(picArray: JSONArray?) {
        if (picArray != null && picArray.length() > 0) {
            pictures = ArrayList()
            try {
                val size = picArray.length()
                for (i in 0 until size) {
                    pictures!!.add(PictureInfo().parseJson(picArray.getJSONObject(i)))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    fun incReplyCount() {
        replyCount++
    }

    fun incPlayCount() {
        playCount++
    }

    fun buildShareInfo(): ShareContent {
        var desc = this.text
        // A null or empty text falls back to textContent.
        if (TextUtils.isEmpty(desc)) {
            desc = this.textContent
        }
        // author must be set before sharing, because each !! here throws when it is null.
        val title = "${this.author!!.name()}的成长圈"
        val titleEn = "${this.author!!.name()}'s Grow Up"
        val imageUrl = this.author!!.avatarStr()
        val webPageUrl = ""
        val shareContent = ShareContent(title, titleEn, desc, desc, imageUrl, webPageUrl)
        // The action carries the podcast share type and this moment's lessonId.
        shareContent.setAction(ShareMessage(ShareMessage.ShareType.kSharePodcast.value.toLong(), "按钮名称", this.lessonId))
        return shareContent
    }

    fun decReplyCount() {
        replyCount--
    }

    fun incShareCount() {
        shareCount++
    }

    fun getCreateTimeMillis(): Long {
        // For example, a ct of 1700 gives 1,700,000 ms.
        return createTime * 1000
    }

    fun incLikeCount() {
        likeCount++
    }

    fun decLikeCount() {
        likeCount--
    }

    fun parseFromJson(json: JSONObject?): Moment? {
        if (json == null) {
            return null
        }

        // Keys read with a fallback keep the current value when they are absent, so a partial
        // update leaves those fields alone. The keys read without a fallback below reset to 0,
        // false or an empty string.
        uid = json.optLong("uid", uid)
        lessonId = json.optLong("lid", lessonId)
        text = json.optString("title", text)
        textContent = json.optString("text", textContent)
        audio = json.optString("audio", audio)
        audioLength = json.optInt("audiolen", audioLength)
        videoLength = json.optInt("videolen", videoLength)
        createTime = json.optLong("ct", createTime)
        replyCount = json.optInt("replycn", replyCount)
        playCount = json.optInt("play", playCount)
        likeCount = json.optInt("likecn", likeCount)
        isFollowing = json.optBoolean("isfollow")
        isLiked = json.optBoolean("islike", isLiked)
        // A missing "ltype" reads as 0 and maps to kUnknown; 2 maps to kVideo, which is what
        // isVideo checks.
        mediaTypeValue = MediaType2.fromValue(json.optInt("ltype"))
        route = json.optString("route")

        if (json.has("pictures"))
            parsePictures(json.optJSONArray("pictures"))

        videoUrl = json.optString("video")
        cover = json.optString("cover")
        shareCount = json.optInt("sharecn")
        status = json.optInt("status")

        display = json.optInt("disp")
        activity = json.optInt("activity")
        // The item type decides how isInvalid judges the entry: 1 needs recUserInfo, and any other
        // value needs a nonzero lessonId.
        itemType = json.optInt("itemtype")

        // recUserInfo is replaced only when a "recommends" object is present; otherwise any
        // earlier value stays.
        if (json.optJSONObject("recommends") != null) {
            recUserInfo = GsonUtils.fromJson<RecUserInfo>(json.optJSONObject("recommends").toString(), RecUserInfo::class.java!!)
        }
        // Returns this instance so the call can be chained; only a null json returns null, and
        // then no field is touched.
        return this
    }

    fun parseLessonJson(json: JSONObject?) {
        if (json == null) {
            return
        }

        uid = json.optLong("uid", uid)
        lessonIdValue = json.optLong("lessonid")
        courseId = json.optLong("courseid")
        text = json.optString("text", null)
        val type = json.optInt("mediatype")

        // Lesson codes map differently from the feed's "ltype": 1 becomes kVideo, and every other
        // code, 0 included, becomes kArticle.
        mediaTypeValue = when (type) {
            0 -> MediaType2.fromValue(3)
            1 -> MediaType2.fromValue(2)
            else -> MediaType2.fromValue(3)
        }

        mediaType = type

        //picturelist里面是url字符串
        if (json.has("picturelist")) {
            val strObs = json.optJSONArray("picturelist")
            if (strObs != null && strObs.length() > 0) {
                pictures = ArrayList()
                try {
                    val size = strObs.length()
                    for (i in 0 until size) {
                        val url = strObs.getString(i)
                        // Blank entries are skipped, and each remaining url serves as both
                        // arguments of PictureInfo.
                        if (url == null || url.length == 0) {
                            continue
                        }
                        pictures!!.add(PictureInfo(url, url))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }

        if (json.has("video")) {
            val video = json.optJSONObject("video")
            if (video != null) {
                videoUrl = video.optString("video")
                cover = video.optString("cover")
                videoName = video.optString("name")
            }
        }

        status = json.optInt("status")
        uploadTime = json.optLong("uploadtime", 0)
        if (uploadTime!=null) {
            // The seconds value is scaled to milliseconds before formatting, so 60 becomes 60000.
            uploadTimeText = DateUtil.formatTime(uploadTime!!*1000, "yyyy年MM月dd日 HH:mm")
        }

        updateTime = json.optLong("ut", 0)
        lessonDesc = json.optString("lessondesc")
        lessonName = json.optString("lessonname")
        shareUrl = json.optString("shareurl")
        // Copying the value into lessonId lets a lesson pass the isInvalid check for moment rows,
        // as long as "lessonid" is nonzero.
        lessonId = lessonIdValue?:0
    }

    enum class MediaType2(val value: Int) {
        kUnknown(0),
        kAudio(1),
        kVideo(2),
        kArticle(3),
        kDalteNix(4);

        companion object {
            /**
             * Linear search over the constants. A value with no match, such as 7, falls back to
             * kAudio, while 0 matches kUnknown.
             */
            fun fromValue(value: Int): MediaType2 {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return defaultType()
            }

            fun defaultType(): MediaType2 {
                return kAudio
            }
        }
    }
}
