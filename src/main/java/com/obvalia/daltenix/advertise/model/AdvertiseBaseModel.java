/*
 * Holds one advertisement entry read from JSON and exposes each field through a getter and setter.
 * parse uses optString, optInt and optBoolean, so absent keys become empty strings, 0 or false
 * rather than null. Four getters fill in a default lazily and write it back into the field. Button
 * and text colors fall back to fixed hex colors when empty, while name and location fall back to
 * an empty string when null.
 */
package com.obvalia.daltenix.advertise.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdvertiseBaseModel {
    private String url;
    private int id;
    private String name;
    private String route;
    private String viewcolor;
    private int icontype;
    private String text;
    private String buttontext;
    private String textcolor;
    private String buttoncolor;
    private boolean report;
    private String location;


    public String getButtoncolor() {
        // isEmpty treats both null and "" as missing. After parse stores "" for an absent key, the
        // first call sets this red default, and later reads keep returning it until a setter
        // changes it.
        if (TextUtils.isEmpty(buttoncolor)) {
            buttoncolor = "#ff3d34";
        }
        return buttoncolor;
    }

    public String getButtontext() {
        return buttontext;
    }

    public int getIcontype() {
        return icontype;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        // Only null is replaced. Since parse stores "" for an absent key, null comes only from a
        // never-parsed instance or from setLocation(null).
        if (location == null) {
            location = "";
        }
        return location;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getRoute() {
        return route;
    }

    public String getText() {
        return text;
    }

    public String getTextcolor() {
        // Uses the same lazy default as getButtoncolor: an empty or null value becomes white and
        // is kept.
        if (TextUtils.isEmpty(textcolor)) {
            textcolor = "#ffffff";
        }
        return textcolor;
    }

    public String getUrl() {
        return url;
    }

    public String getViewcolor() {
        return viewcolor;
    }

    public boolean isReport() {
        return report;
    }

    public void parse(JSONObject jsonObject) {

        // A null object leaves every field as it was.
        if (jsonObject == null) {
            return;
        }

        // The opt calls return defaults instead of throwing. If anything does throw, the stack
        // trace is printed and the fields assigned before that point keep their new values.
        try {
            url = jsonObject.optString("url");
            route = jsonObject.optString("route");
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            icontype = jsonObject.optInt("icontype");
            text = jsonObject.optString("text");
            buttontext = jsonObject.optString("buttontext");
            textcolor = jsonObject.optString("textcolor");
            buttoncolor = jsonObject.optString("buttoncolor");
            report = jsonObject.optBoolean("report");
            location = jsonObject.optString("location");
            viewcolor = jsonObject.optString("viewcolor");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setButtoncolor(String buttoncolor) {
        this.buttoncolor = buttoncolor;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewcolor(String viewcolor) {
        this.viewcolor = viewcolor;
    }
}
