/*
 * FeatureService callback for the poster-making flow started from a BuyCommodityAlert. Both paths
 * first close the waiting dialog. On prepare, the current user's piece count is stored as the
 * poster id and the poster screen is launched. On failure, the reason is toasted.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.commodity.poster.MakePosterActivity;
import com.obvalia.utils.toast.ToastUtil;

import app.service.FeatureService;
import app.service.profile.FlowerService;

class PosterMakeCallback implements FeatureService {

    final BuyCommodityAlert alert;
    final MakePosterActivity.ShareInfo2 posterParams;
    final FlowerService studyInfo;

    PosterMakeCallback(BuyCommodityAlert alert, MakePosterActivity.ShareInfo2 posterParams, FlowerService studyInfo) {
        this.alert = alert;
        this.posterParams = posterParams;
        this.studyInfo = studyInfo;
    }

    @Override
    public void prepare() {
        WavingProcessDialog.dismiss((Activity) alert.context);
        // posterId is overwritten with the piece count read after the study-info update.
        posterParams.posterId = studyInfo.getPieceCount(
                AppInstanceHolder.getInstance().getAccount().getUserId());
        // alert.context is cast to Activity, so the alert must have been created with an Activity
        // context.
        MakePosterActivity.launchByRoute((Activity) alert.context, posterParams);
    }

    @Override
    public boolean canHandle(String failReason) {
        WavingProcessDialog.dismiss((Activity) alert.context);
        ToastUtil.show(failReason);
        // Returning true marks the failure as handled by this callback.
        return true;
    }
}
