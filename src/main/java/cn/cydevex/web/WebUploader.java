package cn.cydevex.web;

/**
 * Uploads of the chat's media.
 */
public class WebUploader {

    /** Told the end of a voice upload: the uploaded audio's url, or the failure message. */
    public interface VoiceCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }
}
