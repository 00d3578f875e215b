package cn.ipalfish.im.chat;

import app.chat.message.MessageType;

/**
 * The channels a message handler can listen on, each the message type it carries.
 */
public enum MessageChannel {
    kDependablePushMessage(MessageType.kDependablePushMessage);

    private final MessageType type;

    MessageChannel(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }
}
