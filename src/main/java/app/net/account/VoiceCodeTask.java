package app.net.account;

import org.json.JSONObject;

import app.core.account.SocialLoginTask;
import app.account.RegisterParams;
import app.http.client.ApiClient.HttpResult;
import app.http.client.HttpTask;

/**
 * Takes the answer of a code log-in (/account/login/register) for the phone of the params: a
 * signed-in account is saved like a password log-in, and the callback hears whether the phone
 * still has to be bound.
 */
public class VoiceCodeTask implements HttpTask.OnTaskFinishListener {

    public interface VoiceCodeCallback {
        void onResult(boolean success, boolean enabled, String message);
    }

    private final RegisterParams params;
    private VoiceCodeCallback callback;

    public VoiceCodeTask(RegisterParams params, VoiceCodeCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        VoiceCodeCallback cb = callback;
        callback = null;
        HttpResult result = task.response;
        JSONObject data = result.success ? result.data : null;
        if (SocialLoginTask.saveLogin(data)) {
            if (cb != null) {
                cb.onResult(true, data.optBoolean("isneedbindphone"), null);
            }
        } else if (cb != null) {
            cb.onResult(false, false, result.success ? "解析数据失败" : result.getErrorMessage());
        }
    }
}
