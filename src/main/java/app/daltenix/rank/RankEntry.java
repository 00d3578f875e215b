/*
 * One row of the rank list: a user id, product id and rank read from JSON. parse ignores null and
 * leaves every field at 0, which is how a missing owner ends up.
 */
package app.daltenix.rank;

import org.json.JSONObject;

public class RankEntry {

    long uid;
    long productId;
    long rank;

    public long getProductId() {
        return productId;
    }

    public long getRank() {
        return rank;
    }

    public long getUid() {
        return uid;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        uid = jsonObject.optLong("uid");
        productId = jsonObject.optLong("productid");
        rank = jsonObject.optLong("rank");
    }
}
