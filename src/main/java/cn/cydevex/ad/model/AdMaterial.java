package cn.cydevex.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One creative of an advert: a picture (material_type 1) or a video (2), for a screen style
 * (style_type 1 = any screen, 2 phone landscape, 3 pad landscape, 4 phone portrait, 5 pad portrait).
 */
public class AdMaterial implements Serializable {

    private int material_type;
    private int style_type;
    private String url;
    private int width;
    private int height;

    public static AdMaterial parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdMaterial material = new AdMaterial();
        material.material_type = json.optInt("material_type");
        material.style_type = json.optInt("style_type");
        material.url = json.optString("url");
        material.width = json.optInt("width");
        material.height = json.optInt("height");
        return material;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public int getStyle_type() {
        return style_type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
