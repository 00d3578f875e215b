package cn.ipalfish.im.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The open conversation of a ChatInfo: the messages received while the app runs.
 */
public class Chat {

    private final ChatInfo info;
    private final List<Message> messages = new ArrayList<>();

    Chat(ChatInfo info) {
        this.info = info;
    }

    ChatInfo getInfo() {
        return info;
    }

    void add(Message message) {
        messages.add(message);
        info.unreadCount++;
        info.lastTime = Math.max(info.lastTime, message.getTime());
    }
}
