/*
 * Handles a tap on the box view: it reports an analytics event, then asks BoxOpenRequest to open
 * boxId with a BoxResultListener that reads the activity and view from this object.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;

import com.alvevel.business.util.openbox.BoxOpenRequest;
import com.alvevel.business.util.openbox.ExpOpenBoxView;

import app.analytics.ReportManager;

class BoxClickListener implements ExpOpenBoxView.OnBoxClickListener {
    /**
     * Package-private so BoxResultListener can reach the view and activity through its outer
     * reference.
     */
    final Activity activity;
    final int boxId;
    final ExpOpenBoxView view;

    BoxClickListener(AchievementManager manager, Activity activity, int boxId, ExpOpenBoxView view) {
        this.activity = activity;
        this.boxId = boxId;
        this.view = view;
    }

    @Override
    public void onBoxClick() {
        ReportManager.reportWithTag(activity, "Main_Page", "完成任务打开宝箱点击");
        BoxOpenRequest.open(boxId, null, new BoxResultListener(this));
    }
}
