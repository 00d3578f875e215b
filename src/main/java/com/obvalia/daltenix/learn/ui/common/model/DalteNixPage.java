/*
 * Holds one book page. parse reads the ids, recording state, picture URL and text from server
 * JSON, and toJson writes them back along with the recording URL. The score, official audio URL
 * and official duration are set only through setters and never go to or from JSON. needRecord and
 * hasAudio let callers check whether the page still needs a recording.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import com.obvalia.daltenix.base.model.AudioSentenceScore;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.Logger;

public class DalteNixPage {

    private long mBookId;
    private long mPageId;
    private AudioSentenceScore mScore;
    private AudioSentenceScore mOfficialScore;
    private long mOfficialRecordDuration;
    private State mState;
    private String mOriginUrl;
    private String mAudioUrl;
    private String mText;
    private String mOfficialAudioUrl;

    /**
     * Each state has a fixed int code, 0 or 1, used in the JSON "state" field.
     */
    public enum State {
        NeedRecord(0),
        NoNeedRecord(1);

        private final int mValue;

        State(int mValue) {
            this.mValue = mValue;
        }

        /**
         * Unknown codes fall back to NeedRecord, so fromValue(5) returns NeedRecord just as
         * fromValue(0) does.
         */
        public static State fromValue(int value) {
            for (State s : State.values()) {
                if (s.mValue == value) {
                    return s;
                }
            }

            return NeedRecord;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * The keys are read in order, and getLong, getJSONObject and getString throw on a missing key.
     * The catch only logs, so every field after the failing key keeps its earlier value. For
     * example, a missing "pageid" leaves mState, mOriginUrl and mText unset.
     */
    public void parse(JSONObject jsonObject) {
        try {
            mBookId = jsonObject.getLong("bookid");
            mPageId = jsonObject.getLong("pageid");
            // A missing "state" defaults to 0, which is NeedRecord.
            int state = jsonObject.optInt("state", State.NeedRecord.value());
            mState = State.fromValue(state);
            mOriginUrl = jsonObject.getJSONObject("picture").getString("origin");
            mText = jsonObject.optString("text", "");
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * mState.value() is called unguarded, so mState must already be set, for example by a parse
     * that got past "state".
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookid", mBookId);
            jsonObject.put("pageid", mPageId);
            jsonObject.put("state", mState.value());
            JSONObject picture = new JSONObject();
            picture.put("origin", mOriginUrl);
            jsonObject.put("picture", picture);
            // putOpt skips null values, so "record" is left out until setAudioUrl gives a non-null
            // URL.
            jsonObject.putOpt("text", mText);
            jsonObject.putOpt("record", mAudioUrl);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        return jsonObject;
    }


    public boolean needRecord() {
        return mState == State.NeedRecord;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public long getPageId() {
        return mPageId;
    }

    public String getText() {
        return mText;
    }

    public boolean hasAudio() {
        // An empty URL counts as having no audio, just like null.
        return (mAudioUrl != null && mAudioUrl.length() > 0);
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }


    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public void setScore(AudioSentenceScore score) {
        mScore = score;
    }

    public AudioSentenceScore getScore() {
        return mScore;
    }

    public void setOfficialScore(AudioSentenceScore score) {
        mOfficialScore = score;
    }

    public AudioSentenceScore getOfficialScore() {
        return mOfficialScore;
    }

    public String getOfficialAudioUrl() {
        return mOfficialAudioUrl;
    }

    public void setOfficialAudioUrl(String officialAudioUrl) {
        this.mOfficialAudioUrl = officialAudioUrl;
    }

    public long getOfficialRecordDuration() {
        return mOfficialRecordDuration;
    }

    public void setOfficialRecordDuration(long officialRecordDuration) {
        this.mOfficialRecordDuration = officialRecordDuration;
    }
}
