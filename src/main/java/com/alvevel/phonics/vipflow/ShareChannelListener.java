/*
 * Called with the channel chosen in the share sheet opened by ShareCallback, and acts only on the
 * kWeiXin and kWeiXinCircle channels. For those, it reports a share click with a channel label. If
 * WechatApi finds the app installed, it also reports a success event and places the order for the
 * good through VipManager.
 */
package com.alvevel.phonics.vipflow;

import com.alvevel.phonics.device.WechatApi;
import com.obvalia.utils.AppContextHolder;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class ShareChannelListener implements Function1<ShareConfig.ShareChannel, Unit> {
    final ShareCallback owner;

    ShareChannelListener(ShareCallback owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(ShareConfig.ShareChannel shareChannel) {
        if (shareChannel == ShareConfig.ShareChannel.kWeiXin
                || shareChannel == ShareConfig.ShareChannel.kWeiXinCircle) {
            // kWeiXin gets the first label and kWeiXinCircle the second. Both go into the same
            // event under third_party_analytics_channel.
            String channel = shareChannel == ShareConfig.ShareChannel.kWeiXin
                    ? "智学VIP_VIP卡片-点击分享到微信好友"
                    : "智学VIP_VIP卡片-点击分享到微信朋友圈";
            ReportManager.reportManual(AppContextHolder.getContext(), false, 2,
                    CommonUtils.buildJson(
                            "third_party_analytics_name", "智学VIP_VIP卡片-点击分享",
                            "third_party_analytics_channel", channel),
                    "3.2_A4270097_page.2_Default_area.2_A4180066_ele");

            if (WechatApi.isWechatInstalled(owner.activity)) {
                ReportManager.reportManual(AppContextHolder.getContext(), false, 2,
                        CommonUtils.buildJson("third_party_analytics_name", "智学VIP_VIP卡片-分享成功"),
                        "3.2_A4270097_page.2_Default_area.2_A4180067_ele");
                // Whether the order is placed depends only on the chosen channel and the
                // isWechatInstalled check.
                owner.manager.placeOrder(owner.scene, owner.goodInfo.getGood_id());
            }
        }
        return null;
    }
}
