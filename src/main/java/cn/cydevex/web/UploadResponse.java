package cn.cydevex.web;

import org.json.JSONObject;

/**
 * The answer of a file upload: whether it succeeded, the file's url, or the error message.
 */
public class UploadResponse {

    public boolean success;
    private String url = "";
    private String errorMessage = "";

    public void parse(String response) {
        JSONObject data = UploadAnswer.data(response);
        url = data == null ? "" : data.optString("url");
        success = url.length() > 0;
        if (!success) {
            JSONObject json = null;
            try {
                json = response == null ? null : new JSONObject(response);
            } catch (org.json.JSONException ignored) {
            }
            errorMessage = json == null ? String.valueOf(response) : json.optString("msg");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
