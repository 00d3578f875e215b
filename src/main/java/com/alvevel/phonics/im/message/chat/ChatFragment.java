/*
 * Runs a single or group chat screen. It reads the chat item and optional share content from its
 * arguments, gets the chat session from the push center, and shows that session's messages through
 * a ChatMessageList wrapped in a ChatAdapter. Lifecycle order matters: onCreate sets up the
 * session and message list, onCreateView finds the views, and onActivityCreated runs setupChatView
 * before binding listeners, so the list adapter exists before any change callback arrives. Text,
 * @mentions, voice recordings, pictures and shell packets go out through the session or through
 * launched activities. The input mode and shell-packet flags are kept in shared preferences, and
 * the draft is saved through the chat client.
 */
package com.alvevel.phonics.im.message.chat;


import de.greenrobot.event.EventBus;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;

import com.alvevel.business.picture.PickerOptions;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.business.share.ShareItem;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.chat.ChatOpener;
import com.alvevel.phonics.shellhongbao.ShellPaperManager;
import com.alvevel.phonics.im.shellpager.ui.SendShellPaperActivityPh;
import com.alvevel.phonics.ui.flip.SpinAnimationCache;
import com.alvevel.phonics.ui.hint.HintBubbleRenderer;
import com.alvevel.phonics.ui.hint.HintBuilder;
import com.alvevel.phonics.ui.hint.HintTextView;
import com.alvevel.phonics.util.voice.VoiceRecordPressAndHoldView;
import com.alvevel.reading.profile.user.ReadUserProfile;
import com.alvevel.reading.profile.user.ReadUserProfileManager;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import core.base.data.list.MessageList;
import app.media.ScreenUtils2;
import im.core.model.group.ShareClassBean;
import core.chat.client.message.ChatClient;
import app.chat.message.ChatEvent;
import app.chat.message.ChatItem;
import app.chat.message.ChatMessage;
import app.chat.message.ChatSession;
import app.chat.message.MessageType;
import core.chat.client.message.report.EventReporter;
import im.core.model.chat.group.GroupEvents;
import cn.ipalfish.im.notify.NotificationHelper;
import app.analytics.ReportManager;

import java.io.File;
import java.io.Serializable;

/**
 * Listens to its own views, list scrolling, message list changes, voice recording status, group
 * events, session send results, shell-packet changes and EventBus messages. It receives all of
 * these as one object, and onDestroy detaches it from the shared sources.
 */
public class ChatFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener,
        MessageList.Listener,
        View.OnTouchListener,
        VoiceRecordPressAndHoldView.StatusChangeListener, GroupEvents.Listener, ChatSession.Listener, ShellPaperManager.ShellPaperListener {

    /**
     * Static, so one value is shared by every instance. onCreate stamps it with the creation time,
     * and onResume resets it to this instance's startTime.
     */
    public static long lastActiveTime;
    private EditText inputEditText;
    private TextView sendButton;

    /**
     * The session that sends every message and backs messageAdapter. It stays null when onCreate
     * returns early.
     */
    private ChatSession messageSender;
    private ChatMessageList messageAdapter;
    private ChatAdapter listAdapter;
    private ListView messageList;

    private View loadingView;
    private View extraPanel;
    private ImageView loadingIcon;
    private TextView cameraButton;
    private TextView pictureButton;

    /**
     * True when the last idle scroll left the final row visible, or after the keyboard opened;
     * onMessagesChanged then jumps to the newest message instead of keeping the current position.
     */
    private boolean scrollToBottom;

    private ShareItem shareContent;

    private long startTime;

    private ChatItem chatInfo;

    private ViewGroup bottomContainer;

    private VoiceRecordPressAndHoldView voiceRecordView;
    private View voiceLayout;
    private View noticeLayout;
    private TextView noticeText;
    private HintTextView hintView;
    private ViewGroup layoutRoot;

    private ImageView plusButton;
    private ImageView switchInputButton;
    private Button voiceButton;
    private TextView shellPacketButton;
    private ImageView shellPacketIcon;
    private ChatClient mChatOutlineManager;

    /**
     * Set just before the draft is written into the input field so the text watcher skips that one
     * change; afterTextChanged clears it again.
     */
    private boolean ignoreTextChange;

    public ChatSession getChatManager() {
        return messageSender;
    }

    private InputMode inputMode;

    private enum InputMode {
        kVice(1),
        kText(2);

        final int value;

        InputMode(final int value) {
            this.value = value;
        }

        /**
         * Maps a persisted preference value back to a mode. Any unknown value, such as a missing
         * or corrupted entry, falls back to kVice.
         */
        public static InputMode fromValue(int value) {
            for (InputMode mode : InputMode.values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return kVice;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Members mentioned in the current input, keyed by member id, so the same member is not
     * inserted twice. It is passed to sendAtMessage and cleared in group chats once the input
     * becomes empty.
     */
    private final LongSparseArray<MemberInfo> atUsers = new LongSparseArray<>();
    /**
     * Index just after the '@' the user typed, where insertAtMember puts the chosen member's name;
     * for "hi @" it is 4.
     */
    private int atPosition = 0;

    /**
     * Number of list rows when the user reached the top. onMessagesChanged uses it to find the
     * previously first row after older messages are added.
     */
    private int lastTotalCount = 0;

    /**
     * Forces text mode and hides the switch button for the special chat; otherwise it shows the
     * button and keeps the requested mode. Both paths check switchInputButton for null because the
     * view may not exist yet.
     */
    private InputMode resolveInputMode(InputMode userMode) {
        if (isSpecialChat()) {
            if (switchInputButton != null) {
                switchInputButton.setVisibility(View.GONE);
            }
            return InputMode.kText;
        } else if (switchInputButton != null) {
            switchInputButton.setVisibility(View.VISIBLE);
        }
        return userMode;
    }

    /**
     * Grants the picture and camera buttons when the profile's total flowers reach a configured
     * threshold, or when the user id appears in a configured comma-separated id list. A missing
     * profile counts as zero flowers.
     */
    private boolean hasChatPermission() {
        ReadUserProfile profile = ReadUserProfileManager.getInstance().getProfile();
        long flowerCount = profile != null ? profile.getFlower().getTotal() : 0;
        long needFlowerCount = AppGlobals.getBaseConfig().getInt("", 0);
        if (flowerCount >= needFlowerCount) {
            return true;
        }
        String settingUserIds = AppGlobals.getBaseConfig().getString("");

        if (TextUtils.isEmpty(settingUserIds)) {
            return false;
        }
        // Each entry is compared exactly against the decimal user id with no trimming, so an entry
        // with spaces does not match.
        String[] userIdArray = settingUserIds.split(",");
        for (int i = 0; i < userIdArray.length; i++) {
            if (String.valueOf(AppGlobals.getAppLike().getUserId()).equals(userIdArray[i])) {
                return true;
            }
        }
        return false;
    }


    private PhNavigationBar getNavigationBar() {
        if (getActivity() == null) {
            return null;
        }
        // The cast requires the host to be ChatActivityPh; any other activity throws
        // ClassCastException here.
        return ((ChatActivityPh) getActivity()).getNavigationBar();
    }


    /**
     * Used as a prefix for preference keys, so the shell-packet flags are tracked separately for
     * single and group chats.
     */
    private String getChatTypeKey() {
        if (chatInfo.getChatType() == MessageType.kSingleChat)
            return "single";

        return "group";
    }

    /**
     * Moves the finished recording into the audio directory under a timestamped .amr name. If the
     * rename fails, it sends the recording from its original path.
     */
    private void sendVoiceMessage() {
        String savePath = AppGlobals.getSettingsManager().getAudioDir() + System.currentTimeMillis() + ".amr";
        File file = new File(savePath);

        // Clears a leftover file with the same timestamp name so the rename can take that name.
        if (file.exists()) {
            file.delete();
        }

        file = new File(voiceRecordView.getRecordFilePath());
        if (!file.renameTo(new File(savePath))) {
            savePath = file.getPath();
        }

        // Read after the rename, from the record view, because the file itself carries no
        // duration.
        int durationSecs = voiceRecordView.getDurationSecs();

        messageSender.sendVoice(savePath, durationSecs, 1);
    }

    private boolean hasClickedShellPaper() {
        SharedPreferences spf = AppGlobals.getSharedPreferences();
        // The key joins the chat type, a fixed marker and the user id, so the flag is separate for
        // each user and for single versus group chats.
        return spf.getBoolean(getChatTypeKey() + "kHasClickShellPaper" + AppGlobals.getAppLike().getUserId(), false);
    }

    private boolean hasSeenShellPaper() {
        SharedPreferences spf = AppGlobals.getSharedPreferences();
        return spf.getBoolean(getChatTypeKey() + "kHasSeeShellPaper" + AppGlobals.getAppLike().getUserId(), false);
    }

    /**
     * Builds the visible chat state from chatInfo. It must run after onCreate set chatInfo and
     * messageAdapter and after onCreateView found the views, because it dereferences both without
     * checks.
     */
    private void setupChatView() {
        loadingView.setVisibility(View.GONE);
        loadingIcon.startAnimation(SpinAnimationCache.getSpinAnimation());

        // A system chat has no input bar: the list is anchored above a system message strip, and
        // tapping that strip closes the activity.
        if (isSystemChat()) {
            ((RelativeLayout.LayoutParams) messageList.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.layout_system_msg);
            getView().findViewById(R.id.layout_system_msg).setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);

            TextView systemMsg = (TextView) getView().findViewById(R.id.tv_system_msg);
            systemMsg.setText(R.string.chat_system_session);
            systemMsg.setGravity(Gravity.CENTER);

            systemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View view) {
                    AutoClickHelper.recordClick(view);
                    PhBaseActivity.ActivityGuard.finishActivity(getActivity());
                }
            });
        }

        // The notice text comes from base config and is shown only in group chats; an empty notice
        // hides the strip in every chat type.
        String notice = AppGlobals.getBaseConfig().getStringOrDefault("class_notice", "");
        if (TextUtils.isEmpty(notice)) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            if (chatInfo.getChatType() == MessageType.kGroupChat) {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeText.setText(notice);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        }

        plusButton.setImageResource(R.drawable.ic_chat_input_panel);
        plusButton.setVisibility(View.GONE);

        voiceRecordView.setAutoStopEnabled(false);

        // The list adapter is created here rather than in onCreate because it needs the activity;
        // onMessagesChanged and onResume assume it exists.
        listAdapter = new ChatAdapter(getActivity(), messageAdapter, ChatAdapter.ChatMode.kInChat);
        listAdapter.setTouchListener(this);
        // Starts on the newest message. scrollToPosition also attaches the adapter to the
        // ListView.
        scrollToPosition(listAdapter.getCount() - 1, 0);


        inputEditText.addTextChangedListener(new TextWatcher() {
            // Position of a removed '\u2005' that ends an @member mention
            private int atStart = -1;

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the one-shot flag set before the draft is restored, so a restored draft
                // neither deletes a mention nor opens the member picker.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                // Non-empty text shows the send button. Empty text hides it, and in group chats it
                // also drops every recorded mention.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.VISIBLE);
                    // atStart is cleared before the delete below, so the nested call that the
                    // delete triggers does not remove text again and the mention is removed only
                    // once.
                    if (atStart >= 0 && atStart <= s.length()) {
                        int end = atStart;
                        atStart = -1;
                        String sequence = s.subSequence(0, end).toString();

                        int at = sequence.lastIndexOf("@");
                        if (at >= 0 && at <= end) {
                            inputEditText.getText().delete(at, end);
                        }
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    if (chatInfo.getChatType() == MessageType.kGroupChat) {
                        atUsers.clear();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ignoreTextChange) {
                    return;
                }
                // Only a single-character deletion of the mention terminator is noted, so
                // selecting and cutting several characters never triggers whole-mention removal.
                if (!TextUtils.isEmpty(s) && after == 0 && count == 1 && '\u2005' == s.charAt(start)) {
                    atStart = start;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreTextChange) {
                    return;
                }
                // A single '@' typed in a group chat opens the member picker with request code
                // 1001, and atPosition records where the chosen name will go.
                if (!TextUtils.isEmpty(s) && chatInfo.getChatType() == MessageType.kGroupChat && before == 0 && count == 1 && '@' == s.charAt(start)) {
                    atPosition = start + 1;
                    AtMemberListActivityPh.launch(getActivity(), chatInfo.getId(), 1001);
                }
            }
        });

        // ignoreTextChange is set only when a draft exists, since setting it without a text change
        // would swallow the user's first edit.
        if (!TextUtils.isEmpty(chatInfo.getDraft())) {
            ignoreTextChange = true;
            inputEditText.setText(chatInfo.getDraft());
        }
        // Tapping the input closes the extra panel; returning false lets the EditText still handle
        // the touch and show the keyboard.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                extraPanel.setVisibility(View.GONE);
                return false;
            }
        });

        // Shared content is sent once when the view is set up. With the confirm argument it is
        // sent only after the user confirms the dialog.
        if (shareContent != null) {
            if (getArguments().getBoolean("confirm", false)) {
                SDAlertDlg.showDlg(getString(R.string.send_content_make_sure), getActivity(), new SDAlertDlg.OnDlgClickListener() {
                    @Override
                    public void onButtonClick(boolean confirmed) {
                        if (confirmed) {
                            messageSender.sendMedia(shareContent.getInfo(), shareContent.isChecked(), shareContent.getText(), 1);
                        }
                    }
                });
            } else {
                messageSender.sendMedia(shareContent.getInfo(), shareContent.isChecked(), shareContent.getText(), 1);
            }
        }
        // Builds a bubble hint about shell packets until the user opens the extra panel, which
        // marks the feature as seen, and never in system chats.
        if (!hasSeenShellPaper() && !isSystemChat()) {
            HintBuilder builder = new HintBuilder(getActivity());
            builder.setBackground(ContextCompat.getColor(getActivity(), R.color.c0_8), ScreenUtils2.dpToPx(18.0f, getActivity()));
            builder.setMaxWidth(ScreenUtils2.dpToPx(150.0f, getActivity()));
            builder.setText(getString(R.string.has_shell_packet_send));
            builder.setTextColor(Color.WHITE);
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
            builder.setIcon(R.drawable.icon_shell_packet_hint);
            builder.setIconPosition(0.8f);
            builder.setLineSpacing(3);
            builder.setRenderer(new HintBubbleRenderer());
            builder.setTextSize(12);
            builder.show(hintView);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        hintView.setVisibility(View.GONE);
        updateShellPacketIcon();

        // Users without chat permission can still send text and voice but lose the picture and
        // camera entries.
        if (!hasChatPermission()) {
            cameraButton.setVisibility(View.GONE);
            pictureButton.setVisibility(View.GONE);
        }
    }

    /**
     * Compares against a fixed chat id; a null chatInfo is treated as not special.
     */
    private boolean isSpecialChat() {
        return chatInfo != null && chatInfo.getId() == 10169983L;
    }

    /**
     * Two fixed ids mark system chats; a null chatInfo is treated as not a system chat.
     */
    private boolean isSystemChat() {
        return chatInfo != null && (chatInfo.getId() == 602244L || chatInfo.getId() == 2001L);
    }

    /**
     * Despite its name, this holds whether the soft keyboard was judged open at the last layout
     * pass. Starting true means the first pass with a closed keyboard reports a change that
     * onKeyboardVisibilityChanged ignores.
     */
    private boolean isAtBottom = true;

    /**
     * Detects the soft keyboard from layout height. Without a root layout no listener is added and
     * the keyboard never triggers a scroll.
     */
    private void addKeyboardListener() {
        if (layoutRoot == null) {
            return;
        }
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null) {
                    return;
                }
                // More than 100dp missing from the screen height counts as the soft keyboard being shown
                boolean isKeyboardOpened = ScreenUtils2.getScreenHeight(getActivity()) - layoutRoot.getHeight()
                        > ScreenUtils2.dpToPx(100.0f, getActivity());
                // Only a change of state is reported, since global layout fires on many layout
                // passes that do not open or close the keyboard.
                if (isAtBottom == isKeyboardOpened) {
                    return;
                }

                isAtBottom = isKeyboardOpened;
                onKeyboardVisibilityChanged(isAtBottom);
            }
        });
    }

    /**
     * Packs everything into arguments so the fragment can be recreated by the framework. onCreate
     * reads "show_history" with a default of true when it is absent.
     */
    public static ChatFragment newInstance(ChatItem info, ShareItem content, boolean needConfirm, boolean hasHistory) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chat_info", info);
        bundle.putSerializable("content", content);
        bundle.putBoolean("confirm", needConfirm);
        bundle.putBoolean("show_history", hasHistory);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Sends the input together with the mentioned members. The field is cleared only when the
     * session accepts the message, so a refused send keeps the text for a retry.
     */
    private void sendText() {
        String text = inputEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (!messageSender.sendAtMessage(atUsers, text, 1)) {
            return;
        }
        // Clearing the text runs the watcher, which hides the send button and, in group chats,
        // empties atUsers.
        inputEditText.setText("");
    }

    /**
     * Opening the keyboard shrinks the list, so it jumps to the newest message and keeps sticking
     * there on later changes; closing it changes nothing.
     */
    private void onKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            scrollToBottom = true;
            scrollToPosition(listAdapter.getCount() - 1, 0);
        }
    }

    /**
     * Registers this fragment everywhere it listens. Group-chat events are only subscribed for
     * group chats, and onDestroy undoes the registrations made here.
     */
    private void bindListeners() {
        sendButton.setOnClickListener(this);
        messageAdapter.addListener(this);
        messageList.setOnScrollListener(this);
        messageList.setOnTouchListener(this);

        plusButton.setOnClickListener(this);
        switchInputButton.setOnClickListener(this);

        // Both the voice area and its button forward touches to the record view, which tracks
        // press, hold and slide-to-cancel itself.
        voiceLayout.setOnTouchListener(voiceRecordView);
        voiceButton.setOnTouchListener(voiceRecordView);

        voiceRecordView.setOnStatusChangeListener(this);
        if (chatInfo.getChatType() == MessageType.kGroupChat) {
            EventReporter.getInstance().addListener(this);
        }

        cameraButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        shellPacketButton.setOnClickListener(this);

        hintView.setOnClickListener(this);

    }


    /**
     * Re-attaching the adapter before selecting forces the list to lay out from the new position.
     * It also hides the loading header, which onMessagesChanged relies on to stop keeping the
     * position after one load.
     */
    private void scrollToPosition(int position, int offset) {
        Logger.debug("scrollMessageListToPosition " + position);
        messageList.setAdapter(listAdapter);
        loadingView.setVisibility(View.GONE);
        messageList.setSelectionFromTop(position, offset);
    }


    /**
     * Voice mode never shows the send button, and text mode shows it only when there is text to
     * send.
     */
    private void updateSendButton(InputMode mode) {
        String text = inputEditText.getText().toString();
        if (mode == InputMode.kVice || TextUtils.isEmpty(text)) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private void recordShellPaperClick() {
        ReportManager.reportWithTag(getActivity(), "Shell_Packet", "发送贝壳红包点击");
        SharedPreferences spf = AppGlobals.getSharedPreferences();
        // apply() writes asynchronously; the in-memory preferences already hold the new value, so
        // updateShellPacketIcon right after it sees the click.
        spf.edit().putBoolean(getChatTypeKey() + "kHasClickShellPaper" + AppGlobals.getAppLike().getUserId(), true).apply();
    }

    private void markShellPaperSeen() {
        SharedPreferences spf = AppGlobals.getSharedPreferences();
        spf.edit().putBoolean(getChatTypeKey() + "kHasSeeShellPaper" + AppGlobals.getAppLike().getUserId(), true).apply();
    }

    /**
     * Shows the shell-packet badge until the first click. Clearing the bitmap on hide releases the
     * loaded drawable.
     */
    private void updateShellPacketIcon() {
        boolean hasClicked = hasClickedShellPaper();
        if (hasClicked) {
            shellPacketIcon.setVisibility(View.GONE);
            shellPacketIcon.setImageBitmap(null);
        } else {
            shellPacketIcon.setVisibility(View.VISIBLE);
            AppGlobals.getMediaManager().displayResource(R.drawable.ph_ic_shell_packet, shellPacketIcon);
        }
    }

    /**
     * Applies a mode to the input bar and stores it. System chats have no input bar, so they
     * return before touching views or preferences.
     */
    private void switchInputMode(InputMode preferMode, boolean byUser) {
        if (isSystemChat()) {
            return;
        }
        InputMode mode = resolveInputMode(preferMode);
        if (mode == InputMode.kVice) {
            switchInputButton.setImageResource(R.drawable.ic_chat_keyboard);
            voiceLayout.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            ScreenUtils2.hideSoftInput(getActivity());
            inputMode = InputMode.kVice;
        } else if (mode == InputMode.kText) {
            switchInputButton.setImageResource(R.drawable.ic_voice_record);
            voiceLayout.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            // The keyboard opens only for a user switch, so resuming or becoming visible in text
            // mode does not pop it up unasked.
            if (byUser) {
                ScreenUtils2.showSoftInput(inputEditText, getActivity());
            }
            inputMode = InputMode.kText;
        }

        updateSendButton(inputMode);

        // The mode is stored under one global key, so the last choice in any chat becomes the
        // starting mode for all chats.
        if (inputMode != null) {
            SharedPreferences spf = AppGlobals.getSharedPreferences();
            spf.edit().putInt("input_type", inputMode.getValue()).apply();
        }
    }

    /**
     * Called after the message list changes. It either follows the newest message or, while older
     * messages are loading, keeps the old first row in place.
     */
    @Override
    public void onMessagesChanged() {
        listAdapter.notifyDataSetChanged();
        if (scrollToBottom) {
            scrollToPosition(listAdapter.getCount() - 1, 0);
        } else {
            if (loadingView.getVisibility() == View.VISIBLE) {
                // Worked case: with 20 rows when the top was reached and 40 now, position 20 is
                // the old first row, and offsetting it by the loading header height keeps it
                // visually still.
                scrollToPosition(listAdapter.getCount() - lastTotalCount, loadingView.getMeasuredHeight());
            }
        }
    }


    @AutoClick
    @Override
    public void onClick(final View v) {
        AutoClickHelper.recordClick(v);
        final int viewID = v.getId();

        if (R.id.button_send == viewID) {
            // The send click is reported only when the host activity has tabs enabled.
            if (getActivity() != null && getActivity() instanceof ChatActivityPh && ((ChatActivityPh) getActivity()).isTabsEnabled()) {
                ReportManager.reportWithTag(AppController.instance().getApplication(), "Class_Event", "点击发送按钮");
            }
            sendText();
        } else if (R.id.button_plus == viewID) {
            // The extra panel and the soft keyboard are kept mutually exclusive, so toggling one
            // shows or hides the other.
            if (extraPanel.getVisibility() == View.GONE) {
                extraPanel.setVisibility(View.VISIBLE);
                ScreenUtils2.hideSoftInput(getActivity());
            } else {
                extraPanel.setVisibility(View.GONE);
                ScreenUtils2.showSoftInput(inputEditText, getActivity());
            }
            // Any use of the plus button counts as having seen shell packets, so the bubble hint
            // does not return on the next setup.
            markShellPaperSeen();
            hintView.setVisibility(View.GONE);
        } else if (R.id.button_switch_input_type == viewID) {
            if (inputMode == InputMode.kText) {
                switchInputMode(InputMode.kVice, true);
            } else {
                switchInputMode(InputMode.kText, true);
            }
        } else if (R.id.button_camera == viewID) {
            extraPanel.setVisibility(View.GONE);
            // Camera and picture both open the local picture picker with request code 1000; only
            // the picture entry sets a count of 1 and multi-select.
            PickerOptions options = new PickerOptions();
            options.sourceType = PickerOptions.PictureSourceType.kChatImage;
            SelectLocalPicturesActivity.launch(getActivity(), options, 1000);

        } else if (R.id.button_picture == viewID) {
            extraPanel.setVisibility(View.GONE);
            PickerOptions options = new PickerOptions();
            options.maxCount = 1;
            options.sourceType = PickerOptions.PictureSourceType.kChatImage;
            options.multiSelect = true;
            SelectLocalPicturesActivity.launch(getActivity(), options, 1000);
        } else if (R.id.layout_content_hint == viewID) {
            // Tapping the hint bubble acts like the plus button, so it opens the panel and marks
            // the hint as seen.
            plusButton.performClick();
        } else if (R.id.button_shell_packet == viewID) {
            // The click is stored and the badge refreshed before the launch, so the badge is
            // already gone when the user returns.
            recordShellPaperClick();
            updateShellPacketIcon();
            if (chatInfo.getChatType() == MessageType.kSingleChat) {
                SendShellPaperActivityPh.launchPrivateShell(getActivity(), chatInfo.getId());
            } else {
                // Group packets need the group id from the group record for this chat, not the
                // chat id itself.
                SendShellPaperActivityPh.launchGroupShell(getActivity(), EventReporter.getInstance().getGroup(chatInfo.getId()).getGroupId());
            }
        }
    }

    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.RecordStatus status) {
        // Maps recorder states to the voice button: idle or finished resets it, recording shows
        // the normal prompt, and a pending cancel shows the release-to-cancel prompt.
        switch (status) {
            case kIdle:
            case kRecordSucc: {
                voiceButton.setText(getString(R.string.press_to_speak));
                voiceButton.setPressed(false);
                break;
            }

            case kRecording: {
                voiceButton.setText(getString(R.string.chat_send_voice_message_normal));
                voiceButton.setPressed(true);
                break;
            }

            case kRecordWaitCancel: {
                voiceButton.setText(getString(R.string.chat_send_voice_message_hover));
                voiceButton.setPressed(true);
                break;
            }
        }

        // Only a successful recording is sent; a cancelled one returns to idle without a send.
        if (VoiceRecordPressAndHoldView.RecordStatus.kRecordSucc == status) {
            sendVoiceMessage();
        }
    }

    public void insertAtMember(MemberInfo memberInfo, boolean atall) {
        if (this.inputEditText == null) {
            return;
        }
        if (memberInfo != null) {
            // A member already mentioned is not added again. For a normal pick the typed '@' at
            // atPosition - 1 is deleted instead, unless the text is now shorter than atPosition.
            if (atUsers.get(memberInfo.id()) == null) {
                if (atall) {
                    this.inputEditText.append("@" + memberInfo.name() + "\u2005");
                } else {
                    this.inputEditText.getText().insert(atPosition, memberInfo.name() + "\u2005");
                }
                this.atUsers.put(memberInfo.id(), memberInfo);
            } else if (!atall) {
                if (this.inputEditText.getText().length() < atPosition) {
                    return;
                }
                this.inputEditText.getText().delete(atPosition - 1, atPosition);
            }
        }
    }

    /**
     * Reports each successful send by message kind; kinds other than text, picture and voice are
     * not reported.
     */
    @Override
    public void onMessageSent(ChatEvent event) {
        if (event == ChatEvent.kText) {
            ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_Chat", "文字消息发送成功");
        } else if (event == ChatEvent.kPicture) {
            ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_Chat", "照片发送成功");
        } else if (event == ChatEvent.kVoice) {
            ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_Chat", "语音消息发送成功");
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Only idle scroll states are checked, so positions are read once the list stops rather than
     * on every frame.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True only when the final row is visible, so new messages keep following the bottom
            // until the user scrolls up.
            scrollToBottom = messageList.getLastVisiblePosition()
                    + 1 == messageList.getCount();

            // Reaching the top records the current row count for position keeping and shows the
            // loading header only when more history can be loaded.
            if (view.getFirstVisiblePosition() == 0) {
                lastTotalCount = listAdapter.getCount();

                if (messageAdapter.canLoadRemote()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onAtSent() {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_List", "成功@某人");
    }

    public ChatMessageList getAdapter() {
        return messageAdapter;
    }

    /**
     * setupChatView runs before bindListeners so that listAdapter exists when message list
     * callbacks start. addKeyboardListener comes last because it can trigger scrolling through
     * listAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupChatView();

        bindListeners();

        addKeyboardListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startTime and the shared static get the same timestamp.
        startTime = lastActiveTime = System.currentTimeMillis();

        shareContent = (ShareItem) getArguments().getSerializable("content");

        Serializable chatItem = getArguments().getSerializable("chat_info");

        // Without a ChatItem argument the fragment sets up no session, list or listeners; later
        // lifecycle methods use chatInfo and messageSender from here.
        if (chatItem instanceof ChatItem) {
            chatInfo = (ChatItem) chatItem;
            ChatOpener.openSingleChat(chatInfo);
        } else {
            return;
        }

        ignoreTextChange = false;
        mChatOutlineManager = AppGlobals.getPushCenter();
        messageSender = mChatOutlineManager.getSession(chatInfo);
        if (messageSender == null) {
            return;
        }

        messageSender.setListener(this);
        messageAdapter = new ChatMessageList(messageSender, getArguments().getBoolean("show_history", true));

        // Registration is guarded because EventBus treats registering the same subscriber twice as
        // an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ShellPaperManager.getInstance().addListener(this);
    }

    /**
     * Only finds and keeps the views; nothing is configured until onActivityCreated, when chatInfo
     * and the session are ready.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);

        messageList = v.findViewById(R.id.list_chat);
        extraPanel = v.findViewById(R.id.layout_extra_panel);
        inputEditText = (EditText) v.findViewById(R.id.edit_text_input_field);
        sendButton = (TextView) v.findViewById(R.id.button_send);

        voiceButton = (Button) v.findViewById(R.id.button_voice);
        voiceLayout = v.findViewById(R.id.layout_voice);
        plusButton = (ImageView) v.findViewById(R.id.button_plus);
        switchInputButton = v.findViewById(R.id.button_switch_input_type);

        loadingIcon = (ImageView) v.findViewById(R.id.image_view_loading);
        pictureButton = (TextView) v.findViewById(R.id.button_picture);
        cameraButton = (TextView) v.findViewById(R.id.button_camera);
        loadingView = v.findViewById(R.id.loading);

        bottomContainer = (ViewGroup) v.findViewById(R.id.layout_chat_bottom_bar);
        voiceRecordView = (VoiceRecordPressAndHoldView) v.findViewById(R.id.view_voice_record);
        layoutRoot = (ViewGroup) v.findViewById(R.id.layout_root);

        noticeLayout = v.findViewById(R.id.layout_top_tip);
        noticeText = v.findViewById(R.id.text_view_content);

        hintView = v.findViewById(R.id.layout_content_hint);

        shellPacketIcon = v.findViewById(R.id.icon_shell_packet);
        shellPacketButton = v.findViewById(R.id.button_shell_packet);

        return v;
    }

    /**
     * Releases every shared registration made in onCreate and bindListeners so the long-lived
     * managers do not keep calling a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppGlobals.getEventReporter().unregisterListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (messageAdapter != null) {
            messageAdapter.removeListener(this);
            messageAdapter.unregister();
        }

        if (messageSender != null) {
            messageSender.setListener(null);
        }

        // Posted after this fragment unregisters, so it goes only to other subscribers of the
        // adapter events.
        EventBus.getDefault().post(new EventMessage(ChatAdapter.ChatEvent.kEventDumpAdapter));

        ShellPaperManager.getInstance().removeListener(this);
    }

    /**
     * EventBus delivers this on the main thread because of its name. When a voice message finishes
     * playing, it looks for the next received voice message below it.
     */
    public void onEventMainThread(EventMessage event) {
        if (ChatAdapter.ChatEvent.kEventVoiceMessageEnd == event.getType()
                && event.getData() != null
                && event.getData() instanceof ChatMessage) {
            if (messageAdapter == null) {
                return;
            }
            ChatMessage arg = (ChatMessage) event.getData();
            int index = this.messageAdapter.indexOf(arg);
            // Sent messages and non-voice items are skipped, and only the first match is posted as
            // the next one to play; if there is none, playback stops.
            if (index >= 0) {
                // Play the next received voice message after the finished one
                for (int pos = index + 1; pos < this.messageAdapter.getItemCount(); ++pos) {
                    ChatMessageList.ChatItem item = this.messageAdapter.getItem(pos);
                    if (item.type != ChatMessageList.ItemType.kMessageReceived ||
                            item.message.getEvent() != ChatEvent.kVoice) {
                        continue;
                    }

                    EventMessage message = new EventMessage(ChatAdapter.ChatEvent.kEventVoiceMessageNext);
                    message.setData(item.message);
                    EventBus.getDefault().post(message);
                    return;
                }
            }
        }
    }

    /**
     * Redraws rows from the existing data without changing the scroll position.
     */
    public void notifyMessageChanged() {
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Pausing turns both session flags back on; onResume turns them off while this chat is in
     * front.
     */
    @Override
    public void onPause() {
        super.onPause();
        messageSender.setHasMore(true);
        messageSender.setHistoryEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        lastActiveTime = startTime;
        messageSender.setHasMore(false);
        messageSender.setHistoryEnabled(false);

        if (getActivity() != null) {
            // The notification id is the session time narrowed to int, which keeps only its low 32
            // bits.
            NotificationHelper.cancelNotification(getActivity(), (int) messageSender.getTime());
        }

        // Group rows are refreshed on resume so member changes made while paused show up.
        if (chatInfo.getChatType() == MessageType.kGroupChat) {
            listAdapter.refresh();
        }

        SharedPreferences spf = AppGlobals.getSharedPreferences();
        // The last stored mode is restored with voice as the default. It is applied only when this
        // fragment is the visible page, while setUserVisibleHint applies it later for hidden
        // pages.
        int inputInt = spf.getInt("input_type", InputMode.kVice.getValue());
        inputMode = InputMode.fromValue(inputInt);

        if (getUserVisibleHint()) {
            switchInputMode(inputMode, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The current input is saved as the session draft on every stop; setupChatView restores it
        // on the next setup.
        String text = inputEditText.getText() == null ? "" : inputEditText.getText().toString();
        mChatOutlineManager.saveDraft(messageSender, text);
    }

    /**
     * Handles touches on the message list and its rows. An open extra panel is closed and the
     * touch consumed, so the first tap only dismisses the panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (extraPanel.getVisibility() == View.VISIBLE) {
            ScreenUtils2.hideSoftInput(getActivity());
            extraPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, when no views exist to switch.
        if (inputEditText == null) {
            return;
        }
        if (isVisibleToUser && getActivity() != null) {
            switchInputMode(inputMode, false);
        }
    }

    /**
     * Keeps the navigation bar in sync with the shared class for this chat. An unavailable class
     * clears the menu icon and closes the chat.
     */
    @Override
    public void onChatInfoChanged() {
        ShareClassBean shareClass = AppGlobals.getEventReporter().getShareClass(chatInfo.getId());
        if (!shareClass.isAvailable()) {
            if (getNavigationBar() != null) {
                getNavigationBar().setRightImageResource(0);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            if (getNavigationBar() != null) {
                getNavigationBar().setRightImageResource(R.drawable.ic_others);
                getNavigationBar().setLeftText(shareClass.getTitle());
            }
        }
    }

    /**
     * A shell-packet state change can alter how rows look, so the list is redrawn; the null check
     * covers callbacks that arrive before setupChatView.
     */
    @Override
    public void onShellPaperChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }
}
