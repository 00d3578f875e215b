/*
 * Carries the summary of a homework knowledge report: question counts by outcome, knowledge point
 * counts and the list of knowledge points. Rates are worked out from the counts each time they are
 * asked for. The report view formats these counts into its summary text and builds one item per
 * listed knowledge point.
 */
package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 *  知识点报告
 */
@Keep
public class HWKnowledgeReport implements Serializable {
    //题目总数
    private int question_num_total;
    //正确题目数
    private int question_num_right;
    //错误题目数
    private int question_num_wrong;
    //总知识点数
    private int knowledge_num_total;
    //新增知识点数
    private int knowledge_num_new;
    //更新知识点数
    private int knowledge_num_update;

    //知识点列表
    private List<HWKnowledgeInfo> knowledge_list;

    public int getQuestion_num_total() {
        return question_num_total;
    }

    public int getQuestion_num_right() {
        return question_num_right;
    }

    public int getQuestion_num_wrong() {
        return question_num_wrong;
    }

    public int getKnowledge_num_total() {
        return knowledge_num_total;
    }

    public int getKnowledge_num_new() {
        return knowledge_num_new;
    }

    public int getKnowledge_num_update() {
        return knowledge_num_update;
    }

    public List<HWKnowledgeInfo> getKnowledge_list() {
        return knowledge_list;
    }

    public void setKnowledge_num_new(int knowledge_num_new) {
        this.knowledge_num_new = knowledge_num_new;
    }

    public void setKnowledge_num_total(int knowledge_num_total) {
        this.knowledge_num_total = knowledge_num_total;
    }

    public void setKnowledge_num_update(int knowledge_num_update) {
        this.knowledge_num_update = knowledge_num_update;
    }

    public void setQuestion_num_right(int question_num_right) {
        this.question_num_right = question_num_right;
    }

    public void setQuestion_num_total(int question_num_total) {
        this.question_num_total = question_num_total;
    }

    public void setQuestion_num_wrong(int question_num_wrong) {
        this.question_num_wrong = question_num_wrong;
    }

    /**
     * Returns 0 when there are no questions instead of dividing by zero; float division keeps the
     * fraction, e.g. 7 right of 9 gives about 0.778.
     */
    public float getCorrectRate() {
        return question_num_total == 0 ? 0.0f : question_num_right / (float) question_num_total;
    }

    /**
     * The cast truncates toward zero, so 7 right of 9 gives 77, not 78.
     */
    public int getCorrectRatePercentage() {
        return (int)(getCorrectRate() * 100);
    }

    /**
     * Uses the same zero guard and float division as the correct rate, but with the wrong count.
     */
    public float getWrongRate() {
        return question_num_total == 0 ? 0.0f : question_num_wrong / (float) question_num_total;
    }

    public int getWrongRatePercentage() {
        return (int)(getWrongRate() * 100);
    }

    /**
     * Only looks at the knowledge list, so a report with question counts but no knowledge points
     * still counts as empty.
     */
    public boolean isEmpty() {
        return knowledge_list == null || knowledge_list.size() <= 0;
    }

    /**
     * Prints the counts only; the knowledge list is left out.
     */
    @Override
    public String toString() {
        return "HWKnowledegReport{" +
                "question_num_total=" + question_num_total +
                ", question_num_right=" + question_num_right +
                ", question_num_wrong=" + question_num_wrong +
                ", knowledge_num_total=" + knowledge_num_total +
                ", knowledge_num_new=" + knowledge_num_new +
                ", knowledge_num_update=" + knowledge_num_update +
                '}';
    }
}
