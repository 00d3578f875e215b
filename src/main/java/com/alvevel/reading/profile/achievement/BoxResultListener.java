/*
 * Receives the result of a box-open request for the BoxClickListener that started it. On success
 * the box view shows the title and description and an analytics event is reported; on error the
 * view is dismissed and the error text is shown as a toast.
 */
package com.alvevel.reading.profile.achievement;

import java.util.Map;

import com.alvevel.business.util.openbox.BoxOpenRequest;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;

class BoxResultListener implements BoxOpenRequest.BoxOpenCallback {
    final BoxClickListener outer;

    BoxResultListener(BoxClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onBoxOpened(String title, String desc, Map map) {
        outer.view.showResult(title, desc);
        ReportManager.reportWithTag(outer.activity, "Main_Page", "宝箱打开弹窗弹出");
    }

    @Override
    public void onBoxError(String error) {
        outer.view.dismiss();
        ToastUtil.show(error);
    }
}
