package app.http.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows the app's own API hosts (set by ApiHost.init) and the override host, and records the
 * failures of calls to known hosts so that HostSwitcher picks another domain for them.
 *
 * The override host ("host" or "host:port") replaces the API host in every URL that ApiHost and
 * PhonicsApi build. It is read from the JVM system property {@value #OVERRIDE_HOST_PROPERTY}; a
 * run that points the app at a server on this machine sets it before the app starts.
 */
public class HostChecker {

    public static final String OVERRIDE_HOST_PROPERTY = "phonics.override.host";

    /** The path prefixes of the API on the online and on the test servers. */
    public static final String[] ONLINE_ENDPOINTS = new String[]{"/klian/"};
    public static final String[] TEST_ENDPOINTS = new String[]{"/klian/"};

    private static volatile Set<String> hosts = Collections.emptySet();
    private static volatile String[] endpoints = ONLINE_ENDPOINTS;

    /** Keeps the API hosts and path prefixes; the context and online flag are the caller's mode. */
    public static void init(Context context, String[] urlHosts, String[] apiEndpoints, boolean isOnline) {
        Set<String> set = new HashSet<>();
        if (urlHosts != null) {
            for (String h : urlHosts) {
                if (!TextUtils.isEmpty(h)) {
                    set.add(h.toLowerCase());
                }
            }
        }
        hosts = set;
        endpoints = apiEndpoints != null ? apiEndpoints : ONLINE_ENDPOINTS;
    }

    /** The override host, or null when none is set. */
    public static String getOverrideHost() {
        String host = System.getProperty(OVERRIDE_HOST_PROPERTY);
        return TextUtils.isEmpty(host) ? null : host.trim();
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            host = host.toLowerCase();
            // The override host may carry a port; compare it with one.
            if (uri.getPort() > 0) {
                String withPort = host + ":" + uri.getPort();
                if (withPort.equalsIgnoreCase(getOverrideHost())) {
                    return withPort;
                }
            }
            return host;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the URL goes to one of the app's API hosts (or the override host) under an API path. */
    public static boolean isKnownHost(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        String override = getOverrideHost();
        if (!hosts.contains(host) && !(override != null && override.equalsIgnoreCase(host))) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        for (String endpoint : endpoints) {
            if (path.startsWith(endpoint) || (path + "/").equals(endpoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notes a failed call. For one of the app's hosts the host is flagged failed in HostSwitcher,
     * which then prefers the other domains for it until a call to it succeeds again.
     */
    public static void recordHostFailure(String url) {
        String host = hostOf(url);
        if (host == null || !hosts.contains(host)) {
            return;
        }
        HostSwitcher.getInstance().markHostAvailable(host, false);
    }
}
