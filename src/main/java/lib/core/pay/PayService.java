package lib.core.pay;

import pay.PayCallback;
import pay.PayManager;
import pay.order.PayTask2;

/** Starts a payment (one at a time) through the app's {@link PayManager}. */
public final class PayService {

    private static final PayService INSTANCE = new PayService();

    private PayService() {
    }

    public static PayService getInstance() {
        return INSTANCE;
    }

    public void pay(PayTask2 request, PayCallback callback) {
        PayManager.getInstance().pay(request, callback);
    }
}
