/*
 * Shows the talent show ranking list, with a header card for the query's owner entry and a bottom
 * button to enroll. initData adds the header, attaches the rank query and loads it. onQueryFinish
 * binds the header when the owner's product, book and level are all found, and shows the enroll
 * button only when no product is found. The button opens the enrollment screen with request 1401;
 * a RESULT_OK return reloads the ranking, and its need_share flag makes the next header bind
 * trigger a share. A product share event checks for an experience dialog and defers it to onStart
 * if the activity is stopped.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;

import app.net.BaseUrlService;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.analytics.ReportManager;
import app.core.route.RouteParams;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.rank.DalteNixRankTask;
import app.daltenix.rank.RankEntry;
import com.alvevel.phonics.base.utils.Router;
import app.base.data.list.BaseList.ShellPaperDetailCallback;

/**
 * 报名排行
 */
public class TalentShowEnrollActivity extends BaseActivity implements ShellPaperDetailCallback {

    public static void openEnrolledList(Activity activity, int requestCode) {
        RouteParams routeParams = new RouteParams();
        routeParams.put("request_code", requestCode);
        Router.getInstance().open(activity, "/talentshow/enrolled/list", routeParams);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TalentShowEnrollActivity.class), requestCode);
    }

    private QueryListView rankList;
    private TextView enrollButton;
    private TextView emptyView;
    private View buttonContainer;
    /**
     * Supplies the list rows, the owner entry and the user, product, book, level and VIP lookups
     * that onQueryFinish reads.
     */
    private DalteNixRankTask rankQuery;
    private TalentShowEnrollHead head;
    /**
     * Set from the enrollment result and consumed by the next onQueryFinish that binds the header.
     */
    private boolean shareFromEnroll = false;

    /**
     * True when a share check found non-zero experience while the activity was stopped; onStart
     * shows the dialog and clears it.
     */
    private boolean shareCheckPending;

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_enroll_rank;
    }

    @Override
    protected boolean parseArguments() {
        this.rankQuery = new DalteNixRankTask();
        return true;
    }

    @Override
    protected void initViews() {
        rankList = findViewById(ResourceIds.lvRank);
        enrollButton = findViewById(ResourceIds.tvButton);
        emptyView = findViewById(ResourceIds.tvEmpty);
        buttonContainer = findViewById(ResourceIds.vgButton);
    }

    @Override
    protected void initData() {
        EnrollRankAdapter adapter = new EnrollRankAdapter(this, rankQuery);

        head = new TalentShowEnrollHead(this);
        ((ListView)rankList.getRefreshableView()).addHeaderView(head);

        rankList.setLoaderAdapter(rankQuery, adapter);
        rankQuery.registerOnQueryFinishListener(this);
        rankQuery.refresh();
        enrollButton.setText(StringIds.talent_show_me_enroll);
        enrollButton.setGravity(Gravity.CENTER);
        // Hidden until a load shows whether the owner already has a product.
        buttonContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A back press from EnrollTalentShowActivity also returns RESULT_OK with null data; that
        // reloads the list but leaves shareFromEnroll as it was.
        if (requestCode == 1401 && resultCode == RESULT_OK) {
            rankQuery.refresh();
            if (data != null) {
                shareFromEnroll = data.getBooleanExtra("need_share", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        if (event.getEventType() == DalteNixLearnPresenter.ProductEventType.ProductShare) {
            final ExchangeService exchange =
                    (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (exchange != null) {
                exchange.check(0, 0, new FeatureService() {
                    @Override
                    public void prepare() {
                        // If the activity is stopped, nothing is shown now. A non-zero experience
                        // value is remembered for onStart, and zero clears the pending flag.
                        if (!isStopped()) {
                            exchange.showExpDialog(TalentShowEnrollActivity.this);
                        } else {
                            shareCheckPending = exchange.getExp() != 0;
                        }
                    }

                    @Override
                    public boolean canHandle(String path) {
                        // Returning false means this callback claims no route path.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared even when the service lookup returns null, so a deferred dialog is
        // attempted at most once.
        if (shareCheckPending) {
            final ExchangeService exchange =
                    (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (exchange != null) {
                exchange.showExpDialog(TalentShowEnrollActivity.this);
            }
            shareCheckPending = false;
        }
    }

    /**
     * The same web page path TalentShowActivity opens, resolved against the API base URL.
     */
    private static String seekPagePath = "/klian/web/dist/daltenix/seek.html";

    @Override
    protected void onRightViewClick() {
        WebViewActivity.open(this, BaseUrlService.getService().getApiUrl() + seekPagePath);
    }

    @Override
    protected void initWidgets() {
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.track(v);
                ReportManager.reportWithTag(TalentShowEnrollActivity.this,
                        "Spotlight_Palfish", "选我的作品报名");
                // 1401 matches the request code that onActivityResult checks.
                EnrollTalentShowActivity.openEnroll(TalentShowEnrollActivity.this, 1401);
            }
        });
    }

    @Override
    public void onQueryFinish(boolean success, boolean owerJoin, String msg) {
        // getOwner is dereferenced without a null check, so the query must always supply an owner
        // entry here.
        RankEntry rank = rankQuery.getOwner();
        MemberInfo owner = rankQuery.getUser(rank.getUid());
        ProductInfo product = rankQuery.getProduct(rank.getProductId());
        // A found product hides the enroll button. The header still binds only if the book and
        // level lookups also succeed.
        if (product != null) {
            DalteNixInfo book = rankQuery.getBook(product.getBookId());
            if (book != null) {
                LevelInfo level = rankQuery.getLevel(book.getLevel());
                if (level != null) {
                    head.bind(rank, owner, rankQuery.getVipInfo(rank.getUid()), book, product, level);
                    // Triggers the header's share click once, then clears the flag so later
                    // reloads do not share again.
                    if (shareFromEnroll) {
                        head.clickShareButton();
                        shareFromEnroll = false;
                    }
                }
            }
            buttonContainer.setVisibility(View.GONE);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
        }
        // The empty state follows the list item count, whether or not the header was bound.
        if (rankQuery.itemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            rankList.onListEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
            rankList.onListNotEmpty();
        }
    }
}
