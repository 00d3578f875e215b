/*
 * Asks the growth-system box endpoint, with location 2, whether a box is open and reports the
 * answer through BoxCallback. A success with an "ent" object calls onResult with its "isopen"
 * value, which is false when missing. A success without "ent" calls nothing. A failure calls
 * onFail with the error code as a string and the error message.
 */
package app.commodity2;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiHost;

public class BoxStatus {
    public static void query(BoxCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("location", 2);
        } catch (JSONException e) {
        }

        ApiHost.requestLegacy("/base/growthsystem/box/isopen", request, task -> {
            if (task.response.success) {
                JSONObject value = task.response.data.optJSONObject("ent");
                if (value != null) {
                    boolean isOpen = value.optBoolean("isopen");
                    if (callback != null) {
                        callback.onResult(isOpen);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFail(String.valueOf(task.response.errorCode), task.response.getErrorMessage());
                }
            }
        });
    }

    public interface BoxCallback {
        void onResult(boolean isOpen);
        void onFail(String code, String data);
    }
}
