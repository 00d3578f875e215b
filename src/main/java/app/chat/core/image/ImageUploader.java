package app.chat.core.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvalia.image.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.net.ApiHost;

/**
 * Uploads a chat picture (/upload/oncepic) and makes the small copy the chat shows while it is
 * sent.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String msg);
    }

    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIDE = 320;

    /** The callback gets the uploaded picture's url or the server's error message. */
    public static HttpTask upload(String localPath, UploadCallback callback) {
        return uploadFile("/upload/oncepic", localPath, callback);
    }

    /** Posts the file as the "data" part of a multipart request to api (an /upload/... path). */
    public static HttpTask uploadFile(String api, String localPath, final UploadCallback callback) {
        List<ApiClient.FormPart> parts = new ArrayList<>();
        parts.add(new ApiClient.FormPart(new File(localPath), "data"));
        return ApiHost.requestList(api, parts, new JSONObject(), new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                ApiClient.HttpResult result = task.response;
                if (result.success && result.data != null) {
                    JSONObject ent = result.data.optJSONObject("ent");
                    String url = result.data.optString("url", ent == null ? "" : ent.optString("url"));
                    callback.onSuccess(url);
                } else {
                    callback.onFailure(result.getErrorMessage());
                }
            }
        });
    }

    /** Writes a JPEG of src scaled to at most THUMB_SIDE pixels to dst; false when src is no picture. */
    public static boolean createThumbnail(Context context, File src, File dst) {
        Bitmap bitmap = BitmapHelper.decodeScaled(src.getAbsolutePath(), THUMB_SIDE);
        if (bitmap == null) {
            return false;
        }
        boolean saved = BitmapHelper.saveBitmap(bitmap, dst, Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
        return saved;
    }
}
