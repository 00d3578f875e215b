package lib.core.pay.order.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import pay.PayResult;
import pay.order.OrderInfo;
import pay.order.PayStatus;
import pay.order.PayTask2;
import pay.order.PrepayResult;

/** An Alipay payment of an order: the order string goes to the Alipay SDK, which answers paid or not. */
public class AlipayRequest extends PayTask2 {

    private final Activity activity;
    private final OrderInfo orderInfo;

    private AlipayRequest(Activity activity, OrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public static AlipayRequest create(Activity activity, OrderInfo orderInfo) {
        return new AlipayRequest(activity, orderInfo);
    }

    @Override
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /** PayTask.pay blocks until the Alipay flow ends; only resultStatus 9000 means paid. */
    @Override
    public PayStatus createPayStatus(PrepayResult prepayResult) {
        final PayResult result = new PayResult(new PayTask(activity).pay(prepayResult.paraStr, true));
        final String status = result.getResultStatus();
        return new PayStatus() {
            @Override
            public int getErrorCode() {
                return status == null ? -1 : Integer.parseInt(status);
            }

            @Override
            public String getErrorMessage() {
                return result.getMemo();
            }

            @Override
            public boolean isSuccess() {
                return "9000".equals(status);
            }
        };
    }
}
