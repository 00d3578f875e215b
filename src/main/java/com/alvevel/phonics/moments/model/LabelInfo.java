/*
 * Holds a label's text and route for one activity value, read from a label entry in a list
 * response.
 */
package com.alvevel.phonics.moments.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelInfo implements Serializable {
    private String labelText;
    private String labelRoute;
    private int activity;



    public int getActivity() {
        return activity;
    }

    public String getLabelRoute() {
        return labelRoute;
    }

    public String getLabelText() {
        return labelText;
    }


    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // configtext holds a nested JSON string. If it is missing or is not valid JSON, the
            // text and route stay null, while activity is still read below.
            JSONObject textObject = new JSONObject(jsonObject.optString("configtext"));
            labelRoute =textObject.optString("labelroute");
            labelText =textObject.optString("labeltext");
        } catch (JSONException e) {
            // configtext 不是合法 JSON 时忽略
        }

        activity = jsonObject.optInt("activity");

    }

}
