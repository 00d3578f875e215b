package pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import pay.order.DepositOrderApi;
import pay.order.OrderInfo;
import pay.order.PayListener;
import pay.order.PayStatus;
import pay.order.PayTask2;
import pay.order.PrepayResult;
import pay.order.task.IntentPayTask;

/**
 * Process-wide singleton that tracks one payment at a time in currentTask. Starting a new payment
 * cancels the previous one.
 */
public class PayManager {

    private static final PayManager instance = new PayManager();

    private PayManager() {}

    public static PayManager getInstance(){
        return instance;
    }

    volatile PayTask2 currentTask;

    /**
     * Results always reach PayCallback on the main thread, because listeners may fire on a worker
     * or network thread. A null callback is ignored.
     */
    final void notifyFailed(final PayCallback callback, final int errorCode, final String errorMsg) {
        if(callback == null){
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    final void notifySuccess(final PayCallback callback, final PayResult payResult) {
        if(callback == null){
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(payResult);
            }
        });
    }

    /**
     * Clearing currentTask also makes a worker thread that has not yet checked it report -100,
     * "Pay request canceled."
     */
    public void cancel() {
        if(currentTask != null){
            currentTask.cancel();
            currentTask = null;
        }
    }

    /**
     * Only intent-driven tasks receive the returned Intent. Other tasks ignore it.
     */
    public void onNewIntent(Intent intent){
        if(currentTask instanceof IntentPayTask){
            ((IntentPayTask) currentTask).handleIntent(intent);
        }
    }

    /**
     * cancel() runs first, so an earlier request cannot deliver its result alongside this one.
     */
    public void pay(final PayTask2 payTask, final PayCallback callback){
        synchronized (this) {
            cancel();
            currentTask = payTask;
        }
        payTask.execute(new PayListener() {
            @Override
            public void onSuccess(final PrepayResult prepayResult) {
                final OrderInfo orderInfo = payTask.getOrderInfo();
                if (orderInfo.payMethod == 8 || orderInfo.payMethod == 5) { // 这两种支付方式无需轮询订单状态，直接返回支付参数。
                    notifySuccess(callback, new PayResult(prepayResult.orderId, prepayResult.paraStr));
                    synchronized (PayManager.this) {
                        if (currentTask == payTask) currentTask = null;
                    }
                    return;
                }
                // 其余支付方式在子线程中校验支付状态并确认订单
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 判断当前支付任务是否还有效。
                        if (currentTask != payTask) {
                            notifyFailed(callback, -100, "Pay request canceled.");
                            return;
                        }
                        // This runs on the worker thread, so createPayStatus may block.
                        PayStatus status = payTask.createPayStatus(prepayResult);

                        if (status.isSuccess()) {
                            // An empty paraStr means the order came from requestDepositOrder, so
                            // the server must confirm the deposit. A direct-pay paraStr is
                            // returned as is, with orderId left at 0.
                            if(TextUtils.isEmpty(prepayResult.paraStr)) {
                                DepositOrderApi.checkDepositOrder(orderInfo.payMethod, prepayResult.orderId, new PayCallback() {
                                    @Override
                                    public void onSuccess(PayResult result) {
                                        // The confirmation carries no data, so the prepay orderId
                                        // and paraStr are reported instead.
                                        notifySuccess(callback, new PayResult(prepayResult.orderId, prepayResult.paraStr));
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String msg) {
                                        notifyFailed(callback, errorCode, msg);
                                    }
                                });
                            }else{
                                notifySuccess(callback, new PayResult(prepayResult.paraStr));
                            }
                        } else {
                            notifyFailed(callback, status.getErrorCode(), status.getErrorMessage());
                        }
                        // This is reached as soon as the deposit check is started, before its
                        // callback arrives.
                        synchronized (PayManager.this) {
                            if (currentTask == payTask) currentTask = null;
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                notifyFailed(callback, errorCode, errorMsg);
                synchronized (PayManager.this) {
                    if (currentTask == payTask) currentTask = null;
                }
            }
        });
    }

}
