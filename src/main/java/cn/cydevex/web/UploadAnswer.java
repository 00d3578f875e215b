package cn.cydevex.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a file upload: {"ret": 1, "data": {"url": ..., ...}} (or the data object
 * alone); null when the text is no JSON object.
 */
final class UploadAnswer {

    private UploadAnswer() {
    }

    static JSONObject data(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            return data != null ? data : json;
        } catch (JSONException e) {
            return null;
        }
    }
}
