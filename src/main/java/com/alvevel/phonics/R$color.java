/*
 * Maps each color resource name of the app to its int resource ID, so code can name a color at
 * compile time and let Resources resolve the actual value at run time for the current
 * configuration. The class is only a table of 486 constants and a private constructor, and it
 * keeps no state and runs no logic. Every value shares the prefix 0x7f06, and the low 16 bits
 * count up by one from 0x0000 to 0x01e5 in the same order as the fields. The fields run in ASCII
 * order of their names. Callers read a field, then hand it to a Resources or ContextCompat lookup
 * to get the color.
 */
package com.alvevel.phonics;

/**
 * Holds the color resource IDs of the com.alvevel.phonics package. Each value is a resource ID, not a
 * color: pass it to Resources.getColor or ContextCompat.getColor to get the ARGB int. Passing the
 * ID straight to a method such as setBackgroundColor would paint whatever color the ID's bits
 * happen to spell.
 */
public final class R$color {
    /**
     * Entry 0 of the table. Each ID splits into a package byte 0x7f, a type byte 0x06 shared by
     * every field here, and a 16-bit entry index, here 0x0000. Subtracting 0x7f060000 from any
     * field gives its zero-based position. This name sorts first because '_' (0x5F) is below every
     * lowercase letter.
     */
    public static final int _634df3 = 0x7f060000;
    /**
     * Each field is a constant variable in the Java sense, so its value is copied into every class
     * that reads it when that class is compiled. If a value here changes, classes already compiled
     * keep the old number until they are rebuilt, and that stale number can then name a different
     * entry.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
    public static final int abc_btn_colored_text_material = 0x7f060004;
    public static final int abc_color_highlight_material = 0x7f060005;
    /**
     * Because the fields are constant expressions, they can serve as case labels in a switch over
     * a resource ID. Two labels in one switch must differ, and that holds for any pair drawn from
     * this table, since the values rise by one per field and no two are equal.
     */
    public static final int abc_decor_view_status_guard = 0x7f060006;
    public static final int abc_decor_view_status_guard_light = 0x7f060007;
    public static final int abc_hint_foreground_material_dark = 0x7f060008;
    public static final int abc_hint_foreground_material_light = 0x7f060009;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000a;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000b;
    public static final int abc_primary_text_material_dark = 0x7f06000c;
    public static final int abc_primary_text_material_light = 0x7f06000d;
    public static final int abc_search_url_text = 0x7f06000e;
    public static final int abc_search_url_text_normal = 0x7f06000f;
    public static final int abc_search_url_text_pressed = 0x7f060010;
    public static final int abc_search_url_text_selected = 0x7f060011;
    public static final int abc_secondary_text_material_dark = 0x7f060012;
    public static final int abc_secondary_text_material_light = 0x7f060013;
    public static final int abc_tint_btn_checkable = 0x7f060014;
    public static final int abc_tint_default = 0x7f060015;
    public static final int abc_tint_edittext = 0x7f060016;
    public static final int abc_tint_seek_thumb = 0x7f060017;
    public static final int abc_tint_spinner = 0x7f060018;
    public static final int abc_tint_switch_track = 0x7f060019;
    public static final int accent_material_dark = 0x7f06001a;
    public static final int accent_material_light = 0x7f06001b;
    public static final int androidx_core_ripple_material_light = 0x7f06001c;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f06001d;
    /**
     * b2_000000 sorts after androidx_core_secondary_text_default_material_light and before
     * background_floating_material_dark. Its second character '2' (0x32) is below 'a' (0x61), and
     * ordering is by character code, not by word.
     */
    public static final int b2_000000 = 0x7f06001e;
    public static final int background_floating_material_dark = 0x7f06001f;
    public static final int background_floating_material_light = 0x7f060020;
    public static final int background_material_dark = 0x7f060021;
    public static final int background_material_light = 0x7f060022;
    /**
     * bg_32D1ff, bg_32c5ff and bg_32d1ff are three separate identifiers, because Java names are
     * case-sensitive, and they carry IDs 0x7f060023, 0x7f060024 and 0x7f060025. Reading one never
     * reaches the resource behind another. Uppercase 'D' (0x44) sorts below lowercase 'c' (0x63),
     * which puts bg_32D1ff first of the three.
     */
    public static final int bg_32D1ff = 0x7f060023;
    public static final int bg_32c5ff = 0x7f060024;
    public static final int bg_32d1ff = 0x7f060025;
    public static final int bg_32deff = 0x7f060026;
    /**
     * A name made of a prefix and digits says nothing the code checks about the color itself. The
     * value 0x7f060027 is entry 39 of the table: 0x27 = 2 × 16 + 7 = 39. The color comes only from
     * the resource lookup.
     */
    public static final int bg_33 = 0x7f060027;
    public static final int bg_46D6FF = 0x7f060028;
    public static final int bg_66 = 0x7f060029;
    public static final int bg_96da14 = 0x7f06002a;
    public static final int bg_99 = 0x7f06002b;
    /**
     * Uppercase letters (0x41 to 0x5A) sort after digits and before lowercase letters. That is why
     * bg_FBEBCD (0x7f06002c) and bg_FFC66A (0x7f06002d) follow bg_99 and come just before
     * bg_b3000000 (0x7f06002e).
     */
    public static final int bg_FBEBCD = 0x7f06002c;
    public static final int bg_FFC66A = 0x7f06002d;
    public static final int bg_b3000000 = 0x7f06002e;
    public static final int bg_bb = 0x7f06002f;
    /**
     * Any transparency a color carries lives in the resource value, not in this ID. The int that
     * getColor returns packs alpha in its top byte, so reading this entry through getColor keeps
     * whatever alpha the resource defines.
     */
    public static final int bg_black_alpha_20 = 0x7f060030;
    public static final int bg_black_alpha_70 = 0x7f060031;
    public static final int bg_black_transparent = 0x7f060032;
    public static final int bg_black_transparent_press = 0x7f060033;
    public static final int bg_cc = 0x7f060034;
    public static final int bg_chat_item = 0x7f060035;
    public static final int bg_content = 0x7f060036;
    public static final int bg_d4d4d4 = 0x7f060037;
    public static final int bg_divider = 0x7f060038;
    public static final int bg_divider2 = 0x7f060039;
    public static final int bg_divider_fa = 0x7f06003a;
    public static final int bg_e5f6fa = 0x7f06003b;
    public static final int bg_ff5532 = 0x7f06003c;
    public static final int bg_ff6600 = 0x7f06003d;
    public static final int bg_ff9b37 = 0x7f06003e;
    public static final int bg_ffd700 = 0x7f06003f;
    public static final int bg_item_press_night = 0x7f060040;
    public static final int bg_navbar = 0x7f060041;
    public static final int bg_navbar_blue = 0x7f060042;
    public static final int bg_navbar_divider = 0x7f060043;
    public static final int bg_picture_catalog_normal = 0x7f060044;
    public static final int bg_picture_catalog_pressed = 0x7f060045;
    /**
     * Worked example: 0x7f060046 minus 0x7f060000 leaves 0x46, which is 4 × 16 + 6 = 70. So black
     * is entry 70, the 71st field counting from _634df3 as entry 0.
     */
    public static final int black = 0x7f060046;
    public static final int black_00 = 0x7f060047;
    public static final int black_01 = 0x7f060048;
    public static final int black_02 = 0x7f060049;
    /**
     * Suffixes compare character by character, not as numbers. So black_1 (0x7f06004a) comes
     * before black_10 (0x7f06004b), and black_10 comes before black_2 (0x7f06004c), because '1' is
     * below '2' in the first differing position.
     */
    public static final int black_1 = 0x7f06004a;
    public static final int black_10 = 0x7f06004b;
    public static final int black_2 = 0x7f06004c;
    public static final int black_20 = 0x7f06004d;
    public static final int black_3 = 0x7f06004e;
    public static final int black_30 = 0x7f06004f;
    public static final int black_40 = 0x7f060050;
    public static final int black_5 = 0x7f060051;
    public static final int black_50 = 0x7f060052;
    public static final int black_60 = 0x7f060053;
    public static final int black_7 = 0x7f060054;
    public static final int black_70 = 0x7f060055;
    public static final int black_8 = 0x7f060056;
    public static final int black_80 = 0x7f060057;
    public static final int black_90 = 0x7f060058;
    public static final int black_b3 = 0x7f060059;
    /**
     * All fields are immutable ints, and as constant variables they are read without running any
     * class initialization. Any thread may read them without locking.
     */
    public static final int blue = 0x7f06005a;
    public static final int blue_2022 = 0x7f06005b;
    public static final int blue_3dadff = 0x7f06005c;
    public static final int blue_50d8ff = 0x7f06005d;
    public static final int blue_88e0ff = 0x7f06005e;
    public static final int blue_new = 0x7f06005f;
    public static final int bottom_btn_disable = 0x7f060060;
    public static final int bright_foreground_disabled_material_dark = 0x7f060061;
    public static final int bright_foreground_disabled_material_light = 0x7f060062;
    public static final int bright_foreground_inverse_material_dark = 0x7f060063;
    public static final int bright_foreground_inverse_material_light = 0x7f060064;
    public static final int bright_foreground_material_dark = 0x7f060065;
    public static final int bright_foreground_material_light = 0x7f060066;
    public static final int button_material_dark = 0x7f060067;
    public static final int button_material_light = 0x7f060068;
    /**
     * c32d2ff (0x7f060069) and c_32d2ff (0x7f06006c) differ only by the underscore, yet they are
     * separate fields with separate IDs. c32d2ff sorts ahead of every c_ name because '3' (0x33)
     * is below '_' (0x5F).
     */
    public static final int c32d2ff = 0x7f060069;
    public static final int c_265A73FF = 0x7f06006a;
    public static final int c_32D1FF = 0x7f06006b;
    public static final int c_32d2ff = 0x7f06006c;
    public static final int c_434343 = 0x7f06006d;
    public static final int c_4D4DDEFF = 0x7f06006e;
    public static final int c_4D999999 = 0x7f06006f;
    public static final int c_4DDEFF = 0x7f060070;
    public static final int c_4DFFFFFF = 0x7f060071;
    public static final int c_5A73FF = 0x7f060072;
    public static final int c_63000000 = 0x7f060073;
    public static final int c_858585 = 0x7f060074;
    public static final int c_96000000 = 0x7f060075;
    public static final int c_96DA14 = 0x7f060076;
    public static final int c_99000000 = 0x7f060077;
    public static final int c_CCEEF1FF = 0x7f060078;
    public static final int c_F6F6F6 = 0x7f060079;
    public static final int c_F9F9F9 = 0x7f06007a;
    public static final int c_FE6600 = 0x7f06007b;
    public static final int c_FF5534 = 0x7f06007c;
    public static final int c_b2000000 = 0x7f06007d;
    public static final int c_b3000000 = 0x7f06007e;
    public static final int c_cc000000 = 0x7f06007f;
    public static final int c_cccccc = 0x7f060080;
    public static final int c_dddddd = 0x7f060081;
    public static final int c_e62626 = 0x7f060082;
    public static final int c_eeeeee = 0x7f060083;
    public static final int c_f0f0f0 = 0x7f060084;
    public static final int c_f2f2f2 = 0x7f060085;
    public static final int c_f7f7f7 = 0x7f060086;
    public static final int c_ff4747 = 0x7f060087;
    public static final int c_ff8800 = 0x7f060088;
    public static final int c_ff9900 = 0x7f060089;
    public static final int c_ffaf00 = 0x7f06008a;
    public static final int c_ffe9cb = 0x7f06008b;
    /**
     * A Resources lookup of an ID that has no matching resource in the package throws
     * Resources.NotFoundException. So these constants are only as good as the resource table they
     * are read against at run time.
     */
    public static final int cardview_dark_background = 0x7f06008c;
    public static final int cardview_light_background = 0x7f06008d;
    public static final int cardview_shadow_end_color = 0x7f06008e;
    public static final int cardview_shadow_start_color = 0x7f06008f;
    public static final int checkbox_themeable_attribute_color = 0x7f060090;
    public static final int class_notice_red_bg = 0x7f060091;
    public static final int color_d0 = 0x7f060092;
    public static final int color_divider = 0x7f060093;
    public static final int color_red = 0x7f060094;
    public static final int color_vip_text = 0x7f060095;
    public static final int common_activity_bg = 0x7f060096;
    public static final int contents_text = 0x7f060097;
    public static final int d8d8d8 = 0x7f060098;
    public static final int dark_50 = 0x7f060099;
    public static final int dark_blue = 0x7f06009a;
    public static final int dark_green = 0x7f06009b;
    public static final int dark_yellow = 0x7f06009c;
    public static final int decorate_divider_gray = 0x7f06009d;
    /**
     * defaultColor mixes upper and lower case. It still lands between decorate_divider_gray and
     * design_bottom_navigation_shadow_color, because at the third character 'f' (0x66) is below
     * 's' (0x73).
     */
    public static final int defaultColor = 0x7f06009e;
    public static final int design_bottom_navigation_shadow_color = 0x7f06009f;
    public static final int design_box_stroke_color = 0x7f0600a0;
    public static final int design_dark_default_color_background = 0x7f0600a1;
    public static final int design_dark_default_color_error = 0x7f0600a2;
    public static final int design_dark_default_color_on_background = 0x7f0600a3;
    public static final int design_dark_default_color_on_error = 0x7f0600a4;
    public static final int design_dark_default_color_on_primary = 0x7f0600a5;
    public static final int design_dark_default_color_on_secondary = 0x7f0600a6;
    public static final int design_dark_default_color_on_surface = 0x7f0600a7;
    public static final int design_dark_default_color_primary = 0x7f0600a8;
    public static final int design_dark_default_color_primary_dark = 0x7f0600a9;
    public static final int design_dark_default_color_primary_variant = 0x7f0600aa;
    public static final int design_dark_default_color_secondary = 0x7f0600ab;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600ac;
    public static final int design_dark_default_color_surface = 0x7f0600ad;
    /**
     * The design_dark_default_ run ends at 0x7f0600ad and the design_default_ run begins here at
     * 0x7f0600ae. At the eighth character, 'a' of dark sorts below 'e' of default.
     */
    public static final int design_default_color_background = 0x7f0600ae;
    public static final int design_default_color_error = 0x7f0600af;
    public static final int design_default_color_on_background = 0x7f0600b0;
    public static final int design_default_color_on_error = 0x7f0600b1;
    public static final int design_default_color_on_primary = 0x7f0600b2;
    public static final int design_default_color_on_secondary = 0x7f0600b3;
    public static final int design_default_color_on_surface = 0x7f0600b4;
    public static final int design_default_color_primary = 0x7f0600b5;
    public static final int design_default_color_primary_dark = 0x7f0600b6;
    public static final int design_default_color_primary_variant = 0x7f0600b7;
    public static final int design_default_color_secondary = 0x7f0600b8;
    public static final int design_default_color_secondary_variant = 0x7f0600b9;
    public static final int design_default_color_surface = 0x7f0600ba;
    public static final int design_error = 0x7f0600bb;
    public static final int design_fab_shadow_end_color = 0x7f0600bc;
    public static final int design_fab_shadow_mid_color = 0x7f0600bd;
    public static final int design_fab_shadow_start_color = 0x7f0600be;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600bf;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600c0;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600c1;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600c2;
    public static final int design_icon_tint = 0x7f0600c3;
    public static final int design_snackbar_background_color = 0x7f0600c4;
    public static final int dialog_background_color_light = 0x7f0600c5;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600c6;
    public static final int dim_foreground_disabled_material_light = 0x7f0600c7;
    public static final int dim_foreground_material_dark = 0x7f0600c8;
    public static final int dim_foreground_material_light = 0x7f0600c9;
    public static final int divide_line_day = 0x7f0600ca;
    public static final int dlg_bg = 0x7f0600cb;
    public static final int editor_enable = 0x7f0600cc;
    /**
     * The same character ordering places emui_color_gray_10 (0x7f0600ce) before emui_color_gray_7
     * (0x7f0600cf), since '1' is below '7'.
     */
    public static final int emui_color_gray_1 = 0x7f0600cd;
    public static final int emui_color_gray_10 = 0x7f0600ce;
    public static final int emui_color_gray_7 = 0x7f0600cf;
    public static final int encode_view = 0x7f0600d0;
    public static final int error_color_material_dark = 0x7f0600d1;
    public static final int error_color_material_light = 0x7f0600d2;
    public static final int fa6600 = 0x7f0600d3;
    public static final int ff777777 = 0x7f0600d4;
    public static final int foreground_material_dark = 0x7f0600d5;
    public static final int foreground_material_light = 0x7f0600d6;
    public static final int gray_80 = 0x7f0600d7;
    public static final int gray_99 = 0x7f0600d8;
    public static final int gray_bg = 0x7f0600d9;
    public static final int gray_dd = 0x7f0600da;
    public static final int gray_disable = 0x7f0600db;
    public static final int gray_f8 = 0x7f0600dc;
    public static final int gray_fafafa = 0x7f0600dd;
    public static final int gray_holo_dark = 0x7f0600de;
    public static final int gray_holo_light = 0x7f0600df;
    public static final int gray_supplementary = 0x7f0600e0;
    public static final int gray_supplementary_translucent = 0x7f0600e1;
    public static final int gray_voice_press = 0x7f0600e2;
    public static final int green = 0x7f0600e3;
    public static final int green_00d166 = 0x7f0600e4;
    public static final int green_02da6b = 0x7f0600e5;
    public static final int green_text = 0x7f0600e6;
    public static final int guide_blue = 0x7f0600e7;
    public static final int highlighted_text_material_dark = 0x7f0600e8;
    public static final int highlighted_text_material_light = 0x7f0600e9;
    public static final int home_blue = 0x7f0600ea;
    public static final int home_tab = 0x7f0600eb;
    public static final int ic_launcher_background = 0x7f0600ec;
    public static final int indicator_text_blue = 0x7f0600ed;
    /**
     * level_0 through level_6 happen to hold seven consecutive IDs, 0x7f0600ee through 0x7f0600f4.
     * Nothing in this class ties level_n to level_0 + n beyond these literal values. Arithmetic on
     * them holds only while every value stays as written.
     */
    public static final int level_0 = 0x7f0600ee;
    public static final int level_1 = 0x7f0600ef;
    public static final int level_2 = 0x7f0600f0;
    public static final int level_3 = 0x7f0600f1;
    public static final int level_4 = 0x7f0600f2;
    public static final int level_5 = 0x7f0600f3;
    public static final int level_6 = 0x7f0600f4;
    public static final int light_blue = 0x7f0600f5;
    public static final int light_blue_bg = 0x7f0600f6;
    public static final int light_green = 0x7f0600f7;
    public static final int light_yellow = 0x7f0600f8;
    public static final int line_divider = 0x7f0600f9;
    public static final int main_blue = 0x7f0600fa;
    public static final int main_gray = 0x7f0600fb;
    public static final int main_green = 0x7f0600fc;
    public static final int main_green_pressed = 0x7f0600fd;
    public static final int main_orange = 0x7f0600fe;
    public static final int main_orange_pressed = 0x7f0600ff;
    public static final int main_red = 0x7f060100;
    public static final int main_yellow = 0x7f060101;
    public static final int main_yellow_10 = 0x7f060102;
    public static final int material_blue_grey_800 = 0x7f060103;
    public static final int material_blue_grey_900 = 0x7f060104;
    public static final int material_blue_grey_950 = 0x7f060105;
    public static final int material_deep_teal_200 = 0x7f060106;
    public static final int material_deep_teal_500 = 0x7f060107;
    public static final int material_grey_100 = 0x7f060108;
    public static final int material_grey_300 = 0x7f060109;
    /**
     * material_grey_50 (0x7f06010a, entry 266) falls after material_grey_300 and before
     * material_grey_600. Its first digit '5' sits between '3' and '6', whatever the numbers read
     * as.
     */
    public static final int material_grey_50 = 0x7f06010a;
    public static final int material_grey_600 = 0x7f06010b;
    public static final int material_grey_800 = 0x7f06010c;
    public static final int material_grey_850 = 0x7f06010d;
    public static final int material_grey_900 = 0x7f06010e;
    public static final int material_on_background_disabled = 0x7f06010f;
    public static final int material_on_background_emphasis_high_type = 0x7f060110;
    public static final int material_on_background_emphasis_medium = 0x7f060111;
    public static final int material_on_primary_disabled = 0x7f060112;
    public static final int material_on_primary_emphasis_high_type = 0x7f060113;
    public static final int material_on_primary_emphasis_medium = 0x7f060114;
    public static final int material_on_surface_disabled = 0x7f060115;
    public static final int material_on_surface_emphasis_high_type = 0x7f060116;
    public static final int material_on_surface_emphasis_medium = 0x7f060117;
    public static final int material_on_surface_stroke = 0x7f060118;
    public static final int material_slider_active_tick_marks_color = 0x7f060119;
    public static final int material_slider_active_track_color = 0x7f06011a;
    public static final int material_slider_halo_color = 0x7f06011b;
    public static final int material_slider_inactive_tick_marks_color = 0x7f06011c;
    public static final int material_slider_inactive_track_color = 0x7f06011d;
    public static final int material_slider_thumb_color = 0x7f06011e;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f06011f;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f060120;
    public static final int mtrl_bottom_nav_item_tint = 0x7f060121;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f060122;
    /**
     * If the resource behind an ID like this one is a color state list,
     * Resources.getColorStateList or ContextCompat.getColorStateList returns every state. getColor
     * returns only the list's default color.
     */
    public static final int mtrl_btn_bg_color_selector = 0x7f060123;
    public static final int mtrl_btn_ripple_color = 0x7f060124;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060125;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060126;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060127;
    public static final int mtrl_btn_text_color_disabled = 0x7f060128;
    public static final int mtrl_btn_text_color_selector = 0x7f060129;
    public static final int mtrl_btn_transparent_bg_color = 0x7f06012a;
    public static final int mtrl_calendar_item_stroke_color = 0x7f06012b;
    public static final int mtrl_calendar_selected_range = 0x7f06012c;
    public static final int mtrl_card_view_foreground = 0x7f06012d;
    public static final int mtrl_card_view_ripple = 0x7f06012e;
    public static final int mtrl_chip_background_color = 0x7f06012f;
    public static final int mtrl_chip_close_icon_tint = 0x7f060130;
    public static final int mtrl_chip_ripple_color = 0x7f060131;
    public static final int mtrl_chip_surface_color = 0x7f060132;
    public static final int mtrl_chip_text_color = 0x7f060133;
    public static final int mtrl_choice_chip_background_color = 0x7f060134;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060135;
    public static final int mtrl_choice_chip_text_color = 0x7f060136;
    public static final int mtrl_error = 0x7f060137;
    public static final int mtrl_fab_bg_color_selector = 0x7f060138;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f060139;
    public static final int mtrl_fab_ripple_color = 0x7f06013a;
    public static final int mtrl_filled_background_color = 0x7f06013b;
    public static final int mtrl_filled_icon_tint = 0x7f06013c;
    public static final int mtrl_filled_stroke_color = 0x7f06013d;
    public static final int mtrl_indicator_text_color = 0x7f06013e;
    public static final int mtrl_navigation_item_background_color = 0x7f06013f;
    public static final int mtrl_navigation_item_icon_tint = 0x7f060140;
    public static final int mtrl_navigation_item_text_color = 0x7f060141;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060142;
    public static final int mtrl_outlined_icon_tint = 0x7f060143;
    public static final int mtrl_outlined_stroke_color = 0x7f060144;
    public static final int mtrl_popupmenu_overlay_color = 0x7f060145;
    public static final int mtrl_scrim_color = 0x7f060146;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060147;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060148;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060149;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06014a;
    public static final int mtrl_tabs_ripple_color = 0x7f06014b;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06014c;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06014d;
    public static final int mtrl_textinput_disabled_color = 0x7f06014e;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06014f;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060150;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060151;
    public static final int navigator_color = 0x7f060152;
    public static final int navpage = 0x7f060153;
    public static final int normal_text_blue = 0x7f060154;
    public static final int notification_action_color_filter = 0x7f060155;
    public static final int notification_icon_bg_color = 0x7f060156;
    public static final int notification_material_background_media_default_color = 0x7f060157;
    public static final int orange = 0x7f060158;
    public static final int orange_ff5534 = 0x7f060159;
    public static final int perusal_bottom_bg_color = 0x7f06015a;
    public static final int perusal_select_text = 0x7f06015b;
    public static final int perusal_title_color = 0x7f06015c;
    public static final int player_yellow = 0x7f06015d;
    public static final int possible_result_points = 0x7f06015e;
    public static final int poster_blue = 0x7f06015f;
    public static final int primary_dark_material_dark = 0x7f060160;
    public static final int primary_dark_material_light = 0x7f060161;
    public static final int primary_material_dark = 0x7f060162;
    public static final int primary_material_light = 0x7f060163;
    public static final int primary_text_default_material_dark = 0x7f060164;
    public static final int primary_text_default_material_light = 0x7f060165;
    public static final int primary_text_disabled_material_dark = 0x7f060166;
    public static final int primary_text_disabled_material_light = 0x7f060167;
    public static final int purple_200 = 0x7f060168;
    public static final int purple_500 = 0x7f060169;
    public static final int purple_700 = 0x7f06016a;
    public static final int radiobutton_themeable_attribute_color = 0x7f06016b;
    public static final int react = 0x7f06016c;
    public static final int red_bg = 0x7f06016d;
    public static final int red_bg_2 = 0x7f06016e;
    public static final int red_coupon = 0x7f06016f;
    public static final int red_fe6300 = 0x7f060170;
    public static final int red_ff5e5e = 0x7f060171;
    public static final int red_text = 0x7f060172;
    public static final int result_minor_text = 0x7f060173;
    public static final int result_points = 0x7f060174;
    public static final int result_text = 0x7f060175;
    public static final int result_view = 0x7f060176;
    public static final int ripple_material_dark = 0x7f060177;
    public static final int ripple_material_light = 0x7f060178;
    /**
     * scanLineColor uses camel case. It sorts after ripple_material_light and before
     * secondary_text_default_material_dark, because at the second character 'c' (0x63) is below
     * 'e' (0x65).
     */
    public static final int scanLineColor = 0x7f060179;
    public static final int secondary_text_default_material_dark = 0x7f06017a;
    public static final int secondary_text_default_material_light = 0x7f06017b;
    public static final int secondary_text_disabled_material_dark = 0x7f06017c;
    public static final int secondary_text_disabled_material_light = 0x7f06017d;
    public static final int selector_quiz_book_subject = 0x7f06017e;
    public static final int selector_quiz_book_type_text = 0x7f06017f;
    public static final int splash_bg = 0x7f060180;
    public static final int status_text = 0x7f060181;
    public static final int stroke_gray = 0x7f060182;
    public static final int sub_gray = 0x7f060183;
    public static final int switch_thumb_disabled_material_dark = 0x7f060184;
    public static final int switch_thumb_disabled_material_light = 0x7f060185;
    public static final int switch_thumb_material_dark = 0x7f060186;
    public static final int switch_thumb_material_light = 0x7f060187;
    public static final int switch_thumb_normal_material_dark = 0x7f060188;
    public static final int switch_thumb_normal_material_light = 0x7f060189;
    public static final int teal_200 = 0x7f06018a;
    public static final int teal_700 = 0x7f06018b;
    public static final int test_mtrl_calendar_day = 0x7f06018c;
    public static final int test_mtrl_calendar_day_selected = 0x7f06018d;
    public static final int text_bf = 0x7f06018e;
    public static final int text_blue = 0x7f06018f;
    /**
     * text_color_22 is entry 0x190 = 1 × 256 + 9 × 16 = 400. Further on, text_color_5a falls
     * between text_color_55 and text_color_66, because 'a' is above '5' and '5' is below '6'.
     */
    public static final int text_color_22 = 0x7f060190;
    public static final int text_color_33 = 0x7f060191;
    public static final int text_color_41 = 0x7f060192;
    public static final int text_color_44 = 0x7f060193;
    public static final int text_color_50 = 0x7f060194;
    public static final int text_color_55 = 0x7f060195;
    public static final int text_color_5a = 0x7f060196;
    public static final int text_color_66 = 0x7f060197;
    public static final int text_color_80 = 0x7f060198;
    public static final int text_color_90 = 0x7f060199;
    public static final int text_color_92 = 0x7f06019a;
    public static final int text_color_99 = 0x7f06019b;
    public static final int text_color_9b = 0x7f06019c;
    public static final int text_color_b2 = 0x7f06019d;
    public static final int text_color_clickable = 0x7f06019e;
    public static final int text_color_dd = 0x7f06019f;
    public static final int text_color_empty_content = 0x7f0601a0;
    public static final int text_color_gray = 0x7f0601a1;
    public static final int text_color_light_gray = 0x7f0601a2;
    public static final int text_color_main_subtitle = 0x7f0601a3;
    public static final int text_color_main_title = 0x7f0601a4;
    public static final int text_color_shell = 0x7f0601a5;
    public static final int text_color_supplement = 0x7f0601a6;
    public static final int text_color_warning = 0x7f0601a7;
    public static final int text_color_white_transparent = 0x7f0601a8;
    public static final int text_gray = 0x7f0601a9;
    public static final int text_light_blue = 0x7f0601aa;
    public static final int text_middle_gray = 0x7f0601ab;
    public static final int text_red = 0x7f0601ac;
    public static final int text_sub_title = 0x7f0601ad;
    public static final int text_title = 0x7f0601ae;
    public static final int text_yellow = 0x7f0601af;
    public static final int tip_back_color = 0x7f0601b0;
    public static final int title_532C00 = 0x7f0601b1;
    public static final int tooltip_background_dark = 0x7f0601b2;
    public static final int tooltip_background_light = 0x7f0601b3;
    /**
     * This ID is nonzero, like every ID here, since each carries the 0x7f high byte. Resource ID 0
     * is the value Resources.ID_NULL uses to mean no resource, so a zero check on one of these
     * fields tells nothing about the color it names.
     */
    public static final int transparent = 0x7f0601b4;
    /**
     * The ucrop_ names share a prefix only; nothing in this class groups them. They fill
     * 0x7f0601b5 through 0x7f0601cd purely because of name order.
     */
    public static final int ucrop_color_active_aspect_ratio = 0x7f0601b5;
    public static final int ucrop_color_active_controls_color = 0x7f0601b6;
    public static final int ucrop_color_black = 0x7f0601b7;
    public static final int ucrop_color_blaze_orange = 0x7f0601b8;
    public static final int ucrop_color_crop_background = 0x7f0601b9;
    public static final int ucrop_color_default_crop_frame = 0x7f0601ba;
    public static final int ucrop_color_default_crop_grid = 0x7f0601bb;
    public static final int ucrop_color_default_dimmed = 0x7f0601bc;
    public static final int ucrop_color_default_logo = 0x7f0601bd;
    public static final int ucrop_color_ebony_clay = 0x7f0601be;
    public static final int ucrop_color_heather = 0x7f0601bf;
    public static final int ucrop_color_inactive_aspect_ratio = 0x7f0601c0;
    public static final int ucrop_color_inactive_controls_color = 0x7f0601c1;
    public static final int ucrop_color_progress_wheel_line = 0x7f0601c2;
    public static final int ucrop_color_statusbar = 0x7f0601c3;
    public static final int ucrop_color_toolbar = 0x7f0601c4;
    public static final int ucrop_color_toolbar_widget = 0x7f0601c5;
    public static final int ucrop_color_white = 0x7f0601c6;
    public static final int ucrop_color_widget = 0x7f0601c7;
    public static final int ucrop_color_widget_active = 0x7f0601c8;
    public static final int ucrop_color_widget_background = 0x7f0601c9;
    public static final int ucrop_color_widget_rotate_angle = 0x7f0601ca;
    public static final int ucrop_color_widget_rotate_mid_line = 0x7f0601cb;
    public static final int ucrop_color_widget_text = 0x7f0601cc;
    public static final int ucrop_scale_text_view_selector = 0x7f0601cd;
    public static final int url_color_clickable = 0x7f0601ce;
    public static final int viewfinder_mask = 0x7f0601cf;
    public static final int vip_btn_tip = 0x7f0601d0;
    public static final int vip_ddb87f_bg = 0x7f0601d1;
    public static final int vip_ffda77_bg = 0x7f0601d2;
    public static final int vip_sub_tip = 0x7f0601d3;
    public static final int vip_tip = 0x7f0601d4;
    public static final int voice_message_time = 0x7f0601d5;
    public static final int webview_bg = 0x7f0601d6;
    public static final int webview_nav_bg = 0x7f0601d7;
    /**
     * Worked example: 0x1d8 = 1 × 256 + 13 × 16 + 8 = 472. So white is entry 472 of the table.
     */
    public static final int white = 0x7f0601d8;
    /**
     * white_20 through white_80 all have two-digit suffixes, so character order and numeric order
     * agree for this run. A suffix of another length would not follow numeric order.
     */
    public static final int white_20 = 0x7f0601d9;
    public static final int white_26 = 0x7f0601da;
    public static final int white_30 = 0x7f0601db;
    public static final int white_40 = 0x7f0601dc;
    public static final int white_50 = 0x7f0601dd;
    public static final int white_60 = 0x7f0601de;
    public static final int white_80 = 0x7f0601df;
    public static final int white_alpha_60 = 0x7f0601e0;
    public static final int white_pressed = 0x7f0601e1;
    public static final int white_vip = 0x7f0601e2;
    public static final int yellow = 0x7f0601e3;
    public static final int yellow_bg = 0x7f0601e4;
    /**
     * This is the last entry. 0x1e5 = 1 × 256 + 14 × 16 + 5 = 485, so the table holds 486 IDs,
     * from 0x7f060000 through 0x7f0601e5, with no gaps.
     */
    public static final int yellow_vip = 0x7f0601e5;

    /**
     * The private constructor stops anyone from creating an instance. Every member is static, so
     * there is nothing an instance could hold.
     */
    private R$color() {
    }
}
