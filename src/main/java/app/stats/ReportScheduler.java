package app.stats;

import android.util.SparseArray;

import app.core.report.DeviceInfoInterface;

/**
 * Hands out the reporter of each log type (events, logs, device facts) and uploads what they
 * collected. There is no log server in this build: uploading writes a line through
 * NativeReporter, and the reporters write their reports there too.
 */
public class ReportScheduler {

    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_LOG = 2;

    private static final ReportScheduler INSTANCE = new ReportScheduler();

    private final SparseArray<DeviceInfo> reporters = new SparseArray<>();
    private int scheduledDays;

    public static ReportScheduler getInstance() {
        return INSTANCE;
    }

    /** The reporter of the given log type (made on first use). */
    public synchronized DeviceInfo getDeviceInfo(int logType) {
        DeviceInfo reporter = reporters.get(logType);
        if (reporter == null) {
            reporter = new DeviceInfo(logType);
            reporters.put(logType, reporter);
        }
        return reporter;
    }

    public static DeviceInfoInterface getDeviceInfo() {
        return INSTANCE.getDeviceInfo(TYPE_DEVICE);
    }

    public static DeviceInfo getEventReporter() {
        return INSTANCE.getDeviceInfo(TYPE_EVENT);
    }

    public static DeviceInfo getLogReporter() {
        return INSTANCE.getDeviceInfo(TYPE_LOG);
    }

    /** Keeps the logs of the last days for upload. */
    public void schedule(int days) {
        scheduledDays = days;
        app.http.log.NativeReporter.logInfo("ReportScheduler", "keep logs of " + days + " days");
    }

    /** Uploads the logs of one type. */
    public void upload(int logType) {
        app.http.log.NativeReporter.logInfo("ReportScheduler", "upload log type " + logType
                + " (kept " + scheduledDays + " days)");
    }

    /** Reports one item with the details of callback. */
    public void report(int category, String content, ReportCallback callback) {
        getDeviceInfo(TYPE_LOG).reportLog(category, content, callback);
    }
}
