/*
 * Runs the home screen. It shows two banner carousels, a today's-lesson card and a section title
 * that hides when there are no extension banners. The first setup step asks TitleBarClicker for a
 * "LOGIN" URL, starts the lesson request and creates the clipboard resolver. Every resume then
 * reloads the lesson, loads the "PHONICS_HOME" guide card and checks the clipboard for a link.
 * Results arrive through callbacks. URL answers are routed, error messages are shown as toasts and
 * a loaded lesson fills the course card. Guide-card info either routes to its link or opens a
 * dialog.
 */
package com.alvevel.phonics.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.TitleBarClicker;
import com.alvevel.phonics.base.GuideCard;
import com.alvevel.phonics.base.commen.CommentDlg;
import com.alvevel.phonics.base.commen.CommentInfo;
import com.alvevel.phonics.base.commen.GuideCardLoader;
import com.alvevel.business.widget.banner.BannerView;
import com.alvevel.phonics.util.ClipboardRouteResolver;
import com.alvevel.phonics.util.banner.BannerList;
import com.alvevel.phonics.util.stats.StatsHelper;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.toast.Toast2;
import cn.cydevex.data.list.Loader;
import cn.cydevex.util.Locale;

public class HomeActivity extends BaseActivity implements TitleBarClicker.TitleBarListener, GuideCardLoader.Callback, TodayLessonApi.LessonCallback {
    @BindView
    BannerView bannerExtension;
    @BindView
    TextView textExtension;
    @BindView
    BannerView bannerTop;
    @BindView
    HomeCourseView viewCourse;
    private BannerList topBannerList = new BannerList(10);
    private BannerList extensionBannerList = new BannerList(11);

    /**
     * Created in isDataValid and used in every onResume, so onResume relies on isDataValid having
     * run first.
     */
    private ClipboardRouteResolver homeRefresher;

    @Override
    protected int getLayoutId() {
        return R.layout.act_home;
    }

    @Override
    protected boolean isDataValid() {
        // Sets up side effects as well as validating: any URL returned for "LOGIN" is routed by
        // onUrlReceived.
        TitleBarClicker.reportTitleBarClick("LOGIN", this);
        TodayLessonApi.loadTodayLesson(this);
        homeRefresher = new ClipboardRouteResolver(this);
        return true;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setupViews() {
        setupTopBanner();
        setupExtensionBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends any buffered statistics each time the screen becomes visible.
        StatsHelper.getInstance().flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These requests run on every resume, not just once, so the lesson card and guide card
        // reflect the latest server state after the user comes back.
        TodayLessonApi.loadTodayLesson(this);
        GuideCardLoader.load("PHONICS_HOME", this);
        homeRefresher.resolveClipboardLink();
    }

    private void setupTopBanner() {
        bannerTop.setAspectRatio(2.6751592F);
        BannerView.SizeConfig sizeConfig = new BannerView.SizeConfig();
        sizeConfig.setMarginTop(0);
        // This later call sets the top margin again, in pixels, so it is the value that takes
        // effect.
        sizeConfig.setMarginTop(Locale.dpToPx(0, this));
        sizeConfig.setMarginBottom(Locale.dpToPx(16, this));
        sizeConfig.setAutoPlay(false);
        bannerTop.setSizeConfig(sizeConfig);
        bannerTop.setList(topBannerList);
        // refresh() is called only after setList, so the banner view is attached before the data
        // starts loading.
        topBannerList.refresh();
        // The mode flag is true on phones and false on tablets.
        bannerTop.setMode(!Locale.isPad(this));
    }

    private void setupExtensionBanner() {
        // The section title is shown only when the extension banners loaded with content
        extensionBannerList.addListener(new Loader.Listener() {
            @Override
            public void onQueryFinished(boolean next, boolean more, String msg) {
                // A failed load, or a successful one with zero items, hides the title.
                if (next && extensionBannerList.getCount() > 0) {
                    textExtension.setVisibility(View.VISIBLE);
                } else {
                    textExtension.setVisibility(View.GONE);
                }
            }
        });
        bannerExtension.setAspectRatio(2.1560693F);
        BannerView.SizeConfig sizeConfig = new BannerView.SizeConfig();
        sizeConfig.setGravity(0);
        sizeConfig.setLoop(true);
        sizeConfig.setShowIndicator(false);
        sizeConfig.setMarginBottom(Locale.dpToPx(16, this));
        // The extension carousel sits 80 dp below the element above it and keeps 16 dp below
        // itself.
        sizeConfig.setMarginTop(Locale.dpToPx(80, this));
        sizeConfig.setGravity(0);
        bannerExtension.setSizeConfig(sizeConfig);
        bannerExtension.setList(extensionBannerList);
        extensionBannerList.refresh();
        bannerExtension.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        bannerExtension.setMode(!Locale.isPad(this));
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onUrlReceived(String type, String url) {
        // Routes any non-empty URL whatever its type; an empty URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            ClickRouter.getInstance().route(this, url);
        }
    }

    @Override
    public void onResponse(String type, String msg) {
        Toast2.show(msg);
    }

    @Override
    public void onSuccess(GuideCard guideCard) {
        // The course card stays in its layout-defined visibility until a lesson arrives, and is
        // shown only when one does.
        viewCourse.setVisibility(View.VISIBLE);
        viewCourse.bindCourse(guideCard.getCover(), guideCard.getUrl(), guideCard.getExtUrl());
    }

    @Override
    public void onSuccess(CommentInfo info) {
        // Worked case: a jumpable info whose link the router handles ends here. If the link is not
        // jumpable or the router returns false, the dialog opens only when a cover URL is present.
        // With neither, nothing happens.
        if (info.isJumpable()) {
            if (ClickRouter.getInstance().route(this, info.getLinkUrl())) {
                return;
            }
        }

        if (!TextUtils.isEmpty(info.getCoverUrl())) {
            CommentDlg.showGuideCard(this, info);
        }
    }

    @Override
    public void onFailure() {

    }
}
