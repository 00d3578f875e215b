/*
 * Renders share messages as a card with a title, a cover image and a description of up to three
 * lines, and makes a tap on the card open the share's route or send its action. The base
 * constructor calls bindViews, then setupLongClickListeners, then bindContent, so the views found
 * in bindViews are ready before bindShareCard fills them. Old course shares get a visible card
 * whose views are left unfilled, with no click listener set.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;

import com.alvevel.business.share.model.ShareData;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.im.message.chat.ChatAdapter;
import com.alvevel.phonics.im.message.chat.ChatMessageList;

import app.media.ScreenUtils2;
import app.chat.message.ChatEvent;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import app.model.share.ShareMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card-style share row. PalFish cards parse as ShareData; every other event parses as
 * ShareContent.
 */
public class CardShareMessageItemController extends ChatMessageItemController {

    /**
     * Assigned in bindViews, which runs inside the base constructor. These fields have no
     * initializer, because an initializer would run after that constructor and reset them to null.
     */
    private PictureView coverView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView descText;

    public CardShareMessageItemController(Context context, ChatAdapter.ChatMode chatScene, View itemView, ChatMessageList.ChatItem item) {
        super(context, chatScene, itemView, item);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        coverView = itemView.findViewById(R.id.pv_cover);
        descText = itemView.findViewById(R.id.tv_desc);
        titleText = itemView.findViewById(R.id.tv_card_title);
        subtitleText = itemView.findViewById(R.id.tv_subtitle);
    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        itemView.setOnLongClickListener(this);
        // The card container is long-pressable too, so pressing on it opens the same menu as the
        // rest of the row through the base onLongClick.
        cardLayout.setOnLongClickListener(this);
    }

    /**
     * Parses the message content as JSON on each bind. A JSONException ends the method and skips
     * the rest of the binding, leaving any views already set as they are.
     */
    private void bindShareCard() {
        try {
            // Old-style course shares leave the card empty
            if (message.getChatEvent() != ChatEvent.kShareCourseOld) {
                if (message.getChatEvent() == ChatEvent.kPalFishCard) {
                    final ShareData card = new ShareData();
                    card.parse(new JSONObject(message.getContent()));

                    titleText.setText(card.getTitle());
                    AppGlobals.getMediaManager().displayPlaceholder(card.getImageUrl(), coverView, 0);
                    // Both branches hide the subtitle and cap the description at three lines.
                    subtitleText.setVisibility(View.GONE);
                    descText.setMaxLines(3);
                    descText.setText(card.getShareDescription());

                    cardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @AutoClick
                        public void onClick(View v) {
                            AutoClickHelper.trackClick(v);
                            // The route is tried first. The action is sent only when the route is
                            // empty or Router.openUrl returns false, and only if an action exists.
                            // The context must be an Activity, since it is cast on every tap.
                            if (TextUtils.isEmpty(card.getRoute()) || !Router.getInstance().openUrl((Activity) context, card.getRoute())) {
                                if (card.getAction() != null) {
                                    ShareMessage.send(context, card.getAction());
                                }
                            }

                        }
                    });
                } else {
                    final ShareContent content = new ShareContent();
                    content.parse(new JSONObject(message.getContent()));

                    // A Chinese locale shows getTitle and getDescription, and any other locale
                    // shows the display variants.
                    titleText.setText(ScreenUtils2.isChineseLocale() ? content.getTitle() : content.getDisplayTitle());
                    // The cover comes from ShareContent's own loadAvatar rather than from an image
                    // URL, unlike the PalFish branch.
                    coverView.setData(content.loadAvatar());
                    subtitleText.setVisibility(View.GONE);
                    descText.setMaxLines(3);
                    descText.setText(ScreenUtils2.isChineseLocale() ? content.getDescription() : content.getDisplayDescription());

                    cardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @AutoClick
                        public void onClick(View v) {
                            AutoClickHelper.trackClick(v);
                            // Only recommended podcasts log an analytics event before navigating.
                            if (message.getChatEvent() == ChatEvent.kRecommendPodcast) {
                                ReportManager.reportWithTag(AppController.instance().getApplication(), "podcast_recommend", "点击精选播客内播客卡片");
                            }
                            String url = content.getRoute();
                            // A null or empty route sends the action if there is one. Otherwise
                            // the route is opened, and unlike the PalFish branch, a false result
                            // from openUrl has no fallback.
                            if (url == null || url.length() <= 0) {
                                if (content.getAction() != null) {
                                    ShareMessage.send(context, content.getAction());
                                }
                            } else {
                                Router.getInstance().openUrl((Activity) context, url);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void bindContent() {
        // The card is made visible before binding, after the base class hid it in hideAllViews, so
        // it shows even for kShareCourseOld or when parsing fails.
        cardLayout.setVisibility(View.VISIBLE);
        bindShareCard();
    }
}
