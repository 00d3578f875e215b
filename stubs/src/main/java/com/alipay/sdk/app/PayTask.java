// Stand-in for the Alipay SDK (not served by any registry). Payment never happens here: pay()
// answers "not paid" (resultStatus 6001, cancelled by the user) unless a test itself set the next
// answer with answerNextPay(). Every order string is recorded.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
    public static final String NOT_PAID = "resultStatus={6001};memo={payment not available};result={}";
    /** Order strings the app handed to pay(), oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<>());
    private static volatile String nextAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the raw result the next pay() returns (once). */
    public static void answerNextPay(String rawResult) {
        nextAnswer = rawResult;
    }

    public String pay(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        String answer = nextAnswer;
        nextAnswer = null;
        return answer != null ? answer : NOT_PAID;
    }
}
