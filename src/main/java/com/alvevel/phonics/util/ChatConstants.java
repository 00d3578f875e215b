/*
 * Declares the chat types as an enum whose constants each carry a fixed integer code, where kNone
 * uses -1.
 */
package com.alvevel.phonics.util;

public class ChatConstants {

    public enum ChatType {
        kNone(-1),
        kCallActivity(1),
        kChatActivity(2);

        private final int code;

        ChatType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
