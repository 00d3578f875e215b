package com.alvevel.phonics.course;

import com.alvevel.phonics.R;

/**
 * Layouts of the course screens and views: the app's resources by name (R).
 */
public final class CourseLayouts {
    private CourseLayouts() {
    }

    public static final int act_course = R.layout.act_course;
    public static final int act_product_list = R.layout.act_product_list;
    public static final int activity_course_home_new = R.layout.activity_course_home_new;
    public static final int activity_course_list = R.layout.activity_course_list;
    public static final int activity_course_stat = R.layout.activity_course_stat;
    public static final int activity_course_stat_pad = R.layout.activity_course_stat_pad;
    public static final int activity_quiz_book = R.layout.activity_quiz_book;
    public static final int course_item_layout = R.layout.course_item_layout;
    public static final int course_stat_class = R.layout.course_stat_class;
    public static final int fragment_course_list = R.layout.fragment_course_list;
    public static final int fragment_course_week_plan_list = R.layout.fragment_course_week_plan_list;
    public static final int item_class_select_schedule = R.layout.item_class_select_schedule;
    public static final int item_course_unit_test_view = R.layout.item_course_unit_test_view;
    public static final int item_quiz_book_list_items = R.layout.item_quiz_book_list_items;
    public static final int item_quiz_knowledge_point_items = R.layout.item_quiz_knowledge_point_items;
    public static final int item_quiz_subject_items = R.layout.item_quiz_subject_items;
    public static final int item_view_today_challenge = R.layout.item_view_today_challenge;
    public static final int ph_course_activity_v3 = R.layout.ph_course_activity_v3;
    public static final int ph_course_activity_v3_pad = R.layout.ph_course_activity_v3_pad;
    public static final int ph_course_fragment_v4 = R.layout.ph_course_fragment_v4;
    public static final int ph_debug_upload = R.layout.ph_debug_upload;
    public static final int ph_tab_course_v4 = R.layout.ph_tab_course_v4;
    public static final int phonice_pratise_course_fragment = R.layout.phonice_pratise_course_fragment;
    public static final int phonics_splash_fragment = R.layout.phonics_splash_fragment;
    public static final int product_list_item = R.layout.product_list_item;
    public static final int view_class_item = R.layout.view_class_item;
    public static final int view_class_plan_item = R.layout.view_class_plan_item;
    public static final int view_class_select = R.layout.view_class_select;
    public static final int view_course_grid_ad_item = R.layout.view_course_grid_ad_item;
    public static final int view_course_grid_ad_v6 = R.layout.view_course_grid_ad_v6;
    public static final int view_course_home_top = R.layout.view_course_home_top;
    public static final int view_course_list_empty = R.layout.view_course_list_empty;
    public static final int view_course_topic = R.layout.view_course_topic;
    public static final int view_course_topic_item = R.layout.view_course_topic_item;
    public static final int view_course_week_divider_item = R.layout.view_course_week_divider_item;
    public static final int view_course_week_info_item = R.layout.view_course_week_info_item;
    public static final int view_course_week_lesson_item = R.layout.view_course_week_lesson_item;
    public static final int view_expand_flex_layout = R.layout.view_expand_flex_layout;
    public static final int view_home_go_course_v6 = R.layout.view_home_go_course_v6;
    public static final int view_like_user = R.layout.view_like_user;
    public static final int dlg_user_profile = R.layout.dlg_user_profile;
    public static final int view_lottie_ip = R.layout.view_lottie_ip;
    public static final int view_rank_empty = R.layout.view_rank_empty;
    public static final int view_rank_item = R.layout.view_rank_item;
    public static final int view_teacher_comment = R.layout.view_teacher_comment;
    public static final int view_today_challenge = R.layout.view_today_challenge;
    public static final int view_top_raking = R.layout.view_top_raking;
    public static final int view_top_raking_pad = R.layout.view_top_raking_pad;
    public static final int view_top_rank_single_view = R.layout.view_top_rank_single_view;
}
