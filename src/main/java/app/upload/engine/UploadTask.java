/*
 * Runs a ChunkUploader on an AsyncTask background thread and relays its callbacks to a caller's
 * listener on the main thread. The task registers itself as the uploader's listener. Progress goes
 * through publishProgress to onProgressUpdate, while success and failure are posted to a
 * main-looper Handler. Because ChunkUploader.start blocks until the upload ends, doInBackground
 * can return the result that onSuccess stored, or null after a failure. cancelUpload cancels both
 * the task and the uploader, and isCancelled is checked when each posted runnable runs.
 */
package app.upload.engine;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.http.client.ErrorLogger;

public class UploadTask extends AsyncTask<Void, Integer, UploadResult> implements ChunkUploader.UploadListener {
    private ChunkUploader uploader = null;
    private ChunkUploader.UploadListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int totalSize;
    private UploadResult result;
    private Exception error;

    private String filePath;
    private String mimeType;
    private String bussType;

    public UploadTask(UploadEngine engine, UploadResumeStore store, ChunkUploader.UploadListener listener) {
        uploader = new ChunkUploader(engine, store);
        uploader.setListener(this);
        this.listener = listener;
    }

    /**
     * Called on the background thread; the result is stored for doInBackground and delivered later
     * on the main thread.
     */
    @Override
    public void onSuccess(UploadResult uploadResult) {
        this.result = uploadResult;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isCancelled()) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void onProgress(final int total, final int current) {
        // total is kept in a field because publishProgress carries only the current byte count.
        totalSize = total;
        publishProgress(current);
    }

    public void cancelUpload() {
        // Both flags are needed: the AsyncTask flag stops main-thread delivery, while the uploader
        // flag stops further blocks.
        super.cancel(true);
        if (uploader != null) {
            uploader.cancel();
        }
    }

    @Override
    protected UploadResult doInBackground(Void... params) {
        UploadResult uploadResult;
        uploader.start(
                filePath,
                mimeType,
                bussType);
        uploadResult = result;
        return uploadResult;
    }

    @Override
    protected void onPostExecute(UploadResult uploadResult) {
        super.onPostExecute(uploadResult);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int current = values[0];
        if (listener != null) {
            listener.onProgress(totalSize, current);
        }
    }

    /**
     * An AsyncTask instance can be executed only once, so each UploadTask supports a single start;
     * from Honeycomb on, the thread-pool executor lets several uploads run in parallel.
     */
    public void start(String filePath, String mimeType, String bussType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.bussType = bussType;
        //start async task according current sdk version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.execute();
        } else {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The failure is logged with the file details even when the task is cancelled or no listener
     * is set.
     */
    @Override
    public void onFailure(final Exception error) {
        this.error = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isCancelled()) {
                    listener.onFailure(UploadTask.this.error);
                }
                ErrorLogger.logUploadFailure(
                        "UploadTask_onFailure",
                        filePath,
                        mimeType,
                        bussType,
                        error.getMessage());
            }
        });
    }
}
