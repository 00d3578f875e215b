/*
 * Mutable bundle of the four host names ApiHost chooses among; each setter returns this so hosts
 * can be set in one chained expression.
 */
package app.net;

public class ServiceHosts {

    public ServiceHosts setApiHost(String host) {
        this.apiHost = host;
        return this;
    }

    public ServiceHosts setStaticHost(String staticHost) {
        this.staticHost = staticHost;
        return this;
    }

    public ServiceHosts setHost(String host) {
        this.host = host;
        return this;
    }

    public ServiceHosts setFallbackHost(String fallbackHost) {
        this.fallbackHost = fallbackHost;
        return this;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getStaticHost() {
        return staticHost;
    }

    public String getHost() {
        return host;
    }

    public String getFallbackHost() {
        return fallbackHost;
    }

    /**
     * Read only by buildApiUrl, and only in online mode.
     */
    private String apiHost;
    /**
     * Used in test mode and as buildApiUrl's fallback outside online mode.
     */
    private String staticHost;

    private String host;
    /**
     * Offered to HostChecker only as the second online candidate.
     */
    private String fallbackHost;
}
