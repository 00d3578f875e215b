/*
 * Callbacks for play/pause clicks, volume changes, closing and release.
 */
package app.video.proxy;

public interface  VideoProxyListener {
    void onPlayPauseClick();

    void onVolumeChanged(float volume);

    void onClose();

    void onRelease();
}
