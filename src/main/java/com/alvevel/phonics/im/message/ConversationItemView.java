/*
 * Builds and refreshes one row of the conversation list. The constructor inflates the row layout,
 * caches its child views and attaches click and long-click handlers, and bind() later fills those
 * views from a ChatItem. The handlers read the conversation field that bind() sets, so bind() must
 * run before the row can be tapped. A tap sends notices to the notice screen and other chats to
 * ChatActivityPh, while group-apply rows open nothing. A long press offers pin/unpin and delete
 * through the push center.
 */
package com.alvevel.phonics.im.message;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.business.widget.RedPointNumberView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.im.comment.CommentMessageActivityPh;
import com.alvevel.phonics.im.message.chat.ChatActivityPh;
import com.alvevel.phonics.ui.span.SpanUtils;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.toast.ToastUtil;

import app.chat.message.ChatEvent;
import app.chat.message.ChatItem;
import app.comment.MessageManager;
import app.chat.message.MessageType;
import app.message.notice.NoticeItem;
import im.core.model.group.ShareClassBean;
import app.model.share.ShareOptions;
import app.analytics.ReportManager;

import java.util.ArrayList;

//会话列表的单项
class ConversationItemView {
    private final View rootView;//根视图
    private final Context context;
    /**
     * Report category and label sent when a notice row is opened; an empty category skips that
     * report.
     */
    private String eventCategory;
    private String eventLabel;
    //视图变量
    private View selectMark;
    private PictureView avatarView;
    private ImageView tagIcon;
    private PictureView thumbView;
    private RedPointNumberView unreadBadge;
    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;
    private ImageView muteIcon;//屏蔽图标
    /**
     * Set by bind() and read by every click handler and by isClassGroup(); null until the first
     * bind.
     */
    private ChatItem conversation;

    public ConversationItemView(Context context, String category, String label) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_list, null);
        // Storing this helper as the view's tag lets code that holds only the view get back to it.
        rootView.setTag(this);
        eventCategory = category;
        eventLabel = label;
        bindViews();
        bindClickListener();
    }

    // 绑定views
    private void bindViews() {
        selectMark = rootView.findViewById(R.id.flSelectMark);
        avatarView = (PictureView) rootView.findViewById(R.id.pivAvatar);
        tagIcon = (ImageView) rootView.findViewById(R.id.ivRightmostIcon);
        thumbView = (PictureView) rootView.findViewById(R.id.pivCategoryThumb);
        unreadBadge = (RedPointNumberView) rootView.findViewById(R.id.rpnvRedPointView);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        subtitleView = (TextView) rootView.findViewById(R.id.tvSubtitle);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        muteIcon = (ImageView) rootView.findViewById(R.id.ivMuted);
    }

    //是否为班群
    private boolean isClassGroup() {
        // Looks up the group by the bound conversation's id, so it only works after bind().
        return AppGlobals.getEventReporter().getGroup(conversation.getId()).isClassGroup();
    }
    //草稿
    private void setPrefixedText(TextView view, String text) {
        // Shows text after a draft label, with only the label colored warn. For a label of length
        // 2 the span covers indices 0 to 2, the space sits at 2 and the draft starts at 3.
        // INCLUSIVE_EXCLUSIVE colors characters inserted at the label's start but not at its end.
        Resources res = view.getResources();
        String prefix = res.getString(R.string.message_draft_text);
        SpannableString span = new SpannableString(prefix + ' ' + text);
        span.setSpan(new ForegroundColorSpan(res.getColor(R.color.warn)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    //绑定单击事件
    private void bindClickListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                // Records the click before any branch, so group-apply rows, which open nothing,
                // are still recorded.
                AutoClickHelper.recordClick(v);

                // Group-apply rows have no target screen on tap; every other type opens either the
                // notice screen or a chat.
                if (conversation.getType() != MessageType.kGroupApply) {
                    if (conversation.getType() == MessageType.kNotice) {
                        ReportManager.reportWithTag(context, "Msg_List", "点击消息提醒");
                        // A notice opens only when its event is not the followed-podcast event and
                        // MessageManager accepts it; otherwise the tap is reported but nothing
                        // opens.
                        if (conversation.getEvent() != ChatEvent.kFollowedPodcastMessage
                                && MessageManager.getInstance().acceptEvent(conversation.getEvent())) {
                            if (!TextUtils.isEmpty(eventCategory)) {
                                ReportManager.reportWithTag(context, eventCategory, eventLabel);
                            }
                            CommentMessageActivityPh.openChatNotice(context, conversation);
                        }
                    } else {
                        // Any other conversation is wrapped in ShareOptions, from which
                        // ChatActivityPh.openChat builds the chat intent.
                        ShareOptions cfg = new ShareOptions(conversation);
                        ChatActivityPh.openChat(context, cfg);
                    }
                }

                // Kept apart from the open logic above, so a single chat with id 2001 is both
                // opened and reported.
                if (conversation.getType() == MessageType.kSingleChat && conversation.getId() == 2001L) {
                    ReportManager.reportWithTag(context, eventCategory, "点击官方账号-示例助手");
                }
            }
        });
        bindLongClickListener();
    }

    //绑定长按事件
    private void bindLongClickListener() {
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed for notice and group-apply
                // rows, so no sheet appears for them.
                if (conversation.getType() == MessageType.kGroupApply
                        || conversation.getType() == MessageType.kNotice) {
                    return false;
                }
                ArrayList<XCEditSheet.Item> actions = new ArrayList<>();
                // Conversations with id 4 or 2001 get no pin action, only delete.
                if (conversation.getId() != 4 && conversation.getId() != 2001) {
                    String actionText = conversation.isPinned() ? context.getString(R.string.unpin_chat) : context.getString(R.string.pin_chat);
                    // These item ids are what onItemSelected receives: 2 toggles pinning and 1
                    // deletes.
                    actions.add(new XCEditSheet.Item(2, actionText));
                }
                String actionText = context.getString(R.string.delete_chat);
                actions.add(new XCEditSheet.Item(1, actionText));

                // The context must be an Activity, since the sheet is shown through a cast.
                XCEditSheet.show((Activity) context, null, actions, new XCEditSheet.OnItemSelectedListener() {
                    @Override
                    // 删除群、置顶群
                    public void onItemSelected(int which) {
                        if (1 == which) {
                            AppGlobals.getPushCenter().deleteChat(conversation);
                        } else if (2 == which) {
                            // Pin state is read again when the item is picked, so the toggle
                            // follows the current state rather than the label built when the sheet
                            // opened.
                            if (conversation.isPinned()) {
                                AppGlobals.getPushCenter().unpinChat(conversation);
                                ToastUtil.show(context.getString(R.string.unpin_toast));
                            } else {
                                AppGlobals.getPushCenter().pinChat(conversation);
                                ToastUtil.show(context.getString(R.string.pin_toast));
                            }
                        }
                    }
                });
                return true;
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    //绑定数据
    public void bind(ChatItem conversation, boolean isSelected) {
        this.conversation = conversation;
        // Clears any avatar left from the conversation previously bound to this reused row before
        // a branch below sets the new image.
        avatarView.setData((String) null);
        // timeView
        if (conversation.hasDraft()) {
            // With a draft the row shows the later of the draft time and the last message time: a
            // draft at 5000 and a last message at 3000 shows 5000.
            long time = Math.max(conversation.getDraftTime(), conversation.getLastTime());
            timeView.setText(DateUtil.formatTime(time));
        } else if (conversation.getEvent() != ChatEvent.kUnknown) {
            timeView.setText(DateUtil.formatTime(conversation.getLastTime()));
        } else {
            // With no draft and an unknown event the time is blanked, so a reused row does not
            // keep its old value.
            timeView.setText("");
        }

        // avatarView
        if (conversation.getType() == MessageType.kGroupApply) {
            avatarView.setImageResource(R.drawable.ic_group_apply_notice);
        } else if (conversation.getType() == MessageType.kNotice) {
            // Notice rows are cast to NoticeItem for their label icon, so a kNotice conversation
            // that is not a NoticeItem throws ClassCastException here.
            avatarView.setImageResource(((NoticeItem) conversation).getLabelRes());

            // When a notice's last message equals the pin-essence tip string, the current time
            // replaces the time set above.
            if (context.getString(R.string.tip_label_pin_essence_chosen_podcast).equals(conversation.getLastMessage(context))) {
                timeView.setText(DateUtil.formatTime(System.currentTimeMillis()));
            }
        } else {
            avatarView.setData(conversation.getAvatar(context));
        }

        // unreadBadge
        unreadBadge.setData(conversation.getUnreadCount());
        // titleView
        titleView.setText(conversation.getTitle(context));

        // Group titles get a left icon by group kind, checked in order: mutex group type first,
        // then class group, then any other group. Non-group rows clear the icon so a reused row
        // loses it.
        if (conversation.getType() == MessageType.kGroupChat) {
            if (AppGlobals.getEventReporter().getGroup(conversation.getId()).getGroupType() == MessageType.kMutexGroup.getValue()) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_service_group_type, 0, 0, 0);
            } else if (isClassGroup()) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_server, 0, 0, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_right_mark, 0, 0, 0);
            }
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // subtitleView
        if (conversation.hasDraft()) {
            // A draft overrides every other subtitle, including the @-me prefix for group chats.
            setPrefixedText(subtitleView, conversation.getDraftText());
        } else if (conversation.getType() == MessageType.kGroupChat) {//群聊天，且有@自己的
            if (conversation.isAtMe()) {
                String atMeString = context.getString(R.string.at_me_message);
                // The @-me label is colored from index 0 to its own length, and the group subtitle
                // follows it directly with no separator.
                subtitleView.setText(SpanUtils.colorSpan(0, atMeString.length(), atMeString + conversation.getSubtitle(context),
                        context.getResources().getColor(R.color.warn)));
            } else {
                subtitleView.setText(conversation.getSubtitle(context));
            }
        } else {
            subtitleView.setText(conversation.getLastMessage(context));
        }

        // muteIcon
        if (conversation.getType() == MessageType.kGroupChat) {
            // Only group chats can show the mute icon, and only when the loaded group's muted flag
            // is set.
            ShareClassBean group = AppGlobals.getEventReporter().getGroup(conversation.getId());
            if (group.isMuted()) {
                muteIcon.setVisibility(View.VISIBLE);
            } else {
                muteIcon.setVisibility(View.GONE);
            }
        } else {
            muteIcon.setVisibility(View.GONE);
        }

        // tagIcon
        if (this.conversation.getCategory() == 3) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageResource(R.drawable.ic_sellbook);
        } else {
            tagIcon.setVisibility(View.GONE);
        }

        // thumbView
        if (this.conversation.getCategory() != 0 && this.conversation.getCategory() != 3) {
            thumbView.setVisibility(View.VISIBLE);
            AppGlobals.getMediaManager().displayPlaceholder(AppGlobals.getBaseConfig().getCategoryAvatar(this.conversation.getCategory()), thumbView, 0);
        } else {
            thumbView.setVisibility(View.GONE);
        }

        // The selection mark is set from the caller's flag on every bind, so a reused row never
        // keeps an old selection.
        if (isSelected) {
            selectMark.setVisibility(View.VISIBLE);
        } else {
            selectMark.setVisibility(View.GONE);
        }
    }
}
