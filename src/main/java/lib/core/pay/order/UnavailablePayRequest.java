package lib.core.pay.order;

import pay.order.OrderInfo;
import pay.order.PayStatus;
import pay.order.PayTask2;
import pay.order.PrepayResult;

/**
 * A payment of an order through a pay SDK that is not available in this build: the order is never
 * paid, so the payment status always reports failure.
 */
public abstract class UnavailablePayRequest extends PayTask2 {

    public static final int ERROR_UNAVAILABLE = -2;

    private final OrderInfo orderInfo;
    private final String sdkName;

    protected UnavailablePayRequest(OrderInfo orderInfo, String sdkName) {
        this.orderInfo = orderInfo;
        this.sdkName = sdkName;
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
                return sdkName + " is not available";
            }
        };
    }
}
