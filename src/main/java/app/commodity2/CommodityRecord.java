/*
 * Parses one purchase record, keeping the buyer's "uid" and the creation time "ct" as longs that
 * default to 0 when missing.
 */
package app.commodity2;

import org.json.JSONObject;

public class CommodityRecord {
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void parse(JSONObject json) {
        long id = json.optLong("commodityid");
        uid = json.optLong("uid");
        createTime = json.optLong("ct");
        long sellCnt = json.optLong("sellcount");
    }
}
