package app.chat.message;

/**
 * The kind of a conversation or message: the number the server uses for it ("ctype") and, for the
 * chats kept on the device, the table of their messages (ChatDbHelper creates both).
 */
public enum MessageType {
    kSingleChat(1, "single_chat_msg"),
    kGroupChat(2, "group_chat_msg"),
    kNotice(3, null),
    kGroupApply(4, null),
    kMutexGroup(5, null),
    kDependablePushMessage(6, null),
    kGeneralComment(7, null),
    kReportLog(8, null);

    private final int value;
    private final String tableName;

    MessageType(int value, String tableName) {
        this.value = value;
        this.tableName = tableName;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /** The table of this kind's messages on the device; null for kinds that are not kept. */
    public String getTableName() {
        return tableName;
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
