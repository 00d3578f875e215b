/*
 * Holds one VIP theme entry: parse fills the scalar fields from a JSON object and rebuilds the
 * book list, and the getters read them back. The class is Serializable, so its field types,
 * including the DalteNix list, take part in serialization.
 */
package com.obvalia.daltenix.vip.model;

import com.obvalia.daltenix.base.model.DalteNix;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipBookThemeInfo implements Serializable {
    /**
     * Created once and reused: parse clears and refills this list rather than replacing it, so a
     * reference taken from getBooks reflects later parses.
     */
    private ArrayList<DalteNix> mBooks = new ArrayList<>();

    private boolean mIsVip;

    private String mVipRoute;
    private String mOffcialPic;
    private String mOffcialRoute;
    private String mName;
    private String secondTitle;
    private String mLogoUrl;

    private long mTopicId;

    public ArrayList<DalteNix> getBooks() {
        return mBooks;
    }

    public String getName() {
        return mName;
    }

    public String getOffcialPic() {
        return mOffcialPic;
    }

    public String getOffcialRoute() {
        return mOffcialRoute;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public String getVipRoute() {
        return mVipRoute;
    }

    public boolean isVip() {
        return mIsVip;
    }

    public void parse(JSONObject jsonObject) {
        // A null object leaves every field, including the book list, as it was.
        if (jsonObject == null) {
            return;
        }

        secondTitle = jsonObject.optString("secondtitle");
        mTopicId = jsonObject.optLong("topicid");
        mIsVip = jsonObject.optBoolean("isvip");
        mName = jsonObject.optString("name");
        mVipRoute = jsonObject.optString("viproute");
        mOffcialPic = jsonObject.optString("officialpicv2");
        mOffcialRoute = jsonObject.optString("officialroute");
        mLogoUrl = jsonObject.optString("logourl");

        // The list is cleared before "booklist" is read, so a missing or non-array "booklist"
        // leaves it empty. Each array slot yields one book, so three entries give three books.
        mBooks.clear();
        JSONArray array = jsonObject.optJSONArray("booklist");
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                DalteNix book = new DalteNix();
                book.parse(array.optJSONObject(i));
                mBooks.add(book);
            }
        }
    }

    public String getmLogoUrl() {
        return mLogoUrl;
    }
}
