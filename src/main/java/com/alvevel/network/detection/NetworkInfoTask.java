/*
 * Prints one snapshot of the device's network state in a single run: connection state, network
 * type, local IP, the gateway when it is set, and up to two DNS servers, followed by any config
 * entries. hasNext always returns false, so each run ends the task.
 */
package com.alvevel.network.detection;

import android.content.Context;

import org.json.JSONObject;

public class NetworkInfoTask extends DetectTask {

    private boolean connected;
    private String networkType;
    private String localIp;
    private String gateway;
    private String dnsPrimary;
    private String dnsSecondary;

    private Context context;

    public NetworkInfoTask(NetDetector detector, JSONObject config) {
        super(detector);
        context = detector.getContext();
        this.config = config;
    }

    public NetworkInfoTask(NetDetector detector) {
        this(detector, null);
    }

    private void collectInfo() {
        // 判断当前是不是在连网状态
        if (NetworkUtils.isConnected(context)) {
            connected = true;
            detector.print("当前是否联网:\t已联网");
        } else {
            connected = false;
            detector.print("当前是否联网:\t未联网");
        }

        // 连网类型
        networkType = NetworkUtils.getNetworkType(context);
        detector.print("当前联网类型:\t" + networkType);

        // Only the WiFi branch sets gateway, so the gateway line is printed only when a value was
        // set.
        if (connected) {
            if ("WIFI".equals(networkType)) { // WiFi
                localIp = NetworkUtils.getWifiIp(context);
                gateway = NetworkUtils.getGateway(context);
            } else { // 非 WiFi
                localIp = NetworkUtils.getLocalIp();
            }
            detector.print("本地IP:\t" + localIp);
        } else {
            // When offline, fixed placeholder addresses are printed instead of querying the
            // device.
            detector.print("本地IP:\t" + "127.0.0.1");
        }
        if (gateway != null) {
            detector.print("本地网关:\t" + gateway);
        }

        if (connected) {
            String[] dnsServers = NetworkUtils.getDnsServers(context);
            if (dnsServers != null && dnsServers.length > 0) {
                // Only the first two servers returned are shown.
                dnsPrimary = dnsServers[0];
                if (dnsServers.length > 1) {
                    dnsSecondary = dnsServers[1];
                }
            }
            detector.print("本地DNS:\t" + dnsPrimary + ", " + dnsSecondary);
        } else {
            detector.print("本地DNS:\t" + "0.0.0.0" + ", " + "0.0.0.0");
        }
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void run() {
        collectInfo();
        // Config entries follow the network info; a task built without a config prints none.
        printConfig();
        scheduleNext();
    }

    @Override
    public String getEndMessage() {
        super.getEndMessage();
        return "";
    }

    @Override
    public String getStartMessage() {
        super.getStartMessage();
        return "";
    }

}
