/*
 * Renders share messages as a link row with a title and a cover image, parsed from the message
 * content as ShareData, and makes a tap on the row open the share's route or send its action. Its
 * views are found in bindViews and filled in bindContent, both of which the base constructor
 * calls.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.share.model.ShareData;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.im.message.chat.ChatAdapter;
import com.alvevel.phonics.im.message.chat.ChatMessageList;

import app.chat.message.ChatEvent;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import app.model.share.ShareMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkShareMessageItemController extends ChatMessageItemController {

    /**
     * Assigned in bindViews during the base constructor, so these fields carry no initializer that
     * would reset them afterwards.
     */
    private ImageView coverImage;
    private TextView titleText;

    public LinkShareMessageItemController(Context context, ChatAdapter.ChatMode chatScene, View itemView, ChatMessageList.ChatItem item) {
        super(context, chatScene, itemView, item);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        coverImage = itemView.findViewById(R.id.img_cover);
        titleText = itemView.findViewById(R.id.tv_title);
    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        // Long-pressing the link container opens the base class menu too.
        linkLayout.setOnLongClickListener(this);
    }

    private void bindLinkCard() {
        try {
            final ShareData card = new ShareData();
            card.parse(new JSONObject(message.getContent()));

            titleText.setText(card.getTitle());
            AppGlobals.getMediaManager().displayImage(card.getImageUrl(), coverImage);

            linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (message.getChatEvent() == ChatEvent.kReadingTalentShow) {
                        ReportManager.reportWithTag(AppController.instance().getApplication(), "Spotlight_Palfish", "进入页面-从后台卡片");
                    }
                    // Falls back to the share message when the deep link is missing or cannot be opened
                    String deepLink = card.getRoute();
                    // openUrl is tried only for a non-empty route. The action is sent when the
                    // route is empty or openUrl returns false, and only if an action exists. The
                    // context must be an Activity because of the cast.
                    if ((deepLink == null || deepLink.length() <= 0 || !Router.getInstance().openUrl((Activity)context, deepLink))
                            && card.getAction() != null) {
                        ShareMessage.send(context, card.getAction());
                    }
                }
            });
        } catch (JSONException e) {
            // When parsing fails, the row is emptied and its click listener removed, so a
            // malformed message shows a blank row that ignores taps.
            Log.e("LinkShareMessageItemController", "failed to parse share content", e);
            titleText.setText("");
            coverImage.setImageDrawable(null);
            linkLayout.setOnClickListener(null);
        }
    }

    @Override
    protected void bindContent() {
        // The link container is made visible before binding, so the row still shows when parsing
        // fails.
        linkLayout.setVisibility(View.VISIBLE);
        bindLinkCard();
    }
}
