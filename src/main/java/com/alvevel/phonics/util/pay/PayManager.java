/*
 * Drives Alipay and WeChat payments by one of three routes. A new deposit order can be requested
 * from the server, after which the returned parameter string goes to the payment SDK or WeChat
 * app. When a sale order id is already known, an OrderInfo is built and PayService does the rest.
 * A ready-made order string can also be paid directly. Outcomes reach a PayOrderCallback, and each
 * new order id is saved through PayOrder and injected as "orderid" into the next request's
 * paycontext, so successive calls share that stored value. Pay method 8 (Alipay) and 5 (WeChat)
 * show the order string as a QR dialog, and queryDepositOrder polls an order's status with at most
 * one retry.
 */
package com.alvevel.phonics.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alipay.sdk.app.PayTask;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.device.WechatApi;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ScreenUtils2;
import pay.PayCallback;
import pay.PayResult;
import lib.core.pay.PayService;
import pay.order.OrderInfo;
import lib.core.pay.order.alipay.AlipayRequest;
import lib.core.pay.order.wechat.WxRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Receives the outcome of queryDepositOrder. onResult handles status codes 1 and -1, and
     * onError handles code 0 and a failed HTTP request. Any other status code reaches neither
     * method.
     */
    public interface PayResultListener {
        /**
         * closeDlg is true only for status 1. showErrorTips is true when the reporting check ran
         * with checkTimes of at least 1.
         */
        void onResult(boolean closeDlg, String errorMsg, boolean showErrorTips);

        /**
         * showErrorTip is false for HTTP failures and follows the same checkTimes >= 1 rule for
         * status 0.
         */
        void onError(String errorMsg, boolean showErrorTip);
    }


    /**
     * onOrderResult reports order creation, SDK failures (with a null order) and QR generation
     * failures (with the order). onPayResult is called only from a PayService success callback,
     * carrying the SDK's pay data.
     */
    public interface PayOrderCallback {


        void onOrderResult(PayOrder order, boolean succ, String message);

        void onPayResult(PayOrder order, boolean succ, String message);
    }


    /**
     * Posts order_id and pay_method to the deposit check endpoint behind a progress HUD, then maps
     * s_code. Code 1 reports success. Codes -1 and 0 are re-checked once after a 2 second sleep
     * when checkTimes is 1, and are otherwise reported. Example: with checkTimes 1, a first reply
     * of -1 sleeps and calls again with 2, and a second -1 gives onResult(false, msg, true).
     */
    public static void queryDepositOrder(final Activity activity,
                                         final int checkTimes,
                                         final long orderId,
                                         final int payMethod,
                                         final PayResultListener payResultListener) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            json.put("pay_method", payMethod);
        } catch (JSONException ex) {
        }

        // The HUD is shown before each request, including the retry, and is dismissed first thing
        // in the completion callback whatever the outcome.
        XCProgressHUD.show(activity, true);
        NetworkConfig.createRequestWithTag(activity, "/order/checkdepositorder", json
                , httpTask -> {
                    //任务完成
                    XCProgressHUD.dismiss(activity);
                    if (httpTask.response.success) {
                        // Both values are read with optInt/optString, so a missing s_code reads as
                        // 0 and follows the code 0 branch.
                        int code = httpTask.response.data.optInt("s_code");
                        String msg = httpTask.response.data.optString("message");
                        if (payResultListener != null) {
                            if (code == 1) {
                                payResultListener.onResult(true, msg, false);

                            } else if (code == -1) {
                                // Only a check made with checkTimes 1 is retried. The retry passes
                                // 2, so recursion stops after one extra request.
                                if (1 == checkTimes) {
                                    try {
                                        // If the sleep is interrupted, the exception is swallowed
                                        // and neither the retry nor any listener method runs.
                                        Thread.sleep(2000);
                                        queryDepositOrder(activity, 2, orderId, payMethod, payResultListener);

                                    } catch (InterruptedException e) {
                                    }
                                } else {
                                    // checkTimes >= 1 is true on the retry, so the tip flag is
                                    // set. A first call made with checkTimes 0 reports immediately
                                    // with the flag false.
                                    payResultListener.onResult(false, msg, checkTimes >= 1);
                                }
                            } else if (code == 0) {
                                if (1 == checkTimes) {
                                    try {
                                        Thread.sleep(2000);
                                        queryDepositOrder(activity, 2, orderId, payMethod, payResultListener);
                                    } catch (InterruptedException e) {
                                    }
                                } else {
                                    payResultListener.onError(msg, checkTimes >= 1);
                                }
                            }
                        }
                    } else {
                        // An unsuccessful response goes straight to onError with the tip flag
                        // false and is never retried.
                        if (payResultListener != null) {
                            payResultListener.onError(httpTask.response.getErrorMessage(), false);
                        }
                    }
                });

    }

    /**
     * Pays with a ready-made Alipay order string placed in OrderInfo.paraStr, with no server round
     * trip and no change to the stored last order id. On success, the callback gets onPayResult
     * with the SDK's pay data. On failure, it gets a toast plus onOrderResult(null, false,
     * message).
     */
    public static void startAlipayOrderString(final Activity activity,
                                              String orderString,
                                              final PayOrderCallback callback) {
        try {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.paraStr = orderString;
            XCProgressHUD.show(activity, true);

            AlipayRequest alipayRequest = AlipayRequest.create(activity, orderInfo);
            PayService.getInstance().pay(alipayRequest, new PayCallback() {
                @Override
                public void onSuccess(PayResult payResult) {

                    PayOrder order = new PayOrder();
                    order.setParaStr(payResult.getPayData());

                    if (callback != null) {
                        callback.onPayResult(order, true, "");
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    ToastUtil.show(errorMessage);

                    if (callback != null) {
                        callback.onOrderResult(null, false, errorMessage);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building or launching the request is logged and the HUD is
            // dismissed; the callback is not called.
            XCProgressHUD.dismiss(activity);
            e.printStackTrace();
        }
    }

    /**
     * WeChat twin of startAlipayOrderString; the request is a WxRequest built with the app id from
     * WechatApi.
     */
    public static void startWxPayOrderString(final Activity activity,
                                             String orderString,
                                             final PayOrderCallback callback) {
        try {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.paraStr = orderString;
            XCProgressHUD.show(activity, true);

            WxRequest payReq = WxRequest.create(activity, WechatApi.getAppId(), orderInfo);
            PayService.getInstance().pay(payReq, new PayCallback() {
                @Override
                public void onSuccess(PayResult payResult) {

                    PayOrder order = new PayOrder();
                    order.setParaStr(payResult.getPayData());
                    if (callback != null) {
                        callback.onPayResult(order, true, "");
                    }

                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    ToastUtil.show(errorMessage);

                    if (callback != null) {
                        callback.onOrderResult(null, false, errorMessage);
                    }
                }
            });

        } catch (Exception e) {
            // A thrown exception only dismisses the HUD and prints the trace, so the callback
            // hears nothing.
            XCProgressHUD.dismiss(activity);
            e.printStackTrace();
        }
    }

    /**
     * Used by requestAlipayDeposit when a sale order id is present. It fills OrderInfo with the
     * payment fields and lets PayService create and pay the order in one call instead of going
     * through the deposit endpoint.
     */
    private static void startAlipayPay(final Activity activity,
                                       final int payMethod,
                                       String paycontext,
                                       int paytype,
                                       int amount,
                                       int channel,
                                       String saleorderId,
                                       String fromFqNum,
                                       final Handler parentHandler,
                                       final PayOrderCallback callback) {
        try {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.payMethod = payMethod;
            orderInfo.amount = amount;
            orderInfo.payType = paytype;
            // paysrc is fixed at 12 in every order this class builds from individual fields,
            // including both server request bodies.
            orderInfo.paysrc = 12;
            orderInfo.channel = channel;
            orderInfo.saleorderId = saleorderId;
            orderInfo.hbFqNum = fromFqNum;
            // paycontext must be a JSON object string. A parse failure lands in the outer catch,
            // so no request is made and the callback is not called.
            JSONObject jsonObject = new JSONObject(paycontext);
            // The last saved order id (0 if none) is written as orderid, replacing any orderid
            // already in paycontext. Example: paycontext "{}" with a stored id of 42 becomes
            // {"orderid":42}.
            jsonObject.put("orderid", PayOrder.getLastPayOrderId());
            orderInfo.paycontext = jsonObject.toString();

            XCProgressHUD.show(activity, true);

            AlipayRequest alipayRequest = AlipayRequest.create(activity, orderInfo);
            PayService.getInstance().pay(alipayRequest, new PayCallback() {
                @Override
                public void onSuccess(PayResult payResult) {

                    PayOrder order = new PayOrder();
                    order.setParaStr(payResult.getPayData());
                    order.setOrderId(payResult.getOrderId());
                    // Saving here makes this order's id the orderid sent with the next request.
                    PayOrder.saveLastPayOrderId(order.getOrderId());

                    // pay method 8 shows the order as a QR code
                    if (payMethod == 8) {
                        PayManager.showPayQr(activity, order, callback, false);
                    }
                    // Runs for every pay method, so method 8 gets both the QR request and
                    // onPayResult.
                    if (callback != null) {
                        callback.onPayResult(order, true, "");
                    }

                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    ToastUtil.show(errorMessage);

                    if (callback != null) {
                        callback.onOrderResult(null, false, errorMessage);
                    }
                }
            });

        } catch (Exception e) {
            XCProgressHUD.dismiss(activity);
            e.printStackTrace();
        }
    }

    /**
     * Alipay deposit entry point. It keeps the screen on, then either delegates to startAlipayPay
     * when saleorderId is non-empty, or asks the server for a new deposit order and pays it here.
     */
    public static void requestAlipayDeposit(final Activity activity,
                                            final int paymethod,
                                            String paycontext,
                                            int paytype,
                                            int amount,
                                            int channel,
                                            String saleorderId,
                                            String fromFqNum,
                                            final Handler parentHandler,
                                            final PayOrderCallback callback) {

        // Called before the branch, so both paths keep the screen on.
        ScreenUtils2.keepScreenOn(activity);

        if (!TextUtils.isEmpty(saleorderId)) {
            PayManager.startAlipayPay(activity, paymethod, paycontext, paytype, amount,
                    channel, saleorderId, fromFqNum, parentHandler, callback);
            return;
        }

        // The body repeats OrderInfo's fields under snake_case keys. A JSONException is swallowed,
        // and the request is sent with whatever keys were added before it. Example: a non-JSON
        // paycontext yields a body with every key except paycontext.
        JSONObject json = new JSONObject();
        try {
            json.put("pay_method", paymethod);
            json.put("amount", amount);
            json.put("paytype", paytype);
            json.put("paysrc", 12);
            json.put("channel", channel);
            json.put("hb_fq_num", fromFqNum);
            JSONObject jsonObject = new JSONObject(paycontext);
            jsonObject.put("orderid", PayOrder.getLastPayOrderId());
            json.put("paycontext", jsonObject.toString());
        } catch (JSONException ex) {
        }

        XCProgressHUD.show(activity, true);
        NetworkConfig.createRequestWithTag(activity, "/order/requiredepositorder", json
                , httpTask -> {
                    //任务完成
                    XCProgressHUD.dismiss(activity);
                    if (httpTask.response.success) {
                        PayOrder order = new PayOrder();
                        // fromJson reads para_str and order_id from the response data; missing
                        // keys give an empty string and 0.
                        order.fromJson(httpTask.response.data);
                        PayOrder.saveLastPayOrderId(order.getOrderId());

                        // pay method 8 shows the order as a QR code
                        if (paymethod == 8) {
                            showPayQr(activity, order, callback, false);

                        } else {
                            // PayTask.pay blocks until the Alipay flow returns, so it runs on a
                            // new thread. Its result string reaches parentHandler as a Message
                            // with what 1, which means parentHandler must be non-null on this
                            // path.
                            new Thread(
                                    () -> {
                                        PayTask aliPay = new PayTask(activity);
                                        String result = aliPay.pay(order.getParaStr(), true);

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        parentHandler.sendMessage(msg);

                                    }
                            ).start();

                        }
                        // Called as soon as the QR is requested or the payment thread starts,
                        // without waiting for the payment result.
                        if (callback != null) {
                            callback.onOrderResult(order, true, "");
                        }

                    } else {
                        // On a failed request the error is both toasted and passed to
                        // onOrderResult with a null order.
                        ToastUtil.show(httpTask.response.getErrorMessage());

                        if (callback != null) {
                            callback.onOrderResult(null, false, httpTask.response.getErrorMessage());
                        }

                    }
                });
    }


    /**
     * WeChat counterpart of startAlipayPay, used when a sale order id exists. It sets no
     * installment field, and its QR method is 5.
     */
    private static void startWxPay(final Activity activity,
                                   final int payMethod,
                                   String paycontext,
                                   int paytype,
                                   int amount,
                                   int channel,
                                   String saleorderId,
                                   IWXAPI api,
                                   final PayOrderCallback callback) {

        try {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.payMethod = payMethod;
            orderInfo.amount = amount;
            orderInfo.payType = paytype;
            orderInfo.paysrc = 12;
            orderInfo.channel = channel;
            orderInfo.saleorderId = saleorderId;
            // As in the Alipay variant, a non-JSON paycontext throws here and ends in the catch
            // below without a callback.
            JSONObject jsonObject = new JSONObject(paycontext);
            jsonObject.put("orderid", PayOrder.getLastPayOrderId());
            orderInfo.paycontext = jsonObject.toString();

            XCProgressHUD.show(activity, true);

            WxRequest payReq = WxRequest.create(activity, WechatApi.getAppId(), orderInfo);
            PayService.getInstance().pay(payReq, new PayCallback() {

                @Override
                public void onSuccess(PayResult payResult) {

                    PayOrder order = new PayOrder();
                    order.setParaStr(payResult.getPayData());
                    order.setOrderId(payResult.getOrderId());

                    // Stored before the QR branch, so the id is saved whether or not a dialog is
                    // shown.
                    PayOrder.saveLastPayOrderId(order.getOrderId());
                    // pay method 5 shows the order as a QR code
                    if (payMethod == 5) {
                        // Passing true makes showPayQr open the dialog through showFailureQr.
                        showPayQr(activity, order, callback, true);
                        // Both branches make the same onPayResult call; method 5 only adds the QR
                        // dialog request.
                        if (callback != null) {
                            callback.onPayResult(order, true, "");
                        }
                    } else {
                        if (callback != null) {
                            callback.onPayResult(order, true, "");
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    ToastUtil.show(errorMessage);

                    if (callback != null) {
                        callback.onOrderResult(null, false, errorMessage);
                    }
                }
            });

        } catch (Exception e) {
            XCProgressHUD.dismiss(activity);
            e.printStackTrace();
        }
    }

    /**
     * WeChat deposit entry point. It matches requestAlipayDeposit, except that on the server path
     * it sends a PayReq through the given IWXAPI itself and reports whether sending succeeded.
     */
    public static void requestWxDeposit(final Activity activity,
                                        final int paymethod,
                                        String paycontext,
                                        int paytype,
                                        int amount,
                                        int channel,
                                        String saleorderId,
                                        IWXAPI api,
                                        final PayOrderCallback payOrderCallback) {

        ScreenUtils2.keepScreenOn(activity);

        if (!TextUtils.isEmpty(saleorderId)) {
            PayManager.startWxPay(activity, paymethod, paycontext, paytype, amount, channel,
                    saleorderId, api, payOrderCallback);
            return;
        }

        // Same body as the Alipay deposit request but without hb_fq_num. Swallowed JSON errors
        // likewise drop later keys.
        JSONObject json = new JSONObject();
        try {
            json.put("pay_method", paymethod);
            json.put("amount", amount);
            json.put("paytype", paytype);
            json.put("paysrc", 12);
            json.put("channel", channel);
            JSONObject jsonObject = new JSONObject(paycontext);
            jsonObject.put("orderid", PayOrder.getLastPayOrderId());
            json.put("paycontext", jsonObject.toString());
        } catch (JSONException ex) {
        }

        XCProgressHUD.show(activity, true);
        NetworkConfig.createRequestWithTag(activity, "/order/requiredepositorder", json
                , httpTask -> {
                    //任务完成
                    XCProgressHUD.dismiss(activity);
                    if (httpTask.response.success) {
                        PayOrder order = new PayOrder();
                        order.fromJson(httpTask.response.data);
                        PayOrder.saveLastPayOrderId(order.getOrderId());

                        // pay method 5 shows the order as a QR code
                        if (paymethod == 5) {
                            showPayQr(activity, order, payOrderCallback, true);
                            if (payOrderCallback != null) {
                                payOrderCallback.onOrderResult(order, true, "");
                            }
                        } else {
                            // para_str must hold the WeChat pay fields as a JSON object for the
                            // parser to produce a PayReq.
                            WxPayParser parser = new WxPayParser();
                            parser.parse(order.getParaStr());
                            PayReq payReq = parser.getPayReq();
                            payReq.extData = "aicoursecompay";
                            // A false return from sendReq is reported as WeChat not being
                            // installed: a toast plus onOrderResult(order, false, ""). The order
                            // was still created and its id saved.
                            if (!api.sendReq(payReq)) {
                                ToastUtil.show(activity.getString(R.string.pay_not_installed_wechat));
                                if (payOrderCallback != null) {
                                    payOrderCallback.onOrderResult(order, false, "");
                                }
                            } else {
                                if (payOrderCallback != null) {
                                    payOrderCallback.onOrderResult(order, true, "");
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(httpTask.response.getErrorMessage());

                        if (payOrderCallback != null) {
                            payOrderCallback.onOrderResult(null, false, httpTask.response.getErrorMessage());
                        }

                    }
                });
    }


    /**
     * Turns the order's paraStr into a QR bitmap through the media manager and shows it in a
     * QrPayDlg. isWx selects showFailureQr, otherwise showSuccessQr. If generation fails or
     * returns no bitmap, no dialog appears and the callback gets onOrderResult(order, false) with
     * a fixed message.
     */
    public static void showPayQr(final Activity activity,
                                 final PayOrder order,
                                 PayOrderCallback callback,
                                 boolean isWx) {
        AppGlobals.getMediaManager().createQrCode(order.getParaStr(),
                (succ, qr, errorMessage) -> {
                    if (succ && qr != null) {
                        if (isWx) {
                            QrPayDlg.showFailureQr(activity, qr);
                        } else {
                            QrPayDlg.showSuccessQr(activity, qr);
                        }
                    } else {
                        if (callback != null) {
                            callback.onOrderResult(order, false, "获取支付订单失败");
                        }
                    }
                });
    }
}
