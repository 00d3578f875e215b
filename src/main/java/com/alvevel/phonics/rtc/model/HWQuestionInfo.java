/*
 * Holds one homework question: the owning user, the subject, a cropped question image URL, the
 * learning stage, whether it was answered correctly, the AI answer and explanation text, and where
 * the question came from. Besides getters and setters it offers two presence checks for use before
 * showing the image or the explanation. HWKnowledgeInfo reads each question's answer code to build
 * its per-question result array.
 */
package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 *  作业题目信息
 */
@Keep
public class HWQuestionInfo implements Serializable {
    private long id;
    private long uid;
    private String subject;
    //题目切图URL
    private String question_img_url;
    //当前学习阶段
    private int learn_stage;
    //作业是否正确  1正确 2错误
    private int answer;
    //AI 对答案
    private String ai_answer;
    //ai 讲解
    private String ai_summary;
    //题目来源
    private int question_src;
    //题目相关
    private String question_src_ref;
    //题目批次
    private String question_src_batch;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getSubject() {
        return subject;
    }

    public String getQuestion_img_url() {
        return question_img_url;
    }

    public int getLearn_stage() {
        return learn_stage;
    }

    /**
     * Read by HWKnowledgeInfo.getQuestionAnswerArr; the item view shows the error icon only for 2,
     * so any other value, including an unset 0, is drawn as correct.
     */
    public int getAnswer() {
        return answer;
    }

    public String getAi_answer() {
        return ai_answer;
    }

    public String getAi_summary() {
        return ai_summary;
    }

    public int getQuestion_src() {
        return question_src;
    }

    public String getQuestion_src_ref() {
        return question_src_ref;
    }

    public String getQuestion_src_batch() {
        return question_src_batch;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setQuestion_img_url(String question_img_url) {
        this.question_img_url = question_img_url;
    }

    public void setLearn_stage(int learn_stage) {
        this.learn_stage = learn_stage;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setAi_answer(String ai_answer) {
        this.ai_answer = ai_answer;
    }

    public void setAi_summary(String ai_summary) {
        this.ai_summary = ai_summary;
    }

    public void setQuestion_src(int question_src) { this.question_src = question_src; }

    public void setQuestion_src_ref(String question_src_ref) { this.question_src_ref = question_src_ref; }

    public void setQuestion_src_batch(String question_src_batch) { this.question_src_batch = question_src_batch; }

    //是否有题目图像
    public boolean hasQuestionImage() {
        // An empty string counts as no image, the same as null.
        return question_img_url != null && !question_img_url.isEmpty();
    }

    //是否有AI讲解
    public boolean hasAiSummary() {
        // An empty string counts the same as null, but whitespace-only text still counts as
        // present.
        return ai_summary != null && !ai_summary.isEmpty();
    }

    /**
     * Prints every field, including the AI texts in full.
     */
    @Override
    public String toString() {
        return "HWQuestionInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", subject='" + subject + '\'' +
                ", question_img_url='" + question_img_url + '\'' +
                ", learn_stage=" + learn_stage +
                ", answer=" + answer +
                ", ai_answer='" + ai_answer + '\'' +
                ", ai_summary='" + ai_summary + '\'' +
                ", question_src=" + question_src +
                ", question_src_ref='" + question_src_ref + '\'' +
                ", question_src_batch='" + question_src_batch + '\'' +
                '}';
    }
}
