package app.http.client;

/**
 * How uploads go to the upload hosts, as /base/dispatch/upload/domain/get configures it: type 2
 * posts to every backup host at once, any other type tries them one after another. Until the
 * config is loaded the defaults below apply.
 */
public class UploadStrategy {
    private int loaded = 0;
    private int type = 1;
    private int maxConcurrent = 3;
    private int waitTime = 0;
    private int timeout = 30;
    private int tryCount = 3;

    public void setLoaded(int loaded) {
        this.loaded = loaded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /** The first upload attempt's timeout in seconds. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    @Override
    public String toString() {
        return "UploadStrategy{loaded=" + loaded + ", type=" + type + ", maxConcurrent=" + maxConcurrent
                + ", waitTime=" + waitTime + ", timeout=" + timeout + ", tryCount=" + tryCount + "}";
    }
}
