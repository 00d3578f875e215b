/*
 * Hosts the talent show fragment in a container and adds a navigation-bar icon that opens a web
 * page. parseArguments reports page entry, and initData sets the icon, creates the fragment and
 * places it. A result with request code 1402 makes the fragment register its listener again.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.utils.AppContextHolder;

import app.net.BaseUrlService;
import app.analytics.ReportManager;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;

/**
 * 才艺秀
 */
public class TalentShowActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TalentShowActivity.class));
    }

    /**
     * Kept so onActivityResult can reach the fragment; it stays null until initData runs.
     */
    private TalentShowFragment fragment;

    @Override
    protected int getLayoutId() {
        return LayoutRes2.act_talent_show;
    }

    @Override
    protected boolean parseArguments() {
        ReportManager.reportWithTag(AppContextHolder.getAppContext(), "Spotlight_Palfish", "页面进入");
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        navigationBar.setRightImageResource(DrawableIds.icon_nav_detail);
        fragment  = TalentShowFragment.newInstance();
        // commitAllowingStateLoss does not throw if the state was already saved, but the
        // transaction can then be lost when the activity is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIds.llContainer, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored; only the request code decides.
        if (requestCode == 1402) {
            if (fragment != null) {
                fragment.registerListener();
            }
        }
    }

    @Override
    protected void onRightViewClick() {
        // The path is appended to the API base URL from BaseUrlService.
        WebViewActivity.open(this, BaseUrlService.getService().getApiUrl() + "/klian/web/dist/daltenix/seek.html");
    }
}
