package pay.order;

/**
 * Pay request callback
 */
public interface PayListener{

    /**
     * Pay request success.
     *
     * @param prepayResult
     */
    void onSuccess(PrepayResult prepayResult);

    /**
     * Pay request failed.
     *
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    void onFailed(int errorCode, String errorMsg);

}
