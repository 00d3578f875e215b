/*
 * Requests from the server the report reasons for one report type, sending the type as "sType",
 * and parses each item into a ReportOption. After a successful query, options with id 0 are moved
 * to the end. The list also holds the selected row index that the adapter reads and writes; it
 * starts at 0.
 */
package com.alvevel.phonics.im.report.model;

import app.net.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportOptionList extends BaseRequest<ReportOption> {

    private final int reportType;
    private int selectedIndex = 0;

    public ReportOptionList(@ReportType int reportType) {
        this.reportType = reportType;
    }

    @Override
    protected void onQuerySucceeded(JSONObject result) {
        super.onQuerySucceeded(result);
        // options with id 0 are moved to the end of the list
        for (int i = 0, n = itemCount(); n > 0; i++, n--) {
            ReportOption reportOption = itemAt(i);
            if (reportOption.getId() == 0) {
                ReportOption reportOptionOther = items.remove(i);
                items.add(reportOptionOther);
                i--;
            }
        }
    }

    @Override
    protected String getPath() {
        return "/im/msg/tipoff/type";
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected ReportOption parseItem(JSONObject jsonObject) {
        ReportOption data = new ReportOption();
        data.fromJson(jsonObject);

        return data;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void fillJsonDataToPost(JSONObject jsonObject) throws JSONException {
        super.fillJsonDataToPost(jsonObject);
        // The base request fields are filled first, and the report type is then added to them.
        jsonObject.put("sType", reportType);
    }
}
