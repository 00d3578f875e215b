/*
 * Lists chat sessions, lets the user pick one or several, and sends the incoming ShareItem into
 * each one. parseArguments reads the item and the transmit flag, builds the candidates from
 * ChatClient (group and single chats only, minus three fixed ids, and minus every group when a
 * group card is shared) and creates the adapter in single-selection mode; initData and initWidgets
 * bind it to the list and search bar. With transmit true, sending goes through sendToChats, which
 * picks the send call by content type; with transmit false, sendMedia is used for any type. start
 * stores a static callback that invokeCallback reports at most once.
 */
package com.alvevel.business.share;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import app.media.ContextUtils;
import app.chat.message.ChatEvent;
import app.chat.message.ChatItem;
import app.chat.message.ChatSession;
import app.chat.message.MessageType;
import core.chat.client.message.ChatClient;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SearchBar;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ShareConfig;
import lib.business.res.ResId;
import lib.business.res.ResLayout;
import lib.business.res.ResString;

import java.util.ArrayList;

/**
 * 选择会话并分享内容
 */
public class PalFishShareActivity extends BaseActivity {

    public enum ShareEventType {
        ShareSuccess
    }

    /**
     * Static because start has no instance to hand it to. A single slot is shared by all instances
     * and cleared by invokeCallback and onDestroy.
     */
    private static WebUtils2.ShareCallback shareCallback;

    private ShareItem shareContent;
    private boolean transmit;

    private ListView listView;
    private ShareChatAdapter chatAdapter;

    private SearchBar searchBar;

    @Override
    protected int getLayoutId() {
        return ResLayout.activity_chat_infos;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(ResId.lvMessage);
    }

    /**
     * Unlike sendToAllSelected, this path also shows the success toast and posts ShareSuccess on
     * EventBus.
     */
    private void sendToChats(ArrayList<ChatItem> chatItems) {
        //批量选择，处理
        for (ChatItem item : chatItems) {
            ChatSession session = ChatClient.getInstance().getSession(item);
            // Text goes through sendAtText, pictures through sendMedia and reading cards through
            // sendText.
            if (shareContent.getInfo() == ChatEvent.kText) {
                session.sendAtText(shareContent.getText(), 1);
            } else if (shareContent.getInfo() == ChatEvent.kPicture) {
                session.sendMedia(ChatEvent.kPicture, shareContent.isChecked(), shareContent.getText(), 1);
            } else if (shareContent.getInfo() == ChatEvent.kReadingShareCardMsg) {
                session.sendText(shareContent.getText());
            }
        }
        ToastUtil.show(ResString.send_success);
        EventMessage eventMessage = new EventMessage(ShareEventType.ShareSuccess);
        EventBus.getDefault().post(eventMessage);
        invokeCallback();
        finish();
    }

    /**
     * Sends with sendMedia for any content type, shows no toast and posts no event.
     */
    private void sendToAllSelected() {
        ArrayList<ChatItem> chatItems = chatAdapter.getSelectedItems();
        for (ChatItem item : chatItems) {
            ChatSession session = ChatClient.getInstance().getSession(item);
            session.sendMedia(shareContent.getInfo(), shareContent.isChecked(), shareContent.getText(), 1);
        }
        invokeCallback();
        finish();
    }

    @Override
    protected boolean parseArguments() {
        try {
            shareContent = (ShareItem) getIntent().getSerializableExtra("object");
            // Defaults to true when the extra is absent, but launch always writes it.
            transmit = getIntent().getBooleanExtra("transmit", true);
            ArrayList<ChatItem> chatArrayList = new ArrayList<>();
            for (int i = 0; i < ChatClient.getInstance().getItemCount(); i++) {
                ChatItem item = ChatClient.getInstance().getItem(i);
                // Only group and single chats are candidates; every other chat type is skipped.
                if (item.getChatType() == MessageType.kGroupChat || item.getChatType() == MessageType.kSingleChat) {
                    if (item.getChatId() == 2001L || item.getChatId() == 602244L || item.getChatId() == 10169983L) {
                        //跳过这几个指定的会话
                    } else if (shareContent.getInfo() == ChatEvent.kShareGroup && item.getChatType() == MessageType.kGroupChat) {
                        //分享群名片时跳过群聊
                    } else {
                        chatArrayList.add(item);
                    }
                }
            }
            chatAdapter = new ShareChatAdapter(this, chatArrayList);
            // Starts in single-selection mode, which matches the multi_selection label that
            // initWidgets puts on the right button.
            chatAdapter.setSelectionMode(false);

            return true;
        } catch (Exception e) {
            // Any exception while reading the extras or building the list makes this method return
            // false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initData() {
        // initWidgets and onRightViewClick use searchBar without a null check, so the navigation
        // bar has to be a SearchBar.
        if (navigationBar instanceof SearchBar) {
            searchBar = (SearchBar) navigationBar;
        }
        listView.setAdapter(chatAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static callback so it is not held after this screen closes. A result is
        // reported only if a send happened before this point.
        shareCallback = null;
    }

    @Override
    protected void onRightViewClick() {
        // Null when parseArguments failed before the adapter was created.
        if (chatAdapter == null) {
            return;
        }
        //多选模式
        if (chatAdapter.isSelectionMode()) {
            //已经是多选模式了的情况的处理
            if (chatAdapter.getSelectedItems().isEmpty()) {
                chatAdapter.setSelectionMode(false);
                searchBar.setRightText(getString(ResString.multi_selection));
            } else {
                if (!transmit) {
                    sendToAllSelected();
                } else {
                    ArrayList<ChatItem> chatItems = chatAdapter.getSelectedItems();
                    sendToChats(chatItems);
                }
            }
        } else {
            chatAdapter.setSelectionMode(true);
            searchBar.setRightText(getString(ResString.single_selection));
        }
    }

    @Override
    protected void initWidgets() {
        searchBar.setHint(getString(ResString.search));
        searchBar.setSearchMode(true);
        searchBar.setRightText(getString(ResString.multi_selection));

        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    // A null text becomes an empty filter string.
                    chatAdapter.filter("");
                } else {
                    chatAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        chatAdapter.setSelectionListener(new ShareChatAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(ChatItem item, boolean selected, boolean isForeground) {
                if (selected) {
                    //还没有选定东西的处理
                    if (chatAdapter.getSelectedItems().isEmpty()) {
                        searchBar.setRightText(getString(ResString.single_selection));
                    } else {
                        // For example, three picked chats format send_num with 3.
                        searchBar.setRightText(getString(ResString.send_num, chatAdapter.getSelectedItems().size()));
                    }
                } else {
                    // With transmit false this branch sends to the chosen chat as the multi
                    // selection path does, then posts ShareSuccess, reports the result and finishes.
                    if (!transmit) {
                        //非转发的情况，发送后通知分享成功并结束
                        ChatSession session = ChatClient.getInstance().getSession(item);
                        session.sendMedia(shareContent.getInfo(), shareContent.isChecked(), shareContent.getText(), 1);
                        EventMessage eventMessage = new EventMessage(ShareEventType.ShareSuccess);
                        EventBus.getDefault().post(eventMessage);
                        invokeCallback();
                        finish();
                    } else {
                        //单选模式
                        ArrayList<ChatItem> chatItems = new ArrayList<>();
                        chatItems.add(item);
                        sendToChats(chatItems);
                    }
                }
            }
        });
    }

    public static void start(Context context, ShareItem shareItem, WebUtils2.ShareCallback callback) {
        // Always launches with transmit false. onShareStart fires right away, before any chat is
        // picked.
        launch(context, shareItem, false);
        shareCallback = callback;
        if (callback != null) {
            callback.onShareStart(ShareConfig.ShareChannel.kPalfish);
        }
    }

    public static void launch(Context context, ShareItem shareItem, boolean transmit) {
        // If the context can't be resolved to an Activity, nothing is started.
        Activity activity = ContextUtils.toActivity(context);
        if (activity == null) {
            return;
        }
        // No module registers "/share/palfish" (content, type=1|0), so the screen is started
        // directly with the extras parseArguments reads.
        android.content.Intent intent = new android.content.Intent(activity, PalFishShareActivity.class);
        // These keys must match the ones parseArguments reads.
        intent.putExtra("object", shareItem);
        intent.putExtra("transmit", transmit);
        activity.startActivity(intent);
    }

    public void invokeCallback() {
        if (shareCallback != null) {
            shareCallback.onShareResult(true, ShareConfig.ShareChannel.kPalfish);
            // Cleared after reporting so the result is sent at most once. It always reports
            // success.
            shareCallback = null;
        }
    }
}
