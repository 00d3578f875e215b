/*
 * Chat item for a one-to-one chat. Its title, VIP type and avatar are read from MemberInfoManager
 * on every call, using chatId as the user id. An unknown user therefore gives placeholder data and
 * triggers a profile request until the profile arrives.
 */
package app.chat.message;

import android.content.Context;

import com.obvalia.image.ImageHandle;
import com.obvalia.image.MemberInfo;

import org.json.JSONObject;

public class SingleChatItem extends ChatItem {

    public SingleChatItem(Context context, ChatMessage message) {
        super(context, message);
    }

    public SingleChatItem(MemberInfo taUser) {
        super(taUser);
    }

    public SingleChatItem(JSONObject json) {
        super(MessageType.kSingleChat, json);
    }

    @Override
    public String getTitle(Context context) {
        return MemberInfoManager.getInstance().getMember(this.chatId).remark();
    }

    @Override
    public int getVipType() {
        return MemberInfoManager.getInstance().getMember(this.chatId).vipType();
    }

    @Override
    public ImageHandle getAvatar(Context context) {
        return MemberInfoManager.getInstance().getMember(this.chatId).avatar(context);
    }
}
