/*
 * Inflates a permission prompt directly into an activity's decor view and handles its button
 * clicks. The constructor inflates and attaches the portrait or landscape layout, chosen from the
 * current orientation. updateState then shows or hides the root and sets whether the right button
 * opens the app's system settings page or calls the caller's listener. Tapping the left button or
 * anywhere else on the root removes the whole view.
 */
package com.alvevel.business.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.utils.AppUtils;

import network.error.Layouts;
import com.alvevel.phonics.base.ViewIds;

public class PermissionTipsView implements View.OnClickListener {

    private Activity activity;
    private int mode;
    private View.OnClickListener listener;

    private View tipsView;
    private String title;
    private boolean goToSettings;

    private ViewGroup decorView;
    private ConstraintLayout rootLayout;
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;

    public PermissionTipsView(Activity activity, String title, View.OnClickListener listener) {
        mode = mode;
        this.activity = activity;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        this.title = title;
        this.listener = listener;

        inflateTips();
    }

    private void inflateTips() {
        boolean portrait = AppUtils.isPortrait(activity);
        // The decor view is passed as parent so layout params resolve, but attachToRoot is false,
        // so the addView below is the only attachment.
        tipsView = LayoutInflater.from(activity).inflate(portrait ? Layouts.permission_tips_view : Layouts.permission_tips_view_land, decorView, false);
        decorView.addView(tipsView);
        rootLayout = tipsView.findViewById(ViewIds.perRoot);
        ConstraintLayout perDlgRoot = tipsView.findViewById(ViewIds.perDlgRoot);
        titleText = tipsView.findViewById(ViewIds.tvPerDlgTitle);
        leftButton = tipsView.findViewById(ViewIds.tvPerLeft);
        rightButton = tipsView.findViewById(ViewIds.tvPerRight);

        titleText.setText(title);

        rootLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void remove() {
        decorView.removeView(tipsView);
    }

    public void updateState(boolean show, boolean goToSettings) {
        // Stored for onClick, which reads it to choose the right button's action.
        this.goToSettings = goToSettings;

        rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        rightButton.setText(goToSettings ? "去设置" : "去授权");
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (id == ViewIds.tvPerRight) {
            if (goToSettings) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);

                // Only the root is hidden and the view stays attached, so a later updateState can
                // show it again.
                rootLayout.setVisibility(View.GONE);
            } else if (listener != null) {
                listener.onClick(v);
            }
        } else if (id == ViewIds.tvPerLeft) {
            remove();
        } else {
            // With the listeners set in inflateTips, any other id here is the root layout, so
            // tapping outside the buttons also removes the prompt.
            remove();
        }
    }
}
