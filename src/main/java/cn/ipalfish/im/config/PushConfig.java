package cn.ipalfish.im.config;

import org.json.JSONObject;

import app.chat.message.MessageType;
import cn.ipalfish.im.chat.Message;

/**
 * The push settings of the message center: which messages it lets through.
 */
public class PushConfig {

    /** Decides which message types, and which messages, the app takes. */
    public interface MessageFilter {
        boolean accept(MessageType type);

        boolean accept(Message message, JSONObject data);
    }

    private static final PushConfig instance = new PushConfig();

    private MessageFilter filter;

    public static PushConfig getInstance() {
        return instance;
    }

    public void setFilter(MessageFilter filter) {
        this.filter = filter;
    }

    /** True when no filter is set or the filter takes the message. */
    public boolean accept(Message message) {
        return filter == null || filter.accept(message, message.getContent() == null ? new JSONObject() : message.getContent());
    }
}
