package cn.cydevex.web;

import app.core.route.RouteParams;

/**
 * A payment a page asks for: the pay method (1 Alipay, 2 WeChat), and either a pay url or the
 * product (type, id, count, name) with the order and channel ids.
 */
public class PayRequest {

    private final int payMethod;
    private final int productType;
    private final int productId;
    private final int productCount;
    private final String productName;
    private final String orderId;
    private final String chpId;
    private final String payUrl;

    public PayRequest(RouteParams params) {
        payMethod = params.getInt("pay_method", 0);
        productType = params.getInt("product_type", 0);
        productId = params.getInt("product_id", 0);
        productCount = params.getInt("product_count", 1);
        productName = params.getString("product_name", "");
        orderId = params.getString("order_id", "");
        chpId = params.getString("chp_id", "");
        payUrl = params.getString("pay_url", "");
    }

    public int getPayMethod() {
        return payMethod;
    }

    public int getProductType() {
        return productType;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getChpId() {
        return chpId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
