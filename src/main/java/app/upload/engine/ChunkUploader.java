/*
 * Drives one blocking upload of a local file through an UploadEngine, trying each path in order.
 * It first tries an instant upload when the server already knows the file's MD5, then a single
 * request for files up to 2 MiB. Otherwise it runs a chunked upload, which can resume from a
 * record in the UploadResumeStore and saves the current block to the store before each send.
 * Errors from any step flow into handleError, which may restart from block 0 or continue from the
 * current block before reporting failure. Listener callbacks run on the thread that called start
 * and are suppressed once cancel() has been seen.
 */
package app.upload.engine;

import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Chunked file uploader with sync API
 *
 * Notes:
 *   All APIs are blocking calls
 */
public class ChunkUploader {
    /**
     * Reported through onFailure when the file exceeds maxFileSize; getLimit returns that byte
     * limit.
     */
    public static class FileTooLargeException extends Exception {
        private long limit;
        FileTooLargeException(String msg, long limitSize) {
            super(msg);
            limit = limitSize;
        }
        public long getLimit() {
            return limit;
        }
    }

    public interface UploadListener {
        void onSuccess(UploadResult result);
        void onProgress(int total, int current);
        void onFailure(Exception e);
    }

    private UploadEngine engine;
    private UploadResumeStore store;
    private UploadListener listener;
    /**
     * Open only while start runs; its finally block closes the file, so every block read happens
     * inside start.
     */
    private RandomAccessFile file;

    /**
     * canResume and maxRetries have no setters in this class, so with these initial values
     * isRetryable is always false and at most one restart can happen (see shouldRestart).
     */
    private boolean canResume = false;
    private int maxRetries = 0;
    private int retryCount = 0;
    /**
     * 500 MiB, which is 524,288,000 bytes.
     */
    private long maxFileSize = 500 * 1024 * 1024;

    /**
     * Written by cancel() from another thread and polled between steps; once it is set, callbacks
     * are suppressed and retries stop.
     */
    private volatile boolean cancelled = false;

    private String filePath;
    private String mimeType;
    private String bussType;

    private long fileSize;
    private UploadBlock block;
    private UploadSession session;

    public ChunkUploader(UploadEngine engine, UploadResumeStore store) {
        this.engine = engine;
        this.store = store;
    }

    /**
     * Every block is the session block size except the last, which absorbs the remainder once
     * fewer than two full blocks are left. With a 1 MiB block and a 5.5 MiB file, blocks 0 to 3
     * are 1 MiB each and block 4 is 1.5 MiB.
     */
    private int computeBlockSize(int blockIndex) {
        int blockSize = session.getBlockSize();
        long pos = blockIndex * blockSize;
        long left = fileSize - pos;
        // the last block also takes the remainder
        if (left < 2 * blockSize) {
            blockSize = (int) left;
        }

        return blockSize;
    }

    /**
     * Files of at most 4 KiB are hashed whole and checked directly. Larger files first send a
     * sample MD5 and compute the full MD5 only if the server reports a sample match. Returns null,
     * meaning a real upload is needed, when there is no match, no uri, or a cancel.
     */
    private UploadResult tryInstantUpload() throws UploadEngine.ServerException, UploadEngine.ClientException {
        UploadResult result = null;
        if (fileSize <= 4*1024) {
            String md5 = FileUtils.getFileMd5(filePath);
            result = engine.checkAllMd5(md5, bussType);
            if (cancelled) return null;
        } else {
            String sample = FileUtils.getSampleMd5(filePath);
            if (cancelled) return null;

            boolean quicked = engine.sampleCheckMd5(sample);
            if (!quicked) return null;

            String md5 = FileUtils.getFileMd5(filePath);
            result = engine.checkAllMd5(md5, bussType);
        }

        return (result.hasUri() ? result : null);
    }

    /**
     * Drops any saved record so a stale upload id is not resumed, then opens a new session and
     * uploads from block 0.
     */
    private void restartUpload() throws UploadEngine.UploadException {
        Logger.log(
                "freshUpload: remove unit--> " + filePath
        );
        store.removeRecord(filePath);
        initUpload();
        uploadBlocks();
    }

    private UploadBlock getBlockAt(int index) {
        int size = computeBlockSize(index);
        Logger.log("getBlockAtIndex: " + index + "size: " + size + "total:" + fileSize);
        return new UploadBlock(filePath, index, size);
    }

    /**
     * Recursive: a failure during a restart or a continued upload re-enters here. retryCount grows
     * on each attempt, so shouldRestart and isRetryable eventually refuse. A restart is checked
     * before a continue; anything else, including a null exception, is reported once through
     * onFailure.
     */
    private void handleError(Exception e) {
        if (shouldRestart(e)) {
            retryCount++;
            try {
                restartUpload();
            } catch (Exception ex) {
                handleError(ex);
            }
        } else if (isRetryable(e)) {
            retryCount++;
            try {
                uploadBlocks();
            } catch (Exception ex) {
                handleError(ex);
            }
        } else {
            notifyError(e == null ? new Exception("upload error") : e);
        }
    }

    /**
     * True while the current block ends before the end of the file; with 1 MiB blocks, block 4 of
     * 1.5 MiB ends at 5.5 MiB, so a 5.5 MiB file stops there.
     */
    private boolean hasMoreBlocks() {
        int idx = block.getIndex();
        return (idx * session.getBlockSize() + block.getSize() < fileSize);
    }

    /**
     * Reached only after start has rejected files over maxFileSize, so the cast to int cannot
     * overflow.
     */
    private void initUpload() throws UploadEngine.ServerException, UploadEngine.ClientException {
        session = engine.initBlock((int) fileSize);
        block = getBlockAt(0);
    }

    /**
     * Sets fileSize, which every later size and offset calculation reads.
     */
    private void openFile() throws IOException {
        file = new RandomAccessFile(filePath, "r");
        fileSize = file.length();
        Logger.log("initFile:" + filePath +"filesize: " + fileSize);
    }

    private void closeFile() {
        if (file == null) return;
        try {
            file.close();
        } catch (IOException e) {
            Logger.log("closeFile: " + e.getMessage());
        }
        file = null;
    }

    /**
     * Each notify method checks cancelled, so no callback arrives once cancel() has been seen.
     */
    private void notifyError(Exception e) {
        Logger.log("notifyError: " + e.getMessage());
        if (listener != null && !cancelled) {
            listener.onFailure(e);
        }
    }

    private void notifyProgress(int total, int current) {
        // total is the file size in bytes; current is the end offset of the block just sent.
        Logger.log("notifyProgress total: " + fileSize + " progress: " + current);
        if (listener != null && !cancelled) {
            listener.onProgress(total, current);
        }
    }

    private void notifySuccess(UploadResult result) {
        Logger.log("notifySuccess: " + result.getUri());
        if (listener != null && !cancelled) {
            listener.onSuccess(result);
        }
    }

    /**
     * Stores the block about to be sent, not the last finished one, so a resume re-sends that
     * block.
     */
    private void saveProgress() {
        Logger.log(
                "saveCurrentBlockForResume:" + block.getIndex() + " size: " + block.getSize()
        );
        UploadResumeStore.ResumeRecord record = new UploadResumeStore.ResumeRecord();
        record.blockSize = session.getBlockSize();
        record.blockIndex = block.getIndex();
        record.uploadId = session.getUploadId();
        record.path = filePath;
        store.addRecord(record);
    }

    /**
     * Continuing from the current block needs resume on, retries left, an error that does not call
     * for a restart, and a FatalException marked retryable.
     */
    private boolean isRetryable(Exception e) {
        if (cancelled) return false;

        if (!canResume || retryCount >= maxRetries) return false;
        if (shouldRestart(e)) return false;

        if (e instanceof UploadEngine.FatalException) {
            UploadEngine.FatalException fatal = (UploadEngine.FatalException) e;
            return fatal.isRetryable();
        }

        return false;
    }

    /**
     * The check uses greater-than, so with maxRetries at 0 one restart is still allowed while
     * retryCount is 0. Only a ServerException marked retryable qualifies, such as an uploadBlock
     * failure with code -3.
     */
    private boolean shouldRestart(Exception e) {
        if (cancelled || retryCount > maxRetries) return false;

        if (e instanceof UploadEngine.ServerException) {
            UploadEngine.ServerException serverEx = (UploadEngine.ServerException) e;
            return serverEx.isRetryable();
        }
        return false;
    }

    /**
     * Rebuilds the session from the stored upload id and block size and repositions at the stored
     * block index; block sizes then follow the current file length.
     */
    private boolean tryResume(String path) {
        Logger.log("tryResume:" + path);
        UploadResumeStore.ResumeRecord record = store.findRecord(path);
        if (record == null) return false;

        long id = record.uploadId;
        int blockSize = record.blockSize;
        session = new UploadSession(id, blockSize);
        block = getBlockAt(record.blockIndex);

        Logger.log(
                "resumed:"+path
        );
        return true;
    }

    /**
     * Recurses once per block. The cancel check comes after saveProgress, so a cancelled run still
     * leaves a resumable record.
     */
    private void uploadBlocks() throws UploadEngine.UploadException {
        saveProgress();
        if (cancelled) return;

        Logger.log("uploadBlock:" + block.getIndex() + " size: " + block.getSize());
        engine.uploadBlock(session, block, file);
        notifyProgress((int)fileSize, block.getIndex() * session.getBlockSize() + block.getSize());

        if (!hasMoreBlocks()) {
            Logger.log("upload finished");
            UploadResult result = engine.uploadFinish(session.getUploadId(), mimeType, bussType);
            // The record is removed only after the finish call succeeds, so a failed finish leaves
            // it in place for a resume.
            store.removeRecord(filePath);
            notifySuccess(result);
        } else {
            block = getBlockAt(block.getIndex() + 1);
            uploadBlocks();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public ChunkUploader setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 开始上传
     *
     * @param filePath  path of local file to upload
     * @param bussType  business type, can be null
     */
    public void start(String filePath, String mimeType, String bussType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.bussType = bussType;
        try {
            openFile();

            UploadResult result = tryInstantUpload();
            if (cancelled) return;
            if (result != null) {
                notifySuccess(result);
                return;
            }

            // Files of at most 2 MiB (2,097,152 bytes) go in one request, and their failures are
            // reported directly, without handleError.
            if (fileSize <= 2 * 1024 * 1024) {
                try {
                    UploadResult result2 = engine.uploadOnce(bussType, filePath, mimeType);
                    notifySuccess(result2);
                } catch (UploadEngine.UploadException e) {
                    notifyError(e);
                }
                return;
            }

            // The size limit is checked after the instant-upload check, so an oversized file the
            // server already holds still succeeds.
            if (fileSize > maxFileSize) {
                notifyError(new FileTooLargeException("File too large", maxFileSize));
                return;
            }

            if (cancelled) return;

            if (tryResume(filePath)) {
                uploadBlocks();
            } else {
                restartUpload();
            }
        } catch (Exception e) {
            // handleError runs before finally closes the file, so restarts and continues still
            // read from the open file.
            handleError(e);
        } finally {
            closeFile();
        }
    }
}
