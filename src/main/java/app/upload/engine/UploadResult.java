/*
 * Holds what the server returns for a stored file: uri, md5 and url. Any field missing from the
 * JSON becomes an empty string, so hasUri is false when no uri is sent, and ChunkUploader's
 * instant-upload check treats that as no match.
 */
package app.upload.engine;

import org.json.JSONObject;

public class UploadResult {
    private String uri;
    private String md5;
    private String url;

    public UploadResult(String uri, String md5) {
        this.uri = uri;
        this.md5 = md5;
    }

    public static UploadResult fromJson(JSONObject json) {
        String uri = json.optString("uri", "");
        String url = json.optString("url", "");
        String md5 = json.optString("md5", "");
        UploadResult result = new UploadResult(uri, md5);
        result.url = url;
        return result;
    }

    public boolean hasUri() {
        return uri != null && uri.length() > 0;
    }

    public String getMd5() {
        return md5;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
