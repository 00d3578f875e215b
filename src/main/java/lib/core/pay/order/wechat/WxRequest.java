package lib.core.pay.order.wechat;

import android.app.Activity;

import lib.core.pay.order.UnavailablePayRequest;
import pay.order.OrderInfo;

/**
 * A WeChat payment of an order. WeChat pay is not available in this build: the order is never
 * paid, so the payment status always reports failure.
 */
public class WxRequest extends UnavailablePayRequest {

    private WxRequest(String appId, OrderInfo orderInfo) {
        super(orderInfo, "WeChat pay");
        if (appId != null) {
            orderInfo.appId = appId;
        }
    }

    public static WxRequest create(Activity activity, String appId, OrderInfo orderInfo) {
        return new WxRequest(appId, orderInfo);
    }
}
