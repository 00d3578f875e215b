package app.module.res;

import com.alvevel.phonics.R;

/**
 * Drawable resources of the commodity, share and picture-select screens: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class Drawables {
    private Drawables() {
    }

    public static final int IC_HEAD_VIP_BASIC = R.drawable.ic_head_vip_basic;
    public static final int IC_HEAD_VIP_PLUS = R.drawable.ic_head_vip_plus;
    public static final int IC_HEAD_VIP_PRO = R.drawable.ic_head_vip_pro;
    public static final int arrow_down = R.drawable.arrow_down;
    public static final int arrow_up = R.drawable.arrow_up;
    public static final int backpic = R.drawable.backpic;
    public static final int camera_permission_picture = R.drawable.camera_permission_picture;
    public static final int commodity_background = R.drawable.commodity_background;
    public static final int commodity_icon_back = R.drawable.commodity_icon_back;
    public static final int commodity_icon_close_dlg = R.drawable.commodity_icon_close_dlg;
    public static final int commodity_icon_nav_question = R.drawable.commodity_icon_nav_question;
    public static final int commodity_icon_share_right = R.drawable.commodity_icon_share_right;
    public static final int commodity_share = R.drawable.commodity_share;
    public static final int commodity_top_background = R.drawable.commodity_top_background;
    public static final int dlg_permission_second_manycamera = R.drawable.dlg_permission_second_manycamera;
    public static final int icon_commodity_discount = R.drawable.icon_commodity_discount;
    public static final int icon_commodity_piece_hint = R.drawable.icon_commodity_piece_hint;
    public static final int icon_commodity_unsaleable_hint = R.drawable.icon_commodity_unsaleable_hint;
    public static final int icon_dlg_fish = R.drawable.icon_dlg_fish;
    public static final int icon_fishbowl = R.drawable.icon_fishbowl;
    public static final int share_circle = R.drawable.share_circle;
    public static final int share_class_icon = R.drawable.share_class_icon;
    public static final int share_friend = R.drawable.share_friend;
    public static final int share_huiben = R.drawable.share_huiben;
    public static final int share_qqfriend = R.drawable.share_qqfriend;
    public static final int share_sina = R.drawable.share_sina;
}
