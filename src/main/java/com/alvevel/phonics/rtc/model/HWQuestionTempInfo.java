/*
 * Plain holder for a question result keyed by a string id, with a result string, detail text and
 * the ids of the related knowledge points. It has only getters and setters and no derived values.
 */
package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class HWQuestionTempInfo implements Serializable {
    private String id;
    private String result;
    /**
     * The ids are boxed Long values, so the list itself may be null and so may its entries.
     */
    private List<Long> knowledge_ids;
    private String detail;

    public String getId() {
        return id;
    }

    public String getResult() {
        return result;
    }

    public List<Long> getKnowledge_ids() {
        return knowledge_ids;
    }

    public String getDetail() {
        return detail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setKnowledge_ids(List<Long> knowledge_ids) {
        this.knowledge_ids = knowledge_ids;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
