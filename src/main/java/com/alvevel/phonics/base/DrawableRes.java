package com.alvevel.phonics.base;

/**
 * Drawable resource ids of the base views, course and discovery screens. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int bg_book_shadow = 0x7f080a4b;
    public static final int bg_collection_level = 0x7f080a4c;
    public static final int book_default_cover = 0x7f080a4d;
    public static final int default_avatar = 0x7f080a0a;
    public static final int icon_auto = 0x7f080a12;
    public static final int icon_back_blue = 0x7f080a13;
    public static final int icon_introduction = 0x7f080a4e;
    public static final int icon_manu = 0x7f080a19;
    public static final int icon_official = 0x7f080a4f;
    public static final int icon_personal = 0x7f080a50;
    public static final int icon_playlist_play = 0x7f080a51;
    public static final int img_default_course_top_view_bg = 0x7f080a52;
    public static final int img_phonics_default = 0x7f080a53;
    public static final int indicator_bg_white40 = 0x7f080a54;
    public static final int my_page_chose_bg = 0x7f080a55;
    public static final int nav_back_icon = 0x7f080a56;
    public static final int ph_x5_switch = 0x7f080a57;
    public static final int pic_icon_close = 0x7f080a38;
    public static final int play_big = 0x7f080a58;
    public static final int play_mode_repeatall = 0x7f080a59;
    public static final int play_mode_shuffle = 0x7f080a5a;
    public static final int play_mode_single = 0x7f080a5b;
    public static final int small_more = 0x7f080a5c;
    public static final int stop_big = 0x7f080a5d;
    public static final int vip_bottom_icon_new = 0x7f080a5e;
}
