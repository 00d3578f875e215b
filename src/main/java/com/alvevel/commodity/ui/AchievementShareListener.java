/*
 * FeatureService callback for a study-info update that drives the achievement-record share.
 * prepare puts the current user's piece count into the extras as study_days. It then requests
 * share type 4 text for WeChat Moments. When the share succeeds, a collection event is reported.
 */
package com.alvevel.commodity.ui;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;

import app.service.FeatureService;
import app.service.profile.FlowerService;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;

import java.util.HashMap;
import java.util.Map;

class AchievementShareListener implements FeatureService {

    final CommodityTopicListActivity activity;
    final FlowerService studyInfo;

    AchievementShareListener(CommodityTopicListActivity activity, FlowerService studyInfo) {
        this.activity = activity;
        this.studyInfo = studyInfo;
    }

    @Override
    public void prepare() {
        // Built fresh on each prepare call, so the piece count reflects the state after the
        // update.
        Map<String, Object> extra = new HashMap();
        extra.put("study_days", studyInfo.getPieceCount(
                AppInstanceHolder.getInstance().getAccount().getUserId()));

        AchievementBoxHelper.requestShareContent(activity, 4,
                ShareConfig.ShareChannel.kWeiXinCircle, "achievement",
                new WebUtils2.ShareCallback() {
                    @Override
                    public void onShareResult(boolean isSuc, ShareConfig.ShareChannel sharedChannel) {
                        // Only a successful share result is reported; failures and cancels do
                        // nothing.
                        if (isSuc) {
                            ReportManager.reportWithTag(activity, "My_Collection", "分享成功_学习记录");
                        }
                    }

                    @Override
                    public void onShareCancel(ShareConfig.ShareChannel sharedChannel) {

                    }
                }, extra);
    }

    @Override
    public boolean canHandle(String failReason) {
        // Returning false takes no action for any failure reason.
        return false;
    }
}
