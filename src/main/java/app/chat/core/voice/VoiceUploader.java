package app.chat.core.voice;

import app.chat.core.image.ImageUploader;
import app.http.client.HttpTask;
import cn.cydevex.web.WebUploader;

/**
 * Uploads a recorded chat voice message (/upload/onceaudio).
 */
public class VoiceUploader {

    /** The callback gets the uploaded audio's url or the server's error message. */
    public static HttpTask upload(String localPath, final WebUploader.VoiceCallback callback) {
        return ImageUploader.uploadFile("/upload/onceaudio", localPath, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }
}
