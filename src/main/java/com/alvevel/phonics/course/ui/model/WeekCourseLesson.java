/*
 * One task row inside a week: course and lesson ids and names, cover, timestamps, score, stars,
 * and award, lock and share flags. The row kind comes from item_type, which the week plan list
 * reads directly and the two isType helpers test. The separate is_unit_test flag is stored on its
 * own and is not derived from item_type. Field names carry the reply's key spelling, and @Keep
 * keeps them from being renamed.
 */
package com.alvevel.phonics.course.ui.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WeekCourseLesson implements Serializable {
    /** 成就 id */
    private long award_id;
    /** 课程 id */
    private String course_id;
    /** 课程名称 */
    private String course_name;
    /** 课程封面 */
    private String cover;
    /** 完成时间 */
    private long finish_time;
    /** 是否已经领过成就奖励 */
    private boolean is_get_award;
    /** 是否锁定 */
    private boolean is_lock;
    /** 是否显示分享 */
    private boolean is_show_share;
    /** 是否单元测试 */
    private boolean is_unit_test;
    /**
     * 任务 item 的类型
     * 0 普通任务
     * 1 单元测试
     * 2 点读任务
     */
    private int item_type;
    /** 课节 id */
    private String lesson_id;
    /** 课节名称 */
    private String lesson_name;
    /** 课节开始时间 */
    private long lesson_start_time;
    /** 已练习的内容 */
    private String practiced_text;
    /** 描述文字 */
    private String remind;
    /** 点击条目的响应事件 */
    private String router;
    /** 得分 */
    private int score;
    /** 分享链接 */
    private String share_url;
    /** 得星 */
    private int star;
    public long getAward_id() {
        return award_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getCover() {
        return cover;
    }

    public long getFinish_time() {
        return finish_time;
    }

    /**
     * The week plan list sends every value above 0 to CourseUnitTestItem, so an unlisted value
     * such as 3 gets that row kind, while 0 and negatives become normal lesson rows.
     */
    public int getItem_type() {
        return item_type;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public long getLesson_start_time() {
        return lesson_start_time;
    }

    public String getPracticed_text() {
        return practiced_text;
    }

    public String getRemind() {
        return remind;
    }

    public String getRouter() {
        return router;
    }

    public int getScore() {
        return score;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getStar() {
        return star;
    }

    public boolean isIs_get_award() {
        return is_get_award;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public boolean isIs_show_share() {
        return is_show_share;
    }

    /**
     * True only for item_type 2; with item_type 3, for example, both this and isTypeUnitTest
     * return false.
     */
    public boolean isTypePractice() {
        return this.item_type == 2;
    }

    /**
     * True only for item_type 1.
     */
    public boolean isTypeUnitTest() {
        return this.item_type == 1;
    }

    /**
     * Returns the stored is_unit_test flag, independent of item_type: a lesson with item_type 1
     * and is_unit_test false gives isTypeUnitTest true but isUnitTest false.
     */
    public boolean isUnitTest() {
        return is_unit_test;
    }

    public void setAward_id(long award_id) {
        this.award_id = award_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public void setIs_get_award(boolean is_get_award) {
        this.is_get_award = is_get_award;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_show_share(boolean is_show_share) {
        this.is_show_share = is_show_share;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setLesson_name(String lesson_name) {
        this.lesson_name = lesson_name;
    }

    public void setLesson_start_time(long lesson_start_time) {
        this.lesson_start_time = lesson_start_time;
    }

    public void setPracticed_text(String practiced_text) {
        this.practiced_text = practiced_text;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
