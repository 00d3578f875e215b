/*
 * Runs payments requested by a web page through Alipay or WeChat and reports the outcome to the
 * page's callback. onPayRequest sends a request either to startPay, which passes product fields to
 * PayManager, or to startPayByUrl, which passes a ready order string. Alipay results arrive as a
 * message in messageHandler and WeChat results as an EventBus event. On success, both paths query
 * the order saved by onOrderResult, and that answer ends in onPayResult. Outcomes end in
 * notifyResult or notifySuccess, which call the web callback if one is set and dismiss the
 * progress HUD.
 */
package com.alvevel.phonics.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.PayRequest;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.device.WechatApi;
import com.alvevel.phonics.util.pay.PayManager;
import com.alvevel.phonics.util.pay.PayOrder;
import pay.PayResult;
import com.alvevel.phonics.wxapi.WeiXinPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ScreenUtils2;

import de.greenrobot.event.EventBus;
public class PayCallbackHandler implements PayManager.PayOrderCallback, PayManager.PayResultListener,
        WebUtils2.WebPayHandler {
    private final Activity activity;
    private final IWXAPI wxApi;

    public PayCallbackHandler(Activity activity) {
        this.wxApi = WXAPIFactory.createWXAPI(AppController.instance().getApplication(), WechatApi.getAppId());
        this.activity = activity;
        // Registering here is what lets onEventMainThread receive the WeChat result; the handler
        // stays registered until unregister is called.
        EventBus.getDefault().register(this);
    }

    private WebUtils2.WebPayCallback payCallback;
    /**
     * Set only by a successful onOrderResult, and read when a payment result comes back so that
     * this order's state can be queried.
     */
    private PayOrder payOrder;

    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Uses the order saved by onOrderResult, so that callback must have
                        // succeeded before the Alipay result arrives; the answer comes back
                        // through onPayResult.
                        PayManager.queryDepositOrder(activity, 1, payOrder.getOrderId(),
                                1, PayCallbackHandler.this);

                    } else {
                        String message;
                        // A status of 8000 means the result is still being confirmed. It and every
                        // other status except 9000 are reported to the page as failures, with
                        // callJs true.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            message = ScreenUtils2.isChinese() ? "支付结果确认中" : "Confirming";
                        } else {
                            message = ScreenUtils2.isChinese() ? "支付失败" : "Failed";
                        }

                        notifyResult(true, message);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the Alipay package by name; a lookup failure of any kind counts as not installed.
     */
    public static boolean isAlipayInstalled() {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The callJs flag is passed straight to onPayFailed, and the HUD is dismissed even when no
     * callback is set.
     */
    private void notifyResult(boolean callJs, String message) {
        if (null != payCallback) {
            payCallback.onPayFailed(callJs, message);
        }
        XCProgressHUD.dismiss(activity);
    }

    private void notifySuccess() {
        if (null != payCallback) {
            payCallback.onPaySuccess();
        }
        XCProgressHUD.dismiss(activity);
    }

    /**
     * payMethod 1 means Alipay and 2 means WeChat, and any other value fails at once. Alipay
     * results come back through messageHandler, WeChat results through the EventBus event.
     */
    private void startPay(int payMethod, int productType, int productId, int productCount, String productName, String orderId, String chpId) {
        if (payMethod == 1) {
            // 渠道名以 bbg_ 开头时，需先确认已安装支付宝
            if (AccountManager.getInstance().getChannel().startsWith("bbg_")) {
                if (isAlipayInstalled()) {
                    PayManager.requestAlipayDeposit(activity,
                            1, productName, productId, productCount, productType,
                            orderId, chpId, messageHandler, this);
                } else {
                    // A missing Alipay app is reported with callJs false and also shown as a
                    // toast.
                    notifyResult(false, "请安装支付宝app");
                    ToastUtil.show("请安装支付宝app");
                }
            } else {
                PayManager.requestAlipayDeposit(activity,
                        1, productName, productId, productCount, productType,
                        orderId, chpId, messageHandler, this);
            }
        } else if (payMethod == 2) {
            PayManager.requestWxDeposit(activity,
                    2, productName, productId, productCount, productType,
                    orderId, wxApi, this);
        } else {
            notifyResult(false, "不支持的支付类型");
        }
    }

    /**
     * Makes the same method choice and Alipay check as startPay, but hands PayManager the prebuilt
     * order string from the URL and gets the result back through this object instead of
     * messageHandler.
     */
    private void startPayByUrl(int payMethod, String url) {
        if (payMethod == 1) {
            if (AccountManager.getInstance().getChannel().startsWith("bbg_")) {
                if (isAlipayInstalled()) {
                    PayManager.startAlipayOrderString(activity, url, this);
                } else {
                    notifyResult(false, "请安装支付宝app");
                    ToastUtil.show("请安装支付宝app");
                }
            } else {
                PayManager.startAlipayOrderString(activity, url, this);
            }
        } else if (payMethod == 2) {
            PayManager.startWxPayOrderString(activity, url, this);
        } else {
            notifyResult(false, "不支持的支付类型");
        }
    }


    @Override
    public void setCallback(WebUtils2.WebPayCallback callback) {
        payCallback = callback;
    }

    @Override
    public void onError(String message, boolean confirming) {
        XCProgressHUD.dismiss(activity);
        notifyResult(true, message);
    }

    @Override
    public void onResult(boolean ok, String message, boolean talk) {
        if (ok) {
            notifySuccess();
        } else {
            notifyResult(true, message);
        }
    }

    @Override
    public void onOrderResult(PayOrder order, boolean ok, String message) {
        if (ok) {
            payOrder = order;
        } else {
            notifyResult(false, message);
        }
    }

    @Override
    public void onPayResult(PayOrder order, boolean ok, String message) {
        if (order == null || !ok) {
            notifyResult(false, message);
        } else {
            notifySuccess();
        }
    }

    @Override
    public void onPayRequest(PayRequest payRequest) {
        // TextUtils.isEmpty is true for null or empty. A request without a pay URL is therefore
        // built from its product fields, and one with a URL uses that URL as the order string.
        if (TextUtils.isEmpty(payRequest.getPayUrl())) {
            startPay(payRequest.getPayMethod(), payRequest.getProductType(), payRequest.getProductId(), payRequest.getProductCount(),
                    payRequest.getProductName(), payRequest.getOrderId(), payRequest.getChpId());
        } else {
            startPayByUrl(payRequest.getPayMethod(), payRequest.getPayUrl());
        }
    }


    // 必须释放这个
    public void unregister() {
        // Without this call, EventBus keeps a reference to this handler and, through it, to the
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With this EventBus, the onEventMainThread name makes delivery happen on the main thread;
     * only events of type kWeiXinPayReturn are handled.
     */
    public void onEventMainThread(EventMessage event) {
        if (WeiXinPayEvent.kWeiXinPayReturn == event.getType()) {
            BaseResp resp = (BaseResp) event.getData();
            if (null != resp) {
                String errorMessage = "";
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (payOrder != null) {
                        // The fourth argument is 2 here, where the Alipay path passes 1; these
                        // match the values startPay uses for WeChat and Alipay.
                        PayManager.queryDepositOrder(activity,
                                1, payOrder.getOrderId(),
                                2, this);
                    }
                } else {
                    // Error codes not listed below leave errorMessage empty, so the page receives
                    // an empty message.
                    if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        errorMessage = ScreenUtils2.isChinese() ? "认证被否决" : "Authentication failed";
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                        errorMessage = ScreenUtils2.isChinese() ? "一般错误" : "General errors";
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                        errorMessage = ScreenUtils2.isChinese() ? "发送失败" : "Unable to send";
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                        errorMessage = ScreenUtils2.isChinese() ? "不支持错误" : "Unsupport error";
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        errorMessage = ScreenUtils2.isChinese() ? "用户取消" : "User canceled";
                    }
                    if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                        if (null != payCallback) {
                            notifyResult(true, errorMessage);
                        }
                    }
                }
            }
        }
    }

}
