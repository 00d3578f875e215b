package app.chat.core.message.store;

/**
 * The chat being opened: its id and name, set before its session is built.
 */
public class ChatStore {

    private static ChatStore instance;

    private long chatId;
    private String chatName;
    private boolean group;

    public static synchronized ChatStore getInstance() {
        if (instance == null) {
            instance = new ChatStore();
        }
        return instance;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    /** group: the chat is a group chat. */
    public void setChatName(String name, boolean group) {
        this.chatName = name;
        this.group = group;
    }
}
