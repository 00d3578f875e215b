/*
 * Resolves each configured host in turn, one host per run call, and hands the addresses to a new
 * DnsQuery. When the device is offline or the lookup fails, it reports a zero value through
 * UploadStrategy if a callback was given. The listener methods forward ping output to the detector
 * without extra line breaks, and the trace and finish callbacks do nothing.
 */
package com.alvevel.network.detection;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 诊断网络
 */
public class DnsPingTask extends DetectTask implements HostStatus.Listener, NetTraceRoute.Listener, NetSocket.Listener {

    /**
     * Used when the constructor gets a null or empty array.
     */
    private static final String[] defaultHosts = new String[] {
            "book.app.example",
            "report.book.app.example",
            "www.tencent.com",
            "www.baidu.com"
    };

    private InetAddress[] remoteAddresses;
    /**
     * Created lazily by diagnose and cleared for each host, then filled by resolveDns, so it holds
     * only the current host's addresses when passed to DnsQuery.
     */
    private List<String> remoteIpList;
    private boolean connected;
    private DnsQuery pinger;
    private UploadStrategy.QualityCallback callback;

    private final StringBuilder output = new StringBuilder(256);

    private String[] hosts = defaultHosts;

    public DnsPingTask(NetDetector detector, String[] hosts, UploadStrategy.QualityCallback callback) {
        super(detector);
        this.callback = callback;
        if (hosts != null && hosts.length > 0) {
            this.hosts = hosts;
        }
    }


    /**
     * DNS解析方法
     *
     * @param domain 主机名
     * @return bool
     */
    private boolean resolveDns(final String domain) {
        // useTime is read as a millisecond count kept as a string, and remoteInet as the address
        // array; a null array counts as a failed lookup.
        final Map<String, Object> dMap = NetworkUtils.resolve(domain);
        final String useTime = (String) dMap.get("useTime");
        remoteAddresses = (InetAddress[]) dMap.get("remoteInet");
        String timeStr = " (" + useTime + "ms)";

        if (remoteAddresses != null) {
            String remoteIPs = "";
            for (InetAddress ee : remoteAddresses) {
                remoteIpList.add(ee.getHostAddress());
                remoteIPs += ee.getHostAddress() + ", ";
            }
            // Drops the trailing ", " left by the loop, so two addresses print as "a, b".
            remoteIPs = remoteIPs.substring(0, remoteIPs.length() - 2);
            detector.print("DNS:\t" + remoteIPs + timeStr);
        } else {
            // A failure that took over 10000 ms is retried once, while a quicker failure is final:
            // useTime "12000" triggers a second resolve, but "300" prints "failed (300ms)".
            if (Integer.parseInt(useTime) > 10000) {
                Map<String, Object> dMap2 = NetworkUtils.resolve(domain);
                String useTime2 = (String) dMap2.get("useTime");
                remoteAddresses = (InetAddress[]) dMap2.get("remoteInet");
                String timeStr2 = " (" + useTime2 + "ms)";
                if (remoteAddresses != null) {
                    String remoteIPs = "";
                    for (InetAddress ee : remoteAddresses) {
                        remoteIpList.add(ee.getHostAddress());
                        remoteIPs += ee.getHostAddress() + ",";
                    }
                    // This retry path joins with "," alone, so only one trailing character is cut.
                    remoteIPs = remoteIPs.substring(0, remoteIPs.length() - 1);
                    detector.print("DNS:\t" + remoteIPs + timeStr2);
                } else {
                    detector.print("DNS:\tfailed" + timeStr2);

                    if (callback != null) {
                        UploadStrategy.report(0L, true, callback);
                    }

                    return false;
                }
            } else {
                detector.print("DNS:\tfailed" + timeStr);

                if (callback != null) {
                    UploadStrategy.report(0L, true, callback);
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public void onMessage(String info) {
        detector.print(info);
    }




    @Override
    public void onPingMessage(String info) {
        detector.printLine(info, false);
    }

    @Override
    public void onPingResult(String info) {
        detector.printLine(info,false);
    }


    @Override
    public void onTraceMessage(String info) {}

    @Override
    public void onFinished() {}

    @Override
    public void run() {
        // index starts at 0 from getStartMessage; after the increment, scheduleNext uses hasNext
        // to queue the next host or end the task.
        diagnose(hosts[index]);
        index++;
        scheduleNext();
    }

    @Override
    public boolean hasNext() {
        return index < hosts.length;
    }

    @Override
    public String getEndMessage() {
        // The empty return prints nothing, because printLine skips empty text.
        super.getEndMessage();

        return "";
    }

    @Override
    public String getStartMessage() {

        // super resets index and queues the first run message.
        super.getStartMessage();

        return "";
    }

    /**
     * 诊断主机，进行网络诊断
     */
    public String diagnose(String host) {

        if (TextUtils.isEmpty(host)) {
            return "";
        }

        if (remoteIpList == null) {
            remoteIpList = new ArrayList<>();
        }
        remoteIpList.clear();

        detector.print("\nStart: " + host + "\n");

        // 判断当前是不是在联网状态
        connected = NetworkUtils.isConnected(detector.getContext());
        // Offline hosts get no lookup or query, only the report through the callback.
        if (!connected) {
            if (callback != null) {
                UploadStrategy.report(0L, true, callback);
            }
        } else {
            // DNS解析
            resolveDns(host);

            // A fresh DnsQuery is built for each host and given whatever resolveDns left, which is
            // null after a failed lookup.
            pinger = new DnsQuery(callback);
            pinger._remoteInet = remoteAddresses;
            pinger._remoteIpList = remoteIpList;
            pinger.start(host);
        }

        return output.toString();
    }

}
