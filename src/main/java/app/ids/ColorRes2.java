package app.ids;

/**
 * Colour resource ids (pass them to ContextCompat.getColor). Each value is the id that the given
 * colour table com.alvevel.phonics.R$color holds under the same name.
 */
public final class ColorRes2 {
    public static final int bg_32D1ff = 0x7f060023;
    public static final int bg_96da14 = 0x7f06002a;
    public static final int bg_ff5532 = 0x7f06003c;
    public static final int bg_ff9b37 = 0x7f06003e;
    public static final int bg_ffd700 = 0x7f06003f;
    public static final int bg_picture_catalog_pressed = 0x7f060045;
    public static final int black_20 = 0x7f06004d;
    public static final int black_50 = 0x7f060052;
    public static final int black_70 = 0x7f060055;
    public static final int blue_88e0ff = 0x7f06005e;
    public static final int c_4D999999 = 0x7f06006f;
    public static final int c_5A73FF = 0x7f060072;
    public static final int color_divider = 0x7f060093;
    public static final int color_vip_text = 0x7f060095;
    public static final int gray_bg = 0x7f0600d9;
    public static final int green_text = 0x7f0600e6;
    public static final int main_blue = 0x7f0600fa;
    public static final int main_yellow = 0x7f060101;
    public static final int navigator_color = 0x7f060152;
    public static final int orange = 0x7f060158;
    public static final int player_yellow = 0x7f06015d;
    public static final int red_ff5e5e = 0x7f060171;
    public static final int red_text = 0x7f060172;
    public static final int text_color_33 = 0x7f060191;
    public static final int text_color_50 = 0x7f060194;
    public static final int text_color_66 = 0x7f060197;
    public static final int text_color_92 = 0x7f06019a;
    public static final int text_color_99 = 0x7f06019b;
    public static final int text_color_gray = 0x7f0601a1;
    public static final int text_red = 0x7f0601ac;
    public static final int text_sub_title = 0x7f0601ad;
    public static final int text_title = 0x7f0601ae;
    public static final int transparent = 0x7f0601b4;
    public static final int vip_btn_tip = 0x7f0601d0;
    public static final int vip_ddb87f_bg = 0x7f0601d1;
    public static final int white = 0x7f0601d8;
}
