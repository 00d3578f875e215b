package pay.order;

import android.text.TextUtils;

import app.http.client.GetTask;

import org.json.JSONObject;

/**
 * 支付操作抽象
 */
public abstract class PayTask2 {

    private GetTask request;

    public void cancel(){
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 如果是直接支付，则直接回调 PayListener#onSuccess 方法。如果有预请求，则先发请求再回调 PayListener#onSuccess 方法。
     */
    public<T> T execute(final PayListener callback) {
        if(!TextUtils.isEmpty(getOrderInfo().paraStr)){ //如果是直接支付，则直接回调 PayListener#onSuccess 方法。
            callback.onSuccess(new PrepayResult(getOrderInfo().paraStr));
        }else{
            JSONObject params = null;
            try{
                // If toJson fails, null params are passed on to the request.
                params = getOrderInfo().toJson();
            } catch (Exception e) {
            }
            // The request is kept so that cancel can abort it.
            request = DepositOrderApi.requestDepositOrder(params, callback);
            request.execute();

        }
        // Unchecked cast. T must match the concrete task, or the caller gets a ClassCastException.
        return (T) this;
    }

    public abstract OrderInfo getOrderInfo();

    /**
     * 根据支付接口返回数据，创建购买操作结果。
     *
     * @param prepayResult 接口返回数据
     * @return 支付状态
     */
    public abstract PayStatus createPayStatus(PrepayResult prepayResult);

}
