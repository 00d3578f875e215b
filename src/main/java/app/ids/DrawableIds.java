package app.ids;

/**
 * Drawable resource ids of the picture-book, reading and quiz screens. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int bg_blue_50d8ff_corner_14 = 0x7f080a00;
    public static final int bg_gray_corner_14_with_boarder = 0x7f080a01;
    public static final int bg_product_normal = 0x7f080a02;
    public static final int bg_product_select = 0x7f080a03;
    public static final int bg_read_end_page = 0x7f080a04;
    public static final int bg_round_black = 0x7f080a05;
    public static final int checkin_dlg_bg = 0x7f080a06;
    public static final int crown = 0x7f080a07;
    public static final int daltenix_selector_listen_with_coursewear = 0x7f080a08;
    public static final int daltenix_selector_listen_with_coursewear_pad = 0x7f080a09;
    public static final int default_avatar = 0x7f080a0a;
    public static final int green_playing_1 = 0x7f080a0b;
    public static final int green_playing_2 = 0x7f080a0c;
    public static final int ic_quiz_home_level_node = 0x7f080a0d;
    public static final int ic_quiz_home_level_node_current = 0x7f080a0e;
    public static final int ic_quiz_user_board_level_1 = 0x7f080a0f;
    public static final int ic_quiz_user_board_level_2 = 0x7f080a10;
    public static final int ic_quiz_user_board_level_3 = 0x7f080a11;
    public static final int icon_auto = 0x7f080a12;
    public static final int icon_back_blue = 0x7f080a13;
    public static final int icon_close_black = 0x7f080a14;
    public static final int icon_collect = 0x7f080a15;
    public static final int icon_collected = 0x7f080a16;
    public static final int icon_delete = 0x7f080a17;
    public static final int icon_free_vipbook_end_bg = 0x7f080a18;
    public static final int icon_manu = 0x7f080a19;
    public static final int icon_nav_detail = 0x7f080a1a;
    public static final int icon_play_current = 0x7f080a1b;
    public static final int icon_read_audio_play_1 = 0x7f080a1c;
    public static final int icon_read_audio_play_2 = 0x7f080a1d;
    public static final int icon_read_audio_play_3 = 0x7f080a1e;
    public static final int icon_read_daltenix = 0x7f080a1f;
    public static final int icon_read_loading_white = 0x7f080a20;
    public static final int icon_read_record_idle = 0x7f080a21;
    public static final int icon_read_user_vip = 0x7f080a22;
    public static final int icon_reading_record = 0x7f080a23;
    public static final int icon_ribbon_1 = 0x7f080a24;
    public static final int icon_ribbon_2 = 0x7f080a25;
    public static final int icon_ribbon_3 = 0x7f080a26;
    public static final int icon_ribbon_4 = 0x7f080a27;
    public static final int icon_ribbon_5 = 0x7f080a28;
    public static final int icon_ribbon_6 = 0x7f080a29;
    public static final int icon_tab_collect = 0x7f080a2a;
    public static final int icon_triangle_top_white = 0x7f080a2b;
    public static final int icon_v = 0x7f080a2c;
    public static final int icon_vip_help = 0x7f080a2d;
    public static final int img_app_logo = 0x7f080a2e;
    public static final int interrept_text = 0x7f080a2f;
    public static final int interrpret_hand = 0x7f080a30;
    public static final int lock_pic = 0x7f080a31;
    public static final int perusal_more = 0x7f080a32;
    public static final int perusal_node_oval_bg = 0x7f080a33;
    public static final int perusal_score_icon = 0x7f080a34;
    public static final int perusal_tri = 0x7f080a35;
    public static final int perusallevelholder = 0x7f080a36;
    public static final int pic_data_pick_icon_close = 0x7f080a37;
    public static final int pic_icon_close = 0x7f080a38;
    public static final int pic_light = 0x7f080a39;
    public static final int picture_book_lock = 0x7f080a3a;
    public static final int picture_book_vip_tip = 0x7f080a3b;
    public static final int play_cover_default = 0x7f080a3c;
    public static final int player_loading = 0x7f080a3d;
    public static final int player_loading_small = 0x7f080a3e;
    public static final int rank_first = 0x7f080a3f;
    public static final int rank_second = 0x7f080a40;
    public static final int rank_third = 0x7f080a41;
    public static final int record_oval_bg = 0x7f080a42;
    public static final int selector_audio_play_icon = 0x7f080a43;
    public static final int selector_chuanguan_big_pad = 0x7f080a44;
    public static final int selector_explain_big_pad = 0x7f080a45;
    public static final int selector_listen_big = 0x7f080a46;
    public static final int selector_listen_big_pad = 0x7f080a47;
    public static final int selector_read_big_pad = 0x7f080a48;
    public static final int talent_show_play_icon = 0x7f080a49;
    public static final int unlock_dl_background = 0x7f080a4a;
}
