/*
 * Lifecycle states whose values VideoProxy compares: 10 and up means a source is loaded, and 12
 * and up means prepared.
 */
package app.video.proxy;

public enum VideoState {
    IDEL(0),
    END(1),
    ERROR(-1),
    INITIALIZED(10),
    PREPARIING(11),
    PREPARED(12),
    STRARED(13),
    PAUSED(14),
    STOPPED(15),
    PLAYBACKCOMPLETED(16);
    private int value = 0;

    private VideoState(int value) {
        this.value = value;
    }
    public int getValue(){
        return  this.value;
    }
}
