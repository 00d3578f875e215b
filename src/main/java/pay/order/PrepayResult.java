package pay.order;

import org.json.JSONObject;

public class PrepayResult {

    public String paraStr;
    public String directPayParaStr;
    public long orderId;
    public String mwebUrl;
    public String prepayId;
    public String codeUrl;
    public String payParams;
    public String appId;

    /**
     * Direct-pay result. Only paraStr is set, and orderId stays 0.
     */
    public PrepayResult(String paraStr) {
        this.paraStr = paraStr;
    }

    /**
     * Missing keys become "" and orderId becomes 0, so these fields are never null. payParams is
     * read from the key "paratring".
     */
    public PrepayResult(JSONObject json) {
        paraStr = json.optString("para_str", "");
        directPayParaStr = json.optString("direct_pay_para_str", "");
        orderId = json.optLong("order_id", 0);
        mwebUrl = json.optString("mweb_url", "");
        prepayId = json.optString("prepay_id", "");
        codeUrl = json.optString("code_url", "");
        payParams = json.optString("paratring", "");
        appId = json.optString("appid", "");
    }

}
