/*
 * Holds a flat table of named int constants, with no methods and no other state. Callers read a
 * field by name to get its number, and nothing here computes or changes a value after the class is
 * initialized. Values rise strictly from the first declaration to the last, with no repeats,
 * though some numbers in the range belong to no field here. Most fields are set by a literal in
 * their declaration and so are constant variables in the Java sense. Thirteen are blank finals
 * that get their values in the static block at the bottom, which changes how callers see them.
 */
package com.alvevel.phonics.base;

/**
 * Declared final, so no subclass can add fields or hide these ones. Every member is static, so
 * callers read BaseColorResources.name directly and never need an instance.
 */
public final class BaseColorResources {
    /**
     * The first value is 2131099649, and each later declaration is one higher than the one before
     * it unless a number is skipped. For example,
     * abc_background_cache_hint_selector_material_light is 2131099650 and
     * abc_btn_colored_borderless_text_material is 2131099651. Keep the rising order when adding a
     * field, so the numbers stay unique.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    public static final int abc_decor_view_status_guard = 2131099654;
    public static final int abc_decor_view_status_guard_light = 2131099655;
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;
    public static final int abc_primary_text_disable_only_material_light = 2131099659;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099661;
    public static final int abc_search_url_text = 2131099662;
    public static final int abc_search_url_text_normal = 2131099663;
    public static final int abc_search_url_text_pressed = 2131099664;
    public static final int abc_search_url_text_selected = 2131099665;
    public static final int abc_secondary_text_material_dark = 2131099666;
    public static final int abc_secondary_text_material_light = 2131099667;
    public static final int abc_tint_btn_checkable = 2131099668;
    public static final int abc_tint_default = 2131099669;
    public static final int abc_tint_edittext = 2131099670;
    public static final int abc_tint_seek_thumb = 2131099671;
    public static final int abc_tint_spinner = 2131099672;
    public static final int abc_tint_switch_track = 2131099673;
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    public static final int androidx_core_ripple_material_light = 2131099676;
    public static final int androidx_core_secondary_text_default_material_light = 2131099677;
    /**
     * A static final int set from a literal is a constant variable, so code in other classes that
     * reads it keeps the value it had when that code was compiled. Changing a literal here does
     * not reach callers until they are recompiled.
     */
    public static final int b2_000000 = 2131099678;
    public static final int background_floating_material_dark = 2131099679;
    public static final int background_floating_material_light = 2131099680;
    public static final int background_material_dark = 2131099681;
    public static final int background_material_light = 2131099682;
    /**
     * bg_32D1ff and bg_32d1ff, two lines down, differ only in letter case. Java identifiers are
     * case-sensitive, so they are separate fields with separate values, 2131099683 and 2131099685.
     */
    public static final int bg_32D1ff = 2131099683;
    /**
     * This value, 2131099684, sits between the two case variants because declarations follow
     * character-code order, where uppercase D sorts before lowercase c and d.
     */
    public static final int bg_32c5ff = 2131099684;
    public static final int bg_32d1ff = 2131099685;
    public static final int bg_32deff = 2131099686;
    public static final int bg_33 = 2131099687;
    public static final int bg_46D6FF = 2131099688;
    public static final int bg_66 = 2131099689;
    public static final int bg_96da14 = 2131099690;
    public static final int bg_99 = 2131099691;
    /**
     * bg_FBEBCD and bg_FFC66A come before bg_b3000000 for the same reason: uppercase letters sort
     * ahead of lowercase ones. Their values, 2131099692 and 2131099693, keep rising with
     * declaration order.
     */
    public static final int bg_FBEBCD = 2131099692;
    public static final int bg_FFC66A = 2131099693;
    public static final int bg_b3000000 = 2131099694;
    public static final int bg_bb = 2131099695;
    public static final int bg_black_alpha_20 = 2131099696;
    public static final int bg_black_alpha_70 = 2131099697;
    public static final int bg_black_transparent = 2131099698;
    public static final int bg_black_transparent_press = 2131099699;
    public static final int bg_cc = 2131099700;
    public static final int bg_chat_item = 2131099701;
    public static final int bg_content = 2131099702;
    public static final int bg_d4d4d4 = 2131099703;
    public static final int bg_divider = 2131099704;
    public static final int bg_divider2 = 2131099705;
    public static final int bg_divider_fa = 2131099706;
    public static final int bg_e5f6fa = 2131099707;
    public static final int bg_ff5532 = 2131099708;
    public static final int bg_ff6600 = 2131099709;
    public static final int bg_ff9b37 = 2131099710;
    public static final int bg_ffd700 = 2131099711;
    public static final int bg_item_press_night = 2131099712;
    public static final int bg_navbar = 2131099713;
    public static final int bg_navbar_blue = 2131099714;
    public static final int bg_navbar_divider = 2131099715;
    public static final int bg_picture_catalog_normal = 2131099716;
    public static final int bg_picture_catalog_pressed = 2131099717;
    /**
     * A blank final with no initializer here. The static block sets it to 2131099718, which is
     * exactly the number between bg_picture_catalog_pressed (2131099717) and black_00
     * (2131099719). Because it is not a constant variable, it cannot serve as a switch case label,
     * and reading it from another class triggers initialization of this class.
     */
    public static final int black;
    public static final int black_00 = 2131099719;
    public static final int black_01 = 2131099720;
    public static final int black_02 = 2131099721;
    public static final int black_1 = 2131099722;
    /**
     * Order is by characters, not by number: black_1, black_10, black_2 and black_20 follow one
     * another, and their values rise by one each, 2131099722 to 2131099725.
     */
    public static final int black_10 = 2131099723;
    public static final int black_2 = 2131099724;
    public static final int black_20 = 2131099725;
    public static final int black_3 = 2131099726;
    public static final int black_30 = 2131099727;
    public static final int black_40 = 2131099728;
    public static final int black_5 = 2131099729;
    public static final int black_50 = 2131099730;
    public static final int black_60 = 2131099731;
    public static final int black_7 = 2131099732;
    public static final int black_70 = 2131099733;
    /**
     * Also assigned in the static block, to 2131099734. That fills the slot between black_70
     * (2131099733) and black_80 (2131099735), so the rising order holds even though the value is
     * not given here.
     */
    public static final int black_8;
    public static final int black_80 = 2131099735;
    public static final int black_90 = 2131099736;
    public static final int black_b3 = 2131099737;
    public static final int blue = 2131099738;
    public static final int blue_2022 = 2131099739;
    public static final int blue_3dadff = 2131099740;
    public static final int blue_50d8ff = 2131099741;
    public static final int blue_88e0ff = 2131099742;
    public static final int blue_new = 2131099743;
    public static final int bottom_btn_disable = 2131099744;
    public static final int bright_foreground_disabled_material_dark = 2131099745;
    public static final int bright_foreground_disabled_material_light = 2131099746;
    public static final int bright_foreground_inverse_material_dark = 2131099747;
    public static final int bright_foreground_inverse_material_light = 2131099748;
    public static final int bright_foreground_material_dark = 2131099749;
    public static final int bright_foreground_material_light = 2131099750;
    public static final int button_material_dark = 2131099751;
    public static final int button_material_light = 2131099752;
    public static final int c32d2ff = 2131099753;
    public static final int c_265A73FF = 2131099754;
    /**
     * Skips two numbers: c_265A73FF is 2131099754 and this is 2131099757, so 2131099755 and
     * 2131099756 belong to no field in this class.
     */
    public static final int c_434343 = 2131099757;
    public static final int c_4D4DDEFF = 2131099758;
    public static final int c_4D999999 = 2131099759;
    public static final int c_4DDEFF = 2131099760;
    public static final int c_4DFFFFFF = 2131099761;
    /**
     * c_5A73FF and c_63000000 are both blank finals set in the static block to 2131099762 and
     * 2131099763. Those values fall between c_4DFFFFFF (2131099761) and c_858585 (2131099764).
     */
    public static final int c_5A73FF;
    public static final int c_63000000;
    public static final int c_858585 = 2131099764;
    public static final int c_96000000 = 2131099765;
    /**
     * Jumps from 2131099765 to 2131099769, so the three numbers between them are held by no field
     * here.
     */
    public static final int c_F6F6F6 = 2131099769;
    public static final int c_F9F9F9 = 2131099770;
    public static final int c_FE6600 = 2131099771;
    public static final int c_FF5534 = 2131099772;
    /**
     * Skips 2131099773, and two lines below c_f0f0f0 skips 2131099779 in the same way. Code that
     * walks a range of these numbers must not assume every number has a name.
     */
    public static final int c_b3000000 = 2131099774;
    public static final int c_cc000000 = 2131099775;
    public static final int c_cccccc = 2131099776;
    public static final int c_dddddd = 2131099777;
    public static final int c_e62626 = 2131099778;
    public static final int c_f0f0f0 = 2131099780;
    public static final int c_f2f2f2 = 2131099781;
    public static final int c_f7f7f7 = 2131099782;
    public static final int c_ff4747 = 2131099783;
    public static final int c_ff8800 = 2131099784;
    public static final int c_ff9900 = 2131099785;
    public static final int c_ffaf00 = 2131099786;
    public static final int c_ffe9cb = 2131099787;
    public static final int cardview_dark_background = 2131099788;
    public static final int cardview_light_background = 2131099789;
    public static final int cardview_shadow_end_color = 2131099790;
    public static final int cardview_shadow_start_color = 2131099791;
    public static final int checkbox_themeable_attribute_color = 2131099792;
    public static final int class_notice_red_bg = 2131099793;
    public static final int color_d0 = 2131099794;
    public static final int color_divider = 2131099795;
    public static final int color_red = 2131099796;
    public static final int color_vip_text = 2131099797;
    /**
     * A blank final assigned 2131099798 in the static block, between color_vip_text (2131099797)
     * and contents_text (2131099799). Reads of it go through the field at run time instead of
     * being fixed at the caller's compile time.
     */
    public static final int common_activity_bg;
    public static final int contents_text = 2131099799;
    public static final int d8d8d8 = 2131099800;
    public static final int dark_50 = 2131099801;
    /**
     * Skips 2131099802 through 2131099804: dark_50 is 2131099801 and this value is 2131099805.
     */
    public static final int decorate_divider_gray = 2131099805;
    public static final int defaultColor = 2131099806;
    public static final int design_bottom_navigation_shadow_color = 2131099807;
    public static final int design_box_stroke_color = 2131099808;
    public static final int design_dark_default_color_background = 2131099809;
    public static final int design_dark_default_color_error = 2131099810;
    public static final int design_dark_default_color_on_background = 2131099811;
    public static final int design_dark_default_color_on_error = 2131099812;
    public static final int design_dark_default_color_on_primary = 2131099813;
    public static final int design_dark_default_color_on_secondary = 2131099814;
    public static final int design_dark_default_color_on_surface = 2131099815;
    public static final int design_dark_default_color_primary = 2131099816;
    public static final int design_dark_default_color_primary_dark = 2131099817;
    public static final int design_dark_default_color_primary_variant = 2131099818;
    public static final int design_dark_default_color_secondary = 2131099819;
    public static final int design_dark_default_color_secondary_variant = 2131099820;
    public static final int design_dark_default_color_surface = 2131099821;
    public static final int design_default_color_background = 2131099822;
    public static final int design_default_color_error = 2131099823;
    public static final int design_default_color_on_background = 2131099824;
    public static final int design_default_color_on_error = 2131099825;
    public static final int design_default_color_on_primary = 2131099826;
    public static final int design_default_color_on_secondary = 2131099827;
    public static final int design_default_color_on_surface = 2131099828;
    public static final int design_default_color_primary = 2131099829;
    public static final int design_default_color_primary_dark = 2131099830;
    public static final int design_default_color_primary_variant = 2131099831;
    public static final int design_default_color_secondary = 2131099832;
    public static final int design_default_color_secondary_variant = 2131099833;
    public static final int design_default_color_surface = 2131099834;
    public static final int design_error = 2131099835;
    public static final int design_fab_shadow_end_color = 2131099836;
    public static final int design_fab_shadow_mid_color = 2131099837;
    public static final int design_fab_shadow_start_color = 2131099838;
    public static final int design_fab_stroke_end_inner_color = 2131099839;
    public static final int design_fab_stroke_end_outer_color = 2131099840;
    public static final int design_fab_stroke_top_inner_color = 2131099841;
    public static final int design_fab_stroke_top_outer_color = 2131099842;
    public static final int design_icon_tint = 2131099843;
    public static final int design_snackbar_background_color = 2131099844;
    /**
     * Skips 2131099845, since design_snackbar_background_color above is 2131099844.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099846;
    public static final int dim_foreground_disabled_material_light = 2131099847;
    public static final int dim_foreground_material_dark = 2131099848;
    public static final int dim_foreground_material_light = 2131099849;
    public static final int divide_line_day = 2131099850;
    /**
     * Blank final set to 2131099851 in the static block, between divide_line_day (2131099850) and
     * editor_enable (2131099852).
     */
    public static final int dlg_bg;
    public static final int editor_enable = 2131099852;
    /**
     * Skips 2131099853 through 2131099855 after editor_enable. Two lines down,
     * foreground_material_dark skips 2131099860 as well.
     */
    public static final int encode_view = 2131099856;
    public static final int error_color_material_dark = 2131099857;
    public static final int error_color_material_light = 2131099858;
    public static final int fa6600 = 2131099859;
    public static final int foreground_material_dark = 2131099861;
    public static final int foreground_material_light = 2131099862;
    public static final int gray_80 = 2131099863;
    public static final int gray_99 = 2131099864;
    public static final int gray_bg = 2131099865;
    public static final int gray_dd = 2131099866;
    public static final int gray_disable = 2131099867;
    public static final int gray_f8 = 2131099868;
    public static final int gray_fafafa = 2131099869;
    public static final int gray_holo_dark = 2131099870;
    public static final int gray_holo_light = 2131099871;
    public static final int gray_supplementary = 2131099872;
    public static final int gray_supplementary_translucent = 2131099873;
    /**
     * Blank final assigned 2131099874 in the static block, one above
     * gray_supplementary_translucent (2131099873) and one below green (2131099875).
     */
    public static final int gray_voice_press;
    public static final int green = 2131099875;
    public static final int green_00d166 = 2131099876;
    public static final int green_02da6b = 2131099877;
    public static final int green_text = 2131099878;
    public static final int guide_blue = 2131099879;
    public static final int highlighted_text_material_dark = 2131099880;
    public static final int highlighted_text_material_light = 2131099881;
    public static final int home_blue = 2131099882;
    public static final int home_tab = 2131099883;
    /**
     * Skips 2131099884: home_tab is 2131099883 and this value is 2131099885.
     */
    public static final int indicator_text_blue = 2131099885;
    /**
     * level_0 through level_6 hold seven consecutive numbers, 2131099886 to 2131099892. Right now
     * level_0 plus 3 equals level_3 (2131099889). That sum stays true only while nothing is
     * inserted between them.
     */
    public static final int level_0 = 2131099886;
    public static final int level_1 = 2131099887;
    public static final int level_2 = 2131099888;
    public static final int level_3 = 2131099889;
    public static final int level_4 = 2131099890;
    public static final int level_5 = 2131099891;
    public static final int level_6 = 2131099892;
    public static final int light_blue = 2131099893;
    public static final int light_blue_bg = 2131099894;
    public static final int light_green = 2131099895;
    public static final int light_yellow = 2131099896;
    public static final int line_divider = 2131099897;
    public static final int main_blue = 2131099898;
    public static final int main_gray = 2131099899;
    public static final int main_green = 2131099900;
    public static final int main_green_pressed = 2131099901;
    public static final int main_orange = 2131099902;
    public static final int main_orange_pressed = 2131099903;
    public static final int main_red = 2131099904;
    public static final int main_yellow = 2131099905;
    public static final int main_yellow_10 = 2131099906;
    public static final int material_blue_grey_800 = 2131099907;
    public static final int material_blue_grey_900 = 2131099908;
    public static final int material_blue_grey_950 = 2131099909;
    public static final int material_deep_teal_200 = 2131099910;
    public static final int material_deep_teal_500 = 2131099911;
    public static final int material_grey_100 = 2131099912;
    public static final int material_grey_300 = 2131099913;
    public static final int material_grey_50 = 2131099914;
    public static final int material_grey_600 = 2131099915;
    public static final int material_grey_800 = 2131099916;
    public static final int material_grey_850 = 2131099917;
    public static final int material_grey_900 = 2131099918;
    public static final int material_on_background_disabled = 2131099919;
    public static final int material_on_background_emphasis_high_type = 2131099920;
    public static final int material_on_background_emphasis_medium = 2131099921;
    public static final int material_on_primary_disabled = 2131099922;
    public static final int material_on_primary_emphasis_high_type = 2131099923;
    public static final int material_on_primary_emphasis_medium = 2131099924;
    public static final int material_on_surface_disabled = 2131099925;
    public static final int material_on_surface_emphasis_high_type = 2131099926;
    public static final int material_on_surface_emphasis_medium = 2131099927;
    public static final int material_on_surface_stroke = 2131099928;
    public static final int material_slider_active_tick_marks_color = 2131099929;
    public static final int material_slider_active_track_color = 2131099930;
    public static final int material_slider_halo_color = 2131099931;
    public static final int material_slider_inactive_tick_marks_color = 2131099932;
    public static final int material_slider_inactive_track_color = 2131099933;
    public static final int material_slider_thumb_color = 2131099934;
    public static final int mtrl_bottom_nav_colored_item_tint = 2131099935;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131099936;
    public static final int mtrl_bottom_nav_item_tint = 2131099937;
    public static final int mtrl_bottom_nav_ripple_color = 2131099938;
    public static final int mtrl_btn_bg_color_selector = 2131099939;
    public static final int mtrl_btn_ripple_color = 2131099940;
    public static final int mtrl_btn_stroke_color_selector = 2131099941;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131099942;
    public static final int mtrl_btn_text_btn_ripple_color = 2131099943;
    public static final int mtrl_btn_text_color_disabled = 2131099944;
    public static final int mtrl_btn_text_color_selector = 2131099945;
    public static final int mtrl_btn_transparent_bg_color = 2131099946;
    public static final int mtrl_calendar_item_stroke_color = 2131099947;
    public static final int mtrl_calendar_selected_range = 2131099948;
    public static final int mtrl_card_view_foreground = 2131099949;
    public static final int mtrl_card_view_ripple = 2131099950;
    public static final int mtrl_chip_background_color = 2131099951;
    public static final int mtrl_chip_close_icon_tint = 2131099952;
    public static final int mtrl_chip_ripple_color = 2131099953;
    public static final int mtrl_chip_surface_color = 2131099954;
    public static final int mtrl_chip_text_color = 2131099955;
    public static final int mtrl_choice_chip_background_color = 2131099956;
    public static final int mtrl_choice_chip_ripple_color = 2131099957;
    public static final int mtrl_choice_chip_text_color = 2131099958;
    public static final int mtrl_error = 2131099959;
    public static final int mtrl_fab_bg_color_selector = 2131099960;
    public static final int mtrl_fab_icon_text_color_selector = 2131099961;
    public static final int mtrl_fab_ripple_color = 2131099962;
    public static final int mtrl_filled_background_color = 2131099963;
    public static final int mtrl_filled_icon_tint = 2131099964;
    public static final int mtrl_filled_stroke_color = 2131099965;
    public static final int mtrl_indicator_text_color = 2131099966;
    public static final int mtrl_navigation_item_background_color = 2131099967;
    public static final int mtrl_navigation_item_icon_tint = 2131099968;
    public static final int mtrl_navigation_item_text_color = 2131099969;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099970;
    public static final int mtrl_outlined_icon_tint = 2131099971;
    public static final int mtrl_outlined_stroke_color = 2131099972;
    public static final int mtrl_popupmenu_overlay_color = 2131099973;
    public static final int mtrl_scrim_color = 2131099974;
    public static final int mtrl_tabs_colored_ripple_color = 2131099975;
    public static final int mtrl_tabs_icon_color_selector = 2131099976;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131099977;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131099978;
    public static final int mtrl_tabs_ripple_color = 2131099979;
    public static final int mtrl_text_btn_text_color_selector = 2131099980;
    public static final int mtrl_textinput_default_box_stroke_color = 2131099981;
    public static final int mtrl_textinput_disabled_color = 2131099982;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131099983;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131099984;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131099985;
    public static final int navigator_color = 2131099986;
    public static final int navpage = 2131099987;
    public static final int normal_text_blue = 2131099988;
    public static final int notification_action_color_filter = 2131099989;
    public static final int notification_icon_bg_color = 2131099990;
    public static final int notification_material_background_media_default_color = 2131099991;
    public static final int orange = 2131099992;
    /**
     * Blank final set to 2131099993 in the static block, between orange (2131099992) and
     * perusal_bottom_bg_color (2131099994).
     */
    public static final int orange_ff5534;
    public static final int perusal_bottom_bg_color = 2131099994;
    public static final int perusal_select_text = 2131099995;
    public static final int perusal_title_color = 2131099996;
    public static final int player_yellow = 2131099997;
    public static final int possible_result_points = 2131099998;
    public static final int poster_blue = 2131099999;
    /**
     * Values here pass 2131100000 but stay far below Integer.MAX_VALUE (2147483647), so every one
     * fits in an int and stays positive.
     */
    public static final int primary_dark_material_dark = 2131100000;
    public static final int primary_dark_material_light = 2131100001;
    public static final int primary_material_dark = 2131100002;
    public static final int primary_material_light = 2131100003;
    public static final int primary_text_default_material_dark = 2131100004;
    public static final int primary_text_default_material_light = 2131100005;
    public static final int primary_text_disabled_material_dark = 2131100006;
    public static final int primary_text_disabled_material_light = 2131100007;
    /**
     * Skips 2131100008 through 2131100010: primary_text_disabled_material_light is 2131100007 and
     * this value is 2131100011.
     */
    public static final int radiobutton_themeable_attribute_color = 2131100011;
    public static final int react = 2131100012;
    public static final int red_bg = 2131100013;
    public static final int red_bg_2 = 2131100014;
    public static final int red_coupon = 2131100015;
    public static final int red_fe6300 = 2131100016;
    public static final int red_ff5e5e = 2131100017;
    public static final int red_text = 2131100018;
    public static final int result_minor_text = 2131100019;
    public static final int result_points = 2131100020;
    public static final int result_text = 2131100021;
    public static final int result_view = 2131100022;
    public static final int ripple_material_dark = 2131100023;
    public static final int ripple_material_light = 2131100024;
    public static final int scanLineColor = 2131100025;
    public static final int secondary_text_default_material_dark = 2131100026;
    public static final int secondary_text_default_material_light = 2131100027;
    public static final int secondary_text_disabled_material_dark = 2131100028;
    public static final int secondary_text_disabled_material_light = 2131100029;
    /**
     * Skips 2131100030 and 2131100031, since secondary_text_disabled_material_light is 2131100029.
     */
    public static final int splash_bg = 2131100032;
    public static final int status_text = 2131100033;
    public static final int stroke_gray = 2131100034;
    public static final int sub_gray = 2131100035;
    public static final int switch_thumb_disabled_material_dark = 2131100036;
    public static final int switch_thumb_disabled_material_light = 2131100037;
    public static final int switch_thumb_material_dark = 2131100038;
    public static final int switch_thumb_material_light = 2131100039;
    public static final int switch_thumb_normal_material_dark = 2131100040;
    public static final int switch_thumb_normal_material_light = 2131100041;
    /**
     * Skips 2131100042 and 2131100043 after switch_thumb_normal_material_light (2131100041).
     */
    public static final int test_mtrl_calendar_day = 2131100044;
    public static final int test_mtrl_calendar_day_selected = 2131100045;
    public static final int text_bf = 2131100046;
    public static final int text_blue = 2131100047;
    public static final int text_color_22 = 2131100048;
    /**
     * text_color_33, text_color_44, text_color_66 and text_color_99 in this run are blank finals
     * set in the static block, to 2131100049, 2131100051, 2131100055 and 2131100059. Each one sits
     * between its inline neighbours, so the run still rises by one wherever no number is skipped.
     */
    public static final int text_color_33;
    public static final int text_color_41 = 2131100050;
    public static final int text_color_44;
    public static final int text_color_50 = 2131100052;
    /**
     * Skips 2131100053. text_color_50 (2131100052) comes before text_color_5a because the digit 0
     * sorts ahead of the letter a.
     */
    public static final int text_color_5a = 2131100054;
    public static final int text_color_66;
    public static final int text_color_80 = 2131100056;
    public static final int text_color_90 = 2131100057;
    public static final int text_color_92 = 2131100058;
    public static final int text_color_99;
    public static final int text_color_9b = 2131100060;
    public static final int text_color_b2 = 2131100061;
    public static final int text_color_clickable = 2131100062;
    public static final int text_color_dd = 2131100063;
    public static final int text_color_empty_content = 2131100064;
    public static final int text_color_gray = 2131100065;
    public static final int text_color_light_gray = 2131100066;
    /**
     * Skips 2131100067 and 2131100068 after text_color_light_gray (2131100066).
     */
    public static final int text_color_shell = 2131100069;
    public static final int text_color_supplement = 2131100070;
    public static final int text_color_warning = 2131100071;
    public static final int text_color_white_transparent = 2131100072;
    public static final int text_gray = 2131100073;
    public static final int text_light_blue = 2131100074;
    public static final int text_middle_gray = 2131100075;
    public static final int text_red = 2131100076;
    public static final int text_sub_title = 2131100077;
    public static final int text_title = 2131100078;
    public static final int text_yellow = 2131100079;
    public static final int tip_back_color = 2131100080;
    public static final int title_532C00 = 2131100081;
    public static final int tooltip_background_dark = 2131100082;
    public static final int tooltip_background_light = 2131100083;
    public static final int transparent = 2131100084;
    public static final int ucrop_color_active_aspect_ratio = 2131100085;
    public static final int ucrop_color_active_controls_color = 2131100086;
    public static final int ucrop_color_black = 2131100087;
    public static final int ucrop_color_blaze_orange = 2131100088;
    public static final int ucrop_color_crop_background = 2131100089;
    public static final int ucrop_color_default_crop_frame = 2131100090;
    public static final int ucrop_color_default_crop_grid = 2131100091;
    public static final int ucrop_color_default_dimmed = 2131100092;
    public static final int ucrop_color_default_logo = 2131100093;
    public static final int ucrop_color_ebony_clay = 2131100094;
    public static final int ucrop_color_heather = 2131100095;
    public static final int ucrop_color_inactive_aspect_ratio = 2131100096;
    public static final int ucrop_color_inactive_controls_color = 2131100097;
    public static final int ucrop_color_progress_wheel_line = 2131100098;
    public static final int ucrop_color_statusbar = 2131100099;
    public static final int ucrop_color_toolbar = 2131100100;
    public static final int ucrop_color_toolbar_widget = 2131100101;
    public static final int ucrop_color_white = 2131100102;
    public static final int ucrop_color_widget = 2131100103;
    public static final int ucrop_color_widget_active = 2131100104;
    public static final int ucrop_color_widget_background = 2131100105;
    public static final int ucrop_color_widget_rotate_angle = 2131100106;
    public static final int ucrop_color_widget_rotate_mid_line = 2131100107;
    public static final int ucrop_color_widget_text = 2131100108;
    public static final int ucrop_scale_text_view_selector = 2131100109;
    public static final int url_color_clickable = 2131100110;
    public static final int viewfinder_mask = 2131100111;
    public static final int vip_btn_tip = 2131100112;
    public static final int vip_ddb87f_bg = 2131100113;
    public static final int vip_ffda77_bg = 2131100114;
    public static final int vip_sub_tip = 2131100115;
    public static final int vip_tip = 2131100116;
    public static final int voice_message_time = 2131100117;
    public static final int webview_bg = 2131100118;
    public static final int webview_nav_bg = 2131100119;
    /**
     * Last of the blank finals, set to 2131100120 in the static block. That lies between
     * webview_nav_bg (2131100119) and white_20 (2131100121).
     */
    public static final int white;
    public static final int white_20 = 2131100121;
    public static final int white_26 = 2131100122;
    public static final int white_30 = 2131100123;
    public static final int white_40 = 2131100124;
    public static final int white_50 = 2131100125;
    public static final int white_60 = 2131100126;
    public static final int white_80 = 2131100127;
    public static final int white_alpha_60 = 2131100128;
    public static final int white_pressed = 2131100129;
    public static final int white_vip = 2131100130;
    public static final int yellow = 2131100131;
    public static final int yellow_bg = 2131100132;
    /**
     * This is the highest value, 2131100133. It is 484 above the first, 2131099649, so the table
     * spans 485 numbers, and those skipped above fall inside that span.
     */
    public static final int yellow_vip = 2131100133;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Runs once, when the class is first initialized. Java requires each blank final static to
        // be assigned exactly once here, so removing or repeating an assignment is a compile
        // error. Until this block finishes, code running during initialization would see these
        // thirteen fields as 0.
        black = 2131099718;
        black_8 = 2131099734;
        c_5A73FF = 2131099762;
        c_63000000 = 2131099763;
        common_activity_bg = 2131099798;
        dlg_bg = 2131099851;
        gray_voice_press = 2131099874;
        orange_ff5534 = 2131099993;
        text_color_33 = 2131100049;
        text_color_44 = 2131100051;
        text_color_66 = 2131100055;
        text_color_99 = 2131100059;
        // Every number assigned in this block already fits the slot left for it among the inline
        // values, so the whole table has no duplicates. A new number must avoid all the values
        // above, not only the ones in this block.
        white = 2131100120;
    }
}
