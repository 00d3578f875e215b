/*
 * Renders a chat message that carries a JSON payload by showing the detail layout and wiring one
 * action button. A click is tracked through AutoClickHelper and then parses the message's JSON
 * content. A malformed payload is caught and only its stack trace is printed.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;
import com.alvevel.phonics.im.message.chat.ChatMessageList.ChatItem;
import com.alvevel.phonics.im.message.chat.ChatAdapter.ChatMode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageController extends ChatMessageItemController {
    private Button actionButton;

    public JsonMessageController(Context context, ChatMode mode, View itemView, ChatItem messageItem) {
        super(context, mode, itemView, messageItem);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // bindClickListener dereferences this button, so bindViews must run before bindContent.
        actionButton = itemView.findViewById(R.id.btn_status_join);
    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        detailLayout.setOnLongClickListener(this);
    }

    @Override
    protected void bindContent() {
        detailLayout.setVisibility(View.VISIBLE);
        bindClickListener();
    }

    private void bindClickListener() {
        // setOnClickListener replaces any earlier listener, so rebinding a reused row does not
        // stack handlers.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                try {
                    // Parsing happens at click time against the message the controller holds then.
                    // Malformed text throws JSONException, which is caught below.
                    JSONObject json = new JSONObject(message.getJsonContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
