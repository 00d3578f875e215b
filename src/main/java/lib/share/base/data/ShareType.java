package lib.share.base.data;

import app.chat.message.ChatEvent;

/** The chat message kinds a share can be sent as. */
public final class ShareType {

    private ShareType() {
    }

    public static final ChatEvent kPalFishLink = ChatEvent.kPalFishLink;
}
