package com.obvalia.network.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bucket: how many recorded values fell in [min, max).
 */
class StatRange {
    private final int max;
    private final int min;
    private int count;

    StatRange(int max, int min) {
        this.max = max;
        this.min = min;
    }

    void record(int value) {
        if (value >= min && value < max) {
            count++;
        }
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("min", min);
            json.put("max", max);
            json.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
