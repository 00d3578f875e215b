/*
 * Pulls the push callback parameter from the intent that opened an activity and reports it through
 * PushReporter together with the vendor channel. With no data URI it reads the plain
 * call_back_param extra. With a URI it reads the query parameter of the same name and decodes it,
 * except on Xiaomi devices. The result says whether anything was reported.
 */
package com.alvevel.phonics.push2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.vendor.push.PushDeviceHelper;
import core.base.util.StringDecoder;
import core.push.server.sync.PushReporter;

public class PushCallbackHandler {

    /**
     * 处理推送回调参数
     *
     * @param data 回调是附带的数据
     * @return 是否处理了回调参数
     */
    public static boolean handleCallbackIntent(Activity activity, Intent data) {
        if (data != null) {
            if (data.getData() == null) {
                return reportCallbackParam(data.getStringExtra("call_back_param"));
            } else {
                // A URI without the parameter, an empty value, or a Xiaomi device yields false.
                String value = data.getData().getQueryParameter("call_back_param");
                if (value != null && !value.isEmpty() && !PushDeviceHelper.isXiaomi()) {
                    return reportCallbackParam(new String(StringDecoder.decode(value)));
                }
            }
        }

        return false;
    }

    private static boolean reportCallbackParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            PushReporter.CallbackMessage message = new PushReporter.CallbackMessage();
            message.param = param;
            // Defaults to xpns and is replaced by the first vendor check that matches, in the
            // order Xiaomi, vivo, Huawei, OPPO.
            message.channel = "xpns";
            if (PushDeviceHelper.isXiaomi()) {
                message.channel = "xiaomi";
            } else if (PushDeviceHelper.isVivo()) {
                message.channel = "vivo";
            } else if (PushDeviceHelper.isHuawei()) {
                message.channel = "huawei";
            } else if (PushDeviceHelper.isOppo()) {
                message.channel = "oppo";
            }

            PushReporter.report(message);
            return true;
        }
        return false;
    }
}
