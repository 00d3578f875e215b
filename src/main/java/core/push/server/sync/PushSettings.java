package core.push.server.sync;

/** Whether push notifications are shown at all, and whether they make a sound. */
public final class PushSettings {

    private static volatile boolean enabled = true;
    private static volatile boolean silent;

    private PushSettings() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setSilent(boolean value) {
        silent = value;
    }

    public static boolean isSilent() {
        return silent;
    }
}
