/*
 * Snapshots one reporting window: its start and end times and the per-key statistics gathered
 * during it, which can be serialised into a JSON array.
 */
package com.obvalia.network.statistics;

import java.util.ArrayList;

import org.json.JSONArray;

public class StatisticsReport {

    private long endTime;

    private long startTime;

    private ArrayList<TypeStatistics> statistics;

    public StatisticsReport(long startTime, long endTime, ArrayList<TypeStatistics> typeStatistics) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.statistics = typeStatistics;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Each entry is the result of that statistic's toJson, in the order of the list passed to the
     * constructor.
     */
    public JSONArray getStatisticsArray() {
        JSONArray arr = new JSONArray();
        for (TypeStatistics stat : this.statistics) {
            arr.put(stat.toJson());
        }
        return arr;
    }
}
