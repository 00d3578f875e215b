package http;

import org.json.JSONObject;

import java.io.File;

import app.http.client.ApiClient;

/** The request models of the older network layer: a request's result and an upload's file part. */
public final class HttpModels {
    private HttpModels() {
    }

    /** A request's result: the app client's result under the names these callers read. */
    public static class HttpResult {
        public boolean success;
        /** The same flag under its other name. */
        public boolean succeeded;
        public JSONObject data;
        public JSONObject json;
        public int errorCode;
        private String message;

        public static HttpResult of(ApiClient.HttpResult response) {
            HttpResult result = new HttpResult();
            if (response == null) {
                result.errorCode = -1;
                result.message = "no response";
                return result;
            }
            result.success = response.success;
            result.succeeded = response.success;
            result.data = response.data;
            result.json = response.json;
            result.errorCode = response.errorCode;
            result.message = response.getErrorMessage();
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getErrorMessage() {
            return message;
        }

        public String errorMessage() {
            return message;
        }
    }

    /** One file of a multipart upload. */
    public static class FilePart {
        public final File file;
        public final String name;
        public final String mimeType;

        public FilePart(File file, String name, String mimeType) {
            this.file = file;
            this.name = name;
            this.mimeType = mimeType;
        }

        public ApiClient.FormPart toFormPart() {
            return new ApiClient.FormPart(file, name, mimeType);
        }
    }
}
