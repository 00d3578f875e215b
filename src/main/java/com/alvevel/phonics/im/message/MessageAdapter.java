/*
 * Binds ChatItem rows from a DataSource to ConversationItemView rows. Only when the source is a
 * ChatClient does the adapter register itself as a listener and use the client's pinned count to
 * mark the last pinned row. report() stores a category and label that are passed to each newly
 * created row view.
 */
package com.alvevel.phonics.im.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvevel.phonics.app.AppGlobals;

import common.base.adapter.BaseListAdapter;
import lib.core.data.source.DataSource;
import app.chat.message.ChatItem;
import core.chat.client.message.ChatClient;

import java.util.ArrayList;

/**
 * Registers as a listener only when the source is the ChatClient; detach() must be called to
 * unregister.
 */
class MessageAdapter extends BaseListAdapter<ChatItem> {
    private ChatClient chatManager;
    private String eventCategory;
    private String eventLabel;

    public MessageAdapter(Context context, DataSource<? extends ChatItem> dataSource) {
        super(context, dataSource);
        if (dataSource instanceof ChatClient) {
            this.chatManager = (ChatClient) dataSource;
            this.chatManager.addListener(this);
        }
        getFilteredIds();
    }

    /**
     * Walks every current row and collects the ids whose event-reporter state is pinned.
     */
    private ArrayList<Long> getFilteredIds() {
        ArrayList<Long> list = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            ChatItem item = (ChatItem) getItem(i);
            if (AppGlobals.getEventReporter().getState(item.getId()).isPinned()) {
                list.add(item.getId());
            }
        }
        return list;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ConversationItemView view = null;
        if (convertView != null) {
            // A recycled row is expected to carry its ConversationItemView as its tag.
            view = (ConversationItemView) convertView.getTag();
        } else {
            // The category and label are fixed when the view is created, so a later report() call
            // reaches only rows created after it.
            view = new ConversationItemView(this.context, eventCategory, eventLabel);
        }

        // True for the last pinned conversation, unless it is also the last item
        boolean isLastTop = this.chatManager != null &&
                position == this.chatManager.getTopCount() - 1 &&
                position != this.chatManager.size() - 1;

        // Example: with getTopCount 3 and size 10, row 2 gets true; with size 3, row 2 gets false;
        // without a ChatClient every row gets false.
        view.bind((ChatItem) getItem(position), isLastTop);
        return view.getRootView();
    }

    /** The report a tap on a comment-notice row sends (category, label). */
    public void report(String category, String label) {
        this.eventCategory = category;
        this.eventLabel = label;
    }

    /**
     * Only needed when the source was a ChatClient; otherwise nothing was registered.
     */
    public void detach() {
        if (this.chatManager != null) {
            this.chatManager.removeListener(this);
        }
    }
}
