package lib.core.pay.order.wechat;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.phonics.R;
import com.alvevel.phonics.util.pay.WxPayParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.CountDownLatch;

import pay.order.OrderInfo;
import pay.order.PayStatus;
import pay.order.PrepayResult;
import pay.order.task.IntentPayTask;

/**
 * A WeChat payment of an order: the prepay parameters go to WeChat as a PayReq; WeChat's answer
 * comes back as an Intent (WXPayEntryActivity hands it on through PayManager.onNewIntent).
 */
public class WxRequest extends IntentPayTask implements IWXAPIEventHandler {

    private final Activity activity;
    private final IWXAPI api;
    private final OrderInfo orderInfo;
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile BaseResp resp;

    private WxRequest(Activity activity, String appId, OrderInfo orderInfo) {
        this.activity = activity;
        this.api = WXAPIFactory.createWXAPI(activity, appId);
        this.orderInfo = orderInfo;
        if (appId != null) {
            orderInfo.appId = appId;
        }
    }

    public static WxRequest create(Activity activity, String appId, OrderInfo orderInfo) {
        return new WxRequest(activity, appId, orderInfo);
    }

    @Override
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /** Sends the PayReq and waits for WeChat's answer; a request WeChat does not take fails at once. */
    @Override
    public PayStatus createPayStatus(PrepayResult prepayResult) {
        PayReq req = new WxPayParser().parse(prepayResult.paraStr).getPayReq();
        if (req == null || !api.sendReq(req)) {
            return status(BaseResp.ErrCode.ERR_SENT_FAILED, activity.getString(R.string.pay_not_installed_wechat));
        }
        try {
            answered.await();
        } catch (InterruptedException e) {
        }
        BaseResp answer = resp;
        return answer == null ? status(-100, "Pay request canceled.") : status(answer.errCode, answer.errStr);
    }

    private static PayStatus status(final int code, final String message) {
        return new PayStatus() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public String getErrorMessage() {
                return message;
            }

            @Override
            public boolean isSuccess() {
                return code == BaseResp.ErrCode.ERR_OK;
            }
        };
    }

    @Override
    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        this.resp = resp;
        answered.countDown();
    }

    /** A canceled payment stops waiting for WeChat's answer. */
    @Override
    public void cancel() {
        super.cancel();
        answered.countDown();
    }
}
