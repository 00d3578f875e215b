package common.push.client.action;

import android.content.Context;

import com.obvalia.utils.AppContextHolder;

/**
 * The broadcast actions the push service sends to the app (client id, connection, message), and
 * the app context their receivers are registered in.
 */
public final class PushActions {

    /** The application context (the push receivers are registered with it). */
    public static Context context = AppContextHolder.getContext();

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
