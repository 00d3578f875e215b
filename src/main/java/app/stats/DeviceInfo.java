package app.stats;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.core.report.DeviceInfoInterface;
import app.http.log.NativeReporter;

/**
 * The reporter of one log type (device facts, events, logs; see ReportScheduler): each report is
 * written through NativeReporter under "log<type>/<sub-type>".
 */
public class DeviceInfo implements DeviceInfoInterface {
    private final int logType;

    public DeviceInfo(int logType) {
        this.logType = logType;
    }

    @Override
    public void report(int type, String content) {
        NativeReporter.report(tag(type), content);
    }

    public void reportEvent(int eventId, String content) {
        NativeReporter.reportEvent(String.valueOf(eventId), tag(eventId) + " " + content);
    }

    public void reportLog(int category, String content, ReportCallback callback) {
        if (callback != null) {
            callback.setCategory(category);
            callback.setContent(content);
        }
        NativeReporter.reportEventWithCallback(tag(category), content, null, callback);
    }

    public void log(int subType, String content) {
        NativeReporter.log(tag(subType), content);
    }

    private String tag(int subType) {
        return "log" + logType + "/" + subType;
    }

    /** The device's Wi-Fi MAC address, "" when it cannot be read. */
    public static String getMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
