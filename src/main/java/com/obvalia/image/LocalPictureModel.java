package com.obvalia.image;

import org.json.JSONObject;

/**
 * A picked or posted picture (PictureInfo) as the picture lists and moments hold it.
 */
public class LocalPictureModel extends PictureInfo {

    public LocalPictureModel() {
        super();
    }

    public LocalPictureModel(String tiny, String origin) {
        super(tiny, origin);
    }

    /** Reads the picture from its JSON; this object, or null for null input. */
    public LocalPictureModel parse(JSONObject json) {
        return parseJson(json) == null ? null : this;
    }
}
