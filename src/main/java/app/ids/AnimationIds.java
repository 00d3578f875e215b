/*
 * Holds named integer constants, one per animation entry, for other code to use as identifiers.
 * There are no methods and no state: each field is a public static final int set from a literal,
 * so the compiler copies the value into every class that reads it. A changed value therefore
 * reaches those classes only when they are recompiled too. Fields are listed in alphabetical order
 * of name, and their values rise in that same order.
 */
package app.ids;

/**
 * Final and holding only static members, so it is used through its class name and cannot be
 * subclassed.
 */
public final class AnimationIds {
	public static final int abc_fade_in = 2130771968;
	public static final int abc_fade_out = 2130771969;
	public static final int abc_grow_fade_in_from_bottom = 2130771970;
	public static final int abc_popup_enter = 2130771971;
	public static final int abc_popup_exit = 2130771972;
	public static final int abc_shrink_fade_out_from_bottom = 2130771973;
	public static final int abc_slide_in_bottom = 2130771974;
	public static final int abc_slide_in_top = 2130771975;
	public static final int abc_slide_out_bottom = 2130771976;
	public static final int abc_slide_out_top = 2130771977;
	public static final int abc_tooltip_enter = 2130771978;
	public static final int abc_tooltip_exit = 2130771979;
	/**
	 * The values jump here from 2130771979 to 2130771982, and similar gaps occur further down. A
	 * value therefore cannot be worked out from a field's position in the list; read it from the
	 * field itself.
	 */
	public static final int anim_left_in = 2130771982;
	public static final int anim_left_out = 2130771983;
	public static final int anim_right_in = 2130771984;
	public static final int anim_right_out = 2130771985;
	public static final int anim_rotate_infinite = 2130771986;
	public static final int anim_stay_300 = 2130771987;
	public static final int anim_stay_50 = 2130771988;
	public static final int anim_stay_500 = 2130771989;
	public static final int anim_top_in = 2130771990;
	public static final int anim_top_out = 2130771991;
	public static final int base_slide_right_out = 2130771992;
	public static final int bottom_in = 2130771993;
	public static final int bottom_out = 2130771994;
	/**
	 * These six checkbox constants and the six radio constants after them take the consecutive
	 * values 2130771995 through 2130772006.
	 */
	public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771995;
	public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771996;
	public static final int btn_checkbox_to_checked_icon_null_animation = 2130771997;
	public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771998;
	public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771999;
	public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772000;
	public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772001;
	public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772002;
	public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772003;
	public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772004;
	public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772005;
	public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772006;
	public static final int business_base_slide_right_out = 2130772007;
	public static final int dlg_bottom_in = 2130772012;
	public static final int dlg_bottom_out = 2130772013;
	public static final int fade_in = 2130772014;
	public static final int fade_out = 2130772015;
	public static final int fragment_fast_out_extra_slow_in = 2130772016;
	/**
	 * menu_hide and menu_show take 2130772018 and 2130772019. No field in this class uses
	 * 2130772017, or 2130772020 to 2130772022.
	 */
	public static final int menu_hide = 2130772018;
	public static final int menu_show = 2130772019;
	public static final int slide_in_from_bottom = 2130772023;
	public static final int slide_in_from_top = 2130772024;
	public static final int slide_out_to_bottom = 2130772025;
	public static final int slide_out_to_top = 2130772026;
	public static final int ucrop_loader_circle_path = 2130772027;
	public static final int ucrop_loader_circle_scale = 2130772028;
	public static final int umcsdk_anim_loading = 2130772029;
	public static final int window_pop_down_hide = 2130772030;
	public static final int window_pop_down_show = 2130772031;
	public static final int window_pop_up_hide = 2130772032;
	public static final int window_pop_up_show = 2130772033;
}
