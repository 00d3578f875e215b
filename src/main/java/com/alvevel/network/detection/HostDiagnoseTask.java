/*
 * Diagnoses each configured host, one host per run call. The steps are a connectivity check, a DNS
 * lookup, a socket connection test, a ping only when the lookup or the socket test failed, and an
 * optional traceroute. The helpers send their results to the detector through the listener methods
 * this class implements. The socket and traceroute singletons are kept across hosts and reset by
 * release, which getEndMessage calls after the last host.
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
public class HostDiagnoseTask extends DetectTask implements HostStatus.Listener, NetTraceRoute.Listener, NetSocket.Listener {

    /**
     * Used when the constructor gets null or an empty array.
     */
    private static final String[] defaultHosts = new String[] {
            "book.app.example",
            "report.book.app.example",
            "www.tencent.com",
            "www.baidu.com"
    };

    private InetAddress[] remoteAddresses;
    private List<String> remoteIpList;
    /**
     * Both are set for each host; if either is false, the host is also pinged.
     */
    private boolean dnsResolved;
    private boolean pingSucceeded;
    private boolean connected;
    private HostStatus pinger;
    private NetTraceRoute traceRoute;
    private NetSocket socket;
    /**
     * These are passed to the socket and traceroute helpers as isCConn and isCTrace, and nothing
     * here sets them to anything but true.
     */
    private boolean connectEnabled = true;
    private boolean cTraceEnabled = true;
    /**
     * Set once diagnose takes the socket singleton, so release resets the helpers only if a host
     * got that far, and only once.
     */
    private boolean resourcesHeld;

    private final StringBuilder output = new StringBuilder(256);

    private String[] hosts = defaultHosts;

    /**
     * Set by the constructor; the two-argument constructor leaves it on.
     */
    private boolean traceRouteEnabled = true;


    public HostDiagnoseTask(NetDetector detector, String[] hosts) {
        this(detector, hosts, true);
    }

    public HostDiagnoseTask(NetDetector detector, String[] hosts, boolean enableTraceRoute) {
        super(detector);
        traceRouteEnabled = enableTraceRoute;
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
            // Drops the trailing ", " so that two addresses print as "a, b".
            remoteIPs = remoteIPs.substring(0, remoteIPs.length() - 2);
            detector.print("DNS:\t" + remoteIPs + timeStr);
            return true;
        } else {
            // A failure that took over 10000 ms gets one retry, and a successful retry returns
            // true; otherwise both failure paths print "failed" and reach the shared false.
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
                    remoteIPs = remoteIPs.substring(0, remoteIPs.length() - 1);
                    detector.print("DNS:\t" + remoteIPs + timeStr2);
                    return true;
                }
                detector.print("DNS:\tfailed" + timeStr2);
            } else {
                detector.print("DNS:\tfailed" + timeStr);
            }
            return false;
        }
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
    public void onTraceMessage(String info) {
        if (info == null) {
            return;
        }

        // In C-trace mode the text is printed without an automatic line break, and one is added
        // only when the text contains "ms", "***" or "timeout"; in the other mode print adds a
        // break to every message.
        if (traceRoute != null && traceRoute.isCTrace) {
            if (info.contains("ms") || info.contains("***") || info.contains("timeout")) {
                info += "\n";
            }
            detector.printLine(info, false);
        } else {
            detector.print(info);
        }

    }

    @Override
    public void run() {
        // index starts at 0 from getStartMessage; scheduleNext uses hasNext to queue the next host
        // or end the task.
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
        super.getEndMessage();

        // The end message is requested only after hasNext turns false, so the helpers are released
        // once, after the last host.
        release();

        return "";
    }

    @Override
    public String getStartMessage() {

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
        // Offline hosts print a notice and end early, with no DNS, socket, ping or trace attempt.
        if (!connected) {
            detector.print("当前主机未联网,请检查网络！");
            detector.print("\nEnd: " + host + "\n");
            return output.toString();
        }

        // DNS解析
        dnsResolved = resolveDns(host);

        // Socket检测
        socket = NetSocket.getInstance();
        // Marked as soon as the singleton is taken, so a later release resets it even if a
        // following step throws.
        resourcesHeld = true;
        // The socket test reuses the addresses just resolved, which are null when the lookup
        // failed.
        socket._remoteInet = remoteAddresses;
        socket._remoteIpList = remoteIpList;
        socket.initListener(this);
        socket.isCConn = connectEnabled;
        pingSucceeded = socket.exec(host);


        // Ping
        if (!dnsResolved || !pingSucceeded) {
            // The pinger is created on first need and reused for later hosts.
            if (pinger == null) {
                pinger = new HostStatus(this, 3);
            }
            detector.print("\nping..." + host);
            pinger.ping(host, false);
        }

        if (traceRouteEnabled) {
            detector.print("\ntraceroute...");
            traceRoute = NetTraceRoute.getInstance();
            traceRoute.initListenter(this);
            traceRoute.isCTrace = cTraceEnabled;
            traceRoute.startTraceRoute(host);
        }
        detector.print("\nEnd: " + host + "\n");
        return output.toString();
    }

    /**
     * Resets both singletons and drops the pinger. A second call before the next diagnose returns
     * at once, because resourcesHeld is cleared at the end.
     */
    public void release() {

        if (!resourcesHeld) {
            return;
        }

        if (socket != null) {
            socket.resetInstance();
            socket = null;
        }

        if (pinger != null) {
            pinger = null;
        }

        if (traceRoute != null) {
            traceRoute.resetInstance();
            traceRoute = null;
        }

        resourcesHeld = false;
    }

    @Override
    public void onFinished() {}
}
