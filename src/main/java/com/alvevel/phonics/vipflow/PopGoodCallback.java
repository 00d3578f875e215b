/*
 * Receives the result of preloading a VIP good's pop-up image and, on success, shows it in a
 * bottom-sheet dialog whose clicks are handled by PopImageActionListener. VipManager.showVipPopup
 * creates it with the good and scene it chose. The listener later reads the manager, activity,
 * goodInfo and scene fields when the top button is pressed. A failed load shows nothing and
 * reports nothing.
 */
package com.alvevel.phonics.vipflow;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alvevel.phonics.base.view.DialogPresenter;
import com.alvevel.phonics.vip.model.PhVipGoodInfo;
import com.alvevel.phonics.vip.view.DlgImageView;
import com.obvalia.utils.AppContextHolder;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;
import app.image.ImageService;

class PopGoodCallback implements ImageService.LoadCallback {
    final VipManager manager;
    final Activity activity;
    final PhVipGoodInfo goodInfo;
    final int scene;

    PopGoodCallback(VipManager manager, Activity activity, PhVipGoodInfo goodInfo, int scene) {
        this.manager = manager;
        this.activity = activity;
        this.goodInfo = goodInfo;
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean succeed, Bitmap bitmap, String url) {
        if (succeed) {
            DialogPresenter dialog = new DialogPresenter(activity);
            DlgImageView view = new DlgImageView(activity);
            dialog.setBuilderProvider(new DialogPresenter.BottomSheetBuilder(view));
            // The listener gets this callback and the dialog so it can dismiss the dialog and act
            // on the good and scene.
            view.showImage(bitmap, new PopImageActionListener(this, dialog));
            dialog.setContentView(view);
            dialog.show();
            // A display event is reported only for scene 2 or scene 1, each with its own element
            // id. Any other scene shows the dialog without a report.
            if (scene == 2) {
                ReportManager.reportManual(AppContextHolder.getContext(), false, 1,
                        CommonUtils.buildJson("third_party_analytics_name", "智学VIP_VIP弹窗-展示"),
                        "3.2_A4270097_page.2_Default_area.2_A4180064_ele");
            } else if (scene == 1) {
                ReportManager.reportManual(AppContextHolder.getContext(), false, 1,
                        CommonUtils.buildJson("third_party_analytics_name", "智学VIP_赠送VIP弹窗-展示"),
                        "3.2_A4270097_page.2_Default_area.2_A4180062_ele");
            }
        }
    }
}
