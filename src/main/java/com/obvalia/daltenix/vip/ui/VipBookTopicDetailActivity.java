/*
 * Shows a VIP topic's books in a paged grid, with an optional banner header, a filter popup and a
 * bottom upgrade bar. parseArguments builds the VipBookListLoader and grid config from the intent,
 * initViews binds the views, and initData joins them to an adapter and starts the first refresh,
 * so initData depends on both having run. Each successful load comes back through onLoadFinished,
 * which fills the title and counts and then rebuilds the upgrade bar and banner. The profile
 * observer, learn events, the pay result and filter picks all cause reloads.
 */
package com.obvalia.daltenix.vip.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.QueryViewHelper;
import com.obvalia.daltenix.vip.model.VipBookListLoader;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;

import lib.base.data.query.QueryList;
import app.image.ImageService;
import app.media.ScreenUtils2;

import app.service.ServiceManager;
import app.service.feature.CapabilityService;
import app.service.profile.UserProfileService;
import com.alvevel.phonics.base.DrawableRes;
import com.alvevel.phonics.base.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.GridLayoutParams;
import daltenix.api.DalteNixLearnPresenter;
import app.analytics.ReportManager;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBookTopicDetailActivity extends BaseActivity implements BookSelectAlertView.FilterListener, QueryList.ShellPaperDetailCallback, Observer {
    private TextView topicTitleView;
    private TextView learnInfoView;
    private TextView bookSelectView;
    private QueryGridView bookGridView;
    private View vipActionView;
    private TextView vipPromptView;
    private TextView bottomActionView;
    private ImageView bottomVipImage;
    private ViewGroup headerContainer;
    private ImageView headerImage;
    /**
     * Created in parseArguments; it is both the grid's data source and the object whose finished
     * queries call back into onLoadFinished.
     */
    private VipBookListLoader topicModel;
    /**
     * Current filter label, shown on the selector and passed to the popup to mark the active
     * choice.
     */
    private String selectedBookName;
    /**
     * Helper bound to the grid; rebuildBookList releases the old one before it builds a new one.
     */
    private QueryViewHelper bookListController;
    /**
     * 0 shows the listen/record counts; any other value uses the intent title and hides the
     * counts.
     */
    private int topicType = 0;
    /**
     * Column count, spacing and margins; rebuilt from the current configuration on each
     * configuration change.
     */
    private GridLayoutParams gridConfig;
    private String officialPic;
    private String officialRoute;

    /**
     * Only called when officialPic is non-empty, so headerImage stays null otherwise;
     * applyGridLayout and loadOfficialBanner rely on that.
     */
    private void addHeaderImage() {
        headerContainer = new FrameLayout(this);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        int pad = ScreenUtils2.dpToPx(12.0F, AppContextHolder.getContext());
        headerContainer.setPadding(pad, pad, pad, 0);

        headerImage = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils2.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Provisional height until the bitmap arrives, e.g. a 1080px screen with 36px padding
        // gives (1080 - 72) * 0.4045584 ≈ 407px.
        lp.height = (int) ((ScreenUtils2.getScreenWidth(this) - 2 * pad) * 0.4045584F);
        headerImage.setLayoutParams(lp);
        headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        headerContainer.addView(headerImage);

        ((HeaderGridView) bookGridView.getRefreshableView()).addHeaderView(headerContainer);
    }

    /**
     * With a banner, the header's 12dp top padding gives the gap, so the list gets no extra top
     * offset.
     */
    private int getVerticalSpacing() {
        return TextUtils.isEmpty(this.officialPic) && gridConfig != null ? gridConfig.itemPadding : 0;
    }

    /**
     * Requires gridConfig to be set. The header margins are set to minus the side margin that
     * rebuildBookList gives the list, so the header is pulled out by that same amount.
     */
    private void applyGridLayout() {
        if (bookGridView != null) {
            ((HeaderGridView) bookGridView.getRefreshableView()).setNumColumns(gridConfig.columnCount);
            rebuildBookList();
            ((HeaderGridView) bookGridView.getRefreshableView()).setHorizontalSpacing(gridConfig.spacing);
            ((HeaderGridView) bookGridView.getRefreshableView()).setVerticalSpacing(gridConfig.itemPadding);
        }

        if (headerImage != null) {
            ((ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams()).leftMargin = gridConfig.margin * -1;
            ((ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams()).rightMargin = gridConfig.margin * -1;
        }
    }

    /**
     * Opens through the router with type 0, passing the banner image and its target route as route
     * params.
     */
    public static void openAllTopics(Activity activity, long packageId, String officialPic, String officialRoute) {
        RouteParams routeParams = new RouteParams();
        routeParams.put("pic", officialPic);
        routeParams.put("route", officialRoute);
        Router.getInstance()
                .open(activity, String.format("/daltenix/vip/list/%d?type=%d", packageId, 0), routeParams);
    }

    /**
     * Starts the activity directly with the extras parseArguments reads; routeParams must be
     * non-null because its type and title are read here.
     */
    public static void openTopicDetail(Activity activity, long topicId, String officialPic, String officialRoute, RouteParams routeParams) {
        Intent intent = new Intent(activity, VipBookTopicDetailActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("official_pic", officialPic);
        intent.putExtra("official_route", officialRoute);
        intent.putExtra("type", routeParams.getInt("type"));
        intent.putExtra("title", routeParams.getString("title"));
        activity.startActivity(intent);
    }

    /**
     * Router entry with type 1 and a title, which initData shows in place of the counts.
     */
    public static void openReadTopicList(Activity activity, long packageId, String title) {
        RouteParams routeParams = new RouteParams();
        routeParams.put("title", title);
        Router.getInstance()
                .open(activity, String.format("/daltenix/vip/list/%d?type=%d", packageId, 1), routeParams);
    }

    /**
     * Runs after every successful load, so the banner is fetched and resized again on each
     * refresh.
     */
    private void loadOfficialBanner() {
        if (TextUtils.isEmpty(officialPic)) {
            return;
        }
        AppInstanceHolder.getInstance().getImageService().preload(officialPic, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String message) {
                if (success && bitmap != null) {
                    int pad = ScreenUtils2.dpToPx(12.0F, AppContextHolder.getContext());

                    // Height follows the bitmap's ratio, e.g. 750x300 gives 0.4, and on a 1080px
                    // screen with 36px padding that is 0.4 * 1008 ≈ 403px.
                    float factor = bitmap.getHeight() * 1.0f / bitmap.getWidth();
                    headerImage.getLayoutParams().height = (int) (factor * (ScreenUtils2.getScreenWidth(VipBookTopicDetailActivity.this) - 2 * pad));
                    headerImage.setImageBitmap(bitmap);
                    headerImage.setVisibility(View.VISIBLE);
                    headerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @AutoClick
                        public void onClick(View v) {
                            AutoClickHelper.trackClick(v);
                            if (!TextUtils.isEmpty(officialRoute)) {
                                Router.getInstance()
                                        .open(VipBookTopicDetailActivity.this, officialRoute);
                            }
                        }
                    });
                    // Asks the loader to update the list so the grid lays out again around the
                    // resized header.
                    topicModel.notifyListUpdate();
                } else {
                    headerImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The bar's text and action come from the last load, so this is recalled from onLoadFinished
     * each time.
     */
    private void updateVipBar() {
        if (topicModel.hasPayViewTips()) {
            vipActionView.setVisibility(View.VISIBLE);
            // An empty pay text keeps the label already on the view.
            if (!TextUtils.isEmpty(topicModel.getPayViewText())) {
                bottomActionView.setText(topicModel.getPayViewText());
            }

            vipActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    ReportManager.reportWithTag(VipBookTopicDetailActivity.this, "VIP_Pic", "立即升级支付点击");
                    // Router.open returning false means the route could not be opened, so the
                    // capability service is opened instead.
                    if (!Router.getInstance().open(VipBookTopicDetailActivity.this, topicModel.getPayViewRoute())) {
                        JSONObject memberPayOption = new JSONObject();
                        try {
                            memberPayOption.put("channel", 27);
                            // Request code 4002 is the one onActivityResult checks before
                            // reloading.
                            memberPayOption.put("request_code", 4002);
                            CapabilityService.getCapability().onOpen(VipBookTopicDetailActivity.this, memberPayOption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            vipPromptView.setText(topicModel.getPayViewTips());
            AppInstanceHolder.getInstance().getImageService().displayResource(DrawableRes.vip_bottom_icon_new, bottomVipImage);
            ((ViewGroup.MarginLayoutParams) bookGridView.getLayoutParams()).bottomMargin = ScreenUtils2.dpToPx(64.0F, this);
        } else {
            vipActionView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) bookGridView.getLayoutParams()).bottomMargin = 0;
        }
        // The bottom margin just changed, so the helper is rebuilt with the current layout.
        rebuildBookList();
    }

    /**
     * Releasing first keeps one helper bound to the grid; spacing and margins come from
     * gridConfig, and the top offset comes from whether a banner exists.
     */
    private void rebuildBookList() {
        if (bookListController != null) {
            bookListController.release();
        }
        QueryViewHelper.DownloadTaskListener builder = new QueryViewHelper.DownloadTaskListener(topicModel, bookGridView);
        builder.setItemSpacing(gridConfig.itemPadding);
        builder.setLeftMargin(gridConfig.margin);
        builder.setRightMargin(gridConfig.margin);
        builder.setTopOffset(getVerticalSpacing());
        bookListController = builder.build();
    }

    @Override
    public void onFilterSelected(String label) {
        // A null label is ignored. A label matching none of the three strings still updates the
        // text and refreshes, but keeps the old filter.
        if (label != null) {
            selectedBookName = label;
            bookSelectView.setText(selectedBookName);

            // filter: 0 = all, 1 = not listened, 2 = not recorded
            if (label.equals(getString(StringIds.all))) {
                ReportManager.reportWithTag(this, "VIP_Pic", "全部");
                topicModel.setFilter(0);
            } else if (label.equals(getString(StringIds.read_unread))) {
                ReportManager.reportWithTag(this, "VIP_Pic", "未听");
                topicModel.setFilter(1);
            } else if (label.equals(getString(StringIds.read_unrecorded))) {
                ReportManager.reportWithTag(this, "VIP_Pic", "未录");
                topicModel.setFilter(2);
            }

            bookGridView.refresh();
        }
    }

    /**
     * Only success is handled; the empty flag and error message are ignored, so a failed load
     * leaves the views as they were.
     */
    @Override
    public void onLoadFinished(boolean ok, boolean empty, String errorMsg) {
        if (ok) {
            // A non-empty model title replaces the intent title that initData set for non-zero
            // types.
            if (!TextUtils.isEmpty(topicModel.getTitle())) {
                topicTitleView.setText(topicModel.getTitle());
            }
            learnInfoView.setText(
                    getString(StringIds.level_read_and_listen_format,
                            topicModel.getListenCount(),
                            topicModel.getRecordCount())
            );

            updateVipBar();
            loadOfficialBanner();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.act_vip_book_topic_detail;
    }

    @Override
    protected void initViews() {
        topicTitleView = findViewById(ResourceIds.tvTopicTitle);
        learnInfoView = findViewById(ResourceIds.tvLearnInfo);
        bookSelectView = findViewById(ResourceIds.tvBookSelect);
        bookGridView = findViewById(ResourceIds.qvBooks);
        vipActionView = findViewById(ResourceIds.vgVipAction);
        vipPromptView = findViewById(ResourceIds.tvVipPrompt);
        bottomActionView = findViewById(ResourceIds.tvBottomAction);
        bottomVipImage = findViewById(ResourceIds.imvBottomVip);
    }

    /**
     * A missing topic_id falls back to 0 and a missing type falls back to 0; it always returns
     * true.
     */
    @Override
    protected boolean parseArguments() {
        ReportManager.reportWithTag(this, "VIP_Pic", "页面进入");

        long topicId = getIntent().getLongExtra("topic_id", 0L);
        this.officialPic = getIntent().getStringExtra("official_pic");
        this.officialRoute = getIntent().getStringExtra("official_route");
        this.topicType = getIntent().getIntExtra("type", 0);
        // The loader is created before the grid config, and both must exist before initData uses
        // them.
        topicModel = new VipBookListLoader(topicId, this.topicType, allowsAutoRotate());
        topicModel.registerOnQueryFinishListener(this);
        this.gridConfig = new GridLayoutParams(this);

        if (this.topicType == 1) {
            ReportManager.reportWithTag(this, "Book_Recommendation_List", "进入绘本专题内的绘本列表页");
        }
        return true;
    }

    @Override
    protected void initData() {
        // The adapter shares topicModel and gridConfig with the grid helper, so sizing stays
        // consistent.
        VipBookListAdapter bookListAdapter = new VipBookListAdapter(VipBookTopicDetailActivity.this,
                topicModel, this.gridConfig);
        // The header is added before the loader adapter is set on the grid.
        if (!TextUtils.isEmpty(officialPic)) {
            addHeaderImage();
        }
        applyGridLayout();

        bookGridView.setLoaderAdapter(topicModel, bookListAdapter);
        bookGridView.setLoadMoreOnLastItemVisible(true);
        bookGridView.refresh();
        ((HeaderGridView) bookGridView.getRefreshableView()).setClipToPadding(false);

        selectedBookName = getString(StringIds.all);
        bookSelectView.setText(selectedBookName);
        if (this.topicType == 0) {
            learnInfoView.setVisibility(View.VISIBLE);
        } else {
            topicTitleView.setText(getIntent().getStringExtra("title"));
            learnInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only after a successful return from the pay fallback, and passes RESULT_OK on to
     * this activity's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4002 && resultCode == RESULT_OK) {
            topicModel.refresh();
            setResult(RESULT_OK);
        }
    }

    /**
     * Any change in the user profile reloads the list, for example so that VIP state shows.
     */
    @Override
    public void onChanged(Object value) {
        if (topicModel != null) {
            topicModel.refresh();
        }
    }

    /**
     * Rebuilds the column count and spacing for the new configuration. The banner height set from
     * the bitmap is left unchanged here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.gridConfig = new GridLayoutParams(this);
        applyGridLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the observer that initWidgets registered, so profile changes no longer reach
        // this destroyed activity.
        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != userProfileService) {
            userProfileService.removeObserver(this);
        }
    }

    /**
     * Finishing a listen or a publish changes the counts and per-book state, so the list is
     * reloaded.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        Object eventType = event.getType();
        if ((eventType == DalteNixLearnPresenter.ProductEventType.ProductListenFinish ||
                eventType == DalteNixLearnPresenter.ProductEventType.ProductPublishFinish) && topicModel != null) {
            topicModel.refresh();
        }
    }

    /**
     * Clears the selected state that the selector's click handler set when the popup opened.
     */
    @Override
    public void onDismissed() {
        bookSelectView.setSelected(false);
    }

    /**
     * Registers this activity as the profile observer; onDestroy removes it. The service may be
     * absent, in which case nothing is observed.
     */
    @Override
    protected void initWidgets() {
        bookSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                bookSelectView.setSelected(true);
                BookSelectAlertView.showAnchored(VipBookTopicDetailActivity.this, selectedBookName,
                        VipBookTopicDetailActivity.this,
                        bookSelectView);
            }
        });

        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != userProfileService) {
            userProfileService.observe(this, this);
        }
    }
}
