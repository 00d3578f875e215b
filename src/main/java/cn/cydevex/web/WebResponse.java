package cn.cydevex.web;

import org.json.JSONObject;

/**
 * The answer of a file upload: where the file now lies.
 */
public class WebResponse {

    public String url;

    /** Reads the upload's answer text; the url stays empty when the answer has none. */
    public void parse(String response) {
        JSONObject data = UploadAnswer.data(response);
        url = data == null ? "" : data.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
