package cn.cydevex.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adverts of one ad position, as the ad list answer gives them ({"ent": {"itemList": [...], "advertiseId": ...}}).
 */
public class AdInfo implements Serializable {

    private long ad_id;
    private final List<AdItem> items = new ArrayList<>();

    public AdInfo() {
    }

    /**
     * Reads an answer of the ad list: the root (with "ent") or the position object itself; null
     * when it holds no item list.
     */
    public static AdInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject ent = data.optJSONObject("ent");
        if (ent == null) {
            ent = data;
        }
        JSONArray list = ent.optJSONArray("itemList");
        if (list == null) {
            return null;
        }
        AdInfo info = new AdInfo();
        info.ad_id = ent.optLong("advertiseId");
        for (int i = 0; i < list.length(); i++) {
            AdItem item = AdItem.parse(list.optJSONObject(i));
            if (item != null) {
                info.items.add(item);
            }
        }
        return info;
    }

    public long getAdId() {
        return ad_id;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public List<AdItem> getItemList() {
        return items;
    }

    public List<AdItem> getAdItems() {
        return items;
    }

    public List<AdItem> getAdItemList() {
        return items;
    }

    public List<AdItem> getAdList() {
        return items;
    }
}
