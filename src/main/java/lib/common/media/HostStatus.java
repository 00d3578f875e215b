package lib.common.media;

import android.content.Context;

import lib.core.util.SoundPlayer;

/**
 * Short sound effects (a tap, a notice, an exchange hint) from raw resources, under the name the
 * pages that play them use: SoundPlayer plays them.
 */
public final class HostStatus {
    private HostStatus() {
    }

    public static void play(Context context, int rawRes) {
        SoundPlayer.play(context, rawRes);
    }

    public static void playFeedback(Context context, int rawRes) {
        SoundPlayer.play(context, rawRes);
    }

    public static void showHint(Context context, int rawRes) {
        SoundPlayer.play(context, rawRes);
    }
}
