// Stand-in for Alibaba HTTPDNS (not served by any registry). No HTTPDNS service is reachable here,
// so it never holds an address: getIpsByHostAsync answers an empty array and the app falls back to
// the system resolver, as it does when the service has nothing yet. Settings are kept as given.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsService {
    final String accountId;
    private boolean expiredIpEnabled;
    private boolean cachedIpEnabled;
    private boolean autoCleanCache;
    private DegradationFilter degradationFilter;
    private List<String> preResolveHosts = new ArrayList<>();
    private RequestIpType preResolveType = RequestIpType.v4;

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIpEnabled = enabled;
    }

    public void setCachedIPEnabled(boolean enabled, boolean autoCleanCache) {
        this.cachedIpEnabled = enabled;
        this.autoCleanCache = autoCleanCache;
    }

    public void setDegradationFilter(DegradationFilter filter) {
        degradationFilter = filter;
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        setPreResolveHosts(hosts, RequestIpType.v4);
    }

    public void setPreResolveHosts(ArrayList<String> hosts, RequestIpType type) {
        preResolveHosts = new ArrayList<>(hosts);
        preResolveType = type;
    }

    public List<String> getPreResolveHosts() {
        return preResolveHosts;
    }

    /** What the service already holds for the host: nothing, here. */
    public String[] getIpsByHostAsync(String host) {
        return new String[0];
    }
}
