package async.callback;

/** Hears the result of something that finishes later. */
public interface PendingResultCallback {
    void onResult(String result);
}
