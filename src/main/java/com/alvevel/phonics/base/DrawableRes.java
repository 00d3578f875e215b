package com.alvevel.phonics.base;

import com.alvevel.phonics.R;

/**
 * Drawable resources of the base views, course and discovery screens: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int bg_book_shadow = R.drawable.bg_book_shadow;
    public static final int bg_collection_level = R.drawable.bg_collection_level;
    public static final int book_default_cover = R.drawable.book_default_cover;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int icon_auto = R.drawable.icon_auto;
    public static final int icon_back_blue = R.drawable.icon_back_blue;
    public static final int icon_introduction = R.drawable.icon_introduction;
    public static final int icon_manu = R.drawable.icon_manu;
    public static final int icon_official = R.drawable.icon_official;
    public static final int icon_personal = R.drawable.icon_personal;
    public static final int icon_playlist_play = R.drawable.icon_playlist_play;
    public static final int img_default_course_top_view_bg = R.drawable.img_default_course_top_view_bg;
    public static final int img_phonics_default = R.drawable.img_phonics_default;
    public static final int indicator_bg_white40 = R.drawable.indicator_bg_white40;
    public static final int my_page_chose_bg = R.drawable.my_page_chose_bg;
    public static final int nav_back_icon = R.drawable.nav_back_icon;
    public static final int ph_x5_switch = R.drawable.ph_x5_switch;
    public static final int pic_icon_close = R.drawable.pic_icon_close;
    public static final int play_big = R.drawable.play_big;
    public static final int play_mode_repeatall = R.drawable.play_mode_repeatall;
    public static final int play_mode_shuffle = R.drawable.play_mode_shuffle;
    public static final int play_mode_single = R.drawable.play_mode_single;
    public static final int small_more = R.drawable.small_more;
    public static final int stop_big = R.drawable.stop_big;
    public static final int vip_bottom_icon_new = R.drawable.vip_bottom_icon_new;
}
