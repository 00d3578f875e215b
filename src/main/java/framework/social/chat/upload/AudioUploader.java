package framework.social.chat.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.net.ApiHost;
import cn.cydevex.web.WebUtils2;

/**
 * Uploads a recorded voice file (e.g. a voice comment): the callback gets the uploaded audio's url,
 * or the failure message.
 */
public class AudioUploader {

    public static void upload(String localPath, final WebUtils2.UploadCallback cb) {
        File file = new File(localPath);
        if (!file.exists()) {
            cb.onFailure("录音文件不存在");
            return;
        }
        List<ApiClient.FormPart> parts = new ArrayList<>();
        parts.add(new ApiClient.FormPart(file, "data"));
        ApiHost.requestList("/upload/onceaudio", parts, new JSONObject(), new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success && task.response.data != null) {
                    cb.onSuccess(task.response.data.optString("url"));
                } else {
                    cb.onFailure(task.response.getErrorMessage());
                }
            }
        });
    }
}
