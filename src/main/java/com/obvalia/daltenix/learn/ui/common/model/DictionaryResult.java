/*
 * Holds a dictionary lookup result parsed from JSON: UK and US phonetics and speech values, a list
 * of explanations and a found flag. parse fills the fields and returns this for chaining, and
 * every string field stays non-null.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DictionaryResult {

    @NotNull
    private String englandPhonetic = "";
    @NotNull private String ukSpeech = "";

    @NotNull private String usPhonetic = "";
    @NotNull private String usSpeech = "";

    @NotNull
    private ArrayList<String> explains = new ArrayList<>();

    private boolean found;

    /**
     * Appends to the existing list without clearing it, so parsing twice accumulates explanations;
     * null input adds nothing.
     */
    private final void parseExplains(JSONArray explains) {
        if (null != explains) {
            int length = explains.length();

            for(int i = 0; i < length; ++i) {
                String explain = explains.optString(i);
                this.explains.add(explain);
            }

        }
    }

    @NotNull
    public final String getEnglandPhonetic() {
        return this.englandPhonetic;
    }

    @NotNull
    public final String getUkSpeech() {
        return this.ukSpeech;
    }


    @NotNull
    public final ArrayList<String> getExplains() {
        return this.explains;
    }

    @NotNull
    public final String getUsPhonetic() {
        return this.usPhonetic;
    }

    @NotNull
    public final String getUsSpeech() {
        return this.usSpeech;
    }

    public final boolean isFound() {
        return this.found;
    }

    @NotNull
    public final DictionaryResult parse(@Nullable JSONObject or) {
        String value = or != null ? or.optString("ukphonetic") : null;
        this.englandPhonetic = value == null?"":value;
        value = or != null?or.optString("ukspeech"):null;
        this.ukSpeech = value == null?"":value;
        value = or != null?or.optString("usphonetic"):null;
        this.usPhonetic = value == null ? "" : value;
        value = or != null?or.optString("usspeech"):null;
        this.usSpeech = value == null?"":value;
        this.found = or != null && or.optBoolean("isfind");
        this.parseExplains(or != null?or.optJSONArray("explains"):null);
        return this;
    }

    /**
     * Lists only the two phonetics and the explanations; the speech values and found are left out.
     */
    @NotNull
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DictionaryQueryResult(englandPhoneticSymbol='").append(this.englandPhonetic).append("', usPhoneticSymbol='").append(this.usPhonetic).append("', explains=").append(this.explains).append(')');
        return buffer.toString();
    }
}
