package cn.cydevex.ad.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One advert of an ad position: its ids, title, the route a tap opens (click_url) and its creatives.
 */
public class AdItem implements Serializable {

    private long ad_id;
    private long creative_id;
    private String title;
    private String click_url;
    private List<AdMaterial> material_list = new ArrayList<>();

    public static AdItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdItem item = new AdItem();
        item.ad_id = json.optLong("ad_id");
        item.creative_id = json.optLong("creative_id");
        item.title = json.optString("title");
        item.click_url = json.optString("click_url");
        JSONArray materials = json.optJSONArray("material_list");
        if (materials != null) {
            for (int i = 0; i < materials.length(); i++) {
                AdMaterial material = AdMaterial.parse(materials.optJSONObject(i));
                if (material != null) {
                    item.material_list.add(material);
                }
            }
        }
        return item;
    }

    public long getAd_id() {
        return ad_id;
    }

    public long getCreative_id() {
        return creative_id;
    }

    public String getTitle() {
        return title;
    }

    public String getClick_url() {
        return click_url;
    }

    public List<AdMaterial> getMaterial_list() {
        return material_list;
    }

    /** The first creative that has a url, or null. */
    public AdMaterial getFirstMaterialNotNull() {
        if (material_list != null) {
            for (AdMaterial material : material_list) {
                if (material != null && !TextUtils.isEmpty(material.getUrl())) {
                    return material;
                }
            }
        }
        return null;
    }

    /** The url of the first creative that has one, or "". */
    public String getFirstMaterialUrl() {
        AdMaterial material = getFirstMaterialNotNull();
        return material == null ? "" : material.getUrl();
    }
}
