package app.chat.message;

import android.content.Context;

import app.account.AccountCenter;
import app.ids.StringIds;
import app.localdb.ChatInfoDao;
import app.message.notice.NoticeItem;

import com.alvevel.business.share.model.ShareData;
import com.alvevel.phonics.shellhongbao2.WishBrief;
import com.obvalia.image.AnnotationMark;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageManager;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.ContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import core.chat.client.message.report.EventReporter;
import im.core.model.group.ShareClassBean;

/**
 * One conversation of the message list: the peer (chatId: the other user of a single chat, the
 * group, or a notice channel), the last message's event, text and time, the unread count, a draft,
 * and whether it is pinned. toJson and the JSON constructor write and read the same fields, so a
 * stored conversation (chat_info table) comes back as it was.
 */
public class ChatItem implements Serializable {

    protected long chatId;
    protected MessageType type = MessageType.kSingleChat;
    protected ChatEvent event = ChatEvent.kUnknown;
    protected String content = "";
    protected boolean defaultItem;
    protected long lastTime;
    protected int unreadCount;
    protected boolean pinned;
    protected boolean atMe;
    protected String draft = "";
    protected long draftTime;
    protected int category;
    protected String name;
    protected String avatarUrl;

    protected ChatItem() {
    }

    public ChatItem(Context context, ChatMessage message) {
        this.type = message.getType();
        long self = AccountCenter.instance().getUserId();
        // A single chat is the other user's; a group chat or notice channel is the message's receiver.
        if (type == MessageType.kSingleChat) {
            this.chatId = message.getFromId() == self ? message.getToId() : message.getFromId();
        } else {
            this.chatId = message.getToId();
        }
        updateMessage(context, message);
    }

    /** A single chat with taUser that has no message yet. */
    public ChatItem(MemberInfo taUser) {
        this.type = MessageType.kSingleChat;
        this.chatId = taUser.id();
        this.name = taUser.remark();
        this.avatarUrl = taUser.avatarStr();
        MemberInfoManager.getInstance().addMember(taUser);
    }

    public ChatItem(MessageType type, JSONObject json) {
        this.type = type;
        this.chatId = json.optLong("cid");
        this.event = ChatEvent.fromValue(json.optInt("event"));
        this.content = json.optString("content");
        this.lastTime = json.optLong("time");
        this.unreadCount = json.optInt("unread");
        this.pinned = json.optBoolean("pinned");
        this.atMe = json.optBoolean("at_me");
        this.draft = json.optString("draft");
        this.draftTime = json.optLong("draft_time");
        this.category = json.optInt("category");
        this.defaultItem = json.optBoolean("default");
        this.name = json.optString("name", null);
        this.avatarUrl = json.optString("avatar", null);
    }

    /** Restores a stored conversation as the class its type stands for. */
    public static ChatItem parse(JSONObject json) {
        MessageType type = MessageType.fromValue(json.optInt("type"));
        if (type == MessageType.kSingleChat) {
            return new SingleChatItem(json);
        } else if (type == MessageType.kNotice) {
            return new NoticeItem(json);
        }
        return new ChatItem(type, json);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cid", chatId);
        json.put("type", type.getValue());
        json.put("event", event.value());
        json.put("content", content);
        json.put("time", lastTime);
        json.put("unread", unreadCount);
        json.put("pinned", pinned);
        json.put("at_me", atMe);
        json.put("draft", draft);
        json.put("draft_time", draftTime);
        json.put("category", category);
        json.put("default", defaultItem);
        if (name != null) {
            json.put("name", name);
        }
        if (avatarUrl != null) {
            json.put("avatar", avatarUrl);
        }
        return json;
    }

    /** Stores this conversation, replacing its earlier row. */
    public void save() {
        try {
            ChatInfoDao.saveInfo(ContextHolder.getContext(), chatId, Math.max(lastTime, draftTime), toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Takes message as the newest one; an unread message from someone else counts as unread. */
    public void updateMessage(Context context, ChatMessage message) {
        this.event = message.getEvent();
        this.content = message.getContent();
        this.lastTime = message.getTime();
        this.defaultItem = false;
        if (!message.isRead() && message.getFromId() != AccountCenter.instance().getUserId()) {
            unreadCount++;
        }
        refresh(context);
    }

    /**
     * Takes the title the member cache now has, so a search by name finds this item; a group chat
     * takes the name and cover the group store holds for it.
     */
    public void refresh(Context context) {
        ShareClassBean group = EventReporter.getInstance().getGroup(chatId);
        if (type == MessageType.kGroupChat && group.getGroupId() == chatId) {
            this.name = group.getTitle();
            this.avatarUrl = group.getAvatarUrl();
        }
        String title = getTitle(context);
        if (title != null) {
            this.name = title;
        }
    }

    protected void markRead() {
        unreadCount = 0;
        atMe = false;
    }

    public void clearUnread() {
        markRead();
    }

    public String getTitle(Context context) {
        return name;
    }

    public String getName(Context context) {
        return getTitle(context);
    }

    public String getSubtitle(Context context) {
        return getLastMessage(context);
    }

    /**
     * The last message as its row in the chat shows it, read from the content as that row's
     * controller (im/message/chat/controller) reads it: a text its text, a picture the picture
     * prompt, a shell red packet its wish text, a share its title (the card rows read the same
     * title keys through ShareContent). A voice, a group card or a command row shows no words.
     */
    public String getLastMessage(Context context) {
        try {
            switch (event) {
                case kPicture:
                case kFlashCard:
                    return context.getString(StringIds.chat_message_picture_prompt);
                case kShellRedPager:
                    WishBrief wishBrief = new WishBrief();
                    wishBrief.parse(new JSONObject(content));
                    return wishBrief.getWishText();
                case kShareTeacher:
                case kShareCourse:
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
                case kShareAlbum:
                case kShareProgram:
                case kShareOfficialCourse:
                case kPalFishCard:
                case kReadingTalentShow:
                    return new ShareData().parse(new JSONObject(content)).getTitle();
                case kVoice:
                case kShareGroup:
                case kShareCheckInGroup:
                case kShareCourseOld:
                case kPrepareLessonCommand:
                    return "";
                default:
                    return content;
            }
        } catch (JSONException e) {
            // as in the controllers: content that does not parse leaves the row's words unset
            return "";
        }
    }

    public ImageHandle getAvatar(Context context) {
        return ImageManager.getInstance().getImageHandle(context, AnnotationMark.ImageType.kAvatar, avatarUrl);
    }

    public int getVipType() {
        return 0;
    }

    public long getId() {
        return chatId;
    }

    public long getChatId() {
        return chatId;
    }

    public long getPeerUid() {
        return chatId;
    }

    public MessageType getType() {
        return type;
    }

    public MessageType getChatType() {
        return type;
    }

    public ChatEvent getEvent() {
        return event;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getCategory() {
        return category;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    public boolean isDefaultItem() {
        return defaultItem;
    }

    public boolean hasDraft() {
        return draft != null && !draft.isEmpty();
    }

    public String getDraft() {
        return draft;
    }

    public String getDraftText() {
        return draft;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraft(String draft) {
        this.draft = draft == null ? "" : draft;
        this.draftTime = System.currentTimeMillis();
    }
}
