/*
 * Runs a background network diagnosis, gated by the online switch "net_detection_enable", and
 * reports the collected log through ReportManager. start builds a NetDetector that loops every 10
 * s over a network-info task and a host-diagnose task, using domains read from the "net_detection"
 * config. Detector messages pile up in a shared buffer, and each onFinish flushes it into one
 * "NetDetection" report. pause and a repeated start pause and resume the same detector, while stop
 * drops it so the next start rebuilds everything.
 */
package com.alvevel.phonics.netcheck;

import android.text.TextUtils;

import com.alvevel.network.detection.DetectTask;
import com.alvevel.network.detection.HostDiagnoseTask;
import com.alvevel.network.detection.NetDetector;
import com.alvevel.network.detection.NetworkInfoTask;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import app.analytics.ReportManager;
import app.http.client.HttpManager;
import app.http.client.NetworkTask;
import com.obvalia.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDetectionReporter {

    public static volatile NetDetectionReporter instance;
    NetDetector detector;
    private StringBuilder logBuffer;
    private int cpuCount;

    private NetDetectionReporter() {
    }

    /**
     * Double-checked locking on the volatile field means this method creates the instance at most
     * once, even when threads race on the first call.
     */
    public static NetDetectionReporter getInstance() {
        if (instance == null) {
            synchronized (NetDetectionReporter.class) {
                if (instance == null) {
                    instance = new NetDetectionReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null rather than an empty array when the JSON array is missing or empty.
     */
    private String[] parseDomains(JSONArray domainArray) {
        if (domainArray != null && domainArray.length() > 0) {
            int size = domainArray.length();
            String[] domains = new String[size];
            for (int i = 0; i < size; i++) {
                domains[i] = domainArray.optString(i);
            }
            return domains;
        }
        return null;
    }

    public void start() {
        boolean enable = OnlineConfigManager.getInstance().getBoolean("net_detection_enable", false);
        if (!enable) {
            return;
        }

        // A detector left from an earlier start is only resumed, so a changed domain config takes
        // effect only after stop.
        if (detector != null) {
            detector.resume();
            return;
        }

        detector = new NetDetector(AppContextHolder.getContext());
        detector.setLoopInterval(10 * 1000L);
        logBuffer = new StringBuilder();

        String config = OnlineConfigManager.getInstance().getString("net_detection");
        String[] domains = null;
        // An empty config or a JSON parse error leaves domains null, and the null is passed to
        // HostDiagnoseTask as it is.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                domains = parseDomains(jsonObject.optJSONArray("domains"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cpuCount = Runtime.getRuntime().availableProcessors();
        List<DetectTask> tasks = new ArrayList<>();
        tasks.add(new NetworkInfoTask(detector));
        tasks.add(new HostDiagnoseTask(detector, domains, false));

        detector.addTasks(tasks);
        detector.start( new NetDetector.DetectListener() {
            @Override
            public void onMessage(String msg) {
                // Messages are appended without separators and kept until onFinish, which reads
                // the buffer and then clears it, so each report covers one round.
                logBuffer.append(msg);
            }

            @Override
            public void onFinish() {
                String info = logBuffer.toString();
                logBuffer.setLength(0);
                Map<String, Object> params = new HashMap<>();
                params.put("info", info);
                params.put("httpQueue", NetworkTask.workQueue.size());
                params.put("cpucount", cpuCount);
                // If reading the OkHttp dispatcher throws, the report still goes out, just without
                // okhttpRunning.
                try {
                    params.put("okhttpRunning", HttpManager.client.dispatcher().runningCallsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ReportManager.reportWithParams(AppContextHolder.getContext(), "NetDetection", "success", params);
            }

            @Override
            public void onError(Exception e) {
                // Errors send only a tag built from the exception message. The buffer is not
                // cleared here, so its contents carry into the next onFinish report.
                ReportManager.reportWithTag(AppContextHolder.getContext(), "NetDetection", "error_" + e.getMessage());
            }
        });
    }

    public void pause() {
        if (detector != null) {
            detector.pause();
        }
    }

    public void stop() {
        if (detector != null) {
            // Nulling the detector makes the next start build a new one, and logBuffer is replaced
            // there as well.
            detector.stop();
            detector = null;
        }
    }
}
