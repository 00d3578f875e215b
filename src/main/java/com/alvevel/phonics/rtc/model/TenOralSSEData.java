/*
 * Parses one server-sent event payload string into a bean. Datatype, Clientid, Type and the
 * English and Chinese follow sentences are read from the top level. When a non-empty "Bussdata"
 * string is present, it is parsed as nested JSON, and its two sentences replace the top-level
 * ones. Any parse failure is printed and the partly filled object is returned, so fromJson never
 * returns null.
 */
package com.alvevel.phonics.rtc.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class TenOralSSEData {
    private String Clientid;
    private String cn_follow_sentence;
    private long data_type;
    private String en_follow_sentence;
    private int Type;

    public static TenOralSSEData fromJson(String json) {
        TenOralSSEData data = new TenOralSSEData();
        try {
            JSONObject object = new JSONObject(json);
            data.data_type = object.optLong("Datatype");
            data.en_follow_sentence = object.optString("en_follow_sentence");
            data.cn_follow_sentence = object.optString("cn_follow_sentence");
            data.Clientid = object.optString("Clientid");
            data.Type = object.optInt("Type");
            // Bussdata is read as text. If the value is an object rather than a string, optString
            // returns its JSON text, which still parses below. A missing key gives "" and skips
            // the block.
            String bussData = object.optString("Bussdata");
            if (!TextUtils.isEmpty(bussData)) {
                JSONObject bussObject = new JSONObject(bussData);
                // Overwrites even when the nested object lacks the key, leaving "" in place of any
                // top-level sentence.
                data.en_follow_sentence = bussObject.optString("en_follow_sentence");
                data.cn_follow_sentence = bussObject.optString("cn_follow_sentence");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getClientid() {
        return this.Clientid;
    }

    public String getCn_follow_sentence() {
        return this.cn_follow_sentence;
    }

    public long getData_type() {
        return this.data_type;
    }

    public String getEn_follow_sentence() {
        return this.en_follow_sentence;
    }

    public int getType() {
        return this.Type;
    }

    public void setClientid(String clientid) {
        this.Clientid = clientid;
    }

    public void setCn_follow_sentence(String cnFollowSentence) {
        this.cn_follow_sentence = cnFollowSentence;
    }

    public void setData_type(long dataType) {
        this.data_type = dataType;
    }

    public void setEn_follow_sentence(String enFollowSentence) {
        this.en_follow_sentence = enFollowSentence;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
