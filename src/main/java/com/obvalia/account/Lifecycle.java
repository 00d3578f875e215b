package com.obvalia.account;

/**
 * The account data's life: listeners hear when the stored account data changed.
 */
public class Lifecycle {
    public interface Listener {
        /**
         * The account data changed; the screen refreshes what it shows of it.
         */
        void registerKeyboardListener();
    }
}
