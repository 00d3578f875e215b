/*
 * Downloads each configured URL in turn, one per run call, and prints the DNS lookup, the response
 * headers and the elapsed time to the detector. Each download first resolves the URL's host. It
 * then sends a GET with 5 second connect and read timeouts and, on HTTP 200, streams the body into
 * a single cache file. Exceptions are caught and printed as error lines, so a failing URL does not
 * stop the remaining ones.
 */
package com.alvevel.network.detection;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 诊断网络
 */
public class DownloadTestTask extends DetectTask {

    /**
     * Fallback list used when the constructor gets null or an empty array.
     */
    private static String[] defaultUrls = new String[] {
            "https://cdn.app.example/book/general/app/02/1e/8d55296a12d3b2572f4af99f1b6c",
            "https://cdn.app.example/book/general/app/4a/2d/f37c4e31d21b39f907107a079f54",
            "https://cdn.app.example/book/general/app/d6/d2/846850feccc486f966e067a704a9",
            "https://cdn.app.example/book/general/app/19/5b/85bb0667168055f57be3c7ee9043"
    };
    private String[] urls = defaultUrls;

    private InetAddress[] remoteAddresses;
    /**
     * Cleared on each resolveDns call, so it holds only the addresses of the current URL's host.
     */
    private List<String> remoteIpList;

    public DownloadTestTask(NetDetector detector, String[] urls) {
        super(detector);
        if (urls != null && urls.length > 0) {
            this.urls = urls;
        }
    }


    @Override
    public void run() {
        // index starts at 0 from getStartMessage; hasNext then decides whether scheduleNext queues
        // another URL or ends the task.
        download(detector.getContext(), urls[index]);
        index++;
        scheduleNext();
    }

    @Override
    public boolean hasNext() {
        return index < urls.length;
    }

    @Override
    public String getEndMessage() {
        // The returned banner is printed by the detector after the last URL.
        super.getEndMessage();

        StringBuilder sb = new StringBuilder();
        sb.append("\nEnd Download Test \n");

        return sb.toString();
    }

    @Override
    public String getStartMessage() {

        // super resets index and queues the first run; the detector prints the returned banner.
        super.getStartMessage();

        StringBuilder sb = new StringBuilder();
        sb.append("Start Download Test \n");

        return sb.toString();
    }

    private void download(Context context, String urlPath) {
        InputStream is = null;
        FileOutputStream outputStream = null;
        HttpURLConnection conn = null;
        StringBuilder info = new StringBuilder();
        StringBuilder headerInfo = new StringBuilder();
        detector.print("Download:  " + urlPath);
        // Timing starts before DNS resolution, so requestDuration covers the lookup, the
        // connection and the download.
        long requestStart = System.currentTimeMillis();
        try {
            URL domain = new URL(urlPath);
            // The return value is not used; the call only prints the resolved addresses and the
            // lookup time.
            resolveDns(domain.getHost());

            conn = (HttpURLConnection) domain.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Only a 200 response has its body saved; other codes still go on to the header
            // printing.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // Every URL writes to the same file name in the external cache directory, so each
                // download replaces the previous one.
                File file = new File(context.getExternalCacheDir(), "test_download");
                outputStream = new FileOutputStream(file);
                int len = 0;
                byte[] arr = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while((len = is.read(arr)) != -1) {
                    outputStream.write(arr, 0, len);
                }
                outputStream.flush();
            }

            Map<String, List<String>> headerFields = conn.getHeaderFields();
            if (headerFields != null && headerFields.size() > 0) {
                headerInfo.append("request header info: \n");
                for (String key : headerFields.keySet()) {
                    List<String> values = headerFields.get(key);
                    // A null or empty key, such as the one HttpURLConnection uses for the status
                    // line, is printed without the "key : " prefix.
                    if (!TextUtils.isEmpty(key)) {
                        headerInfo.append(key).append(" : ");
                    }

                    int count = values != null ? values.size() : 0;
                    for (int i = 0; i < count; i++) {
                        headerInfo.append(values.get(i)).append(" ");
                    }
                    headerInfo.append("\n");
                }
            }

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            info.append("error: " + e.getMessage()).append("\n");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }

                info.append("requestDuration : " + (System.currentTimeMillis() - requestStart) + "ms").append("\n");
            } catch (Exception e) {
                e.printStackTrace();
                info.append("error: " + e.getMessage()).append("\n");
            }
            // Disconnecting here also covers the error path; on success disconnect has already run
            // once.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // No extra line break is added, because every header line already ends with one.
        detector.printLine(headerInfo.toString(), false);
        detector.print(info.toString());
    }


    /**
     * DNS解析方法
     *
     * @param domain 主机名
     * @return bool
     */
    private boolean resolveDns(final String domain) {

        // 判断当前是不是在联网状态
        boolean connected = NetworkUtils.isConnected(detector.getContext());
        // Offline means no lookup and no DNS line, and download still goes on to the connection
        // attempt.
        if (!connected) {
            return false;
        }

        if (remoteIpList == null) {
            remoteIpList = new ArrayList<>();
        }
        remoteIpList.clear();

        final Map<String, Object> dMap = NetworkUtils.resolve(domain);
        final String useTime = (String) dMap.get("useTime");
        remoteAddresses = (InetAddress[]) dMap.get("remoteInet");
        String timeStr;
        // Times over 5000 ms are shown in whole seconds by integer division: "7800" prints "(7s)",
        // while "4200" prints "(4200ms)".
        if (Integer.parseInt(useTime) > 5000) {
            timeStr = " (" + Integer.parseInt(useTime) / 1000 + "s)";
        } else {
            timeStr = " (" + useTime + "ms)";
        }

        if (remoteAddresses != null) {
            String remoteIPs = "";
            for (InetAddress ee : remoteAddresses) {
                remoteIpList.add(ee.getHostAddress());
                remoteIPs += ee.getHostAddress() + ", ";
            }
            remoteIPs = remoteIPs.substring(0, remoteIPs.length() - 2);
            detector.print("DNS:\t" + remoteIPs + timeStr);
        } else {
            // A failed lookup that took over 10000 ms is retried once; a quicker failure is final.
            if (Integer.parseInt(useTime) > 10000) {
                Map<String, Object> dMap2 = NetworkUtils.resolve(domain);
                String useTime2 = (String) dMap2.get("useTime");
                remoteAddresses = (InetAddress[]) dMap2.get("remoteInet");
                String timeStr2;
                if (Integer.parseInt(useTime2) > 5000) {
                    timeStr2 = " (" + Integer.parseInt(useTime2) / 1000 + "s)";
                } else {
                    timeStr2 = " (" + useTime2 + "ms)";
                }
                if (remoteAddresses != null) {
                    String remoteIPs = "";
                    for (InetAddress ee : remoteAddresses) {
                        remoteIpList.add(ee.getHostAddress());
                        remoteIPs += ee.getHostAddress() + ",";
                    }
                    remoteIPs = remoteIPs.substring(0, remoteIPs.length() - 1);
                    detector.print("DNS:\t" + remoteIPs + timeStr2);
                } else {
                    detector.print("DNS:\tfailed" + timeStr2);

                    return false;
                }
            } else {
                detector.print("DNS:\tfailed" + timeStr);

                return false;
            }
        }

        return true;
    }
}
