package app.http.client;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.upload.api.UploadHost;
import app.upload.api.UploadLogger;

/**
 * Switches one request between a domain and its backups. getCurrentUrl gives the URL to try now
 * (the original host while it works, else a backup that has not failed, else the one that failed
 * longest ago); markFailed flags the host of a failed URL and markSucceeded clears the flag after a
 * success; canSwitchHost tells whether another try is allowed; getUsableHostUrls lists the URL on every
 * usable host, for uploads that go to all of them at once.
 */
class HostSwitchTask implements UploadLogger {
    private static final String TAG = "HostSwitch";

    private final UploadHost hosts;
    private final String url;
    private final String fullUrl;
    private final HostConfig config;
    private int failures = 0;

    HostSwitchTask(UploadHost hosts, String url) {
        this.hosts = hosts;
        this.url = url;
        String full = url;
        if (!TextUtils.isEmpty(url) && !(url.startsWith("http:") || url.startsWith("https:"))) {
            try {
                full = ApiClient.requireInstance().resolveUrl(url);
            } catch (RuntimeException e) {
                full = url;
            }
        }
        this.fullUrl = full;
        String host = hostOf(full);
        this.config = host == null ? null : hosts.getHostConfig(host);
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private String withHost(String host) {
        String current = hostOf(fullUrl);
        if (TextUtils.isEmpty(host) || current == null) {
            return fullUrl;
        }
        Uri uri = Uri.parse(fullUrl);
        String authority = uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }

    private ArrayList<String> candidates() {
        return config == null ? null : config.getHosts();
    }

    /** Whether another host may be tried: there are backups and the retry limit is not reached. */
    @Override
    public boolean canSwitchHost() {
        ArrayList<String> list = candidates();
        return list != null && list.size() > 1 && failures < hosts.getRetryLimit();
    }

    /** Flags the host of a failed URL, so that the next getCurrentUrl picks another. */
    @Override
    public void markFailed(String url, Throwable e) {
        failures++;
        String host = hostOf(url);
        if (host != null) {
            hosts.markHostAvailable(host, false);
        }
        Log.w(TAG, "failed: " + url + (e == null ? "" : " (" + e + ")"));
    }

    @Override
    public void logSwitchingAway(String url) {
        Log.i(TAG, "switching away from " + url);
    }

    /** A success clears the host's failure flag. */
    @Override
    public void markSucceeded(String url) {
        String host = hostOf(url);
        if (host != null) {
            hosts.markHostAvailable(host, true);
        }
    }

    /** The URL on each usable host. */
    @Override
    public ArrayList<String> getUsableHostUrls() {
        ArrayList<String> usable = hosts.findBackupHosts(candidates());
        if (usable == null) {
            return null;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (String host : usable) {
            urls.add(withHost(host));
        }
        return urls;
    }

    /** The URL to try now. */
    @Override
    public String getCurrentUrl() {
        ArrayList<String> list = candidates();
        if (list == null || list.isEmpty()) {
            return url;
        }
        String host = hosts.findBackupHost(list);
        return host == null ? url : withHost(host);
    }
}
