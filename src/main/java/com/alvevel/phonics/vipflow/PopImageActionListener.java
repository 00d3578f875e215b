/*
 * Handles the two buttons of the good pop-up shown by PopGoodCallback, and both buttons dismiss
 * the dialog first. The top button places the order directly or, when the good has a share image
 * URL, starts the share flow through VipManager.shareGoodCard. That flow can end in the order
 * being placed from ShareChannelListener.
 */
package com.alvevel.phonics.vipflow;

import android.text.TextUtils;

import com.alvevel.phonics.base.view.DialogPresenter;
import com.alvevel.phonics.vip.view.DlgImageView;
import com.obvalia.utils.AppContextHolder;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;

class PopImageActionListener implements DlgImageView.ClickListener {
    final PopGoodCallback owner;
    final DialogPresenter dialog;

    PopImageActionListener(PopGoodCallback owner, DialogPresenter dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onTopClick() {
        dialog.dismissDialog();

        // An empty or missing share image URL means there is no card to share, so the good is
        // ordered right away.
        if (TextUtils.isEmpty(owner.goodInfo.getImg_share_url())) {
            owner.manager.placeOrder(owner.scene, owner.goodInfo.getGood_id());
        } else {
            owner.manager.shareGoodCard(owner.activity, owner.goodInfo, owner.scene);
        }

        // The click is reported for scenes 2 and 1 only, after the order or share has been
        // started.
        if (owner.scene == 2) {
            ReportManager.reportManual(AppContextHolder.getContext(), false, 2,
                    CommonUtils.buildJson("third_party_analytics_name", "智学VIP_VIP弹窗-点击"),
                    "3.2_A4270097_page.2_Default_area.2_A4180065_ele");
        } else if (owner.scene == 1) {
            ReportManager.reportManual(AppContextHolder.getContext(), false, 2,
                    CommonUtils.buildJson("third_party_analytics_name", "智学VIP_赠送VIP弹窗-点击"),
                    "3.2_A4270097_page.2_Default_area.2_A4180063_ele");
        }
    }

    @Override
    public void onBottomClick() {
        dialog.dismissDialog();
    }
}
