package common.push.client.action;

/** The broadcast actions the push service sends to the app (client id, connection, message). */
public final class PushActions {

    private static final String PREFIX = "com.alvevel.phonics.push.action.";

    private PushActions() {
    }

    public static String clientIdAction() {
        return PREFIX + "CLIENT_ID";
    }

    public static String connectedAction() {
        return PREFIX + "CONNECTED";
    }

    public static String disconnectedAction() {
        return PREFIX + "DISCONNECTED";
    }

    public static String messageAction() {
        return PREFIX + "MESSAGE";
    }
}
