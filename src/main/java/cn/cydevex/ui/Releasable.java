package cn.cydevex.ui;

/**
 * A view or adapter that holds resources (players, bitmaps, listeners) to let go when its screen
 * is destroyed.
 */
public interface Releasable {
    void release();
}
