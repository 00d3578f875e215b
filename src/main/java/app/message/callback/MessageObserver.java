/*
 * Receives chat messages as they are added or updated, singly or as a list.
 */
package app.message.callback;

import java.util.List;

import app.chat.message.ChatMessage;

import org.jetbrains.annotations.NotNull;

public interface MessageObserver {

    void onItemsAdded(@NotNull List<? extends ChatMessage> items);

    void onItemUpdated(@NotNull ChatMessage item);

    void onItemAdded(@NotNull ChatMessage item);
}
