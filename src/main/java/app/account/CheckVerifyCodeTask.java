/*
 * Asks the server whether a code sent to a phone is correct and reports the answer through a
 * single callback. submit posts the phone, the area, an optional vtype and the code. onTaskFinish
 * turns the response into a success flag, a limitted flag and a map of extra fields.
 */
package app.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.http.client.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyCodeTask implements HttpTask.OnTaskFinishListener {
    public interface CheckVerifyCodeCallback {
        void onResult(boolean success, String code, boolean limitted,
                      String errInfo, @NonNull HashMap<String, Object> extensions);
    }

    private String area;
    private String phone;
    private GetVerifyCodeTask.VerifyCodeType vtype;
    private String code;
    private String customPath;

    private CheckVerifyCodeCallback callback;

    public CheckVerifyCodeTask(String area, String phone, String code, GetVerifyCodeTask.VerifyCodeType vtype, CheckVerifyCodeCallback callback) {
        this.phone = phone;
        this.vtype = vtype;
        this.code = code;
        this.area = area;
        this.callback = callback;
    }

    public void submit() {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", this.phone);
            data.put("area", area);
            if (vtype != null) {
                data.put("vtype", vtype.toString());
            }
            data.put("version", 1);
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // customPath, when non-empty, replaces the default kCheckVerifyCode path.
        AccountCenter.getRequestSender().send(TextUtils.isEmpty(customPath) ? AccountApi.kCheckVerifyCode.getPath() : customPath, data, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Always a fresh map, filled only from the response's top-level ext object, so the
        // @NonNull callback argument is never null, even on failure.
        HashMap<String, Object> ext = new HashMap<>();
        if (task.response.success) {
            if (task.response.data != null) {
                JSONObject ent = task.response.data.optJSONObject("ent");
                boolean ok = ent.optBoolean("ok");
                JSONObject extjson = task.response.data.optJSONObject("ext");
                if (extjson != null) {
                    Iterator<String> iterator = extjson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        ext.put(key, extjson.opt(key));
                    }
                }

                // Success needs both a successful response and ent.ok set to true. A successful
                // response with no data, or with ok false, reports false with no error text.
                if (ok) {
                    callback.onResult(true, code, false, null, ext);
                    return;
                }
            }
            callback.onResult(false, code, false, null, ext);

        } else {
            TaskLogger.logTaskFailure("CheckVerifyCodeTask_onTaskFinish", task);
            // Error code -4 is reported with limitted set to true; every other failure passes
            // false along with the server's message.
            if (task.response.errorCode == -4) {
                callback.onResult(false, code, true, task.response.getErrorMessage(), ext);
                return;
            }
            callback.onResult(false, code, false, task.response.getErrorMessage(), ext);
        }
    }
}
