/*
 * Parses a theme from JSON: its id, name, VIP flag and route, and the books it contains.
 */
package com.obvalia.daltenix.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInfo {
  private long mThemeId;
  private String mName;
  private boolean mIsVip;
  private String mVipRoute;
  private ArrayList<DalteNix> mBooks = new ArrayList<>();

  /**
   * Returns the live list, so changes made by the caller alter this theme's books.
   */
  public ArrayList<DalteNix> getBooks() {
    return mBooks;
  }

  public String getName() {
    return mName;
  }

  public long getThemeId() {
    return mThemeId;
  }

  public String getVipRoute() {
    return mVipRoute;
  }

  public boolean isVip() {
    return mIsVip;
  }

  public void parse(JSONObject json) {
    // A null object leaves every field, including the books, as it was.
    if (null == json) {
      return;
    }

    mThemeId = json.optLong("themeid");
    mIsVip = json.optBoolean("isvip");
    mName = json.optString("name");
    mVipRoute = json.optString("viproute");
    // Cleared first, so parsing the same instance again replaces its books instead of appending.
    mBooks.clear();
    JSONArray array = json.optJSONArray("booklist");
    if (null != array) {
      for (int i = 0; i < array.length(); ++i) {
        JSONObject js = array.optJSONObject(i);
        DalteNix book = new DalteNix();
        book.parse(js);
        mBooks.add(book);
      }
    }
  }
}
