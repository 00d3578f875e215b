/*
 * Playback-mode enum whose only constant is RANDOM_LISTEN.
 */
package com.alvevel.phonics.discovery.model;

public enum  ListenMode {
    //随机播放
        RANDOM_LISTEN;
}
