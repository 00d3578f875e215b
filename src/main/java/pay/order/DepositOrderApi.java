package pay.order;

import app.http.client.HttpTask;
import app.http.client.GetTask;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayCallback;

public class DepositOrderApi {


    /**
     * tryCount starts at 1 and retries while it is at most 2. That makes at most 3 requests, 2 s
     * apart.
     */
    private static int maxRetry = 2;

    public static void checkDepositOrder(int payMethod, final long orderId, PayCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("pay_method", payMethod);
        } catch (JSONException e) {
        }
        retryCheckDepositOrder(params, 1, callback);
    }

    private static void retryCheckDepositOrder(final JSONObject params, final int tryCount, final PayCallback callback) {
        new GetTask("/order/checkdepositorder", null, params, new HttpTask.OnTaskFinishListener() {

            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    final int sCode = task.response.data.optInt("s_code");
                    final String message = task.response.data.optString("message");
                    if (sCode == 1) {
                        // Success carries a null result. PayManager builds its own PayResult.
                        callback.onSuccess(null);
                    } else {
                        // 订单未确认时间隔 2 秒重试
                        if (tryCount <= maxRetry) {
                            try {
                                // The 2 s sleep blocks whichever thread delivers this callback
                                // before the next request is queued.
                                Thread.sleep((long) (2 * 1000));
                                retryCheckDepositOrder(params, tryCount + 1, callback);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            // After the last attempt, the server message from the final response
                            // is reported.
                            callback.onFailed(task.response.errorCode, message);
                        }
                    }
                } else {
                    // A transport or server failure ends the check at once, without retrying.
                    callback.onFailed(task.response.errorCode, task.response.getErrorMessage());
                }
            }
        }).execute();
    }

    /**
     * 创建预付款订单。
     *
     * @param reqBody 请求参数
     * @param callback 请求结果回调
     * @return 请求任务，由调用方执行
     */
    public static GetTask requestDepositOrder(final JSONObject reqBody, final PayListener callback) {
        // The task is returned unexecuted. A null callback makes the response be ignored.
        return new GetTask("/order/requiredepositorder", null, reqBody, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (callback == null) {
                    return;
                }
                if(task.response.success){
                    // Missing fields in the response fall back to defaults in PrepayResult.
                    PrepayResult orderResult = new PrepayResult(task.response.data);
                    callback.onSuccess(orderResult);
                }else{
                    callback.onFailed(task.response.errorCode, task.response.getErrorMessage());
                }
            }

        });
    }
}
