package app.video;

import com.alvevel.phonics.R;

/**
 * The messages VideoProxy toasts when playback fails (a network error or any other).
 */
public final class PlayerErrorStrings {
    public static final int playback_error = R.string.playback_error;
    public static final int playback_error_network = R.string.playback_error_network;

    private PlayerErrorStrings() {
    }
}
