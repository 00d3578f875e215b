/*
 * Uploads a recorded audio file and, for AMR audio, sends the returned URL on for speech
 * recognition, reporting each outcome through one three-argument callback. uploadAndRecognize
 * chains two asynchronous steps: uploadAmrAudio posts the file, and only a successful upload leads
 * to recognizeSpeech, whose server reply supplies the final URL and text. The two upload methods
 * differ only in endpoint path and MIME type. The nested response classes are the Gson shape of
 * the recognition reply.
 */
package com.alvevel.phonics.course.util;

import http.HttpModels;
import http.HttpResponse;
import http.HttpTask;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alvevel.business.server.ServerRequest;
import com.alvevel.phonics.base.network.NormalNetCallback;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OssHelper {
    /**
     * Receives a success flag, a URL and a text value; on success text is the recognized text (or
     * "" from a bare upload), on failure it carries an error message.
     */
    public interface ResultCallback {
        void onResult(boolean success, String url, String text);
    }

    /**
     * Gson fills the reply as {"ent":{"cdnUrl":...,"text":...}}; the annotation keeps the class
     * and fields from being removed by code shrinking, since only reflection reads them.
     */
    @Keep
    public static class AsrResponse implements Serializable {
        @SerializedName("ent")
        public AsrEnt ent;
    }

    @Keep
    public static class AsrEnt implements Serializable {
        @SerializedName("cdnUrl")
        public String cdnUrl;
        @SerializedName("text")
        public String text;
    }

    /**
     * An empty path or null callback makes the call return at once without ever calling back. On
     * an upload failure the callback gets a null URL and the upload's error message, and
     * recognition is skipped.
     */
    public static void uploadAndRecognize(String filePath, final ResultCallback callback) {
        if (!TextUtils.isEmpty(filePath) && callback != null) {
            uploadAmrAudio(filePath, new ResultCallback() {

                @Override
                public void onResult(boolean success, String url, String text) {
                    if (!success) {
                        callback.onResult(false, url, text);
                    } else {
                        recognizeSpeech(url, callback);
                    }

                }
            });
        }
    }

    /**
     * Posts {"cdnUrl": url} as JSON. On success the URL passed back is the one in the server
     * reply, not the argument; on failure it is the original url plus the server's error message.
     */
    public static void recognizeSpeech(final String url, final ResultCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // put only throws for a null key or non-finite number, so the empty-check here is a
        // formality.
        try {
            jsonObject.put("cdnUrl", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerRequest
                .post("/aicourse/ai/robot/asr", jsonObject, new NormalNetCallback<AsrResponse>() {
                    @Override
                    public void onResponse(AsrResponse response) {
                        callback.onResult(true, response.ent.cdnUrl, response.ent.text);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        callback.onResult(false, url, errMsg);
                    }
                });
    }

    /**
     * Sends the file as a multipart part named "data" typed audio/amr, with a "busstype" field
     * alongside. Empty path or null callback means no request and no callback.
     */
    public static void uploadAmrAudio(String filePath, final ResultCallback callback) {
        if (!TextUtils.isEmpty(filePath) && callback != null) {
            ArrayList fileParts = new ArrayList();
            fileParts.add(new HttpModels.FilePart(new File(filePath), "data", "audio/amr"));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("busstype",
                        "palfish_im_audio");
            } catch (JSONException e) {
            }
            new HttpTask("/upload/onceaudio/notrans", null, fileParts, jsonObject,
                    new HttpResponse.TaskListener() {
                        @Override
                        public void onTaskFinish(HttpResponse httpResponse) {
                            HttpModels.HttpResult result = httpResponse.result;
                            if (result.success) {
                                // optString returns "" when the reply has no "url" key, so success
                                // can still carry an empty URL; text is always "" here.
                                callback.onResult(true, result.json.optString("url"), "");
                            } else {
                                callback.onResult(false, null, result.errorMessage());
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Same as uploadAmrAudio except for the audio/wav MIME type and the "/upload/onceaudio" path
     * without the "/notrans" suffix.
     */
    public static void uploadWavAudio(String filePath, final ResultCallback callback) {
        if (!TextUtils.isEmpty(filePath) && callback != null) {
            ArrayList fileParts = new ArrayList();
            fileParts.add(new HttpModels.FilePart(new File(filePath), "data", "audio/wav"));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("busstype",
                        "palfish_im_audio");
            } catch (JSONException e) {
            }
            new HttpTask("/upload/onceaudio", null, fileParts, jsonObject,
                    new HttpResponse.TaskListener() {
                        @Override
                        public void onTaskFinish(HttpResponse httpResponse) {
                            HttpModels.HttpResult result = httpResponse.result;
                            if (result.success) {
                                callback.onResult(true, result.json.optString("url"), "");
                            } else {
                                callback.onResult(false, null, result.errorMessage());
                            }
                        }
                    }).execute();
        }
    }
}
