package pay;

public class PayResult {

    private long orderId;
    private String payData;

    public PayResult(long orderId, String payData) {
        this.orderId = orderId;
        this.payData = payData;
    }

    /**
     * Used for direct pay. orderId stays 0.
     */
    public PayResult(String payData) {
        this.payData = payData;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPayData() {
        return payData;
    }

    /** The resultStatus of an Alipay result string: resultStatus={9000};memo={...};result={...}. */
    public String getResultStatus() {
        return field("resultStatus");
    }

    /** The memo of an Alipay result string: the SDK's words for the outcome. */
    public String getMemo() {
        return field("memo");
    }

    private String field(String name) {
        for (String field : payData.split(";")) {
            if (field.startsWith(name + "={")) {
                return field.substring(name.length() + 2, field.lastIndexOf('}'));
            }
        }
        return null;
    }
}
