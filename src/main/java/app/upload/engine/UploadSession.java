package app.upload.engine;

/**
 * One chunked upload as the server opened it (/upload/blockinit): its id and the size of every
 * block but the last.
 */
class UploadSession {
    private final long uploadId;
    private final int blockSize;

    UploadSession(long uploadId, int blockSize) {
        this.uploadId = uploadId;
        this.blockSize = blockSize;
    }

    long getUploadId() {
        return uploadId;
    }

    int getBlockSize() {
        return blockSize;
    }
}
