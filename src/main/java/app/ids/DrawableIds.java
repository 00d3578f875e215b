package app.ids;

import com.alvevel.phonics.R;

/**
 * Drawable resources of the picture-book, reading and quiz screens: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int bg_blue_50d8ff_corner_14 = R.drawable.bg_blue_50d8ff_corner_14;
    public static final int bg_gray_corner_14_with_boarder = R.drawable.bg_gray_corner_14_with_boarder;
    public static final int bg_product_normal = R.drawable.bg_product_normal;
    public static final int bg_product_select = R.drawable.bg_product_select;
    public static final int bg_read_end_page = R.drawable.bg_read_end_page;
    public static final int bg_round_black = R.drawable.bg_round_black;
    public static final int checkin_dlg_bg = R.drawable.checkin_dlg_bg;
    public static final int crown = R.drawable.crown;
    public static final int daltenix_selector_listen_with_coursewear = R.drawable.daltenix_selector_listen_with_coursewear;
    public static final int daltenix_selector_listen_with_coursewear_pad = R.drawable.daltenix_selector_listen_with_coursewear_pad;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int green_playing_1 = R.drawable.green_playing_1;
    public static final int green_playing_2 = R.drawable.green_playing_2;
    public static final int ic_quiz_home_level_node = R.drawable.ic_quiz_home_level_node;
    public static final int ic_quiz_home_level_node_current = R.drawable.ic_quiz_home_level_node_current;
    public static final int ic_quiz_user_board_level_1 = R.drawable.ic_quiz_user_board_level_1;
    public static final int ic_quiz_user_board_level_2 = R.drawable.ic_quiz_user_board_level_2;
    public static final int ic_quiz_user_board_level_3 = R.drawable.ic_quiz_user_board_level_3;
    public static final int icon_auto = R.drawable.icon_auto;
    public static final int icon_back_blue = R.drawable.icon_back_blue;
    public static final int icon_close_black = R.drawable.icon_close_black;
    public static final int icon_collect = R.drawable.icon_collect;
    public static final int icon_collected = R.drawable.icon_collected;
    public static final int icon_delete = R.drawable.icon_delete;
    public static final int icon_free_vipbook_end_bg = R.drawable.icon_free_vipbook_end_bg;
    public static final int icon_manu = R.drawable.icon_manu;
    public static final int icon_nav_detail = R.drawable.icon_nav_detail;
    public static final int icon_play_current = R.drawable.icon_play_current;
    public static final int icon_read_audio_play_1 = R.drawable.icon_read_audio_play_1;
    public static final int icon_read_audio_play_2 = R.drawable.icon_read_audio_play_2;
    public static final int icon_read_audio_play_3 = R.drawable.icon_read_audio_play_3;
    public static final int icon_read_daltenix = R.drawable.icon_read_daltenix;
    public static final int icon_read_loading_white = R.drawable.icon_read_loading_white;
    public static final int icon_read_record_idle = R.drawable.icon_read_record_idle;
    public static final int icon_read_user_vip = R.drawable.icon_read_user_vip;
    public static final int icon_reading_record = R.drawable.icon_reading_record;
    public static final int icon_ribbon_1 = R.drawable.icon_ribbon_1;
    public static final int icon_ribbon_2 = R.drawable.icon_ribbon_2;
    public static final int icon_ribbon_3 = R.drawable.icon_ribbon_3;
    public static final int icon_ribbon_4 = R.drawable.icon_ribbon_4;
    public static final int icon_ribbon_5 = R.drawable.icon_ribbon_5;
    public static final int icon_ribbon_6 = R.drawable.icon_ribbon_6;
    public static final int icon_tab_collect = R.drawable.icon_tab_collect;
    public static final int icon_triangle_top_white = R.drawable.icon_triangle_top_white;
    public static final int icon_v = R.drawable.icon_v;
    public static final int icon_vip_help = R.drawable.icon_vip_help;
    public static final int img_app_logo = R.drawable.img_app_logo;
    public static final int interrept_text = R.drawable.interrept_text;
    public static final int interrpret_hand = R.drawable.interrpret_hand;
    public static final int lock_pic = R.drawable.lock_pic;
    public static final int perusal_more = R.drawable.perusal_more;
    public static final int perusal_node_oval_bg = R.drawable.perusal_node_oval_bg;
    public static final int perusal_score_icon = R.drawable.perusal_score_icon;
    public static final int perusal_tri = R.drawable.perusal_tri;
    public static final int perusallevelholder = R.drawable.perusallevelholder;
    public static final int pic_data_pick_icon_close = R.drawable.pic_data_pick_icon_close;
    public static final int pic_icon_close = R.drawable.pic_icon_close;
    public static final int pic_light = R.drawable.pic_light;
    public static final int picture_book_lock = R.drawable.picture_book_lock;
    public static final int picture_book_vip_tip = R.drawable.picture_book_vip_tip;
    public static final int play_cover_default = R.drawable.play_cover_default;
    public static final int player_loading = R.drawable.player_loading;
    public static final int player_loading_small = R.drawable.player_loading_small;
    public static final int rank_first = R.drawable.rank_first;
    public static final int rank_second = R.drawable.rank_second;
    public static final int rank_third = R.drawable.rank_third;
    public static final int record_oval_bg = R.drawable.record_oval_bg;
    public static final int selector_audio_play_icon = R.drawable.selector_audio_play_icon;
    public static final int selector_chuanguan_big_pad = R.drawable.selector_chuanguan_big_pad;
    public static final int selector_explain_big_pad = R.drawable.selector_explain_big_pad;
    public static final int selector_listen_big = R.drawable.selector_listen_big;
    public static final int selector_listen_big_pad = R.drawable.selector_listen_big_pad;
    public static final int selector_read_big_pad = R.drawable.selector_read_big_pad;
    public static final int talent_show_play_icon = R.drawable.talent_show_play_icon;
    public static final int unlock_dl_background = R.drawable.unlock_dl_background;
}
