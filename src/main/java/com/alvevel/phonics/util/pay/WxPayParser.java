/*
 * Parses a JSON order string into a WeChat PayReq, copying appid, partnerid, prepayid,
 * packagvalue, noncestr, timestamp and sign into the matching request fields.
 */
package com.alvevel.phonics.util.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayParser {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    private PayReq payReq;

    public WxPayParser() {

    }

    public PayReq getPayReq() {
        return payReq;
    }

    /**
     * Missing keys become empty strings through optString. If the string is not a JSON object, the
     * exception is swallowed and payReq keeps its earlier value, which is null on a fresh parser.
     * Returns this for chaining.
     */
    public WxPayParser parse(String paraStr) {
        try {
            JSONObject jsonObj = new JSONObject(paraStr);
            appId = jsonObj.optString("appid");
            partnerId = jsonObj.optString("partnerid");
            prepayId = jsonObj.optString("prepayid");
            packageValue = jsonObj.optString("packagvalue");
            nonceStr = jsonObj.optString("noncestr");
            timeStamp = jsonObj.optString("timestamp");
            sign = jsonObj.optString("sign");

            payReq = new PayReq();
            payReq.appId = appId;
            payReq.partnerId = partnerId;
            payReq.prepayId = prepayId;
            payReq.packageValue = packageValue;
            payReq.nonceStr = nonceStr;
            payReq.timeStamp = timeStamp;
            payReq.sign = sign;
        } catch (JSONException e) {
            // Do nothing here.
        }

        return this;
    }
}
