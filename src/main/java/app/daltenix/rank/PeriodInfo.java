/*
 * Holds one period's values parsed from a show list response, plus an item count that the loader
 * sets after parsing rather than reading from JSON.
 */
package app.daltenix.rank;

import org.json.JSONObject;

public class PeriodInfo {

    private long period;
    private long ct;
    private int count;

    public long getCt() {
        return ct;
    }

    public long getPeriod() {
        return period;
    }

    public int getCount() {
        return count;
    }

    public void parse(JSONObject jsonObject) {

        period = jsonObject.optLong("period");
        ct = jsonObject.optLong("ct");
        jsonObject.optLong("flag");
    }

    public void setCount(int count) {
        this.count = count;
    }
}
