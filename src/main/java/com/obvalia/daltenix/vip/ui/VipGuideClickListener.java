/*
 * Click handler for a guide entry. It closes the owning activity's guide dialog, reports the click
 * for the guide's id, and then routes to the guide's route. The activity is reached through the
 * owning ShowGuideTask and its own owner.
 */
package com.obvalia.daltenix.vip.ui;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.baseapi.GuideInfo;

import app.modules.daltenix.report.guide.GuideEventReporter;
import com.alvevel.phonics.base.utils.Router;

class VipGuideClickListener implements View.OnClickListener {

    VipGuideClickListener(VipBookTopicListActivity.GuideLoader.ShowGuideTask owner, GuideInfo data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // beforeDismiss runs before dismiss, and both run before routing, so the dialog is closed
        // before the next screen opens.
        owner.owner.activity.guideDialog.beforeDismiss();
        owner.owner.activity.guideDialog.dismiss();
        //上报点击
        GuideEventReporter.report(data.getId(), 2, 2);
        Router.getInstance().route(owner.owner.activity, data.getRoute());
    }

    /**
     * Task that created this listener; it is used only to reach the activity and its guideDialog.
     */
    final VipBookTopicListActivity.GuideLoader.ShowGuideTask owner;

    final GuideInfo data;
}
