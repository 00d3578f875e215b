package cn.cydevex.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for the adverts of one ad position: which position, how many adverts, of which type.
 */
public class AdRequest {

    private final long adId;
    private final int count;
    private final int adType;

    private AdRequest(Builder builder) {
        this.adId = builder.adId;
        this.count = builder.count;
        this.adType = builder.adType;
    }

    public long getAdId() {
        return adId;
    }

    public int getCount() {
        return count;
    }

    public int getAdType() {
        return adType;
    }

    /** The post data of /adfish/adengineapi/ad/list/v2 for this position. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("advertiseId", adId);
            json.put("count", count);
            if (adType != 0) {
                json.put("adType", adType);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static class Builder {
        private long adId;
        private int count = 1;
        private int adType;

        public Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdvertiseId(long adId) {
            return setAdId(adId);
        }

        public Builder setId(long adId) {
            return setAdId(adId);
        }

        public Builder setPosId(long adId) {
            return setAdId(adId);
        }

        public Builder setPositionId(long adId) {
            return setAdId(adId);
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setPlacementNum(int count) {
            return setCount(count);
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setType(int adType) {
            return setAdType(adType);
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
