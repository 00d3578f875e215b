package app.base.common;

import org.jetbrains.annotations.NotNull;

import network.error.NetworkErrorBean;

/**
 * The failure half of the request callbacks (JsonCallback, ShareDataCallback): told the error
 * code and message of a failed request.
 */
public interface BaseCallback {
    void onError(@NotNull NetworkErrorBean error);
}
