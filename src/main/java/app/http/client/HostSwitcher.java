/*
 * A process-wide UploadHost singleton that keeps a server-fetched list of reserved host configs
 * and remembers which hosts have failed. init must run first: it stores the application context
 * and calls initialize. initialize fetches the list at once and again on each reconnect while the
 * list is empty. Upload code then looks up a host's config, reports success or failure per host,
 * and asks for a backup host, preferring hosts not marked as failed.
 */
package app.http.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.upload.api.UploadHost;
import app.upload.api.UploadLogger;

/**
 * 域名切换器
 */
public class HostSwitcher implements UploadHost {

    private static HostSwitcher instance = new HostSwitcher();
    private Context appContext;
    /**
     * A CopyOnWriteArrayList, so getHostConfig can iterate over it while the fetch callback clears
     * and refills it.
     */
    private CopyOnWriteArrayList<HostConfig> domains = new CopyOnWriteArrayList<>();
    private int retryLimit = 3;
    /**
     * Maps a host name to its last failure; success removes the entry, so a host is present only
     * while its latest report was a failure.
     */
    private HashMap<String, HostStatus> failedHosts = new HashMap<>();

    private HostSwitcher() {
    }

    private void initialize() {
        ConnectivityMonitor.addListener(new ConnectivityMonitor.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean connected, int networkType, int networkSubType) {
                if (connected) {
                    // Refetches only while the list is still empty, for example after the first
                    // fetch failed while offline.
                    if (domains != null && domains.size() == 0) {
                        fetchReservedDomains();
                    }
                }
            }
        });
        // Also fetches right away, because the listener fires only on later connectivity
        // broadcasts.
        fetchReservedDomains();
    }

    public static HostSwitcher getInstance() {
        return instance;
    }

    /**
     * 获取预留域名列表
     */
    private void fetchReservedDomains() {
        final String url = "/appconfig/resource/reserve/domain/list";
        final JSONObject postData = new JSONObject();
        ApiClient client = ApiClient.requireInstance();
        client.postJsonAsync(url, postData, new ApiClient.HttpRequest.ResponseCallback() {
            @Override
            public void onComplete(ApiClient.HttpResult result) {
                if (!result.success || result.data == null) {
                    ErrorLogger.log("HostSwitcher_updateConfigs", result);
                    return;
                }

                // A response without an ent object leaves the current list untouched.
                JSONObject entObj = result.data.optJSONObject("ent");
                if (entObj == null) {
                    return;
                }

                // Cleared before parsing, so until the adds finish getHostConfig can return null for
                // every host.
                domains.clear();
                JSONArray items = entObj.optJSONArray("items");
                // A missing items array counts as zero entries, which leaves the list empty after
                // the clear.
                int count = items == null ? 0 : items.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemObj = items.optJSONObject(i);
                    if (itemObj == null) {
                        continue;
                    }

                    HostConfig config = new HostConfig();
                    config.parse(itemObj);
                    domains.add(config);
                }
            }
        });
    }

    @Override
    public HostConfig getHostConfig(String hostname) {
        if (hostname == null || hostname.length() == 0) {
            return null;
        }

        for (HostConfig config : domains) {
            // The first matching config in list order wins when several configs match.
            if (config != null && config.matches(hostname)) {
                return config;
            }
        }

        return null;
    }

    @Override
    public void markHostAvailable(String hostname, boolean forSuccess) {
        if (hostname == null || hostname.length() == 0) {
            return;
        }

        if (forSuccess) {
            // Success deletes the failure record; failure overwrites it with the current time, so
            // only the latest failure counts.
            failedHosts.remove(hostname);
        } else {
            HostStatus status = new HostStatus();
            status.host = hostname;
            status.failTime = System.currentTimeMillis();
            failedHosts.put(hostname, status);
        }
    }

    @Override
    public int getRetryLimit() {
        return retryLimit;
    }

    // Returns the first host that has not failed, otherwise the one that failed longest ago
    @Override
    public String findBackupHost(ArrayList<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        long timeMs = 0;
        String hostname = null;
        int count = hosts.size();
        for (int i = 0; i < count; i++) {
            String item = hosts.get(i);
            if (item == null || item.length() == 0) {
                continue;
            }

            if (!failedHosts.containsKey(item)) {
                return item;
            }

            HostStatus status = failedHosts.get(item);
            // Keeps the earliest failTime: if a failed at 5000 and b at 3000, b is returned. Null
            // or empty entries are skipped, and null is returned when no entry is usable.
            if (hostname == null || timeMs > status.failTime) {
                timeMs = status.failTime;
                hostname = item;
            }
        }

        return hostname;
    }

    @Override
    public Context getContext() {
        // Throws NullPointerException if init has not run, because appContext is still null.
        return appContext.getApplicationContext();
    }

    public UploadLogger createTask(String url) {
        return new HostSwitchTask(this, url);
    }

    @Override
    public ArrayList<String> findBackupHosts(ArrayList<String> hosts) {
        return null;
    }

    /**
     * Each call adds another network listener and starts another fetch.
     */
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        this.initialize();
    }
}
