package app.analytics.event;

/**
 * The code separates automatically collected points (1) from manual ones (2).
 */
public enum PointType {
    AUTOPOINT(1), //自动采集
    MANUALPOINT(2); //手动采集
    private int code;

    PointType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
