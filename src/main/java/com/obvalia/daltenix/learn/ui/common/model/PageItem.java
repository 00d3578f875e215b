/*
 * Models one picture-book page: ids, a record state, a picture url and text parsed from JSON.
 * DalteNixPageList later sets the user's and the official recordings and scores. toJson writes
 * back only the parsed fields and the user's record url.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import com.obvalia.utils.Logger;

import app.daltenix.model.RecordScore;

import org.json.JSONException;
import org.json.JSONObject;

public class PageItem {

    /**
     * Maps the server's state code to whether a page asks for a recording.
     */
    public enum RecordState {
        NeedRecord(0),
        NoNeedRecord(1);

        private final int code;

        RecordState(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unknown codes fall back to NeedRecord; for example, code 7 gives NeedRecord.
         */
        public static RecordState fromCode(final int code) {
            for (RecordState item : RecordState.values()) {
                if (item.getCode() == code) {
                    return item;
                }
            }

            return RecordState.NeedRecord;
        }
    }

    private long bookId;
    private long pageId;
    private RecordState state;
    private String pictureUrl;
    private String text;
    private String record;
    private String officialRecord;
    private long recordId;
    private RecordScore officialEvaluation;
    private RecordScore evaluation;

    public String getRecord() {
        return record;
    }

    public String getOfficialRecord() {
        return officialRecord;
    }

    public long getRecordId() {
        return recordId;
    }

    public RecordScore getOfficialEvaluation() {
        return officialEvaluation;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getPageId() {
        return pageId;
    }


    public RecordScore getEvaluation() {
        return evaluation;
    }

    public String getText() {
        return text;
    }

    /**
     * False for both a null url and an empty url.
     */
    public boolean hasRecord() {
        return null != record && record.length() > 0;
    }

    public boolean isNeedRecord() {
        return (state == RecordState.NeedRecord);
    }

    /**
     * bookid, pageid, picture and picture.origin are required. The first missing one throws and
     * the error is logged, and the fields after it keep their earlier values. A missing state
     * defaults to NeedRecord and missing text to empty.
     */
    public void parseFrom(final JSONObject data) {
        try {
            bookId = data.getLong("bookid");
            pageId = data.getLong("pageid");

            final int stateCode
                    = data.optInt("state", RecordState.NeedRecord.getCode());
            state = RecordState.fromCode(stateCode);

            final JSONObject pictureInfo = data.getJSONObject("picture");
            pictureUrl = pictureInfo.getString("origin");

            text = data.optString("text", "");
        } catch (final JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setOfficialRecord(String officialRecord) {
        this.officialRecord = officialRecord;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setOfficialEvaluation(RecordScore officialEvaluation) {
        this.officialEvaluation = officialEvaluation;
    }

    public void setEvaluation(RecordScore evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * putOpt skips null text and record, so those keys are absent rather than null. Official data,
     * recordId and evaluations are not written, and state must be set because its code is read
     * directly.
     */
    public JSONObject toJson() {
        final JSONObject data = new JSONObject();
        try {
            data.put("bookid", bookId);
            data.put("pageid", pageId);
            data.put("state", state.getCode());

            final JSONObject pictureInfo = new JSONObject();
            pictureInfo.put("origin", pictureUrl);

            data.put("picture", pictureInfo);

            data.putOpt("text", text);
            data.putOpt("record", record);
        } catch (final JSONException e) {
            Logger.error(e.getMessage());
        }

        return data;
    }

}
