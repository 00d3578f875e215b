package com.obvalia.network;

import android.content.Context;
import android.text.TextUtils;

import app.http.client.ApiClient;

/**
 * The API hosts of the phonics API: the online and test lists, the backups, and the override
 * host. The override host is the JVM system property "phonics.override.host" ("host" or
 * "host:port", the same setting app.http.client.HostChecker reads); when set, every API URL
 * goes to it.
 */
public class HostManager {
    public static final String OVERRIDE_HOST_PROPERTY = "phonics.override.host";

    public static final String[] ONLINE_HOSTS = new String[]{"api.service.example"};
    public static final String[] TEST_HOSTS = new String[]{"test.service.example"};

    private static Context context;
    private static String[] hosts = ONLINE_HOSTS;
    private static String[] backupHosts = new String[0];

    public static synchronized void init(Context ctx, String[] backups, String[] hostList) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (hostList != null && hostList.length > 0) {
            hosts = hostList.clone();
        }
        backupHosts = backups == null ? new String[0] : backups.clone();
        // The client resolves the API paths of its requests (AccountCenter's, GetTask's) against this base.
        if (context != null) {
            ApiClient.getInstance(context).setBaseUrl("https://" + getApiHost() + "/klian");
        }
    }

    /**
     * The override host when set, else the first of the list.
     */
    private static String getApiHost() {
        String host = getOverrideHost();
        return host != null ? host : hosts[0];
    }

    /**
     * The override host, or null when none is set.
     */
    public static String getOverrideHost() {
        String host = System.getProperty(OVERRIDE_HOST_PROPERTY);
        return TextUtils.isEmpty(host) ? null : host.trim();
    }
}
