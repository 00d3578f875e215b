/*
 * Conversation list screen that shows the push center's ChatClient through MessageAdapter.
 * isSwipeBackEnabled sends the page-entry report and gets the client, onPrepareData finds the
 * list, and initViews builds the adapter and adds a search header. Pulling down offers to clear
 * all conversations. Event-bus messages update an upgraded item or report a pin. onDestroy
 * detaches the adapter so the client stops calling it.
 */
package com.alvevel.phonics.im.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.ui.util.TextBoldHelper;
import com.obvalia.utils.EventMessage;

import app.media.ContextUtils;
import core.im.chat.message.ChatAction;
import core.chat.client.message.ChatClient;
import im.core.model.group.ShareClassBean;

import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

public class MessageActivityPh extends PhBaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private MessageAdapter adapter;
    private ChatClient chatManager;
    private QueryListView listView;

    /**
     * Returns false when the context has no Activity; otherwise it returns the router's result for
     * the messages path.
     */
    public static boolean openMessages(Context context) {
        Activity activity = ContextUtils.getActivity(context);

        if (activity == null) {
            return false;
        }

        return Router.getInstance().open(activity, "/im/messages");
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MessageActivityPh.class));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The indicator closes at once; the pull only triggers the clear-all confirmation.
        this.listView.post(new Runnable() {
            public void run() {
                MessageActivityPh.this.listView.onRefreshComplete();
            }
        });
        SDAlertDlg.show(getString(R.string.chat_clear_all_confirm), this, new SDAlertDlg.OnDialogResultListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    // All conversations are cleared only when the user confirms.
                    MessageActivityPh.this.chatManager.clearAll();
                }
            }
        }).setConfirmText(getString(R.string.string_ok));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messages;
    }

    @Override
    protected void onPrepareData() {
        this.listView = (QueryListView) findViewById(R.id.qvMessages);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        ReportManager.reportWithTag(this, "Msg_List", "页面进入");
        // The client is stored here because initViews builds the adapter from it.
        this.chatManager = AppGlobals.getPushCenter();
        return true;
    }

    @Override
    protected void initViews() {
        TextBoldHelper.boldAllText(this.navigationBar);
        this.adapter = new MessageAdapter(this, this.chatManager);
        // This must run before any rows exist, because each ConversationItemView gets the category
        // and label when it is created.
        this.adapter.report("Msg_List", "点击【播客评论】");
        ((ListView) this.listView.getRefreshableView()).setAdapter(this.adapter);
        final View header = LayoutInflater.from(this).inflate(R.layout.header_message_activity, null);
        // The header is hidden when added and shown in the posted runnable below.
        header.setVisibility(View.GONE);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                ReportManager.reportWithTag(MessageActivityPh.this, "Msg_List", "点击搜索");
                SearchUserInfoActivityPh.openSearch(MessageActivityPh.this);
            }
        });
        ((ListView) this.listView.getRefreshableView()).addHeaderView(header);
        // Show the search header, then scroll the list past it
        this.listView.post(new Runnable() {
            public void run() {
                header.setVisibility(View.VISIBLE);
                // The list scrolls by the header's height over 100 ms, so it opens with the search
                // header scrolled out of view.
                int headerHeight = header.getHeight();
                ((ListView) MessageActivityPh.this.listView.getRefreshableView()).smoothScrollBy(headerHeight, 100);
            }
        });
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detach removes the adapter from the client's listeners. The null check covers a destroy
        // that happens before initViews set the adapter.
        if (this.adapter != null) {
            this.adapter.detach();
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // For an upgrade event, the bean is turned into a ChatItem, stored in the push center and
        // the list is redrawn.
        if (event.getType() == ShareClassBean.Type.Upgrade) {
            ShareClassBean bean = (ShareClassBean) event.getData();
            AppGlobals.getPushCenter().updateItem(AppGlobals.getPushCenter().toChatItem(bean));
            this.adapter.notifyDataSetChanged();
        } else if (event.getType() == ChatAction.kSetTop) {
            // A pin event only sends a report, using the application context.
            ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_List", "置顶成功");
        }
    }

    @Override
    protected void registerListeners() {
        this.listView.setOnRefreshListener(this);
    }
}
