package com.alvevel.phonics.thirdpart;

/**
 * Whether the last third-party (WeChat, QQ) login requires the user to bind a phone. The bind
 * screen registers to hear it; when the login result is already known it hears at once.
 */
public class ThirdPartLoginHelper {

    public interface ThirdPartBindListener {
        /** Binding a phone is required: the screen may not be left without it. */
        void registerKeyboardListener();

        /** Binding a phone is optional. */
        void bindViews();
    }

    private static Boolean forceBind;
    private static ThirdPartBindListener listener;

    public static void registerListener(ThirdPartBindListener bindListener) {
        if (forceBind != null) {
            notify(bindListener, forceBind);
        } else {
            listener = bindListener;
        }
    }

    /** Set from the third-party login result (its force-bind-phone flag). */
    public static void setForceBind(boolean force) {
        forceBind = force;
        ThirdPartBindListener waiting = listener;
        listener = null;
        if (waiting != null) {
            notify(waiting, force);
        }
    }

    private static void notify(ThirdPartBindListener bindListener, boolean force) {
        if (force) {
            bindListener.registerKeyboardListener();
        } else {
            bindListener.bindViews();
        }
    }
}
