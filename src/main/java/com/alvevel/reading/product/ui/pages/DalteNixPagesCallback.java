/*
 * Relays score results from the learn presenter: a successful score makes the page activity check
 * permissions and then record, while a failure shows the message as a toast.
 */
package com.alvevel.reading.product.ui.pages;

import com.obvalia.utils.toast.ToastUtil;

import daltenix.api.DalteNixLearnPresenter;

class DalteNixPagesCallback implements DalteNixLearnPresenter.ScoreCallback {
    final DalteNixPagesActivityPh activity;

    DalteNixPagesCallback(DalteNixPagesActivityPh activity) {
        this.activity = activity;
    }
    @Override
    public void onScoreSuccess() {
        activity.checkPermissionThenRecord();
    }

    @Override
    public void onScoreFailed(String message) {
        ToastUtil.show(message);
    }
}
