/*
 * Requests the list of report reasons for one type, sent as "sType", and parses each item into a
 * ReportInfo. After a successful query it moves every entry of type kTypeOther to the end, and it
 * keeps the index the user picked.
 */
package com.alvevel.phonics.im.report.model;

import com.alvevel.business.server.BaseListRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportList extends BaseListRequest<ReportInfo> {

    private int mSelectIndex;
    private final int mType;

    public ReportList(int type) {
        mSelectIndex = 0;
        mType = type;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("sType", mType);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/im/msg/tipoff/type";
    }

    @Override
    protected ReportInfo parseItem(JSONObject object) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.parse(object);
        return reportInfo;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    @Override
    protected void handleQuerySuccResult(JSONObject ret) {
        super.handleQuerySuccResult(ret);

        // move the "other" entries to the end of the list
        for (int i = 0, n = itemCount(); n > 0; n--) {

            // The loop runs once per original item. Moving an item shifts the next one into slot
            // i, so i only advances when nothing moved; for example, types [0,3,5] become [3,5,0].
            if (itemAt(i).getType() == ReportInfo.kTypeOther) {
                mItems.add(mItems.remove(i));
            } else {
                i++;
            }
        }
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }
}
