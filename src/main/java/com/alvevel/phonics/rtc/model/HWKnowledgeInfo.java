/*
 * Holds one knowledge point from a homework report: its name, the next scheduled study time, a
 * correct-rate range and the questions answered for it. It also derives display values from these
 * fields. The report view reads the name, the range text and the days until the next study, and
 * getQuestionAnswerArr gives the per-question results as the int array that the item view's
 * bindData takes.
 */
package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Knowlege with knowledge report information
 */
@Keep
public class HWKnowledgeInfo implements Serializable {
    //知识点id
    private long knowledge_id;
    //知识点名
    private String knowledge_name;
    //计划学习时间
    private long next_study_time;
    //正确率范围起点
    private int right_rate_from;
    //正确率范围终点
    private int right_rate_to;

    /**
     * Questions tied to this knowledge point; may be null, which getQuestionAnswerArr treats the
     * same as an empty list.
     */
    private List<HWQuestionInfo> user_question_list;

    public long getKnowledge_id() {
        return knowledge_id;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public long getNext_study_time() {
        return next_study_time;
    }

    public void setKnowledge_id(long knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public void setNext_study_time(long next_study_time) {
        this.next_study_time = next_study_time;
    }

    public int getRight_rate_from() {
        return right_rate_from;
    }

    public int getRight_rate_to() {
        return right_rate_to;
    }

    public List<HWQuestionInfo> getUser_question_list() {
        return user_question_list;
    }

    /**
     * Joins the two range ends as plain integers with no scaling, e.g. from 60 and to 80 gives
     * "60% -> 80%".
     */
    public String getRightRateRangeDescription() {
        return getRightRateFromPercentage() + "% -> " + getRightRateToPercentage() + "%";
    }

    public int getRightRateFromPercentage() {
        return right_rate_from;
    }

    public int getRightRateToPercentage() {
        return right_rate_to;
    }

    /**
     * next_study_time is compared with the current time in whole seconds since the epoch, so it
     * must be stored in seconds, not milliseconds.
     */
    public boolean isTimeToStudy() {
        long now = System.currentTimeMillis() / 1000L;
        return now >= next_study_time;
    }

    /**
     * Counts whole days left, rounded down by integer division: a gap of 90000 seconds gives 1,
     * and a study time that is now or already past gives 0.
     */
    public long getDaysUntilNextStudy() {
        long now = System.currentTimeMillis() / 1000L;
        long diff = next_study_time - now;
        return (diff > 0) ? diff / (24 * 3600) : 0;
    }

    public boolean isPercentageInRange(int rate) {
        float rightRate = rate;
        return isRateInRange(rightRate);
    }

    /**
     * Both ends are inclusive, so with a range of 60 to 80 a rate of 80 is in range and 80.5 is
     * not.
     */
    public boolean isRateInRange(float rightRate) {
        return rightRate >= right_rate_from && rightRate <= right_rate_to;
    }

    /**
     * Returns null rather than an empty array when there are no questions; otherwise one answer
     * code per question, in list order.
     */
    public int[] getQuestionAnswerArr() {
        int questionNum = (user_question_list != null) ? user_question_list.size() : 0;
        if (questionNum <= 0) {
            return null;
        }
        int[] answers = new int[questionNum];
        for (int i = 0; i < questionNum; i++) {
            answers[i] = user_question_list.get(i).getAnswer();
        }
        return answers;
    }

    @Override
    public String toString() {
        return "HWKnowledgeInfo{" +
                "knowledge_id=" + knowledge_id +
                ", knowledge_name='" + knowledge_name + '\'' +
                ", next_study_time=" + next_study_time +
                ", right_rate_from=" + right_rate_from +
                ", right_rate_to=" + right_rate_to +
                '}';
    }
}
