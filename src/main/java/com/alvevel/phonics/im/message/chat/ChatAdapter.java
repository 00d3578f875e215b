/*
 * Feeds chat rows from a BaseList of ChatItem into a list view, building a TipHolder for time and
 * tip rows, a MessageHolder for sent and received messages, and a ShellpaperNoticeItemHolder for
 * red-paper notices. Each holder stores itself as its view's tag, so a recycled row is rebound
 * instead of reinflated. The chat mode given at construction is passed to every new message
 * holder.
 */
package com.alvevel.phonics.im.message.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.base.data.list.BaseList;
import common.base.adapter.BaseListAdapter;

public class ChatAdapter extends BaseListAdapter<ChatMessageList.ChatItem> {
    public enum ChatMode {
        kInChat,
        kInCall
    }

    public enum ChatEvent {
        kEventVoiceMessageEnd,
        kEventVoiceMessageNext,
        kEventDumpAdapter
    }

    public ChatAdapter(Context context, BaseList<? extends ChatMessageList.ChatItem> datasource, ChatMode mode) {
        super(context, datasource);
        this.mode = mode;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * The tag casts hold because getItemViewType gives each ItemType its own view type, so a
     * recycled convertView always carries the holder kind its branch expects. Sent and received
     * rows also get different types, which keeps a reused MessageHolder's layout matching its
     * item.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ChatMessageList.ChatItem item = dataList.getItem(position);
        if (ChatMessageList.ItemType.kTime == item.type || ChatMessageList.ItemType.kTip == item.type) {
            TipHolder holder;
            if (null != convertView) {
                holder = (TipHolder) convertView.getTag();
            } else {
                holder = new TipHolder(context);
            }

            holder.setText(item.text);
            return holder.getView();
        } else if (ChatMessageList.ItemType.kMessageSend == item.type || ChatMessageList.ItemType.kMessageReceived == item.type) {
            MessageHolder holder;
            if (null != convertView ) {
                holder = (MessageHolder) convertView.getTag();
            } else {
                holder = new MessageHolder(context, mode, item);
                // The listener is attached only when a message view is first created, so
                // setTouchListener must be called before rows are drawn to reach every message
                // row.
                holder.getView().setOnTouchListener(touchListener);
            }

            holder.bind(item);
            return holder.getView();
        } else if(ChatMessageList.ItemType.kRedPaperNotice == item.type) {
            ShellpaperNoticeItemHolder holder;
            if (null != convertView) {
                holder = (ShellpaperNoticeItemHolder) convertView.getTag();
            } else {
                holder = new ShellpaperNoticeItemHolder(context, parent);
            }

            holder.bind(item);
            return holder.getView();
        } else {
            return null;
        }
    }

    /**
     * One view type per ItemType value, matching the ordinals returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return ChatMessageList.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.getItem(position).type.ordinal();
    }

    public void setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    private final ChatMode mode;
    private View.OnTouchListener touchListener;
}
