package lib.core.pay.order.alipay;

import android.app.Activity;

import lib.core.pay.order.UnavailablePayRequest;
import pay.order.OrderInfo;

/** An Alipay payment of an order: Alipay is not available in this build, so it reports unpaid. */
public class AlipayRequest extends UnavailablePayRequest {

    private AlipayRequest(OrderInfo orderInfo) {
        super(orderInfo, "Alipay");
    }

    public static AlipayRequest create(Activity activity, OrderInfo orderInfo) {
        return new AlipayRequest(orderInfo);
    }
}
