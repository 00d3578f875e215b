/*
 * Mutable AdLink that is filled either field by field through setters or all at once from a JSON
 * object; desc is only ever written by parseJson and has no getter.
 */
package com.alvevel.phonics.base.ad;

import org.json.JSONObject;

public class AdLinkData implements AdLink {

    private String url;
    private String desc;
    private String ipadv;
    private String ipadh;
    private int state;
    private String route;

    @Override
    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    @Override
    public String getRoute() {
        return route;
    }

    /**
     * A null object leaves every field unchanged; otherwise all six fields are overwritten, with
     * absent keys giving "" from optString and 0 from optInt, so values set earlier through
     * setters are lost.
     */
    public void parseJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        url = jsonObject.optString("url");
        route = jsonObject.optString("route");
        state = jsonObject.optInt("state");
        desc = jsonObject.optString("desc");
        ipadv = jsonObject.optString("ipadv");
        ipadh = jsonObject.optString("ipadh");
    }

    public void setIpadH(String ipadh) {
        this.ipadh = ipadh;
    }

    public void setIpadV(String ipadv) {
        this.ipadv = ipadv;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
