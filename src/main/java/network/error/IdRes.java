package network.error;


/**
 * View ids of the business and picture-book views: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int body_left_button = 0x7f090096;
    public static final int body_right_button = 0x7f090097;
    public static final int body_title = 0x7f090099;
    public static final int common_dlg_close = 0x7f090107;
    public static final int dlg_tip_close = 0x7f090176;
    public static final int dlg_tip_left = 0x7f090177;
    public static final int dlg_tip_right = 0x7f090179;
    public static final int et_input_v1 = 0x7f0901a4;
    public static final int image_verify_code = 0x7f090234;
    public static final int img_corner_top = 0x7f090270;
    public static final int img_top = 0x7f090295;
    public static final int input_view = 0x7f0902df;
    public static final int lvCountry = 0x7f0903d0;
    public static final int picbook_dlg_vip_tip = 0x7f09045a;
    public static final int text_code = 0x7f0905a6;
    public static final int text_verify_code = 0x7f0905df;
    public static final int tv_content = 0x7f090738;
    public static final int tv_country = 0x7f090739;
    public static final int tv_left = 0x7f09073d;
    public static final int tv_right = 0x7f090742;
    public static final int vg_body = 0x7f090824;
    public static final int view_bg = 0x7f09084e;
    public static final int wx_bind_bottom_button = 0x7f09087a;
}
