/*
 * Pairs a conversation id with a chat type so that any two MessageInfo values can be compared as
 * the same chat; getTime returns that id, not a timestamp.
 */
package app.chat.message;

import java.io.Serializable;

// Represents the unique identity of a chat session, used around the app.
class ChatIdentity implements MessageInfo, Serializable {
    private final MessageType chatType;
    private final long conversationId;

    public ChatIdentity(long conversationId, MessageType type) {
        this.conversationId = conversationId;
        this.chatType = type;
    }

    @Override
    public MessageType getType() {
        return chatType;
    }

    @Override
    public long getTime() {
        return conversationId;
    }

    /**
     * Matches on getTime and getType only, so a ChatSession with the same id and type also
     * matches.
     */
    public static boolean isSameChat(MessageInfo ci1, MessageInfo ci2) {
        return (ci1.getTime() == ci2.getTime()) && (ci1.getType() == ci2.getType());
    }
}
