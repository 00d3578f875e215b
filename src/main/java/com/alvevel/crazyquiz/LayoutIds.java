package com.alvevel.crazyquiz;

/**
 * Layout resource ids of the crazy-quiz game. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int activity_crazy_quiz_game = 0x7f0c0a26;
    public static final int perusal_viewpager_item = 0x7f0c0a27;
    public static final int perusal_viewpager_item_ad = 0x7f0c0a28;
    public static final int perusal_viewpager_item_levelstart = 0x7f0c0a29;
    public static final int view_home_video_card = 0x7f0c0a2a;
    public static final int view_item_quiz = 0x7f0c0a2b;
    public static final int view_item_quiz_en = 0x7f0c0a2c;
    public static final int view_item_quiz_title = 0x7f0c0a2d;
    public static final int view_quiz_exit = 0x7f0c0a2e;
    public static final int view_quiz_ready_go = 0x7f0c0a2f;
    public static final int view_quiz_unlock_all_level_dlg = 0x7f0c0a30;
    public static final int view_quiz_video_dlg = 0x7f0c0a31;
    public static final int view_quiz_video_exit = 0x7f0c0a32;
    public static final int view_quiz_video_item = 0x7f0c0a33;
    public static final int view_user_board_item = 0x7f0c0a34;
    public static final int view_user_list_board = 0x7f0c0a35;
    public static final int view_word_card_anim = 0x7f0c0a36;
}
