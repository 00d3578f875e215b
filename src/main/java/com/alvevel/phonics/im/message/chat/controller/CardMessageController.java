/*
 * Shows a card-style chat message row by extending the shared chat item controller. Binding
 * content makes the card layout visible and then runs the update step, and long presses on the
 * card go to this controller's own long-click handling.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.PictureView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.im.message.chat.ChatMessageList.ChatItem;
import com.alvevel.phonics.im.message.chat.ChatAdapter.ChatMode;

public class CardMessageController extends ChatMessageItemController {

    public CardMessageController(Context context, ChatMode chatMode, View view, ChatItem messageItem) {
        super(context, chatMode, view, messageItem);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The cover, title, subtitle and summary views are looked up only after the base class has
        // bound its shared row views.
        PictureView cover = itemView.findViewById(R.id.chat_msg_common_share_icon_iv);
        TextView title = itemView.findViewById(R.id.chat_msg_common_share_title_tv);
        TextView subTitle = itemView.findViewById(R.id.chat_msg_common_share_sub_title_tv);
        TextView summary = itemView.findViewById(R.id.tv_stories_summary);

    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        // cardLayout comes from the base class, and passing this sends long presses on the card to
        // the controller's onLongClick.
        cardLayout.setOnLongClickListener(this);

    }

    @Override
    protected void bindContent() {
        // The card is made visible before its content is updated.
        cardLayout.setVisibility(View.VISIBLE);
        updateContent();
    }

    private void updateContent() {
    }

}
