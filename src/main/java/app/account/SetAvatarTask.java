/*
 * Uploads a local image file as the account avatar in a multipart request that carries the current
 * token. On success it applies the returned account data and copies the same file to the path of
 * the account's image handle. The callback is told once and then cleared.
 */
package app.account;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.http.client.ApiClient.FormPart;
import app.http.client.ApiClient.HttpResult;
import com.obvalia.image.ImageHandle;
import com.obvalia.utils.FileUtils;

public class SetAvatarTask implements HttpTask.OnTaskFinishListener {

    private String filePath;
    private SetAvatarCallback callback;

    public SetAvatarTask(String filePath, SetAvatarCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    private void clearLogin() {
        AccountCenter.getInstance().clearLoginState();
    }

    public void execute() {
        JSONObject dic = new JSONObject();
        try {
            dic.put("token", AccountCenter.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<FormPart> parts = new ArrayList<FormPart>();
        // Sent under the part name image with type image/jpeg. filePath must still point to the
        // file when onTaskFinish runs, because it is read again there.
        parts.add(new FormPart(new File(filePath), "image", "image/jpeg"));
        AccountCenter.getRequestSender().sendMultipart(AccountApi.kSetAvatar
                .getPath(), parts, dic, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpResult result = task.response;
        if (result.success) {
            JSONObject data = result.data;
            AccountCenter.getInstance().updateAccount(data);
            clearLogin();
            // The handle is fetched only after updateAccount, so any change that call makes to it
            // is picked up before the copy.
            ImageHandle newHeader = AccountCenter.getInstance().getImageHandle();
            FileUtils.copyFile(new File(filePath), new File(newHeader.getFilePath()));

            if (null != callback) {
                callback.onResult(true, null);
            }
        } else {
            TaskLogger.logTaskFailure("SetAvatarTask_onTaskFinish", task);
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        callback = null;
    }

    public static interface SetAvatarCallback {
        public void onResult(boolean success, String message);
    }
}
