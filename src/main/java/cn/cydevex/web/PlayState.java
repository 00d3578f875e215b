package cn.cydevex.web;

/**
 * The audio player's status, under the name the voice controls read it by (same values as
 * {@link PlayerStatus}).
 */
public enum PlayState {
    kIdle, kPreparing, kPlaying, kPause
}
