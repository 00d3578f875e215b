/*
 * Uploads recorded audio files as multipart form data and reports each outcome through one
 * callback type. WAV and AMR files go to different upload paths, and both read the resulting URL
 * from the reply. recognizeAudio chains an AMR upload with a recognition request that sends the
 * returned CDN URL and gets back a URL and the recognized text. On recognition success the
 * callback's third argument carries that text rather than an error.
 */
package com.alvevel.phonics.course.audio;

import android.text.TextUtils;

import com.alvevel.phonics.base.bridge.AlbumListCallback;
import com.google.gson.annotations.SerializedName;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.http.client.UploadTask;
import app.net.ApiHost;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传音频
 */
public class SpeechUploader {

    /**
     * errorMsg is empty after a successful upload and holds the recognized text after successful
     * recognition.
     */
    public interface UploadCallback {
        void onResult(boolean success, String cdnUrl, String errorMsg);
    }

    /**
     * Maps the recognition reply, whose payload sits under "ent".
     */
    public static class AsrResponse implements Serializable {

        @SerializedName("ent")
        public AsrPayload ent;
    }

    public static class AsrPayload implements Serializable {
        @SerializedName("cdnUrl")
        public String cdnUrl;


        @SerializedName("text")
        public String text;
    }

    /**
     * An empty path or a null callback returns without any callback.
     */
    public static void uploadWavAudio(String audioFile, final UploadCallback callback) {
        if (TextUtils.isEmpty(audioFile)) {
            return;
        }
        if (callback == null) {
            return;
        }

        ArrayList<ApiClient.FormPart> formParts = new ArrayList<>();
        // Sent as the form part "data" with type audio/wav.
        ApiClient.FormPart formPart = new ApiClient.FormPart(new File(audioFile), "data", "audio/wav");
        formParts.add(formPart);

        JSONObject postData = new JSONObject();
        try {
            // The exception is ignored; put with a fixed key and a string value does not fail.
            postData.put("busstype", "palfish_im_audio");
        } catch (JSONException e) {
        }

        UploadTask uploadTask = new UploadTask("/upload/onceaudio", null, formParts, postData, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // The URL comes from "url" in the reply data; optString gives an empty string if
                // it is absent.
                if (task.response.success) {
                    callback.onResult(true, task.response.data.optString("url"), "");
                } else {
                    callback.onResult(false, null, task.response.getErrorMessage());
                }
            }
        });
        uploadTask.execute();
    }

    public static void uploadAmrAudio(String audioFile, final UploadCallback callback) {
        if (TextUtils.isEmpty(audioFile)) {
            return;
        }
        if (callback == null) {
            return;
        }
        ArrayList<ApiClient.FormPart> formParts = new ArrayList<>();
        ApiClient.FormPart formPart = new ApiClient.FormPart(new File(audioFile), "data", "audio/amr");
        formParts.add(formPart);

        JSONObject postData = new JSONObject();
        try {
            postData.put("busstype", "palfish_im_audio");
        } catch (JSONException e) {
        }

        // Differs from the WAV upload only in path and content type.
        UploadTask uploadTask = new UploadTask("/upload/onceaudio/notrans", null, formParts, postData, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    callback.onResult(true, task.response.data.optString("url"), "");
                } else {
                    callback.onResult(false, null, task.response.getErrorMessage());
                }
            }
        });
        uploadTask.execute();
    }

    /**
     * 上传AMR音频后请求语音识别，回调录音CDN路径和识别文本
     */
    public static void recognizeAudio(final String audioFile, final UploadCallback callback) {
        if (TextUtils.isEmpty(audioFile) || callback == null) {
            return;
        }
        uploadAmrAudio(audioFile, new UploadCallback() {
            @Override
            public void onResult(boolean success, String cdnUrl, String errorMsg) {
                // A failed upload goes straight to the caller, and no recognition request is sent.
                if (!success) {
                    callback.onResult(false, cdnUrl, errorMsg);
                    return;
                }

                requestAsrRecognition(cdnUrl, callback);
            }
        });
    }

    /**
     * Unlike the upload methods, this checks neither cdnUrl nor callback.
     */
    public static void requestAsrRecognition(final String cdnUrl, final UploadCallback callback) {
        JSONObject postData = new JSONObject();
        try {
            // Any failure is only printed, and the request is still sent.
            postData.put("cdnUrl", cdnUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/aicourse/ai/robot/asr", postData, new AlbumListCallback<AsrResponse>() {
            @Override
            public void onError(int code, String message) {
                // The failure still carries the uploaded URL, so the recording is not lost when
                // recognition fails.
                callback.onResult(false, cdnUrl, message);
            }

            @Override
            public void onSuccess(AsrResponse asrResponse) {
                // On success the URL comes from the server reply, and the recognized text fills
                // the errorMsg slot.
                callback.onResult(true, asrResponse.ent.cdnUrl, asrResponse.ent.text);
            }

        });
    }
}
