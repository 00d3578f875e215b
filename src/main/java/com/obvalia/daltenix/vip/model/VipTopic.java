/*
 * Holds one VIP topic as shown in the topic list: its titles, id, routes, logo and official
 * picture, plus the books inside it. fromJson fills every field from one server JSON object, and
 * VipTopicListLoader creates one instance per list entry.
 */
package com.obvalia.daltenix.vip.model;

import app.daltenix.model.DalteNixInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipTopic implements Serializable {
    //大标题
    private String title;
    //副标题
    private String secondTitle;
    //主题ID
    private long topicId;
    //绘本列表
    private ArrayList<DalteNixInfo> books = new ArrayList<>();

    private String vipRoute;

    private String logoUrl;

    private String officialPic;

    private String officialRoute;

    public ArrayList<DalteNixInfo> getBooks() {
        return books;
    }

    public String getTitle() {
        return title;
    }

    public String getOfficialPic() {
        return officialPic;
    }

    public String getOfficialRoute() {
        return officialRoute;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getVipRoute() {
        return vipRoute;
    }

    public String getLogoUrl(){
        return logoUrl;
    }

    /**
     * A null object leaves the topic as it was, including its books.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        secondTitle = jsonObject.optString("secondtitle");
        topicId = jsonObject.optLong("topicid");
        jsonObject.optBoolean("isvip");
        title = jsonObject.optString("name");
        vipRoute = jsonObject.optString("viproute");
        officialPic = jsonObject.optString("officialpicv2");
        officialRoute = jsonObject.optString("officialroute");
        logoUrl = jsonObject.optString("logourl");

        // The book list is cleared first, so calling fromJson again replaces the books instead of
        // appending to them.
        books.clear();

        JSONArray jsonArray = jsonObject.optJSONArray("booklist");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                DalteNixInfo book = new DalteNixInfo();
                // Each array element becomes its own DalteNixInfo, so the list length equals the
                // booklist array length.
                book.fromJson(jsonArray.optJSONObject(i));
                books.add(book);
            }
        }
    }
}
