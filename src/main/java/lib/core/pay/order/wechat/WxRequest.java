package lib.core.pay.order.wechat;

import android.app.Activity;

import pay.order.OrderInfo;
import pay.order.PayStatus;
import pay.order.PayTask2;
import pay.order.PrepayResult;

/**
 * A WeChat payment of an order. WeChat pay is not available in this build: the order is never
 * paid, so the payment status always reports failure.
 */
public class WxRequest extends PayTask2 {

    public static final int ERROR_UNAVAILABLE = -2;

    private final OrderInfo orderInfo;

    private WxRequest(String appId, OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        if (appId != null) {
            orderInfo.appId = appId;
        }
    }

    public static WxRequest create(Activity activity, String appId, OrderInfo orderInfo) {
        return new WxRequest(appId, orderInfo);
    }

    @Override
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    @Override
    public PayStatus createPayStatus(PrepayResult prepayResult) {
        return new PayStatus() {
            @Override
            public boolean isSuccess() {
                return false;
            }

            @Override
            public int getErrorCode() {
                return ERROR_UNAVAILABLE;
            }

            @Override
            public String getErrorMessage() {
                return "WeChat pay is not available";
            }
        };
    }
}
