/*
 * A dialog view placed in the activity's root view that shows a level-up message and a badge image
 * loaded from a URL. The static show reuses an undismissed alert already in the root view or
 * inflates a new one, then fills in the text and image. The confirm button reports the click,
 * opens a web page under the API base URL through the router, and dismisses. The text and URL are
 * kept so showAgain can rebuild the same content.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.StandardDlg;

import app.net.BaseUrlService;
import app.main.R;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;
import base.common.ui.ActivityUtils;

import java.net.URLEncoder;

public class LevelUpgradeAlert extends StandardDlg {

    private ImageView badgeImage;
    private TextView descView;
    private String title;
    private String imageUrl;

    public LevelUpgradeAlert(@NonNull Context context) {
        super(context);
    }

    public LevelUpgradeAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpgradeAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showAgain(Activity activity) {
        show(activity, this.title, this.imageUrl);
    }

    /**
     * Relies on getView having found descView and badgeImage; it stores the values for showAgain.
     */
    private void showContent(String desc, String levelUrl) {
        title = desc;
        imageUrl = levelUrl;
        descView.setText(desc);
        AppInstanceHolder.getInstance().getImageLoader().displayImage(levelUrl, badgeImage);
    }

    public static void show(Activity context, String desc, String levelLink) {
        if (BaseActivity.isActivityFinished(context)) {
            return;
        }
        // A child activity hands over to its parent, so the alert goes into the parent's window.
        if (context.getParent() != null) {
            context = context.getParent();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup containerView = ActivityUtils.getRootView(context);
        LevelUpgradeAlert alert = null;
        // Without a root view nothing is shown.
        if (containerView != null) {
            if (containerView.getChildCount() > 0) {
                // Scans every child; if there are several alerts, the last one found is used.
                for (int i = 0, n = containerView.getChildCount(); i < n; i++) {
                    View child = containerView.getChildAt(i);
                    if (child instanceof LevelUpgradeAlert) {
                        alert = (LevelUpgradeAlert) child;
                    }
                }
            }

            // A dismissed alert is not reused; a new one is inflated and added in its place.
            if (alert == null || alert.dismissed == true) {
                // Inflated with attachToRoot false so it gets the container's layout params, then
                // added explicitly.
                alert = (LevelUpgradeAlert) inflater.inflate(R.layout.dlg_level_upgrade, containerView, false);
                containerView.addView(alert);
            }
            alert.showContent(desc, levelLink);
        }
    }
    @Override
    public void getView() {
        badgeImage = (ImageView) findViewById(R.id.imvLevel);
        descView = (TextView) findViewById(R.id.tvDesc);
        final TextView confirmView = (TextView) findViewById(R.id.tvConfirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                ReportManager.reportWithTag(getContext(), "Main_Page", "小红花升级弹框立即查看点击");
                // The target URL is encoded so it fits as the value of a single url query
                // parameter.
                Router.getInstance().open(ActivityUtils.getActivity(LevelUpgradeAlert.this), "/web?url=" + URLEncoder.encode(BaseUrlService.getService().getApiUrl() + "/daltenix/exampleco/redflower.html"));
                LevelUpgradeAlert.this.dismiss();
            }
        });
        registerClickView(confirmView);
    }
}
