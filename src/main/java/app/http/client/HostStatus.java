package app.http.client;

/**
 * A host that failed, and when. HostSwitcher keeps the time in failTime, HostManager in time.
 */
class HostStatus {
    String host;
    long failTime;
    long time;

    @Override
    public String toString() {
        return host + "@" + Math.max(failTime, time);
    }
}
