/*
 * Response model for a user's sign records, filled by Gson from the response's ent object. Field
 * names match the JSON keys, so renaming a field breaks parsing.
 */
package com.alvevel.phonics.sign.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class UserSignInfo implements Serializable {
    /**
     * Gson leaves this null when the key is absent, which is why the caller treats a null list as
     * empty.
     */
    private List<String> date_list;
    private int sign_equity_remain_days;

    private int days_consecutive;
    private String tips;

    public List<String> getDate_list() {
        return date_list;
    }

    public int getDays_consecutive() {
        return days_consecutive;
    }

    public int getSign_equity_remain_d_days() {
        return sign_equity_remain_days;
    }

    public void setDate_list(List<String> date_list) {
        this.date_list = date_list;
    }

    public void setDays_consecutive(int days_consecutive) {
        this.days_consecutive = days_consecutive;
    }

    public void setSign_equity_remain_d_days(int sig) {
        this.sign_equity_remain_days = sig;
    }

    public String getTips() {
        return tips;
    }
}
