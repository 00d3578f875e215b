/*
 * Contract for a playback control that receives the player and supplies the listeners for
 * play-state changes and progress updates.
 */
package com.alvevel.media.video.ui;

import app.video.proxy.VideoProxy;
import app.video.proxy.VideoTag;

public interface VideoControl {
    VideoProxy.OnPlayStateListener getPlayStateChangedListener();

    VideoProxy.OnProgressListener getPlayProgressListener();

    void setMediaPlayer(VideoTag mediaPlayer);
}
