package pay.order;

/**
 * Outcome of a payment. When isSuccess is false, the error code and message are passed to
 * PayCallback.onFailed.
 */
public interface PayStatus {

    int getErrorCode();

    String getErrorMessage();

    boolean isSuccess();
}
