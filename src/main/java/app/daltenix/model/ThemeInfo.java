/*
 * Holds one theme read from JSON: its id, vip flag, name, vip route and a list of book entries,
 * all filled by parseJson and read back through getters.
 */
package app.daltenix.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题信息
 */
public class ThemeInfo {
    private long themeId;
    private boolean isVip;
    private ArrayList<DalteNixInfo> bookList = new ArrayList<>();
    private String name;
    private String vipRoute;

    /**
     * Returns the field itself rather than a copy, so edits made by the caller show up here and
     * are wiped by the next parseJson.
     */
    public ArrayList<DalteNixInfo> getBookList() {
        return bookList;
    }

    public String getName() {
        return name;
    }

    public long getThemeId() {
        return themeId;
    }

    public String getVipRoute() {
        return vipRoute;
    }

    public boolean isVip() {
        return isVip;
    }

    public void parseJson(JSONObject jsonObject) {
        // A null object leaves every field as it was, including the current book list.
        if (null == jsonObject) {
            return;
        }

        // The opt getters return defaults for missing keys: 0, false, and an empty string for name
        // and route.
        this.themeId = jsonObject.optLong("themeid");
        this.isVip = jsonObject.optBoolean("isvip");
        this.name = jsonObject.optString("name");
        this.vipRoute = jsonObject.optString("viproute");

        // Clearing first makes a repeated parse replace the earlier books instead of adding to
        // them.
        bookList.clear();
        JSONArray book = jsonObject.optJSONArray("booklist");
        if (null != book) {
            for (int i = 0; i < book.length(); i++) {
                DalteNixInfo dalteNixInfo = new DalteNixInfo();
                // An entry is added for every array element, so the list length always equals the
                // array length.
                dalteNixInfo.fromJson(book.optJSONObject(i));
                bookList.add(dalteNixInfo);
            }
        }
    }
}
