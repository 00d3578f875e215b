package com.alvevel.crazyquiz;

import com.alvevel.phonics.R;

/**
 * Layouts of the crazy-quiz game: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int activity_crazy_quiz_game = R.layout.activity_crazy_quiz_game;
    public static final int perusal_viewpager_item = R.layout.perusal_viewpager_item;
    public static final int perusal_viewpager_item_ad = R.layout.perusal_viewpager_item_ad;
    public static final int perusal_viewpager_item_levelstart = R.layout.perusal_viewpager_item_levelstart;
    public static final int view_home_video_card = R.layout.view_home_video_card;
    public static final int view_item_quiz = R.layout.view_item_quiz;
    public static final int view_item_quiz_en = R.layout.view_item_quiz_en;
    public static final int view_item_quiz_title = R.layout.view_item_quiz_title;
    public static final int view_quiz_exit = R.layout.view_quiz_exit;
    public static final int view_quiz_ready_go = R.layout.view_quiz_ready_go;
    public static final int view_quiz_unlock_all_level_dlg = R.layout.view_quiz_unlock_all_level_dlg;
    public static final int view_quiz_video_dlg = R.layout.view_quiz_video_dlg;
    public static final int view_quiz_video_exit = R.layout.view_quiz_video_exit;
    public static final int view_quiz_video_item = R.layout.view_quiz_video_item;
    public static final int view_user_board_item = R.layout.view_user_board_item;
    public static final int view_user_list_board = R.layout.view_user_list_board;
    public static final int view_word_card_anim = R.layout.view_word_card_anim;
}
