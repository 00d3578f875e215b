/*
 * Filters a single message or a list of messages. Per their annotations, either method may return
 * null.
 */
package app.message.callback;

import java.util.List;

import app.chat.message.ChatMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageFilter {

    /**
     * 消息过滤器
     */
    @Nullable
    ChatMessage filter(@NotNull ChatMessage message);

    @Nullable
    List<ChatMessage> filterAll(@NotNull List<? extends ChatMessage> messages);
}
