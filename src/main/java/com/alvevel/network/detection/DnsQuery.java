package com.alvevel.network.detection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings the first resolved address of a host with the system ping and reports the average round
 * trip as a quality grade through {@link UploadStrategy}; no reply reports an outage.
 */
public class DnsQuery {

    private static final int COUNT = 3;
    private static final Pattern RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    public InetAddress[] _remoteInet;
    public List<String> _remoteIpList;
    private final UploadStrategy.QualityCallback callback;

    public DnsQuery(UploadStrategy.QualityCallback callback) {
        this.callback = callback;
    }

    public void start(String host) {
        String target = host;
        if (_remoteIpList != null && !_remoteIpList.isEmpty()) {
            target = _remoteIpList.get(0);
        } else if (_remoteInet != null && _remoteInet.length > 0) {
            target = _remoteInet[0].getHostAddress();
        }
        long avg = ping(target);
        UploadStrategy.report(Math.max(avg, 0), avg < 0, callback);
    }

    /** The average round trip in ms, or -1 when no reply came. */
    private long ping(String target) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ping -c " + COUNT + " " + target);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            long avg = -1;
            while ((line = reader.readLine()) != null) {
                Matcher m = RTT.matcher(line);
                if (line.contains("rtt") || line.contains("round-trip")) {
                    if (m.find()) {
                        avg = Math.round(Double.parseDouble(m.group(1)));
                    }
                }
            }
            reader.close();
            process.waitFor();
            return avg;
        } catch (Exception e) {
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
