package stubserver;

import com.google.gson.JsonObject;

/**
 * Deposit orders: "orders" {id = order_id, uid, amount, pay_method, paid, saleorder_id}. An order is made
 * unpaid; it counts as paid only once the pay provider's notice marks it ("paid": true in the store,
 * which a test sets as the provider would).
 */
final class PayRoutes {
    private PayRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/order/requiredepositorder", r -> {
            Store.Account a = r.account();
            if (r.num("amount", -1) <= 0) throw new ApiServer.ApiError(-1, "amount missing");
            JsonObject o = new JsonObject();
            o.addProperty("uid", a.mid);
            o.addProperty("amount", r.num("amount", 0));
            o.addProperty("pay_method", r.num("pay_method", 0));
            o.addProperty("paid", false);
            o.addProperty("saleorder_id", r.str("saleorder_id"));
            o = r.store.add("orders", o);
            JsonObject d = new JsonObject();
            d.add("order_id", o.get("id"));
            // the provider app's prepay parameters (1 Alipay: an order string, 2 WeChat: JSON); other
            // methods get none, and their orders are confirmed by /order/checkdepositorder
            long m = r.num("pay_method", 0);
            if (m == 1 || m == 2) d.addProperty("para_str", m == 2
                    ? "{\"appid\":\"wx-app\",\"partnerid\":\"p1\",\"prepayid\":\"wx" + o.get("id") + "\",\"noncestr\":\"n\",\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"sign\":\"s\"}"
                    : "out_trade_no=" + o.get("id") + "&total_amount=" + o.get("amount"));
            return d;
        });
        s.route("/order/checkdepositorder", r -> {
            Store.Account a = r.account();
            JsonObject o = HomeRoutes.find(r.store.list("orders"), "id", r.str("order_id"));
            if (o == null || o.get("uid").getAsLong() != a.mid) throw new ApiServer.ApiError(-1, "no such order");
            boolean paid = o.get("paid").getAsBoolean();
            JsonObject d = new JsonObject();
            d.addProperty("s_code", paid ? 1 : 0);
            d.addProperty("message", paid ? "" : "order not paid");
            return d;
        });
    }
}
