package com.alvevel.phonics.base;

/**
 * Layout resource ids of the base views, log-in, discovery and picture-book screens. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int act_daltenix_click_listening = 0x7f0c0a00;
    public static final int act_vip_book_topic_detail = 0x7f0c0a01;
    public static final int activity_ac_country = 0x7f0c0a02;
    public static final int dlg_picture = 0x7f0c0a03;
    public static final int dlg_wxbind = 0x7f0c0a04;
    public static final int input_image_verify_code_view = 0x7f0c0a05;
    public static final int login_input_phone_round_view = 0x7f0c0a06;
    public static final int login_input_round_view = 0x7f0c0a07;
    public static final int login_verify_code_round_view = 0x7f0c0a08;
    public static final int ph_base_book_view = 0x7f0c0a09;
    public static final int ph_discovery_one_show_item = 0x7f0c0a0a;
    public static final int ph_discovery_one_show_item_pad = 0x7f0c0a0b;
    public static final int ph_home_bottom = 0x7f0c0a0c;
    public static final int ph_net_error_view = 0x7f0c0a0d;
    public static final int ph_switch_webview_core = 0x7f0c0a0e;
    public static final int ph_v_code_picture_code = 0x7f0c0a0f;
    public static final int private_setting_item = 0x7f0c0a10;
    public static final int view_discovery_image_ad = 0x7f0c0a11;
    public static final int view_image_mixed = 0x7f0c0a12;
    public static final int view_item_country = 0x7f0c0a13;
    public static final int view_item_pic_book = 0x7f0c0a14;
    public static final int view_item_song = 0x7f0c0a15;
    public static final int view_normal_ad = 0x7f0c0a16;
    public static final int view_normal_empty = 0x7f0c0a17;
    public static final int view_unlock_album = 0x7f0c0a18;
}
