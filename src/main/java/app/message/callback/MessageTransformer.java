/*
 * Rewrites a single message or a list of messages. Unlike MessageFilter's results, these are
 * declared non-null.
 */
package app.message.callback;

import java.util.List;

import app.chat.message.ChatMessage;

import org.jetbrains.annotations.NotNull;

public interface MessageTransformer {

    /**
     * 消息编辑器
     */
    @NotNull
    ChatMessage transform(@NotNull ChatMessage message);

    @NotNull
    List<ChatMessage> transformAll(@NotNull List<? extends ChatMessage> messages);
}
