/*
 * Implements the upload protocol as JSON and multipart POSTs to paths under one endpoint, all sent
 * through one ApiClient. Each step builds a JSON body, posts it, logs any failure together with
 * that body, and turns a failed response into a ClientException or ServerException. The retryable
 * flag set on a ServerException is what ChunkUploader reads to decide whether to restart. The
 * chunked path is initBlock for an upload id and block size, then one uploadBlock per block, then
 * uploadFinish with the same id. Small files go through uploadOnce, and checkAllMd5 and
 * sampleCheckMd5 ask whether the server already holds the content.
 */
package app.upload.engine;

import android.text.TextUtils;

import com.obvalia.utils.Logger;

import app.http.client.ApiClient;
import app.http.client.ErrorLogger;
import app.http.client.GetTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUploadEngine extends UploadEngine {
    private String endpoint;
    private ApiClient client;

    /**
     * Static, so it is shared by every instance; once enableMimeDetection sets it, nothing here
     * turns it off, and it only affects uploadOnce calls made without a MIME type.
     */
    private static boolean mimeAutoDetect = false;

    public BaseUploadEngine(String endpoint, ApiClient client) {
        this.endpoint = endpoint;
        this.client = client;
    }

    public static void enableMimeDetection() {
        mimeAutoDetect = true;
    }

    /**
     * Plain concatenation with no separator handling, so the slash comes only from the path
     * constants below.
     */
    private String buildUrl(String path) {
        return endpoint + path;
    }

    /**
     * Asks whether the server already holds content with this full-file MD5; a result with a
     * non-empty uri means it does and no bytes need sending. An empty md5 fails before any
     * request, and an HTTP failure becomes a ServerException whose retryable flag stays false.
     */
    @Override
    UploadResult checkAllMd5(String md5, String bussType) throws ServerException, ClientException {
        Logger.log("allCheckMd5: " + md5 + " bussType: " + bussType);
        if (md5 == null || md5.length() == 0) {
            throw new ClientException(2, "Md5 cannot be empty");
        }
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("md5", md5);
            postBody.put("busstype", bussType);
        } catch (JSONException e) {
            throw new ClientException(2, "JsonException:" + e.getMessage());
        }
        ApiClient.HttpResult response = postJson(buildUrl("/upload/allcheck"), postBody);
        if (!response.success) {
            ErrorLogger.logRequestFailure(
                    "BaseUploadEngine_allCheck",
                    response,
                    postBody);
            throw new ServerException(3, response.getErrorMessage());
        }
        UploadResult result = UploadResult.fromJson(response.data);
        Logger.log("allCheckMd5 result uri: " + response.data);
        return result;
    }

    /**
     * Opens a chunked session for totalSize bytes; the server returns the upload id and the block
     * size from which every later block offset and size is derived. A missing or zero bsize is
     * rejected, while a missing uploadid silently becomes 0.
     */
    @Override
    UploadSession initBlock(int totalSize) throws ServerException, ClientException {
        Logger.log("initBlock:  size: " + totalSize);
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("size", totalSize);
        } catch (JSONException e) {
            throw new ClientException(2, "JsonException:" + e.getMessage());
        }
        ApiClient.HttpResult response = postJson(buildUrl("/upload/blockinit"), postBody);
        if (!response.success) {
            ErrorLogger.logRequestFailure(
                    "BaseUploadEngine_initBlock",
                    response,
                    postBody);
            throw new ServerException(3, response.getErrorMessage());
        }
        JSONObject jsonObject = response.data;
        long uploadId = jsonObject.optLong("uploadid");
        int blockSize = jsonObject.optInt("bsize", 0);
        Logger.log("initBlock result, uploadId: " + uploadId + " blockSize:" + blockSize);
        if (blockSize == 0) {
            throw new ClientException(3, "blockSize is zero");
        }
        return new UploadSession(uploadId, blockSize);
    }

    /**
     * Cheap pre-check using an MD5 of a sample of the file; it returns true only if the server
     * reports issame. Failures throw ClientException, which ChunkUploader never restarts or
     * continues on.
     */
    @Override
    boolean sampleCheckMd5(String md5) throws ClientException {
        Logger.log("sampleCheckMd5: " + md5);
        if (md5 == null || md5.length() == 0) {
            throw new ClientException(2, "Md5 cannot be empty");
        }
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("sample", md5);
        } catch (JSONException e) {
            throw new ClientException(2, "JsonException:" + e.getMessage());
        }
        ApiClient.HttpResult response = postJson(buildUrl("/upload/samplecheck"), postBody);
        if (!response.success) {
            ErrorLogger.logRequestFailure(
                    "BaseUploadEngine_sampleCheckMD5",
                    response,
                    postBody);
            throw new ClientException(3, response.getErrorMessage());
        }
        JSONObject item = response.data;
        boolean isSame = item.optBoolean("issame", false);
        Logger.log("sampleCheckMd5 result: " + isSame);
        return isSame;
    }

    /**
     * Reads one block at offset index times the session block size and posts it as the data field,
     * with the upload id and block index. For example, index 3 with a 1 MiB block size reads from
     * byte 3,145,728. Error codes -2, -3 and -4 give a retryable ServerException, which
     * ChunkUploader may answer with a restart; any other failure is a non-retryable
     * ClientException.
     */
    @Override
    void uploadBlock(UploadSession session, UploadBlock block, RandomAccessFile file) throws UploadException {
        Logger.log(
                "uploadBlock, upload id: " + session.getUploadId() + " block at: " + block.getIndex() + " block size:  " + block.getSize());
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("uploadid", session.getUploadId());
            postBody.put("block", block.getIndex());
        } catch (JSONException e) {
            throw new ClientException(2, "JsonException:" + e.getMessage());
        }
        byte[] data = new byte[block.getSize()];
        try {
            // The seek is needed on every call because the same RandomAccessFile is reused for all
            // blocks, and a resumed upload may begin mid-file.
            file.seek(block.getIndex() * session.getBlockSize());
            file.read(data, 0, block.getSize());
        } catch (IOException e) {
            throw new ClientException(2, "read local file exception:" + e.getMessage());
        }
        ApiClient.HttpResult response = postBytes(buildUrl("/upload/blockdata"), postBody, "data", data);
        if (!response.success) {
            ErrorLogger.logRequestFailure(
                    "BaseUploadEngine_uploadBlock",
                    response,
                    postBody);
            if (isFatalCode(response.errorCode)) {
                UploadException ex = new ServerException(3, response.getErrorMessage());
                ex.setRetryable(isRetryableCode(response.errorCode));
                throw ex;
            } else {
                throw new ClientException(3, response.getErrorMessage());
            }
        }
        JSONObject item = response.data;
        // The echoed size is only logged; it is not checked against the block size.
        int size = item.optInt("size");
        Logger.log("uploadBlock, upload id: " + session.getUploadId() + " size: " + size);
    }

    /**
     * Asks the server to assemble the uploaded blocks into the final file with its content type
     * and business type. On failure the ServerException is retryable for any code except 1000,
     * 1001 and 1002; for example, 500 is retryable and 1001 is not.
     */
    @Override
    UploadResult uploadFinish(long uploadId, String mimeType, String bussType) throws UploadException {
        Logger.log(
                "uploadFinish, upload id: " + uploadId + " mimeType: " + mimeType + " bussType:" + bussType);
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("uploadid", uploadId);
            postBody.put("conttype", mimeType);
            postBody.put("busstype", bussType);
        } catch (JSONException e) {
            throw new ClientException(2, "JsonException:" + e.getMessage());
        }
        ApiClient.HttpResult response = postJson(buildUrl("/upload/blockcomplete"), postBody);
        if (!response.success) {
            ErrorLogger.logRequestFailure(
                    "BaseUploadEngine_uploadFinish",
                    response,
                    postBody);
            UploadException ex = new ServerException(3, response.getErrorMessage());
            ex.setRetryable(isRetryableCode(response.errorCode));
            throw ex;
        }
        UploadResult result = UploadResult.fromJson(response.data);
        Logger.log("uploadFinish, result uri: " + result.getUri() + " md5: " + result.getMd5());
        return result;
    }

    /**
     * Sends the whole file in one multipart request. If no MIME type is given and detection is on,
     * one is guessed from the file name through the platform file-name map; if that yields
     * nothing, the part goes without a content type. Failures use the same retryable rule as
     * uploadFinish.
     */
    @Override
    UploadResult uploadOnce(String bussType, String file, String mimeType) throws UploadException {
        Logger.log("uploadOnce, bussType: " + bussType + " file: " + file);
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("busstype", bussType);
        } catch (JSONException e) {
            throw new ClientException(2, "JsonException:" + e.getMessage());
        }
        if (TextUtils.isEmpty(mimeType) && mimeAutoDetect) {
            mimeType = URLConnection.getFileNameMap().getContentTypeFor(file);
        }

        ApiClient.FormPart part;
        if (TextUtils.isEmpty(mimeType)) {
            Logger.log(
                    " UploadFile without contentType "
            );
            part = new ApiClient.FormPart(new File(file), "data");
        } else {
            Logger.log(
                    " UploadFile with contentType "
            );
            part = new ApiClient.FormPart(new File(file), "data", mimeType);
        }

        ApiClient.HttpResult response = postFile(buildUrl("/upload/once"), postBody, part);
        if (!response.success) {
            ErrorLogger.logRequestFailure(
                    "BaseUploadEngine_uploadOnce",
                    response,
                    postBody);
            UploadException ex = new ServerException(3, response.getErrorMessage());
            ex.setRetryable(isRetryableCode(response.errorCode));
            throw ex;
        }
        UploadResult result = UploadResult.fromJson(response.data);
        Logger.log("uploadOnceFinish, result:" + result.getUri());
        return result;
    }

    /**
     * Overridable by subclasses; postJson, postFile and postBytes are the engine's only calls into
     * the client.
     */
    protected ApiClient.HttpResult postJson(String url, JSONObject postBody) {
        return client.postJson(url, postBody);
    }

    protected ApiClient.HttpResult postFile(String url, JSONObject postBody, ApiClient.FormPart file) {
        new GetTask(url, client, postBody, null);
        return client.postSingleFilePart(url, file, postBody);
    }

    protected ApiClient.HttpResult postBytes(String url, JSONObject postBody, String field, byte[] data) {
        new GetTask(url, client, postBody, null);
        return client.uploadFile(url, field, data, postBody);
    }

    /**
     * Only uploadBlock uses this, to choose a retryable ServerException over a ClientException.
     */
    private boolean isFatalCode(int code) {
        return code == -2
                || code == -3
                || code == -4;
    }

    /**
     * True for the fatal codes and for every code other than 1000, 1001 and 1002; for example, -3
     * gives true, 404 gives true and 1002 gives false.
     */
    private boolean isRetryableCode(int code) {
        return isFatalCode(code) ||
                ((code != 1000)
                        && (code != 1001)
                        && (code != 1002)
                );
    }
}
