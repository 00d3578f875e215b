package cn.cydevex.web;

/**
 * The audio player's status.
 */
public enum PlayerStatus {
    kIdle, kPreparing, kPlaying, kPause
}
