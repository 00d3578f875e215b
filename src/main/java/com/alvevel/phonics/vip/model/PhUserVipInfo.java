/*
 * Holds one user's membership state as plain fields, with getters for every field and setters for
 * some of them. @Keep stops the shrinker from removing or renaming the class and its members, so
 * anything that reads or writes these fields by name still finds them. equity_category,
 * equity_category_sub, is_life_vip, func_point_list and point_balance have no setter here. They
 * hold values only when filled by direct field access, and otherwise stay null or zero.
 */
package com.alvevel.phonics.vip.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PhUserVipInfo {

    private String equity_category;
    private String equity_category_sub;

    public String getEquity_category() {
        return equity_category;
    }

    public String getEquity_category_sub() {
        return equity_category_sub;
    }

    private String equity_key;
    private long expire_ts;
    private String func_point;
    private int has_equity;

    public void setEquity_key(String equity_key) {
        this.equity_key = equity_key;
    }

    public void setExpire_ts(long expire_ts) {
        this.expire_ts = expire_ts;
    }

    public void setFunc_point(String func_point) {
        this.func_point = func_point;
    }

    public void setHas_equity(int has_equity) {
        this.has_equity = has_equity;
    }

    public void setIs_old_vip(int is_old_vip) {
        this.is_old_vip = is_old_vip;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private int is_old_vip;

    public int getIs_life_vip() {
        return is_life_vip;
    }

    private int is_life_vip;
    private long uid;


    /**
     * Returns the stored list itself; it is null until something fills the field.
     */
    public List<PhVipFunPointInfo> getFunc_point_list() {
        return func_point_list;
    }

    private List<PhVipFunPointInfo> func_point_list;

    public int getPoint_balance() {
        return point_balance;
    }

    private int point_balance;

    public String getEquity_key() {
        return equity_key;
    }

    public long getExpire_ts() {
        return expire_ts;
    }

    public String getFunc_point() {
        return func_point;
    }

    public int getHas_equity() {
        return has_equity;
    }

    public int getIs_old_vip() {
        return is_old_vip;
    }

    public long getUid() {
        return uid;
    }
}
