/*
 * Builds one statistic's buckets from a list of boundaries and feeds every recorded value to each
 * bucket. toJson serialises the buckets together with the type and any extra data.
 */
package com.obvalia.network.statistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeStatistics {

    private int type = 0;
    private ArrayList<StatRange> ranges = new ArrayList<>();
    private JSONObject extraData;

    public TypeStatistics(int type, JSONObject extraData, ArrayList<Integer> ranges) {
        this.type = type;
        this.extraData = extraData;
        // The boundaries are copied before Integer.MAX_VALUE is appended, so the caller's list is
        // not changed.
        ArrayList<Integer> temp = new ArrayList<Integer>(ranges);
        if (!temp.isEmpty()) {
            temp.add(Integer.MAX_VALUE);
            int min = -1;
            // Consecutive boundaries become ranges: [0,200,500,1000,3000] yields (200,0),
            // (500,200), (1000,500), (3000,1000) and (MAX_VALUE,3000), i.e. five ranges, with an
            // empty list yielding none.
            for (Integer end : temp) {
                if (min < 0) {
                    min = end;
                    continue;
                }
                this.ranges.add(new StatRange(end, min));
                min = end;
            }
        }
    }

    public void record(int num) {
        // Every range receives the value, and each range's record decides for itself whether to
        // count it.
        for (StatRange range : this.ranges) {
            range.record(num);
        }
    }

    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        // Extra data is merged in first, and then "stype" and "stat" are set.
        JsonUtils.merge(extraData, ret);
        try {
            JSONArray stats = new JSONArray();
            for (StatRange range : this.ranges) {
                stats.put(range.toJson());
            }
            ret.put("stype", type);
            ret.put("stat", stats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
