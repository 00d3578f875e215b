/*
 * Enumerates screen states, each paired with a fixed integer code, with kNone carrying -1.
 */
package com.alvevel.phonics.aicamera;

public enum ActiveScreen {
    kNone(-1),
    kCallActivity(1),
    kChatActivity(2);

    private final int code;

    ActiveScreen(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

}
