/*
 * Screen that lists comment notices through CommentAdapter. The base-class hooks fill the fields
 * in steps. isSwipeBackEnabled fetches the manager, onPrepareData finds the list and initViews
 * builds the adapter from that manager. The screen therefore relies on isSwipeBackEnabled running
 * before initViews. The activity registers itself as a listener with the same manager between
 * onCreate and onDestroy, and onTimeout re-copies the messages. Pulling down does not refresh the
 * list; it asks whether to mark every notice read.
 */
package com.alvevel.phonics.im.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;

import app.media.ContextUtils;
import app.comment.MessageManager;
import app.chat.message.ChatItem;
import app.chat.message.TimeoutCallback;

import app.core.route.RouteParams;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

public class CommentMessageActivityPh extends PhBaseActivity implements TimeoutCallback, PullToRefreshBase.OnRefreshListener2 {

    private CommentAdapter adapter;
    private MessageManager chatManager;
    private QueryListView listView;

    /**
     * Routes to the notice screen and passes the ChatItem under "chatinfo". It does nothing when
     * the context has no Activity.
     */
    public static void openChatNotice(Context context, ChatItem chatItem) {
        Activity activity = ContextUtils.getActivity(context);

        if (activity == null) {
            return;
        }

        RouteParams params = new RouteParams();
        params.put("chatinfo", chatItem);

        Router.getInstance().openWithParams(activity, "/im/messages/notice", params);
    }

    /**
     * Sends a page-entry report by role, then starts the screen directly. The ChatItem goes under
     * "chat_info", which onCreate reads back; a null or non-ChatItem argument adds no extra.
     */
    public static void launch(Activity activity, Object chatItem) {
        if (AppController.isServicer()) {
            ReportManager.reportWithTag(activity, "podcast_comment_servicer", "页面进入");
        } else {
            ReportManager.reportWithTag(activity, "podcast_comment_customer", "页面进入");
        }
        Intent intent = new Intent(activity, CommentMessageActivityPh.class);
        if (chatItem != null && chatItem instanceof ChatItem) {
            intent.putExtra("chat_info", (ChatItem) chatItem);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The refresh indicator is dismissed straight away in a posted runnable, so the pull
        // gesture only opens the confirm dialog.
        this.listView.post(new Runnable() {
            public void run() {
                CommentMessageActivityPh.this.listView.onRefreshComplete();
            }
        });
        SDAlertDlg.show(getString(R.string.chat_clear_all_confirm), this, new SDAlertDlg.OnDialogResultListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    CommentMessageActivityPh.this.chatManager.markAllRead();
                }
            }
        }).setConfirmText(getString(R.string.string_ok));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onPrepareData() {
        this.listView = (QueryListView) findViewById(R.id.qvServicerCourse);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // chatManager is set in this hook, and initViews uses it to build the adapter.
        this.chatManager = AppGlobals.getAbTestManager();
        return true;
    }

    @Override
    protected void initViews() {
        this.navigationBar.setLeftText(getString(R.string.comment));
        this.adapter = new CommentAdapter(this, this.chatManager);
        ((ListView) this.listView.getRefreshableView()).setAdapter(this.adapter);
    }

    @Override
    public void onTimeout(long remindId) {
        // A timeout callback takes a fresh copy of the manager's messages and redraws.
        this.adapter.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the manager never holds this activity after
        // it is destroyed.
        AppGlobals.getAbTestManager().addListener(this);
        if (getIntent().hasExtra("chat_info")) {
            // The pending chat from the launch intent is handed to the push center.
            AppGlobals.getPushCenter().setPendingChat((ChatItem) getIntent().getSerializableExtra("chat_info"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppGlobals.getAbTestManager().removeListener(this);
    }

    @Override
    protected void registerListeners() {
        this.listView.setOnRefreshListener(this);
    }
}
