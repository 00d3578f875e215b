/*
 * Fetches the upload host list and upload strategy from a dispatch endpoint and tracks which hosts
 * have recently failed, so that uploads can pick a backup host. A single shared instance is
 * created eagerly, but nothing is fetched until init stores a Context, registers a network
 * listener and requests the config. Responses replace the host list and fill the shared
 * UploadStrategy that UploadTask reads. markHostAvailable records failures and recoveries by host,
 * and findBackupHost and findBackupHosts choose from a caller's list based on those records.
 */
package app.http.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.upload.api.UploadHost;
import app.upload.api.UploadLogger;
import com.obvalia.utils.Logger;

public class HostManager implements UploadHost {
    /**
     * Each successful config fetch replaces the contents; it stays empty until the first one
     * arrives, and getHostConfig returns null while it is.
     */
    private CopyOnWriteArrayList<HostList> hostLists = new CopyOnWriteArrayList<>();
    private UploadStrategy strategy = new UploadStrategy();
    /**
     * Keyed by host string: an entry means the host's last report was a failure, and its time is
     * when that failure was recorded. An entry is removed only when the same host is reported
     * successful.
     */
    private HashMap<String, HostStatus> unavailableHosts = new HashMap<>();
    /**
     * Created at class load, but init must still be called once with a Context before any config
     * is fetched or getContext returns non-null.
     */
    private static HostManager instance = new HostManager();
    private Context context;

    private void initListeners() {
        ConnectivityMonitor.addListener(new ConnectivityMonitor.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean connected, int networkType, int networkSubType) {
                // On reconnect, the config is fetched again only while no host list has loaded, so
                // a fetch that failed or returned no ent is retried once the network returns.
                if(connected) {
                    if(hostLists != null && hostLists.size() == 0) {
                        updateConfigs();
                    }
                }
            }
        });
        // Also fetches at once, without waiting for a network change.
        updateConfigs();
    }

    public static HostManager getInstance() {
        return instance;
    }

    private HostManager() {

    }

    /**
     *  更新配置
     */
    private void updateConfigs() {
        Logger.debug("updateConfigs");
        ApiClient client = ApiClient.requireInstance();
        JSONObject jsonRequest = new JSONObject();
        // The request body is empty and the reply arrives asynchronously, so the list and strategy
        // keep their previous values until the callback runs.
        client.postJsonAsync("/base/dispatch/upload/domain/get", jsonRequest, new ApiClient.HttpRequest.ResponseCallback()  {
            @Override
            public void onComplete(ApiClient.HttpResult result) {
                if (result.success && result.data != null) {
                    Logger.debug("updateConfigs success: " + result.data);
                    JSONObject ent = result.data.optJSONObject("ent");
                    // A response without ent leaves the previous hosts and strategy untouched.
                    if(ent == null) {
                        return;
                    }
                    // The list holds at most one HostList, which getHostConfig hands out for every url.
                    hostLists.clear();
                    HostList list = new HostList();
                    list.load(ent, "items");
                    hostLists.add(list);
                    //加载预解析域名
                    ApiClient.requireInstance().setPreResolveHosts(list.getHosts());
                    // Marked loaded before the config block, so a malformed config still counts as
                    // loaded, keeping whatever values were set before the failing key.
                    strategy.setLoaded(1);
                    try {
                        JSONObject object = ent.getJSONObject("config");
                        strategy.setType(object.getInt("strategytype"));
                        // strategycontent arrives as a JSON string nested inside config and has to
                        // be parsed a second time.
                        JSONObject content = new JSONObject(object.getString("strategycontent"));
                        // Only type 2, which UploadTask handles by trying every usable host,
                        // carries a concurrency limit and wait time; other types keep the existing
                        // values.
                        if(strategy.getType() == 2) {
                            strategy.setMaxConcurrent(content.getInt("maxconcurrence"));
                            strategy.setWaitTime(content.getInt("waittime"));
                        }
                        // Read for every type; a missing key throws and skips the rest, so without
                        // uploadtimeout the try count is not updated either.
                        strategy.setTimeout(content.getInt("uploadtimeout"));
                        strategy.setTryCount(content.getInt("trycount"));
                        Logger.debug("init upload host strategy:" + strategy.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.debug("init upload error");
                    }
                } else {
                    ErrorLogger.report("UploadSwitcher_onComplete", result);
                }

            }
        });
    }

    @Override
    public HostList getHostConfig(String url) {
        if(hostLists == null || hostLists.size() == 0) {
            return null;
        }
        // The url is ignored: every caller gets the same first list.
        return hostLists.get(0);
    }

    @Override
    public void markHostAvailable(String url, boolean success) {
        // A null or empty url is ignored rather than stored as a key.
        if(url == null || url.length() == 0) {
            return;
        }
        Logger.debug("markHostAvailable: " + url + " available: " + success + " unavailablehosts: " + unavailableHosts);
        if(success) {
            unavailableHosts.remove(url);
        } else {
            // A repeat failure replaces the earlier entry, so the stored time is always that of
            // the latest failure for that host.
            HostStatus status = new HostStatus();
            status.host = url;
            status.time = System.currentTimeMillis();
            unavailableHosts.put(url, status);
        }
    }

    @Override
    public ArrayList<String> findBackupHosts(ArrayList<String> hosts) {
        if(hosts == null || hosts.size() == 0) {
            return null;
        }
        ArrayList<String> results = null;
        int size = hosts.size();
        // 找一个可以用的host
        for (int i = 0; i < size; i++) {
            String host = hosts.get(i);
            if(host == null || host.length() == 0) {
                continue;
            }
            if(!unavailableHosts.containsKey(host)) {
                if(results == null) {
                    results = new ArrayList<>();
                }
                results.add(host);
            }
        }
        // 所有的host均不可用，找一个HostStatus.time最早的host
        if(results == null || results.size() == 0) {
            String resultHost = null;
            long earlyTime = 0;
            for (int i = 0; i < size; i++) {
                String host = hosts.get(i);
                if(host == null || host.length() == 0) {
                    continue;
                }
                // Reaching this loop means every non-empty host was found in the map. The strict
                // comparison keeps the earlier index on equal times; e.g. marks at 300, 100, 200
                // for a, b, c yield [b].
                HostStatus status = unavailableHosts.get(host);
                if((resultHost == null) || (earlyTime > status.time)){
                    resultHost = host;
                    earlyTime = status.time;
                }
            }
            if(resultHost != null) {
                if(results == null) {
                    results = new ArrayList<>();
                }
                results.add(resultHost);
            }
        }
        Logger.debug("findBackupHosts in hosts: " + hosts + " result: " + results);
        return results;
    }

    @Override
    public int getRetryLimit() {
        // Reflects whatever trycount UploadStrategy holds, which a loaded config overwrites.
        return strategy.getTryCount();
    }

    /**
     *获取一个可用的域名，如果都不可用，获取不可用中时间最久的
     */
    @Override
    public String findBackupHost(ArrayList<String> hosts) {
        if(hosts == null || hosts.size() == 0) {
            return null;
        }
        String result = null;
        int size = hosts.size();

        // 找一个可以用的host
        for (int i = 0; i < size; i++) {
            String host = hosts.get(i);
            if(host == null || host.length() == 0) {
                continue;
            }
            if(!unavailableHosts.containsKey(host)) {
                result = host;
                break;
            }
        }

        // 所有的host均不可用，找一个最早不可用的host
        if(result == null) {
            // Zero is only a placeholder; the result == null test makes the first non-empty host
            // the initial pick before any time is compared.
            long earlyTime = 0;
            for (int i = 0; i < size; i++) {
                String host = hosts.get(i);
                if(host == null || host.length() == 0) {
                    continue;
                }
                HostStatus status = unavailableHosts.get(host);
                if((result == null) || (earlyTime > status.time)){
                    result = host;
                    earlyTime = status.time;
                }
            }
        }
        Logger.debug("findBackupHost in hosts: " + hosts + " findresulthost: " + result);
        return result;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public UploadLogger createUploadTask(String url) {
        // Each call builds a new HostSwitchTask bound to this manager and the url, which
        // UploadTask uses to drive switching for one request.
        return new HostSwitchTask(this, url);
    }

    public UploadStrategy getStrategy() {
        return strategy;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's; calling init again registers
        // another listener and fetches again.
        this.context = context.getApplicationContext();
        initListeners();
    }
}
