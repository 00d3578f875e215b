/*
 * Message callback with start and stop hooks; the context passed to those hooks may be null.
 */
package app.message.callback;

import android.content.Context;

import app.chat.message.ChatMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageCallback {

    void onStart(@Nullable Context context);

    void onStop(@Nullable Context context);

    void onMessage(@NotNull ChatMessage itemMessage);
}
