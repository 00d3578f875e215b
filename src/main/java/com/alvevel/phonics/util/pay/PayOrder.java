/*
 * Holds a payment order's id and SDK parameter string, filled from a server response or through
 * setters. It also keeps the most recent order id in shared preferences under last_pay_order_id.
 */
package com.alvevel.phonics.util.pay;

import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.utils.Logger;

import org.json.JSONObject;

public class PayOrder {

    /**
     * Returns 0 when no id has been saved yet.
     */
    public static long getLastPayOrderId() {
        return AppGlobals.getSharedPreferences()
                .getLong("last_pay_order_id", 0);
    }

    /**
     * apply() writes to disk in the background, but later reads through the same preferences see
     * the value at once.
     */
    public static void saveLastPayOrderId(long orderId) {
        AppGlobals.getSharedPreferences()
                .edit().putLong("last_pay_order_id", orderId).apply();
    }

    public long getOrderId() {
        Logger.debug("order_id = " + this.orderId);
        return this.orderId;
    }

    public String getParaStr() {
        return paraStr;
    }

    /**
     * Missing keys leave an empty paraStr and an orderId of 0; returns this for chaining.
     */
    public PayOrder fromJson(JSONObject jsonObject) {
        paraStr = jsonObject.optString("para_str");
        orderId = jsonObject.optLong("order_id");
        return this;
    }

    private long orderId;
    private String paraStr;


    public void setOrderId(long orderId){
        this.orderId = orderId;
    }
    public void setParaStr(String paraStr){
        this.paraStr = paraStr;
    }
}
