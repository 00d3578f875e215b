/*
 * Gson model for one page of questions. It holds counts of total, right and wrong answers plus the
 * question list. Each question carries an image, a route and the knowledge points it covers, and
 * each knowledge point has its own route.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionListResponse implements Serializable {
    @SerializedName("ent")
    public QuestionPage ent;

    public static class QuestionPage implements Serializable {
        @SerializedName("total_num")
        public int totalNum;
        @SerializedName("right_num")
        public int rightNum;
        @SerializedName("wrong_num")
        public int wrongNum;

        @SerializedName("question_list")
        public List<QuestionItem> questionList;
    }

    public static class QuestionItem implements Serializable {
        @SerializedName("question_id")
        public long questionId;
        @SerializedName("question_img")
        public String questionImg;
        @SerializedName("route")
        public String route;
        /**
         * Starts false and stays false when the JSON omits is_expand_cus.
         */
        @SerializedName("is_expand_cus")
        public boolean expanded = false;

        @SerializedName("knowledge_list")
        public List<KnowledgeItem> knowledgeList;

        /**
         * Has no annotation, so Gson maps it to the key "index"; otherwise it stays 0.
         */
        public int index;
    }

    public static class KnowledgeItem implements Serializable {
        @SerializedName("knowledge_id")
        public long knowledgeId;
        @SerializedName("knowledge_name")
        public String knowledgeName;
        @SerializedName("route")
        public String route;
    }
}
