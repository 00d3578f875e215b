/*
 * Collects numeric samples per statistic type into configured value buckets and sends them as a
 * JSON report once per interval. addRecord groups samples by type plus optional extra data. The
 * timer task snapshots those groups into a StatisticsReport with a start and end time in seconds,
 * hands the JSON to the reporter's queue, and then starts a fresh window. Everything runs on a
 * main-looper handler. Counting is active only after init, which replaces the singleton and
 * schedules the first report.
 */
package com.obvalia.network.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

    private static StatisticsManager instance = null;

    /**
     * Bucket boundaries by type; a type with no entry here is silently not counted.
     */
    private HashMap<Integer, TypeConfig> configs = new HashMap<>();

    /**
     * Samples of the current window, keyed by the string from buildKey; cleared after each report.
     */
    private HashMap<String, TypeStatistics> typeStatistics = new HashMap<>();

    /**
     * Report period in milliseconds (one minute).
     */
    private long interval = 60000;

    private final JSONObject commonData = new JSONObject();

    private Handler handler = new Handler(Looper.getMainLooper());

    private long startTime;

    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(reportTask);
            long endTime = System.currentTimeMillis() / 1000;
            // The values are copied into a new list, so clearing the map further down does not
            // empty the report being sent.
            StatisticsReport report = new StatisticsReport(startTime, endTime, new ArrayList<>(typeStatistics.values()));

            JSONObject json = new JSONObject();
            JsonUtils.merge(commonData, json);
            try {
                json.put("starttime", report.getStartTime());
                json.put("endtime", report.getEndTime());
                json.put("statistics", report.getStatisticsArray());
                reporter.enqueue(json);
            } catch (JSONException e) {
                return;
            }

            // The next window begins where this one ended, so consecutive reports cover
            // back-to-back time spans.
            startTime = endTime;
            typeStatistics.clear();
            handler.postDelayed(reportTask, interval);
        }
    };

    private boolean enabled = false;

    private StatisticsReporter reporter;

    private Context context;
    private String baseUrl;

    private StatisticsManager(Context context, String baseUrl, ArrayList<TypeConfig> configs) {
        if (null != context) {
            this.context = context.getApplicationContext();
            this.baseUrl = baseUrl;
            reporter = new StatisticsReporter(this.context, baseUrl);
            if (null != configs && !configs.isEmpty()) {
                for (TypeConfig config : configs) {
                    this.configs.put(config.getType(), config);
                }
            }
        }
    }

    private String buildKey(int type, JSONObject extraData) {
        String key = "type=" + type;
        // Example: type 1 with {"a":1} gives "type=1;extraData={"a":1}", while null or empty extra
        // data both give "type=1", so they share one counter.
        if (null != extraData && extraData.keys().hasNext()) {
            key += ";extraData=" + extraData.toString();
        }
        return key;
    }

    public static StatisticsManager getInstance() {
        if (null == instance) {
            // Without a context, no reporter is created and enabled stays false, so this instance
            // ignores every addRecord call.
            instance = new StatisticsManager(null, null, null);
        }
        return instance;
    }

    /**
     * Sets the manager up for the app (the context, the API base URL the reports go to, and the
     * types to count) and starts counting; the first report goes out after one interval. Without
     * configs it counts the two types the HTTP client records: 1, the time of a request that got a
     * response, and 2, the time of a request that failed; both in ms buckets from 0, 200, 500,
     * 1000 and 3000.
     */
    public static synchronized void init(Context context, String baseUrl, ArrayList<TypeConfig> configs) {
        if (null == configs || configs.isEmpty()) {
            ArrayList<Integer> ranges = new ArrayList<>(java.util.Arrays.asList(0, 200, 500, 1000, 3000));
            configs = new ArrayList<>();
            configs.add(new TypeConfig(1, ranges));
            configs.add(new TypeConfig(2, ranges));
        }
        if (null != instance) {
            // Cancels the previous instance's timer so that only the new instance reports.
            instance.handler.removeCallbacks(instance.reportTask);
        }
        instance = new StatisticsManager(context, baseUrl, configs);
        if (null != instance.reporter) {
            instance.enabled = true;
            instance.startTime = System.currentTimeMillis() / 1000;
            instance.handler.postDelayed(instance.reportTask, instance.interval);
        }
    }

    public void addRecord(int type, int value, JSONObject extraData) {
        if (!enabled) {
            return;
        }
        String key = buildKey(type, extraData);
        TypeStatistics stat = typeStatistics.get(key);
        if (null == stat) {
            // The first sample for a key creates its bucket set from the type's configured ranges;
            // later samples reuse it.
            TypeConfig config = configs.get(Integer.valueOf(type));
            if (null == config) {
                return;
            }
            stat = new TypeStatistics(type, extraData, config.getRanges());
            this.typeStatistics.put(key, stat);
        }
        stat.record(value);
    }

}
