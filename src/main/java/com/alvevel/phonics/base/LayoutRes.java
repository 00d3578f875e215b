package com.alvevel.phonics.base;

import com.alvevel.phonics.R;

/**
 * Layouts of the base views, log-in, discovery and picture-book screens: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int act_daltenix_click_listening = R.layout.act_daltenix_click_listening;
    public static final int act_vip_book_topic_detail = R.layout.act_vip_book_topic_detail;
    public static final int activity_ac_country = R.layout.activity_ac_country;
    public static final int dlg_picture = R.layout.dlg_picture;
    public static final int dlg_wxbind = R.layout.dlg_wxbind;
    public static final int input_image_verify_code_view = R.layout.input_image_verify_code_view;
    public static final int login_input_phone_round_view = R.layout.login_input_phone_round_view;
    public static final int login_input_round_view = R.layout.login_input_round_view;
    public static final int login_verify_code_round_view = R.layout.login_verify_code_round_view;
    public static final int ph_base_book_view = R.layout.ph_base_book_view;
    public static final int ph_discovery_one_show_item = R.layout.ph_discovery_one_show_item;
    public static final int ph_discovery_one_show_item_pad = R.layout.ph_discovery_one_show_item_pad;
    public static final int ph_home_bottom = R.layout.ph_home_bottom;
    public static final int ph_net_error_view = R.layout.ph_net_error_view;
    public static final int ph_switch_webview_core = R.layout.ph_switch_webview_core;
    public static final int ph_v_code_picture_code = R.layout.ph_v_code_picture_code;
    public static final int private_setting_item = R.layout.private_setting_item;
    public static final int view_discovery_image_ad = R.layout.view_discovery_image_ad;
    public static final int view_image_mixed = R.layout.view_image_mixed;
    public static final int view_item_country = R.layout.view_item_country;
    public static final int view_item_pic_book = R.layout.view_item_pic_book;
    public static final int view_item_song = R.layout.view_item_song;
    public static final int view_normal_ad = R.layout.view_normal_ad;
    public static final int view_normal_empty = R.layout.view_normal_empty;
    public static final int view_unlock_album = R.layout.view_unlock_album;
}
