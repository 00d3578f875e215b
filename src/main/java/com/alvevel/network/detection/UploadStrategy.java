package com.alvevel.network.detection;

/**
 * Turns one ping measurement into a network quality grade and hands it to the caller:
 * 1 good, 2 normal, 3 poor, 4 outage (the grades NetQualityMonitor draws as icons).
 */
public class UploadStrategy {

    public interface QualityCallback {
        void onQuality(int quality);
    }

    public static final int QUALITY_GOOD = 1;
    public static final int QUALITY_NORMAL = 2;
    public static final int QUALITY_POOR = 3;
    public static final int QUALITY_OUTAGE = 4;

    /** Grades an average round trip in ms; a failed measurement is an outage. */
    public static int grade(long timeMs, boolean failed) {
        if (failed) {
            return QUALITY_OUTAGE;
        }
        if (timeMs <= 100) {
            return QUALITY_GOOD;
        }
        if (timeMs <= 300) {
            return QUALITY_NORMAL;
        }
        return QUALITY_POOR;
    }

    public static void report(long timeMs, boolean failed, QualityCallback callback) {
        if (callback != null) {
            callback.onQuality(grade(timeMs, failed));
        }
    }
}
