/*
 * Collects a dialog's texts, buttons, listeners and flags, then builds and shows a NormalTextDlg
 * fragment. buildAndShow copies the fields into a NormalDlgParams object, passes it through the
 * fragment arguments, and shows it on the activity's support fragment manager. The attached
 * listener routes each dialog event to the matching user listener. When statEventKey is non-empty,
 * each event is also reported to ReportManager with its own action name.
 */
package com.alvevel.business.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.analytics.ReportManager;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import com.alvevel.business.widget.standdlg.StandardDlgListener;

public class StandardDlgBuilder {
    private FragmentActivity activity;
    /**
     * The fields are public, so callers without a setter, such as title, gravity or the close and
     * cancel listeners, assign them directly before show.
     */
    public String title;
    public int gravity;
    public String content;
    public String leftText;
    public String rightText;
    public ButtonClickListener rightListener;
    public ButtonClickListener leftListener;
    public CancelListener cancelListener;
    public ButtonClickListener closeListener;
    /**
     * Drives both back-button cancelling and cancelling on an outside touch.
     */
    public boolean cancelable = true;
    public boolean showCloseIcon = false;
    public String tag;
    public String statEventKey;

    public StandardDlgBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public StandardDlgBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public StandardDlgBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public StandardDlgBuilder setLeftButton(String text, ButtonClickListener listener) {
        leftText = text;
        leftListener = listener;
        return this;
    }

    public StandardDlgBuilder setRightButton(String text, ButtonClickListener listener) {
        rightText = text;
        rightListener = listener;
        return this;
    }

    /**
     * Each call builds and shows a new dialog instance from the current field values.
     */
    public void show() {
        buildAndShow();
    }

    private void buildAndShow() {
        NormalDlgParams params = new NormalDlgParams();
        params.title = title;
        params.content = content;
        params.leftText = leftText;
        params.rightText = rightText;
        params.cancelable = cancelable;
        params.canceledOnTouchOutside = cancelable;
        params.showCloseIcon = showCloseIcon;
        params.closeIcon = gravity;
        params.gravity = gravity;
        params.tag = tag;
        params.setStyleFlag(false);
        NormalTextDlg dlg = new NormalTextDlg();
        Bundle bundle = new Bundle();
        // The params travel as a Serializable in the fragment's arguments under this key.
        bundle.putSerializable("byDialogModel", params);
        dlg.setArguments(bundle);
        dlg.setListener(new StandardDlgListener() {

            @Override
            public void onShown() {
                // Sends a "visit" event when the dialog reports it has been shown, only if a key
                // is set.
                if (!TextUtils.isEmpty(statEventKey)) {
                    ReportManager.reportTag(statEventKey, "visit");
                }
            }

            @Override
            public void onLeftClick(BaseStandardDlg dlg) {
                // Without a left listener the dialog just dismisses; with one, dismissal is left
                // to the listener, which receives BUTTON_NEGATIVE.
                if (leftListener != null) {
                    leftListener.onButtonClick(dlg, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dlg.dismiss();
                }
                if (!TextUtils.isEmpty(statEventKey)) {
                    ReportManager.reportTag(statEventKey, "click_left_btn");
                }
            }

            @Override
            public void onDetached() {
            }

            // Only forwards to cancelListener; nothing is reported for a cancel.
            public void onCancel() {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }

            @Override
            public void onCloseClick(BaseStandardDlg dlg) {
                // The close icon follows the left button's rule: dismiss by default, otherwise the
                // listener decides, and it also receives BUTTON_NEGATIVE.
                if (closeListener != null) {
                    closeListener.onButtonClick(dlg, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dlg.dismiss();
                }
                if (!TextUtils.isEmpty(statEventKey)) {
                    ReportManager.reportTag(statEventKey, "click_close");
                }
            }

            @Override
            public void onRightClick(BaseStandardDlg dlg) {
                // The right button has no default dismissal, so with no listener, or a listener
                // that does not dismiss, the dialog stays open.
                if (rightListener != null) {
                    rightListener.onButtonClick(dlg, DialogInterface.BUTTON_POSITIVE);
                }
                if (!TextUtils.isEmpty(statEventKey)) {
                    ReportManager.reportTag(statEventKey, "click_right_btn");
                }
            }
        });
        // Shown with a null fragment tag; the builder's tag only reaches the dialog through the
        // params.
        dlg.show(activity.getSupportFragmentManager(), null);
    }


}
