/*
 * Connects PermissionManager's tips callbacks to a PermissionTipsView, so subclasses only supply
 * the dialog title. showTips must run first, because updateTips and dismiss do nothing until a
 * view exists.
 */
package com.alvevel.business.util.permission;

import android.app.Activity;
import android.view.View;

import com.obvalia.utils.media.PermissionManager;

/**
 * 权限提示控制器
 */
public abstract class PermissionTipsController implements PermissionManager.TipsHandler {

    private PermissionTipsView tips;

    @Override
    public void updateTips(boolean show, boolean goToSettings) {
        if (tips != null) {
            tips.updateState(show, goToSettings);
        }
    }

    @Override
    public void showTips(Activity activity, View.OnClickListener buttonListener) {
        // Each call builds and attaches a new view, and an earlier view is not removed here.
        tips = new PermissionTipsView(activity, getTitle(), buttonListener);
    }

    public abstract String getTitle();

    @Override
    public void dismiss() {
        if (tips != null) {
            tips.remove();
        }
    }
}
