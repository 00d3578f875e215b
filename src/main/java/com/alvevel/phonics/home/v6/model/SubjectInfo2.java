/*
 * Gson model holding one int subject, left at 0 when omitted.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubjectInfo2 implements Serializable {

    @SerializedName("subject")
    public int subject = 0;
}
