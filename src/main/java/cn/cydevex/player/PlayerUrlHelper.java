package cn.cydevex.player;

/**
 * The address the player opens for a video: the app plays its videos from the address it is given.
 */
public class PlayerUrlHelper {
    public static String processUrl(String url) {
        return url;
    }
}
