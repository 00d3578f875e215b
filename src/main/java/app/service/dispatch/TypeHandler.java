/*
 * Handles a share message in a context; returning true ends TypeDispatcher.dispatch with success.
 */
package app.service.dispatch;

import android.content.Context;

import app.model.share.ShareMessage;

public interface TypeHandler {
    boolean handle(Context context, ShareMessage message);
}
