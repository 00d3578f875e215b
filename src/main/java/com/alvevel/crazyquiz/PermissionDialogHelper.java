/*
 * Shows a two-button dialog asking for storage, camera and recording permissions. On confirm it
 * opens this app's system settings page, and it passes each dialog event on to an optional caller
 * listener.
 */
package com.alvevel.crazyquiz;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import com.alvevel.business.widget.standdlg.CommonTextDlg;
import com.alvevel.business.widget.standdlg.StandardDlgListener;
import com.alvevel.business.widget.standdlg.StandardDlgManager;
import com.alvevel.business.widget.standdlg.StandardDlgParams;

/**
 * Shared permission denial dialog helpers.
 */
public class PermissionDialogHelper {

    public static void showPermissionDeniedDialog(final FragmentActivity activity,
                                                   final StandardDlgListener listener) {

        StandardDlgParams param = new StandardDlgParams();
        param.cancelText = "取消";
        param.confirmText = "去设置";
        param.content = "需要授予存储，相机和录音权限才能畅玩游戏！";

        // The inner listener dismisses the dialog and handles navigation itself, then forwards
        // each event to listener, which may be null.
        StandardDlgManager.getInstance().show(new CommonTextDlg(), activity, param, new StandardDlgListener() {
            @Override
            public void onCancelClick(BaseStandardDlg baseStandardDlg) {
                super.onCancelClick(baseStandardDlg);
                // The dialog is dismissed here, so the caller's listener does not need to dismiss
                // it.
                baseStandardDlg.dismiss();
                if (listener != null) {
                    listener.onCancelClick(baseStandardDlg);
                }
            }

            @Override
            public void onDismiss() {
                // Dismissal is forwarded as well, so the caller hears about it however the dialog
                // closes.
                super.onDismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onConfirmClick(BaseStandardDlg baseStandardDlg) {
                super.onConfirmClick(baseStandardDlg);
                baseStandardDlg.dismiss();
                Intent intent = new Intent();
                // Opens the system app-details screen for this package, where the user can grant
                // the permissions by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                // The caller is told about the confirm only after the settings screen has been
                // started.
                if (listener != null) {
                    listener.onConfirmClick(baseStandardDlg);
                }
            }
        });
    }
}
