/*
 * Holds one audio recording entry parsed from JSON: record id, page id, audio URL and a duration
 * that is kept as received and scaled when read.
 */
package com.obvalia.daltenix.base.model;

import org.json.JSONObject;

public class AudioRecord {
    private String mAudioUrl;
    private long mPageId;
    private long mRecordId;
    private long mDuration;

    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * Scales by 1000 on every read, so a stored duration of 3 is returned as 3000.
     */
    public long getDurationInMiss() {
        return mDuration * 1000;
    }

    public long getPageId() {
        return mPageId;
    }

    public long getRecordId() {
        return mRecordId;
    }

    /**
     * obj must not be null. Absent keys become 0 or "".
     */
    public void parse(JSONObject obj){
        mRecordId = obj.optLong("recordid");
        mAudioUrl = obj.optString("url");
        mPageId = obj.optLong("pageid");
        mDuration = obj.optLong("duration");
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public void setPageId(long pageId) {
        mPageId = pageId;
    }

    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }
}
