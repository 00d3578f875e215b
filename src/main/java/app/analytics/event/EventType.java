package app.analytics.event;

/**
 * Codes run 1 to 8. setCode changes the shared constant for every user.
 */
public enum EventType {
    SHOW(1),
    CLICK(2),
    LAUNCH(3),
    SHARE(4),
    SCROLL(5),
    SEARCH(6),
    LEAVE(7),
    EXCEPTION(8);

    private int code;

    EventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
