/*
 * Report screen. It is started with a business id and a report type, loads the reasons into a
 * single-choice list with a free-text footer, and submits the chosen reason. optionList is created
 * in isSwipeBackEnabled, so the base class has to call that before initViews and
 * registerListeners, which both dereference it. When the query finishes, the list is resized and
 * the first option is preselected. Adapter clicks then replace selectedOption, and a successful
 * submit closes the screen with a toast.
 */
package com.alvevel.phonics.im.report.ui;

import com.alvevel.phonics.R;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.queryview.QueryListView;

import lib.base.data.query.QueryList;
import app.media.ScreenUtils2;

import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.im.report.model.ReportOption;
import com.alvevel.phonics.im.report.model.ReportOptionAdapter;
import com.alvevel.phonics.im.report.model.ReportOptionList;
import com.alvevel.phonics.im.report.model.ReportSubmitter;
import com.alvevel.phonics.im.report.model.ReportType;
import com.obvalia.utils.toast.ToastUtil;

import com.alvevel.phonics.base.utils.Router;

public class ReportActivityPh extends PhBaseActivity implements
        ReportOptionAdapter.ReportSelectListener,
        ReportSubmitter.ReportCallback, QueryList.OnQueryFinishListener {

    private long bussId;
    @ReportType private int reportType;
    private TextView submitView;
    private QueryListView listView;
    private OtherFootView footView;
    private ReportOptionList optionList;
    private ReportOption selectedOption;
    private int listHeight;

    /**
     * Registers the route for this screen before starting it, passing the id and type as extras.
     */
    private static void launchWithType(Context context, long bussId, @ReportType int reportType) {
        Intent intent = new Intent(context, ReportActivityPh.class);
        intent.putExtra("buss_id", bussId);
        intent.putExtra("report_type", reportType);

        Router.getInstance().addRoute(new Pair<>(ReportActivityPh.class.getName(), "/im/report/msg"));
        context.startActivity(intent);
    }

    /**
     * Message reports always use report type 2.
     */
    public static void launchMsgReport(Context context, long messageId) {
        launchWithType(context, messageId, 2);
    }

    @Override
    protected int getLayoutId() {
        return 2131492982;
    }

    @Override
    protected void onPrepareData() {
        listView = findViewById(R.id.lvReport);
        submitView = findViewById(R.id.tvReport);
    }

    @Override
    public void onSuccess() {
        finish();
        ToastUtil.showRes(2131821528);
    }

    @Override
    public void onFailure(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onReportOptionSelected(ReportOption item) {
        selectedOption = item;
    }

    /**
     * Does nothing until an option is set. For the id-0 option the typed text is required; if it
     * is empty, a toast is shown and nothing is sent, and otherwise the text also becomes the
     * option's name. The footer text is sent as the content for every option.
     */
    private void submitReport() {
        if (selectedOption == null) {
            return;
        }

        String reason =  footView.getText().toString();
        if (selectedOption.getId() == 0) {
            if (TextUtils.isEmpty(reason)) {
                ToastUtil.showRes(2131821531);
                return;
            }
            selectedOption.setName(reason);
        }

        ReportSubmitter.submit(bussId, selectedOption.getId(), reason, reportType, this);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Missing extras fall back to id 0 and type 0.
        bussId = getIntent().getLongExtra("buss_id", 0);
        reportType = getIntent().getIntExtra("report_type", 0);
        optionList = new ReportOptionList(reportType);

        return true;
    }

    /**
     * Each option row counts as 51dp, plus 120dp, and the total is capped at the root height minus
     * 152dp. Example at 2px per dp with 5 options: 5*102+240 = 750px; a root of 1600px caps it at
     * 1296px, so the list gets 750px. listHeight is stored for the keyboard scroll.
     */
    private void updateListHeight() {
        int maxHeight = rootView.getHeight() - ScreenUtils2.dpToPx(152, this);
        int height =  ScreenUtils2.dpToPx(51, this) * optionList.itemCount() +
                ScreenUtils2.dpToPx(120, this);
        height = Math.min(maxHeight, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        listView.setLayoutParams(layoutParams);
        listHeight = height;
    }

    /**
     * Both branches preselect the first option, which matches the list's starting selectedIndex of
     * 0, so the marker and selectedOption agree. Only a failed query re-enables the footer field.
     */
    @Override
    public void onQueryFinish(boolean success, boolean endLoading, String tips) {
        if (success) {
            updateListHeight();
            selectedOption = optionList.itemCount() > 0 ? optionList.itemAt(0) :
                    null;

        } else {
            footView.setEnabled(true);

            selectedOption = optionList.itemCount() > 0 ? optionList.itemAt(0) :
                    null;
        }
    }

    @Override
    protected void initViews() {
        // The same list serves as the adapter's data and as the query source, and this activity
        // receives the selection events.
        ReportOptionAdapter adapter = new ReportOptionAdapter(this, optionList, this);
        listView.setLoaderAdapter(optionList, adapter);
        listView.setup();

        // The footer is inflated with the list as its layout parent but not attached to it, and is
        // then added as a footer so that it scrolls below the rows.
        footView = (OtherFootView) getLayoutInflater().inflate(
                2131493315, (ViewGroup) listView.getRefreshableView(), false);
        ((ListView)listView.getRefreshableView()).addFooterView(footView);
        // The query result arrives in onQueryFinish, which registerListeners subscribes.
        optionList.refresh();

        int horizontalPadding = ScreenUtils2.dpToPx(15, this);
        ((ListView)listView.getRefreshableView()).setPadding(
                horizontalPadding, 0, horizontalPadding, 0);
        // Focus is offered to descendants only after the container declines it, which lets the
        // footer's text field take focus inside the list.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ((ListView)listView.getRefreshableView()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * When firstLoaded is true and options exist, the content height is listHeight plus 48dp, and
     * the list scrolls by however much that exceeds rTop. Example: 750px + 96px = 846px against an
     * rTop of 700px scrolls by 146px. In every other case the list scrolls back to the top.
     */
    @Override
    protected void onKeyboardVisibilityChanged(boolean firstLoaded, int rTop) {
        if (firstLoaded && optionList.itemCount() > 0) {
            int contentHeight = listHeight + ScreenUtils2.dpToPx(48, this);
            ScreenUtils2.dpToPx(20, this);

            int delta = contentHeight - rTop;
            if (delta > 0) {
                ((ListView)listView.getRefreshableView()).scrollBy(0, delta);
            }
        } else {
            ((ListView)listView.getRefreshableView()).scrollTo(0, 0);
        }
    }

    @Override
    protected boolean useKeyboardListener() {
        return true;
    }

    @Override
    protected void registerListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                submitReport();
            }
        });
        // Without this subscription, onQueryFinish never runs, so no option is preselected and the
        // height is never set.
        optionList.registerOnQueryFinishListener(this);
    }
}
