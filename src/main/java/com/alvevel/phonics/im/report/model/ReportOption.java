/*
 * Holds one report reason, an integer id and a display name, filled from a server JSON object and
 * written back to JSON text by toString. The report screen treats an option whose id is 0 as the
 * free-text reason.
 */
package com.alvevel.phonics.im.report.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportOption {

    private int id;
    private String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * A null object leaves both fields unchanged. A missing "id" reads as 0 through optInt, so
     * such an entry is handled as the free-text option.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("name", name);
        } catch (JSONException ignored) {
        }

        return jsonObject.toString();
    }
}
