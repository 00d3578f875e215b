/*
 * Holds the paths or URLs of a picture's small and original versions, plus its audio, remark and
 * ids, and converts them to and from JSON. Image handles come from ImageManager as ordinary-type
 * handles and are shared by URL.
 */
package com.obvalia.image;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureInfo implements Serializable {

    private String tiny;        // 小图
    private String origin;      // 原图
    private String audio;       // 音频
    private String remark;      // 备注
    private boolean localFlag;  // 本地标识(true为本地, false非)
    private long productId;
    private long pictureId;


    /**
     * Defaults to a local picture with no paths, so isEmptyLocal returns true.
     */
    public PictureInfo() {
        this(null, null);
    }

    /**
     * The chained constructors default to local, product id 0, picture id 0 and an empty audio
     * string.
     */
    public PictureInfo(String tiny, String origin) {
        this(tiny, origin, true);
    }

    public PictureInfo(String tiny, String origin, boolean isLocal) {
        this(tiny, origin, 0, isLocal);
    }

    public PictureInfo(String tiny, String origin, long pid, boolean isLocal) {
        this.tiny = tiny;
        this.origin = origin;
        productId = pid;
        localFlag = isLocal;
        pictureId = 0;
        audio = "";
    }

    public ImageHandle loadTinyImage(Context ctx) {
        return ImageManager.getInstance().getImageHandle(ctx, AnnotationMark.ImageType.kOrdinaryUri, origin);
    }

    public String getOrigin() {
        return origin;
    }

    public ImageHandle loadOriginImage(Context ctx) {
        return ImageManager.getInstance().getImageHandle(ctx, AnnotationMark.ImageType.kOrdinaryUri, tiny);
    }

    public String getTiny() {
        return tiny;
    }

    /**
     * True only for a local picture whose two paths are both null or empty; a remote picture with
     * no paths returns false.
     */
    public boolean isEmptyLocal() {
        return TextUtils.isEmpty(tiny) && TextUtils.isEmpty(origin) && localFlag;
    }

    public boolean isLocal() {
        return localFlag;
    }

    /**
     * Unlike MemberInfo.parse, null input returns null instead of this. Missing strings become "",
     * missing ids 0, and a missing is_local becomes false.
     */
    public PictureInfo parseJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        tiny = jsonObject.optString("tiny");
        origin = jsonObject.optString("origin");
        localFlag = jsonObject.optBoolean("is_local", false);
        productId = jsonObject.optLong("pid");
        pictureId = jsonObject.optLong("id");
        audio = jsonObject.optString("audio");
        remark = jsonObject.optString("remark");
        jsonObject.optDouble("vsize", 0);

        return this;
    }

    /**
     * JSONException is passed to the caller. A null tiny or origin leaves that key out, and remark
     * and audio are written only when non-empty.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("tiny", tiny);
        jsonObject.put("origin", origin);
        jsonObject.put("is_local", localFlag);
        jsonObject.put("pid", productId);
        jsonObject.put("id", pictureId);
        if (!TextUtils.isEmpty(remark)) {
            jsonObject.put("remark", remark);
        }
        if (!TextUtils.isEmpty(audio)) {
            jsonObject.put("audio", audio);
        }

        return jsonObject;
    }
}
