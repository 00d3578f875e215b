// Stand-in for Alibaba HTTPDNS (not served by any registry): lets the app say which hosts must use
// the system resolver instead.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
