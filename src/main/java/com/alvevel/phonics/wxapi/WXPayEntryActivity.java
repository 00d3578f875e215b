/*
 * Receives payment results from the WeChat SDK. Each incoming intent, in onCreate or onNewIntent,
 * is handed to the SDK, which calls back onResp, and also to PayManager. A pay response whose
 * extra data is "aicoursecompay" is posted on the event center under WeiXinPayEvent with the
 * response attached. The activity finishes after each response.
 */
package com.alvevel.phonics.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.device.WechatApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.utils.Event;
import com.obvalia.utils.EventMessage;

import events.dispatch.core.EventCenter;

import pay.PayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        wxApi = WXAPIFactory.createWXAPI(this, WechatApi.getAppId());
        wxApi.handleIntent(getIntent(), this);
        PayManager.getInstance().onNewIntent(getIntent());
        // The activity finishes right after handing off the intent, so it shows no lasting screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        PayManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are checked. An empty or different extra-data value, or any other
        // response type, posts nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp) {
            PayResp payResp = (PayResp) resp;
            String ext = payResp.extData;
            if (!TextUtils.isEmpty(ext)) {
                if ("aicoursecompay".equals(ext)) {
                    EventMessage eventMessage = new Event(WeiXinPayEvent.kWeiXinPayReturn);
                    eventMessage.setData(resp);
                    EventCenter.getDefault().post(eventMessage);
                }
            }
        }
        finish();
    }
}
