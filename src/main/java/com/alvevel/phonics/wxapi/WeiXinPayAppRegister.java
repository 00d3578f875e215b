/*
 * On each broadcast it receives, creates a WeChat API object with no app id and then registers the
 * app id from WechatApi with it.
 */
package com.alvevel.phonics.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvevel.phonics.device.WechatApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPayAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WechatApi.getAppId());
	}
}
