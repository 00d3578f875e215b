/*
 * Renders a text chat message, optionally turning URLs into link spans, and shows an optional
 * extra text in a separate layout. In call mode, bindViews styles the footer bubble and text
 * colors by sender side; outside call mode, bindText picks the message color by event type. Before
 * the next draw, the bubble width is set to the wider of the message and extra text. The menu
 * offers copy (id 1) and, for received messages, report (id 8); id 5 clears the extra text.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.business.util.ClipboardUtil;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.base.utils.SafeVersionChecker;
import com.alvevel.phonics.base.view.TextUtil;
import com.alvevel.phonics.im.message.chat.ChatMessageList.ChatItem;
import com.alvevel.phonics.im.message.chat.ChatAdapter.ChatMode;
import com.alvevel.phonics.im.report.ui.ReportActivityPh;

import app.analytics.ReportManager;
import app.chat.message.ChatEvent;

import java.util.ArrayList;

public class TextMessageController extends ChatMessageItemController {
    private TextView messageText;
    private TextView extraText;
    private ImageView statusIcon;
    private RelativeLayout extraLayout;

    public TextMessageController(Context context, ChatMode chatMode, View itemView, ChatItem messageItem) {
        super(context, chatMode, itemView, messageItem);
    }

    private void bindText() {
        if (message.hasSendStatus()) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        // With the link switch on, URLs become spans colored with color_text_link. The spans
        // respond to taps because setupLongClickListeners installs LinkMovementMethod.
        if (SafeVersionChecker.INSTANCE.isImLinkEnabled()){
            messageText.setText(TextUtil.createUrlSpans(statusIcon.getResources().getColor(R.color.color_text_link), message.getContent()));
        }else {
            messageText.setText(message.getContent());
        }

        // In call mode, the sender-based colors already set in bindViews are kept.
        if (ChatMode.kInCall != chatScene) {
            Resources res = context.getResources();
            // Plain kText messages are drawn white, and every other event type is drawn black.
            if (ChatEvent.kText == message.getEventType()) {
                messageText.setTextColor(res.getColor(R.color.white));
            } else {
                messageText.setTextColor(res.getColor(R.color.text_black));
            }
        }

        // 气泡宽度取正文与附加文本中较宽者
        extraText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // once per bind: new layout params lay the row out again, and each bind adds a listener
                extraText.getViewTreeObserver().removeOnPreDrawListener(this);
                // The listener is added before the extra text is set below, but it runs at the
                // next draw, so it measures this bind's text. For example, a 300px message with a
                // 420px extra text gives a 420px bubble. The new RelativeLayout params carry no
                // rules or margins and set a height of 1.
                bubbleView.setLayoutParams(new RelativeLayout.LayoutParams(Math.max(messageText.getWidth(), extraText.getMeasuredWidth()), 1));
                return true;
            }
        });

        // An empty or null extra text hides the layout and clears the view, so a reused row does
        // not show old text.
        if (!TextUtils.isEmpty(message.getExtraText())) {
            extraLayout.setVisibility(View.VISIBLE);
            extraText.setText(message.getExtraText());
        } else {
            extraLayout.setVisibility(View.GONE);
            extraText.setText(null);
        }
    }

    @Override
    protected void addMenuItems(ArrayList<XCEditSheet.Item> items) {
        // Id 1 is handled as copy in onMenuItemSelected.
        items.add(new XCEditSheet.Item(1, context.getString(R.string.str_copy_message)));
    }

    @Override
    void addMoreMenuItems(ArrayList<XCEditSheet.Item> moreItems) {
        if (!isSender) {
            moreItems.add(new XCEditSheet.Item(8, context.getString(R.string.more_report)));
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        extraText = itemView.findViewById(R.id.tv_extra);
        messageText = itemView.findViewById(R.id.tv_message);
        statusIcon = itemView.findViewById(R.id.iv_msg_status);
        extraLayout = itemView.findViewById(R.id.layout_extra);
        // The interpret section is hidden on every text row.
        itemView.findViewById(R.id.ll_interpret).setVisibility(View.GONE);

        if (ChatMode.kInCall == chatScene) {
            // The padding is saved because setBackgroundResource can replace it with the
            // drawable's own padding. It is restored after the background changes.
            int left = footerLayout.getPaddingLeft();
            int right = footerLayout.getPaddingRight();
            int top = footerLayout.getPaddingTop();
            int bottom = footerLayout.getPaddingBottom();
            if (isSender) {
                footerLayout.setBackgroundResource(R.drawable.iv_back_ground_chat_msgright);
                messageText.setTextColor(context.getResources().getColor(R.color.white));
                extraText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                footerLayout.setBackgroundResource(R.drawable.iv_back_ground_chat_msgleft);
                messageText.setTextColor(context.getResources().getColor(R.color.primary_black_text));
                extraText.setTextColor(context.getResources().getColor(R.color.primary_black_text));
            }

            footerLayout.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onMenuItemSelected(int menuItem) {
        if (1 == menuItem) {
            // 拷贝
            ReportManager.reportWithTag(context, "Msg_List", "复制消息");
            // The extra text is appended only while its layout is visible. For example, "Hi" with
            // extra "Hello" copies "Hi\nHello".
            ClipboardUtil.copyText(context, messageText.getText()
                    + (extraLayout.getVisibility() == View.VISIBLE ? "\n" + extraText.getText() : "")
            );

        } else if (5 == menuItem) {
            // The extra text is cleared on the message and its layout hidden, so later binds of
            // this message also skip it.
            message.setExtraText(null);
            extraLayout.setVisibility(View.GONE);

        } else if (8 == menuItem) {
            ReportActivityPh.launchMsgReport(context, message.getMessageId());
        }
    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        messageText.setOnLongClickListener(this);
        // LinkMovementMethod lets the URL spans set in bindText receive taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        footerLayout.setOnLongClickListener(this);
    }


    @Override
    protected void bindContent() {
        // The footer bubble is made visible before the text is bound into it.
        footerLayout.setVisibility(View.VISIBLE);
        bindText();
    }

}
