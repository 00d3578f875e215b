// Stand-in for Alibaba HTTPDNS (not served by any registry): one service per account id.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new ConcurrentHashMap<>();

    public static HttpDnsService getService(Context context, String accountId) {
        return services.computeIfAbsent(accountId, HttpDnsService::new);
    }
}
