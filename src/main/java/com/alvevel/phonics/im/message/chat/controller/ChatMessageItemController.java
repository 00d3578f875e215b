/*
 * Base class for one chat row. It finds the shared row views, shows the sender's avatar, name,
 * role and membership marks, shows the send status, and leaves the message body to a subclass
 * through bindContent. The static create factory picks the subclass from the message's chat event.
 * The constructor then runs findViews, bindViews, setupListeners, initAnimation and bindMessage in
 * that order, so subclass hooks run before the subclass constructor body. A long press opens a
 * menu that subclasses can extend around the built-in delete and mention items, and a failed
 * message can be resent by tapping its status icon.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.business.share.model.ShareData;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.im.message.chat.ChatAdapter;
import com.alvevel.phonics.im.message.chat.ChatMessageList;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;

import app.chat.message.ChatMessage;
import app.chat.message.ChatSession;
import im.core.model.chat.MessageCode;
import app.chat.message.MessageType;
import events.dispatch.core.EventCenter;
import app.analytics.ReportManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnLongClickListener so subclasses can register this controller on their own
 * containers.
 */
public abstract class ChatMessageItemController
        implements View.OnLongClickListener {
    /**
     * Row mode. kInCall hides the avatar in bindViews and the level badge in bindMessage.
     */
    final ChatAdapter.ChatMode chatScene;
    final View itemView;
    final Context context;
    LinearLayout linkLayout;
    View shellPaperView;
    FrameLayout contentFrame;
    LinearLayout cardLayout;
    LinearLayout footerLayout;
    LinearLayout detailLayout;
    View bubbleView;
    LinearLayout actionLayout;
    /**
     * isSender and message are set in the constructor and again in bindMessage, from the same
     * ChatMessage.
     */
    boolean isSender;
    ChatMessage message;
    private PictureView levelBadgeView;
    private TextView nameText;
    private PictureView avatarView;
    private ImageView vipIcon;
    private ImageView roleIcon;
    private View extraView;
    private ImageView sendStatusIcon;
    private RelativeLayout titleLayout;
    private RotateAnimation loadingAnimation;

    ChatMessageItemController(Context context, ChatAdapter.ChatMode chatScene, View itemView, ChatMessageList.ChatItem item) {
        // ButterKnife.bind runs first, so the @BindView fields of the runtime subclass, such as
        // ShellpagerMessageItemController, are filled before its bindContent uses them.
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.chatScene = chatScene;
        message = item.message;
        isSender = message.isSender();
        this.itemView = itemView;

        // Order matters here. bindViews and setupListeners use the views found by findViews, and
        // initAnimation must come before bindMessage because updateSendStatus starts
        // loadingAnimation. All of these run before any subclass constructor body or subclass
        // field initializer.
        findViews();
        bindViews();
        setupListeners();
        initAnimation();

        bindMessage(item.message);
    }

    private void initAnimation() {
        // Makes one full turn about the icon's centre per second at constant speed, repeating
        // until updateSendStatus clears it.
        loadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Every container starts gone, so only the one a subclass turns on in bindContent is shown.
     */
    private void hideAllViews() {
        actionLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        linkLayout.setVisibility(View.GONE);
        extraView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        shellPaperView.setVisibility(View.GONE);
    }

    /**
     * Chooses the row controller from the chat event, and unknown events fall back to the text
     * controller. Each returned controller is already fully bound, because binding happens in its
     * constructor.
     */
    public static ChatMessageItemController create(Context context, ChatAdapter.ChatMode chatScene, View itemView, ChatMessageList.ChatItem item) {
        switch (item.message.getChatEvent()) {
            case kText:
                return new TextMessageController(context, chatScene, itemView, item);
            case kPicture:
            case kFlashCard:
                return new PictureMessageController(context, chatScene, itemView, item);
            case kVoice:
                return new VoiceMessageController(context, chatScene, itemView, item);
            case kShareGroup:
            case kShareCheckInGroup:
                return new CardMessageController(context, chatScene, itemView, item);
            case kShareTeacher:
            case kShareCourse:
            case kShareCourseOld:
            case kShareNote:
            case kShareCourseCategory:
            case kShareCourseSpecial:
            case kSharePodcast:
            case kShareBanner:
            case kPalFishLink:
            case kDirectBroadcastingShare:
            case kRecommendPodcast:
            case kCheckInMessage:
            case kReadingProductShare:
            case kReadingProductNew:
            case kReadingInviteFriends:
                return new CardShareMessageItemController(context, chatScene, itemView, item);
            case kShareAlbum:
            case kShareProgram:
            case kShareOfficialCourse:
            case kPalFishCard:
            case kReadingTalentShow:
                // Small-card styled shares use the card layout, the rest the link layout
                try {
                    // The content is parsed only to read the card type. A JSON parse failure also
                    // falls through to the link controller. For kPalFishCard, the card controller
                    // parses the same content again as ShareData.
                    ShareData shareCard = new ShareData();
                    shareCard.parse(new JSONObject(item.message.getContent()));
                    if (shareCard.getCardType() == ShareData.CardType.kSmallCard) {
                        return new CardShareMessageItemController(context, chatScene, itemView, item);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                return new LinkShareMessageItemController(context, chatScene, itemView, item);
            case kPrepareLessonCommand:
                return new JsonMessageController(context, chatScene, itemView, item);
            case kShellRedPager:
                return new ShellpagerMessageItemController(context, chatScene, itemView, item);
            default:
                return new TextMessageController(context, chatScene, itemView, item);
        }
    }

    private void findViews() {
        avatarView = itemView.findViewById(R.id.iv_avatar);
        levelBadgeView = itemView.findViewById(R.id.iv_level_badge);
        vipIcon = itemView.findViewById(R.id.img_chat_portrait_vip);
        nameText = itemView.findViewById(R.id.tv_name);
        sendStatusIcon = itemView.findViewById(R.id.iv_send_status);

        roleIcon = itemView.findViewById(R.id.img_role);

        contentFrame = itemView.findViewById(R.id.fr_content);
        cardLayout = itemView.findViewById(R.id.ll_card);
        linkLayout = itemView.findViewById(R.id.ll_link);
        extraView = itemView.findViewById(R.id.view_extra);
        footerLayout = itemView.findViewById(R.id.ll_footer);
        actionLayout = itemView.findViewById(R.id.ll_action);
        detailLayout = itemView.findViewById(R.id.ll_detail);
        titleLayout = itemView.findViewById(R.id.rl_title);
        bubbleView = itemView.findViewById(R.id.chat_bubble_content);

        shellPaperView = itemView.findViewById(R.id.vgShellPaper);
    }

    /**
     * Wraps the member in an EventMessage with code kMessageAtMember and posts it to the default
     * EventCenter. Both the mention menu item and the avatar long press use this.
     */
    private void postAtMemberEvent(MemberInfo memberInfo ) {
        EventMessage eventMessage = new EventMessage(MessageCode.kMessageAtMember);
        eventMessage.setData(memberInfo);
        EventCenter.getDefault().post(eventMessage);
    }

    /**
     * Fills the row header for a sent or received message, then hides all containers, lets the
     * subclass bind its body, and updates the status icon. These last three steps must stay in
     * this order so that hideAllViews does not undo the visibility set in bindContent.
     */
    private void bindMessage(ChatMessage message) {
        this.message = message;
        this.isSender = this.message.isSender();

        nameText.setVisibility(View.GONE);

        // 0 means no membership. A value of 3 shows the senior member icon, and any other non-zero
        // value shows a level badge. For example, vipType 2 outside a call shows getLevelIcon(2)
        // and hides the VIP icon, while vipType 3 does the reverse.
        int userVipType = 0;
        if (message.isSender()) {
            userVipType = AppGlobals.getAppLike().getVipType();

            String avatarUrl = AppGlobals.getMsgManager().getAvatar();
            // An empty avatar URL falls back to the app's default avatar before the image is
            // loaded.
            avatarUrl = TextUtils.isEmpty(avatarUrl) ? AppGlobals.getAppLike().getDefaultAvatar() : avatarUrl;
            AppGlobals.getMediaManager().displayPlaceholder(avatarUrl, avatarView, R.drawable.ic_default_avatar);

            nameText.setVisibility(View.GONE);
        } else {
            // For a received message, the member is looked up by the message info's id.
            // getMemberInfo must return a member here, because its fields are read directly.
            MemberInfo memberInfo = AppGlobals.getMsgManager().getMemberInfo(message.getMessageInfo().id());
            userVipType = memberInfo.vipType();
            AppGlobals.getMediaManager().displayPlaceholder(memberInfo.avatarStr(), avatarView, R.drawable.ic_default_avatar);

            // Only group chats show the sender's remark and a role icon. One-to-one chats hide
            // both.
            if (message.getChatType() == MessageType.kGroupChat) {
                nameText.setVisibility(View.VISIBLE);
                roleIcon.setVisibility(View.VISIBLE);
                nameText.setText(memberInfo.remark());
                // The owner drawable is drawn at the name's right end when the member id equals
                // the uid found for the sender id. Otherwise any earlier drawable is cleared.
                if (memberInfo.id() == AppGlobals.getEventReporter().findUser(message.getSenderId()).getUid()) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_im_owner, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // isServicer(2) takes precedence over staff, and a member that is neither gets no
                // role icon.
                if (memberInfo.isServicer(2)) {
                    roleIcon.setImageResource(R.drawable.ic_group_chat_servicer2);
                } else {
                    if (message.isFromStaff()) {
                        roleIcon.setImageResource(R.drawable.ic_group_chat_kefu);
                    } else {
                        roleIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                nameText.setVisibility(View.GONE);
                roleIcon.setVisibility(View.GONE);
            }
        }
        // vipIcon is optional and is skipped when the row layout has no such view.
        if (vipIcon != null) {
            if (userVipType == 3) {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.drawable.ic_im_senior_member);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }

        // In call mode the badge is hidden whatever the membership value.
        if (userVipType != 0 && userVipType != 3 && chatScene != ChatAdapter.ChatMode.kInCall) {
            levelBadgeView.setVisibility(View.VISIBLE);
            AppGlobals.getMediaManager().displayPlaceholder(AppGlobals.getBaseConfig().getLevelIcon(userVipType),
                    levelBadgeView, 0);
        }else {
            levelBadgeView.setVisibility(View.GONE);
        }

        hideAllViews();
        bindContent();
        updateSendStatus();
    }

    private void setupListeners() {
        setupAvatarClick();
        setupResendClick();
        setupLongClickListeners();
    }

    private void setupAvatarClick() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                message.isSender();
            }
        });
    }

    /**
     * Tapping the status icon acts only for kSendFail. After the user confirms the dialog, the
     * message is resent through its chat session, and nothing happens if no session is found.
     */
    private void setupResendClick() {
        sendStatusIcon.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (ChatMessage.SendStatus.kSendFail == message.getSendStatus()) {
                    SDAlertDlg.show(context.getString(R.string.chat_msg_fail_tip), (Activity) context, new SDAlertDlg.OnDialogResultListener() {
                                @Override
                                public void onResult(boolean status) {
                                    if (status) {
                                        ChatSession session = AppGlobals.getPushCenter().getChatSession(message);
                                        if (session != null) session.resend(message);
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Each bind starts from an invisible, still icon, and INVISIBLE keeps its space in the row.
     * kSending spins the sending icon, kSendFail shows the error icon, and any other status leaves
     * the icon invisible.
     */
    private void updateSendStatus() {
        sendStatusIcon.setVisibility(View.INVISIBLE);
        sendStatusIcon.clearAnimation();
        switch (message.getSendStatus()) {
            case kSending:
                sendStatusIcon.setVisibility(View.VISIBLE);
                sendStatusIcon.setImageResource(R.drawable.ic_sending_24px);
                sendStatusIcon.startAnimation(loadingAnimation);
                break;
            case kSendFail:
                sendStatusIcon.setVisibility(View.VISIBLE);
                sendStatusIcon.setImageResource(R.drawable.ic_sending_error_orange_18dp);
                break;
        }
    }

    /**
     * Subclasses override this to find their own views and must call super. It runs before the
     * subclass constructor body.
     */
    void bindViews() {
        if (ChatAdapter.ChatMode.kInCall == chatScene) {
            avatarView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ArrayList<XCEditSheet.Item> menuList = new ArrayList<>();
        addMenuItems(menuList);
        menuList.add(new XCEditSheet.EditItem(2, context.getString(R.string.chat_ls_menu_delete)));

        // The mention item appears only in group chats whose message info has a remark, and it is
        // labelled "@" plus that remark.
        if (message.getMessageInfo().remark() != null && message.getChatType() == MessageType.kGroupChat) {
            menuList.add(new XCEditSheet.EditItem(3, "@" + message.getMessageInfo().remark()));
        }

        addMoreMenuItems(menuList);

        // Menu ids: 2 deletes the message, 3 mentions its sender
        XCEditSheet.show((Activity) context, null, menuList, new XCEditSheet.OnEditItemSelectedListener() {
            @Override
            public void onEditItemSelected(int id) {
                // Ids 2 and 3 are handled here and never reach onMenuItemSelected, so subclass
                // menu items must use other ids.
                if (2 == id) {
                    ChatSession session = AppGlobals.getPushCenter().getChatSession(message);
                    if (session != null) session.deleteMessage(message);
                } else if (3 == id ) {
                    ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_List", "长按消息后@某人");
                    postAtMemberEvent(message.getMessageInfo());
                } else {
                    onMenuItemSelected(id);
                }
            }
        });
        return true;
    }

    /**
     * Subclasses override this to register their own containers and must call super, so that the
     * row and the avatar keep their listeners.
     */
    void setupLongClickListeners() {
        itemView.setOnLongClickListener(this);
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A mention is posted only in group chats with a named sender, but the press is
                // consumed in every case.
                if (message.getMessageInfo().name() != null && message.getChatType() == MessageType.kGroupChat) {
                    ReportManager.reportWithTag(AppController.instance().getApplication(), "Msg_List", "长按头像");
                    postAtMemberEvent(message.getMessageInfo());
                }
                return true;
            }
        });

    }

    /**
     * These hooks do nothing by default. addMenuItems adds items before delete, addMoreMenuItems
     * adds them after the mention item, and onMenuItemSelected receives any other selected id.
     */
    void addMenuItems(ArrayList<XCEditSheet.Item> menus) {
    }

    void addMoreMenuItems(ArrayList<XCEditSheet.Item> menus) {
    }

    void onMenuItemSelected(int id) {
    }

    /**
     * Shows and fills this row's own container. It is called from bindMessage after hideAllViews,
     * during the base constructor.
     */
    protected abstract void bindContent();

}
