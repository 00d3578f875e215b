/*
 * Opens and drives the detail screen for one shell packet, a WishDetail. start packs the packet, a
 * MemberInfo, a VipInfo and an experience-check flag into the Intent. isSwipeBackEnabled reads
 * them back and creates a ShellDetailRequest that starts refreshing. initViews binds that request
 * to the QueryListView through a ShellpaperDetailAdapter, adds a ShellPaperDetailHead as the list
 * header and may add a text footer. After onResumeHook registers the activity as the request's
 * listener, onDataChanged updates the head's follow button and the footer tip from the loaded
 * data. initViews and onResumeHook both use presenter, so isSwipeBackEnabled must have run and
 * returned true first.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.cydevex.ui.widget.queryview.QueryListView;

import app.base.data.list.BaseList.ShellPaperDetailCallback;
import app.media.ScreenUtils2;

import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.shellhongbao2.ShellDetailRequest;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.obvalia.image.MemberInfo;

public class ShellPaperDetailActivityPh extends PhBaseActivity implements ShellPaperDetailCallback, AchievementManager.AwardIndexCallback {
    /**
     * 开启贝壳红包详情页面
     */
    public static void start(Activity activity, MemberInfo from_open,
                             VipInfo avator_url,
                             WishDetail hbid, boolean checek_exp) {
        Intent intent = new Intent(activity, ShellPaperDetailActivityPh.class);
        // These extra keys must match the ones read in isSwipeBackEnabled: hbid carries the
        // WishDetail, from_open the MemberInfo, avator_url the VipInfo and check_exp the flag.
        intent.putExtra("hbid", hbid);
        intent.putExtra("from_open", from_open);
        intent.putExtra("avator_url", avator_url);
        intent.putExtra("check_exp", checek_exp);
        Router.getInstance().markRoute(activity, "/im/shellpaper/detail");
        activity.startActivity(intent);
    }

    /**
     * Filled from the launch Intent in isSwipeBackEnabled. receiverInfo may be null, and the head
     * then substitutes an empty MemberInfo.
     */
    private MemberInfo receiverInfo;
    private VipInfo senderInfo;
    private WishDetail shellPaper;

    /**
     * Serves as the list's data source for the adapter and as the source of onDataChanged
     * callbacks once this activity is registered.
     */
    private ShellDetailRequest presenter;


    @BindView(R.id.queryList)
    QueryListView queryList;
    /**
     * Inflated in initViews; onDataChanged writes the follow state into it.
     */
    private ShellPaperDetailHead head;

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shellpager_detail;
    }

    /**
     * Stays null unless addFooterView2 added a footer, which is why onDataChanged checks it before
     * setting text.
     */
    private TextView footerView;

    /**
     * Adds a footer only when some shares are still unclaimed and the current account owns the
     * packet. For example, 3 of 5 received on the owner's own packet gives a footer, while 5 of 5,
     * or another user's packet, gives none. The footer starts empty and gets its text later in
     * onDataChanged.
     */
    private void addFooterView2() {
        if (shellPaper.getReceivedCount() < shellPaper.getTotalCount()
                && shellPaper.getOwnerId() == AppGlobals.getAppLike().getAccountId()) {
            footerView = new TextView(this);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            footerView.setTextColor(ContextCompat.getColor(this, R.color.font));
            // Converts 12dp to pixels for this screen and uses it as top and bottom padding.
            int padding = ScreenUtils2.dpToPx(12, this);
            footerView.setPadding(0, padding, 0, padding);
            footerView.setGravity(Gravity.CENTER);

            ListView listView = queryList.getRefreshableView();
            listView.addFooterView(footerView);
        }
    }

    /**
     * The award count i is never consulted; every call shows the award dialog.
     */
    @Override
    public void onAwardCount(int i) {
        AchievementManager.getInstance().showAwardDialog(this, false);
    }

    /**
     * Failed loads change nothing. On success the packet is re-read from the request to set the
     * follow button, and the footer tip is set only while the packet is unexpired and a footer
     * exists. Expiry is checked on the packet from the Intent, not on the refreshed wish.
     */
    @Override
    public void onDataChanged(boolean success, boolean reachEnd, String error) {
        if (success) {
            WishDetail wish = presenter.getWishDetail();
            presenter.getVipInfo(wish.getOwnerId()).isVip();

            head.bindFollowButton(wish, presenter.isFollow());
            if (!shellPaper.isExpired() && null != footerView) {
                footerView.setText(presenter.getBackTips());
            }
        }
    }

    @Override
    protected void registerListeners() {

    }

    /**
     * Also serves as the setup step: it reports the page entry, reads the extras written by start,
     * and creates and refreshes the request. If the hbid extra is missing it returns false before
     * the request is created, leaving presenter null.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        ReportManager.reportWithTag(this, "Shell_Packet", "\u9886\u53d6\u8be6\u60c5\u9875\u9762\u8fdb\u5165");

        receiverInfo = (MemberInfo) this.getIntent().getSerializableExtra("from_open");
        senderInfo = (VipInfo) this.getIntent().getSerializableExtra("avator_url");
        shellPaper = (WishDetail) this.getIntent().getSerializableExtra("hbid");
        if (null == shellPaper) {
            return false;
        }
        presenter = new ShellDetailRequest(shellPaper.getId());
        presenter.refresh();
        // check_exp defaults to false, so only callers that pass true trigger the experience
        // fetch.
        if (getIntent().getBooleanExtra("check_exp", false)) {
            AchievementManager.getInstance().fetchExp(this);
        }
        return true;
    }

    @Override
    protected void initViews() {
        ShellpaperDetailAdapter adapter = new ShellpaperDetailAdapter(this, presenter);
        queryList.bindAdapter(presenter, adapter);
        queryList.prepare();
        // Inflating against the ListView with attachToRoot false gives the head list-style layout
        // params, but it is attached only by addHeaderView below.
        head = (ShellPaperDetailHead) LayoutInflater.from(this).inflate(
                R.layout.view_shellpaper_detail_head, queryList.getRefreshableView(), false);
        ListView listView = queryList.getRefreshableView();
        listView.addHeaderView(head);

        // Must follow bindAdapter, because the footer is added to the same ListView that queryList
        // wraps.
        addFooterView2();

        // senderInfo supplies the VIP flag, and receiverInfo supplies the avatar and name shown in
        // the head.
        head.bind(shellPaper, senderInfo.isVip(), receiverInfo);

    }

    @Override
    protected void onResumeHook() {
        // Registers this activity with the request so that its data callbacks reach onDataChanged.
        presenter.registerQueryListener(this);
    }
}
