package app.upload.engine;

import java.io.RandomAccessFile;

/**
 * Upload transport. It can check a file by md5, upload a file in one request, or upload it in
 * chunks (init, blocks, finish).
 */
public abstract class UploadEngine {

    abstract UploadResult checkAllMd5(String md5, String bussType) throws ServerException, ClientException;

    /**
     * <p>初始化块</p>
     *
     * @param totalSize 上传文件的字节总数
     * @return 包含 uploadId 和块大小的会话
     * @throws ServerException 服务器错误
     * @throws ClientException 请求客户端错误
     */
    abstract UploadSession initBlock(int totalSize) throws ServerException, ClientException;

    /**
     * @param md5 文件md5
     * @return 文件是否存在
     * @throws ClientException 客户端异常
     */
    abstract boolean sampleCheckMd5(String md5) throws ClientException;

    /**
     * <p>文件块上传</p>
     *
     * @param session uploadID
     * @param block   分块信息
     * @param file    block的相关内容
     */
    abstract void uploadBlock(UploadSession session, UploadBlock block, RandomAccessFile file) throws UploadException;

    /**
     * <p>块上传完成合成文件</p>
     *
     * @param uploadId 第一个Block Api返回的ID
     * @param mimeType 文件的内容类型
     */
    abstract UploadResult uploadFinish(long uploadId, String mimeType, String bussType) throws UploadException;

    abstract UploadResult uploadOnce(String bussType, String path, String mimeType) throws UploadException;

    /**
     * These are inner, non-static classes, so every instance is bound to an enclosing
     * UploadEngine. errcode is accepted but not stored; only the message is kept.
     */
    public abstract class UploadException extends Exception {
        /**
         * Starts false and changes only through setRetryable.
         */
        private boolean retryable = false;

        public UploadException(int errcode, String errmsg) {
            super(errmsg);
        }

        public boolean isRetryable() {
            return retryable;
        }

        public void setRetryable(boolean retry) {
            this.retryable = retry;
        }
    }

    /**
     * Created non-retryable.
     */
    public class ClientException extends UploadException {
        public ClientException(int errcode, String errmsg) {
            super(errcode, errmsg);
            super.setRetryable(false);
        }
    }

    /**
     * Stays non-retryable unless the code that throws it calls setRetryable(true).
     */
    public class ServerException extends UploadException {
        public ServerException(int errcode, String errmsg) {
            super(errcode, errmsg);
        }
    }

    /**
     * Carries no code and no message.
     */
    public class FatalException extends UploadException {
        protected FatalException() {
            super(0, null);
        }
    }
}
