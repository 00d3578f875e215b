package pay;

/**
 * 支付结果回调
 */
public interface PayCallback {

    /**
     * 支付成功回调
     * @param payResult 支付结果
     */
    void onSuccess(PayResult payResult);

    /**
     * 支付失败回调
     * @param errorCode 支付失败错误码
     * @param errorMsg 支付失败错误消息
     */
    void onFailed(int errorCode, String errorMsg);

}
