package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pay.order.OrderInfo;
import pay.order.PayStatus;
import pay.order.PayTask2;
import pay.order.PrepayResult;
import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * Paying for an order as the app's pay callers do (PayManager.pay with a pay task). The pay SDK is a
 * stand-in that answers unpaid unless the test says the user paid; the provider's notice that marks
 * the order paid on the server is the test's own call too.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.server();
    }

    /** A pay task whose SDK answers paid or not; notify: the provider marks the server's order paid. */
    private static PayTask2 task(boolean sdkPaid, boolean notify) {
        OrderInfo order = new OrderInfo();
        order.amount = 600;
        order.payMethod = 3;
        return new PayTask2() {
            @Override
            public OrderInfo getOrderInfo() {
                return order;
            }

            @Override
            public PayStatus createPayStatus(PrepayResult prepay) {
                if (notify) {
                    for (JsonObject o : server.store().list("orders")) {
                        if (o.get("id").getAsLong() == prepay.orderId) o.addProperty("paid", true);
                    }
                }
                return new PayStatus() {
                    public int getErrorCode() {
                        return sdkPaid ? 0 : -2;
                    }

                    public String getErrorMessage() {
                        return sdkPaid ? "" : "not paid";
                    }

                    public boolean isSuccess() {
                        return sdkPaid;
                    }
                };
            }
        };
    }

    /** Pays and waits for the answer: the PayResult, or the error code. */
    private static Object pay(PayTask2 task) throws Exception {
        RunningApp.signedInMain(server);
        Object[] out = {null};
        PayManager.getInstance().pay(task, new PayCallback() {
            @Override
            public void onSuccess(PayResult result) {
                out[0] = result;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                out[0] = errorCode;
            }
        });
        RunningApp.waitFor(() -> out[0] != null, 10_000);
        return out[0];
    }

    private static JsonObject lastOrder() {
        List<JsonObject> orders = server.store().list("orders");
        return orders.get(orders.size() - 1);
    }

    // J255: the SDK stand-in answers unpaid: the order is made and stays unpaid, nothing is confirmed
    @Test
    public void anUnpaidOrderFails() throws Exception {
        int checks = server.hits("/order/checkdepositorder");
        assertEquals(-2, pay(task(false, false)));
        assertEquals(600, lastOrder().get("amount").getAsInt());
        assertFalse(lastOrder().get("paid").getAsBoolean());
        assertEquals(checks, server.hits("/order/checkdepositorder"));
    }

    // J255
    @Test
    public void aPaidOrderIsConfirmedByTheServer() throws Exception {
        Object result = pay(task(true, true));
        assertTrue(result instanceof PayResult);
        assertEquals(lastOrder().get("id").getAsLong(), ((PayResult) result).getOrderId());
    }

    // J255: the SDK says paid but the server never sees the money: three checks, then the payment fails
    @Test
    public void anOrderTheServerNeverConfirmsFails() throws Exception {
        int checks = server.hits("/order/checkdepositorder");
        Object result = pay(task(true, false));
        assertEquals(Integer.class, result.getClass());
        assertEquals(checks + 3, server.hits("/order/checkdepositorder"));
    }
}
