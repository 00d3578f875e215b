/*
 * Describes one feature entry of a membership: its key, name and id, a flag for whether the
 * feature is granted, a purchase route and a popup image URL. route_buy and pop_image_url have
 * getters only, so they stay null unless set by direct field access. @Keep keeps all members under
 * their names.
 */
package com.alvevel.phonics.vip.model;

import androidx.annotation.Keep;

@Keep
public class PhVipFunPointInfo {


    private String route_buy;
    private String func_key;
    private String func_name;
    private long id;
    private boolean has_func;
    private String pop_image_url;

    public String getRoute_buy() {
        return route_buy;
    }

    public String getFunc_key() {
        return func_key;
    }

    public String getFunc_name() {
        return func_name;
    }

    public long getId() {
        return id;
    }

    public boolean isHas_func() {
        return has_func;
    }

    public String getPop_image_url() {
        return pop_image_url;
    }

    public void setFunc_key(String func_key) {
        this.func_key = func_key;
    }

    public void setFunc_name(String func_name) {
        this.func_name = func_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHas_func(boolean has_func) {
        this.has_func = has_func;
    }
}
