/*
 * Handles the route pop-up's buttons: both dismiss the dialog, and the top button then opens the
 * route held by the owning PopImageCallback through Router.
 */
package com.alvevel.phonics.vipflow;

import com.alvevel.phonics.base.view.DialogPresenter;
import com.alvevel.phonics.vip.view.DlgImageView;

import com.alvevel.phonics.base.utils.Router;

class RouteDialogListener implements DlgImageView.ClickListener {
    final PopImageCallback owner;
    final DialogPresenter dialog;

    RouteDialogListener(PopImageCallback owner, DialogPresenter dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onTopClick() {
        dialog.dismissDialog();
        Router.getInstance().open(owner.activity, owner.route);
    }

    @Override
    public void onBottomClick() {
        dialog.dismissDialog();
    }
}
