// Stand-in for Alibaba HTTPDNS (not served by any registry): which address family to pre-resolve.
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both
}
