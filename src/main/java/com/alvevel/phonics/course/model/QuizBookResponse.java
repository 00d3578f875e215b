/*
 * Gson-mapped response for a page of quiz-book questions: ent holds total, right and wrong counts,
 * a has_more paging flag and two question lists. Each Question carries ids, a route, image fields
 * and two knowledge lists, plus fields the client sets itself.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizBookResponse implements Serializable {

    @SerializedName("ent")
    public QuizBookEnt ent;


    public static class QuizBookEnt implements Serializable {

        @SerializedName("total_num")
        public int totalNum;

        @SerializedName("right_num")
        public int rightNum;

        @SerializedName("wrong_num")
        public int wrongNum;

        /**
         * Paging flag from the server; Gson leaves it false when the key is absent.
         */
        @SerializedName("has_more")
        public boolean has_more;

        @SerializedName("question_list")
        public List<Question> questionList;

        @SerializedName("wrong_question_list")
        public List<Question> wrong_question_list;

    }

    public static class Question implements Serializable {


        @SerializedName("id")
        public long id;

        @SerializedName("question_id")
        public long questionId;
        @SerializedName("route")
        public String route;

        @SerializedName("question_img_url")
        public String question_img_url;

        @SerializedName("question_img")
        public String questionImg;

        /**
         * knowledgeList and knowledgeBo hold the same Knowledge type under two different keys;
         * either is null when its key is missing.
         */
        @SerializedName("knowledge_list")
        public List<QuizBookResponse.Knowledge> knowledgeList;

        @SerializedName("knowledge_bo")
        public List<QuizBookResponse.Knowledge> knowledgeBo;

        /**
         * Has a JSON key but starts false, so it stays false unless the response sends
         * is_expand_cus as true.
         */
        @SerializedName("is_expand_cus")
        public boolean isExpand = false;

        /**
         * mWidth and isHomework have no annotation, so Gson maps them only from keys with those
         * exact names; normally they keep 0 and false until set in code.
         */
        public int mWidth = 0;

        public boolean isHomework;

    }

    public static class Knowledge implements Serializable {

        @SerializedName("knowledge_id")
        public long knowledgeId;

        @SerializedName("knowledge_name")
        public String knowledgeName;

        @SerializedName("route")
        public String route;

    }

}
