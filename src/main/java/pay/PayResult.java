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
        for (String field : payData.split(";")) {
            if (field.startsWith("resultStatus={")) {
                return field.substring("resultStatus={".length(), field.lastIndexOf('}'));
            }
        }
        return null;
    }
}
