package com.obvalia.account;

/**
 * Upload of the user's photo; the listener gets the stored file id on success.
 */
public class UploadPhotoTask {
    public interface OnUploadListener {
        void onUploadResult(boolean success, String fileId);
    }
}
