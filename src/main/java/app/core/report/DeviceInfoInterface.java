package app.core.report;

/** A reporter of one log type: it takes a report of a sub-type with its text. */
public interface DeviceInfoInterface {
    void report(int type, String content);
}
