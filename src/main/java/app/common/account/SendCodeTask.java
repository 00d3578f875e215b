package app.common.account;

import app.account.GetVerifyCodeTask;

/**
 * Sends the log-in verification code by SMS (the quick log-in code), asking again up to maxRetries
 * times while the server fails without refusing for frequency.
 */
public class SendCodeTask implements GetVerifyCodeTask.VerifyCodeCallback {

    public interface Callback {
        void onFailure(int state, String message);

        void onSuccess(boolean bindingState, String message, boolean mockUiState, boolean success);
    }

    /** The server refused because codes were asked too often. */
    public static final int STATE_LIMITED = 1;
    /** Any other failure. */
    public static final int STATE_FAILED = 0;

    private final String countryCode;
    private final String phone;
    private final int maxRetries;
    private final Callback callback;
    private int attempts;

    public SendCodeTask(String countryCode, String phone, int timeout, int maxRetries, Callback callback) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.maxRetries = maxRetries;
        this.callback = callback;
    }

    public void start() {
        attempts++;
        new GetVerifyCodeTask(countryCode, phone, GetVerifyCodeTask.VerifyCodeType.KEasyLogin, 0, null, this).submit();
    }

    @Override
    public void onVerifyCodeResult(boolean success, boolean needCaptcha, long captchaId, String captchaUrl,
                                   boolean limitted, String errInfo) {
        if (success) {
            callback.onSuccess(false, errInfo, needCaptcha, true);
        } else if (!limitted && attempts <= maxRetries) {
            start();
        } else {
            callback.onFailure(limitted ? STATE_LIMITED : STATE_FAILED, errInfo);
        }
    }
}
