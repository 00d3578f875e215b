/*
 * Holds one product audio record, read from and written back to JSON under the same four keys, so
 * parse and toJson round-trip each other.
 */
package com.obvalia.daltenix.base.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, and every field is a primitive or a String, so all of its state is serialized with
 * it.
 */
public class ProductAudioInfo implements Serializable {
  private static final String kKeyAudioId = "audioid";
  private static final String kKeyProductId = "productid";
  private static final String kKeyProductType = "producttype";
  private static final String kKeyUrl = "url";

  public static final int PRODUCT_TYPE_NORMAL = 0;
  public static final int PRODUCT_TYPE_OFFICIAL = 1;
  public static final int PRODUCT_TYPE_EXPLAIN = 2;

  private long mAudioId;
  private long mProductId;
  private int mProductType;
  private String mUrl;

  public long getAudioId() {
    return mAudioId;
  }

  public long getProductId() {
    return mProductId;
  }

  public int getProductType() {
    return mProductType;
  }

  public String getUrl() {
    return mUrl;
  }

  /**
   * Missing keys fall back to 0 from optLong and optInt and to the empty string from optString, so
   * a partial object still parses without error.
   */
  public void parse(JSONObject js) {
    mAudioId = js.optLong(kKeyAudioId);
    mProductId = js.optLong(kKeyProductId);
    mProductType = js.optInt(kKeyProductType);
    mUrl = js.optString(kKeyUrl);
  }

  public void setAudioId(long audioid) {
    mAudioId = audioid;
  }

  public void setProductId(long productid) {
    mProductId = productid;
  }

  public void setProductType(int type) {
    mProductType = type;
  }

  public void setUrl(String url) {
    mUrl = url;
  }

  /**
   * A put failure is printed and the partly filled object is returned rather than thrown.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put(kKeyAudioId, mAudioId);
      json.put(kKeyProductId, mProductId);
      json.put(kKeyProductType, mProductType);
      json.put(kKeyUrl, mUrl);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }
}
