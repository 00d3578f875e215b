/*
 * Takes pay requests from the web page to PayHelper and reports the outcome through a
 * WebBridge.PayListener. pay starts a type 1 or type 2 payment. PayHelper reports the created
 * order to onOrderCreated, which stores the PayInfo whose order ID is later checked. A type 1
 * result arrives as message 1 on the handler passed to startAliPay, and a type 2 result arrives as
 * an event in onEventMainThread. A successful result in either case calls queryPayResult, whose
 * answer returns in onPayChecked. setPayListener should come before pay, because outcomes are
 * dropped while no listener is set.
 */
package com.alvevel.phonics.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.cydevex.ui.widget.WaitingDialog;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.web.WebBridge;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.util.pay.PayHelper;
import com.alvevel.phonics.util.pay.PayInfo;
import com.alvevel.phonics.util.pay.PayResultParser;
import com.alvevel.phonics.wxapi.WeiXinPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.share.WxAppConfig;
import com.obvalia.utils.Event;

public class PayController implements WebBridge.PayHandler, PayHelper.PayCallback, PayHelper.PayStateCallback {

    private Activity activity;
    private final IWXAPI wxApi;
    private WebBridge.PayListener listener;
    /**
     * Set by onOrderCreated and read when a payment returns, to check that order.
     */
    private PayInfo payInfo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResultParser resultParser = new PayResultParser((String) msg.obj);
                    String payStatus = resultParser.parse();
                    if (TextUtils.equals(payStatus, "9000")) {
                        // Passes 1 as the fourth argument, where the type 2 path in
                        // onEventMainThread passes 2. The check's answer arrives in onPayChecked.
                        PayHelper.queryPayResult(activity, 1, payInfo.getOrderId(), 1, PayController.this);
                        return;
                    }
                    String msgString;
                    if (TextUtils.equals(payStatus, "8000")) {
                        msgString = DeviceUtil.isChinese() ? "支付结果确认中" : "Confirming";
                    } else {
                        msgString = DeviceUtil.isChinese() ? "支付失败" : "Failed";
                    }
                    notifyResult(true, msgString);
                }
                break;
            }
        }
    };

    public PayController(Activity activity) {
        this.activity = activity;
        // The API handle is built once from the application context and app ID and reused for
        // every type 2 payment.
        wxApi = WXAPIFactory.createWXAPI(AppController.instance().getApplication(), WxAppConfig.getAppId());
        b.a.a.c_2.a().a(this);
    }

    @Override
    public void setPayListener(WebBridge.PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void pay(int type, int from, int order, int payType, String payInfo) {
        // Any type other than 1 or 2 is reported at once with an unsupported-type message.
        if (type == 1) {
            PayHelper.startAliPay(activity, 1, payInfo, order, payType, from, handler, this);
        } else if (type == 2) {
            PayHelper.startWxPay(activity, 2, payInfo, order, payType, from, wxApi, this);
        } else {
            notifyResult(false, "不支持的支付类型");
        }
    }

    public void onEventMainThread(Event event) {
        // Only pay-return events are handled, and a null response is ignored.
        if (WeiXinPayEvent.kWeiXinPayReturn == event.getType()) {
            BaseResp baseResp = (BaseResp) event.getData();
            if (baseResp != null) {
                String result = "";
                // A successful response is not reported here. It starts the same order check used
                // for type 1, so success reaches the listener only through onPayChecked.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    PayHelper.queryPayResult(activity, 1, payInfo.getOrderId(), 2, this);
                } else {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        result = DeviceUtil.isChinese() ? "认证被否决" : "Authentication failed";
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                        result = DeviceUtil.isChinese() ? "一般错误" : "General errors";
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                        result = DeviceUtil.isChinese() ? "发送失败" : "Unable to send";
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                        result = DeviceUtil.isChinese() ? "不支持错误" : "Unsupport error";
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        result = DeviceUtil.isChinese() ? "用户取消" : "User canceled";
                    }
                }
                // Each non-zero code is reported with its mapped message, and a code not listed
                // above is reported with an empty string. It is reported only when a listener is
                // set, and in that case notifyResult also dismisses the waiting dialog.
                if (baseResp.errCode != 0) {
                    if (null != listener) {
                        notifyResult(true, result);
                    }
                }
            }
        }
    }

    @Override
    public void onOrderCreated(PayInfo info, boolean result, String msg) {
        // A created order is only stored for the later check, and nothing is reported yet. A
        // failed creation is reported with isSuccess false.
        if (result) {
            payInfo = info;
        } else {
            notifyResult(false, msg);
        }
    }

    @Override
    public void onPayChecked(boolean result, String msg, boolean isAlipay) {
        if (result) {
            notifySuccess();
        } else {
            notifyResult(true, msg);
        }
    }

    @Override
    public void onPayError(String msg, boolean isAlipay) {
        WaitingDialog.dismiss(activity);
        notifyResult(true, msg);
    }

    /**
     * Informs the listener if one is set, then always dismisses the waiting dialog. A reported
     * outcome therefore closes the dialog even when no one is listening.
     */
    private void notifySuccess() {
        if (null != listener) {
            listener.onPaySuccess();
        }
        WaitingDialog.dismiss(activity);
    }

    private void notifyResult(boolean isSuccess, String msg) {
        if (null != listener) {
            listener.onPayResult(isSuccess, msg);
        }
        WaitingDialog.dismiss(activity);
    }

    public void unregister() {
        b.a.a.c_2.a().c(this);
    }
}
