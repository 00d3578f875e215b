/*
 * Plays voice chat messages and links rows through EventBus. Each controller registers when it is
 * constructed. Binding parses the message's content JSON into a VoiceInfo for the play view and
 * toggles the play icon by the message's playing flag. A start marks the message playing and plays
 * it; a stop posts kEventVoiceMessageEnd unless the message was already playing at that start.
 * kEventVoiceMessageNext aimed at this message either ends it or starts playback, and
 * kEventDumpAdapter unregisters the controller.
 */
package com.alvevel.phonics.im.message.chat.controller;


import de.greenrobot.event.EventBus;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.web.VoiceInfo;

import com.alvevel.phonics.R;
import com.alvevel.phonics.im.message.chat.ChatMessageList.ChatItem;
import com.alvevel.phonics.im.message.chat.ChatAdapter.ChatEvent;
import com.alvevel.phonics.im.message.chat.ChatAdapter.ChatMode;
import com.alvevel.phonics.im.report.ui.ReportActivityPh;
import com.alvevel.phonics.util.voice.VoiceActionListener;
import com.alvevel.phonics.util.voice.VoicePlayView;
import com.alvevel.phonics.util.voice.VoicePlayAction;
import com.alvevel.phonics.util.voice.VoicePlayerCallback;
import com.obvalia.utils.EventMessage;

import app.chat.message.ChatMessage;

import java.util.ArrayList;

public class VoiceMessageController extends ChatMessageItemController {
    
    private VoicePlayView voiceView;
    private ImageView playIcon;

    public VoiceMessageController(Context context, ChatMode chatMode, View itemView, ChatItem messageItem) {
        super(context, chatMode, itemView, messageItem);
        //注册事件分发
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps EventBus from rejecting a second registration of the
            // same instance.
            EventBus.getDefault().register(this);
        }
    }

    private void bindVoice() {
        // The play icon is hidden while the message is marked playing.
        if (message.isPlaying()) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
        }
        VoiceInfo voice = new VoiceInfo();
        voice.parse(message.getContentJson());
        voiceView.setVoice(voice.getUrl(), voice.getDuration());
        // Each bind installs a new listener with its own wasPlaying flag.
        voiceView.setOnVoicePlayerActionListener(new VoiceActionListener() {
            @Override
            public void onAction(VoicePlayerCallback playerCallback, VoicePlayAction playAction) {
                final ChatMessage chatMessage = message;
                if (playAction == VoicePlayAction.kStart) {
                    // The playing state is recorded before markPlaying changes it, so the later
                    // stop can see whether this start resumed a message that was already playing.
                    wasPlaying = chatMessage.isPlaying();
                    chatMessage.markPlaying();
                    chatMessage.playVoice(context);
                    playIcon.setVisibility(View.GONE);
                } else if (playAction == VoicePlayAction.kStop) {
                    // A stop posts nothing if the message was already playing at the start, or if
                    // this listener never saw a start, because the flag begins true.
                    if (wasPlaying){
                        return;
                    }

                    // The end event carries the message itself as its payload.
                    EventMessage msg = new EventMessage(ChatEvent.kEventVoiceMessageEnd);
                    msg.setPayload(chatMessage);
                    EventBus.getDefault().post(msg);
                }
            }

            private boolean wasPlaying = true;
        });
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
        playIcon = itemView.findViewById(R.id.iv_voice_status);
        voiceView = itemView.findViewById(R.id.picture_info_view);
    }

    @Override
    void onMenuItemSelected(int menuItem) {
        // Only id 8, report, is handled.
        if (menuItem == 8){
            ReportActivityPh.launchMsgReport(context, message.getMessageId());
        }
    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        voiceView.setOnLongClickListener(this);
    }

    @Override
    protected void bindContent() {
        // The action layout holding the voice view is made visible before the voice is bound.
        actionLayout.setVisibility(View.VISIBLE);
        bindVoice();
    }

    /**
     * 通过eventbus收到事件
     */
    public void onEventMainThread(EventMessage msg) {
        // The Next event is acted on only when its payload is the same ChatMessage object as this
        // row's message, compared by identity.
        if (ChatEvent.kEventVoiceMessageNext == msg.getCode()) {
            //播放下一条语音
            if (null != msg.getPayload()) {
                if (msg.getPayload() instanceof ChatMessage) {
                    if (msg.getPayload() == this.message) {
                        // A message already marked playing gets an end event instead. Otherwise
                        // playback starts, unless the view is already playing.
                        if (message.isPlaying()){
                            EventMessage eventMsg = new EventMessage(ChatEvent.kEventVoiceMessageEnd);
                            eventMsg.setPayload(message);
                            EventBus.getDefault().post(eventMsg);
                        }else {
                            if (voiceView.isVoicePlaying()){
                                return;
                            }

                            voiceView.play();
                        }
                    }
                }
            }
        } else if (ChatEvent.kEventDumpAdapter == msg.getCode()) {
            // Every registered controller receives this event and unregisters itself.
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

    }
}
