/*
 * Wraps one chat message row: the constructor picks the outgoing or incoming layout from the
 * item's sender, tags the view with the holder, and hands the view to ChatMessageItemController.
 * bind calls the controller again for each new item while the layout stays fixed, so a holder must
 * only be reused for items of the same direction.
 */
package com.alvevel.phonics.im.message.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alvevel.phonics.R;
import com.alvevel.phonics.im.message.chat.controller.ChatMessageItemController;

class MessageHolder {

    public MessageHolder(Context context, ChatAdapter.ChatMode mode, ChatMessageList.ChatItem item) {
        this.context = context;
        this.mode = mode;
        if(item.message.isFromMe()) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_message_me, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_message, null);
        }
        rootView.setTag(this);
        ChatMessageItemController.create(context, mode, rootView, item);
    }

    public View getView() {
        return rootView;
    }

    public void bind(ChatMessageList.ChatItem item) {
        ChatMessageItemController.create(context, mode, rootView, item);
    }

    private final Context context;
    private final View rootView;
    private final ChatAdapter.ChatMode mode;
}
