package app.chat.message;

/** The kind of a conversation or message, with the number the server uses for it. */
public enum MessageType {
    kSingleChat(1),
    kGroupChat(2),
    kNotice(3),
    kGroupApply(4),
    kMutexGroup(5),
    kDependablePushMessage(6),
    kGeneralComment(7),
    kReportLog(8);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this number, or null. */
    public static MessageType fromValue(int value) {
        for (MessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
