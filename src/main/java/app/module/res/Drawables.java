package app.module.res;

/**
 * Drawable resource ids of the commodity, share and picture-select screens. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class Drawables {
    private Drawables() {
    }

    public static final int IC_HEAD_VIP_BASIC = 0x7f080ac5;
    public static final int IC_HEAD_VIP_PLUS = 0x7f080ac6;
    public static final int IC_HEAD_VIP_PRO = 0x7f080ac7;
    public static final int arrow_down = 0x7f080a60;
    public static final int arrow_up = 0x7f080ac8;
    public static final int backpic = 0x7f080ac9;
    public static final int camera_permission_picture = 0x7f080aca;
    public static final int commodity_background = 0x7f080acb;
    public static final int commodity_icon_back = 0x7f080acc;
    public static final int commodity_icon_close_dlg = 0x7f080acd;
    public static final int commodity_icon_nav_question = 0x7f080ace;
    public static final int commodity_icon_share_right = 0x7f080acf;
    public static final int commodity_share = 0x7f080a6b;
    public static final int commodity_top_background = 0x7f080ad0;
    public static final int dlg_permission_second_manycamera = 0x7f080a73;
    public static final int icon_commodity_discount = 0x7f080ad1;
    public static final int icon_commodity_piece_hint = 0x7f080ad2;
    public static final int icon_commodity_unsaleable_hint = 0x7f080ad3;
    public static final int icon_dlg_fish = 0x7f080ad4;
    public static final int icon_fishbowl = 0x7f080ad5;
    public static final int share_circle = 0x7f080ad6;
    public static final int share_class_icon = 0x7f080ad7;
    public static final int share_friend = 0x7f080ad8;
    public static final int share_huiben = 0x7f080ad9;
    public static final int share_qqfriend = 0x7f080ada;
    public static final int share_sina = 0x7f080adb;
}
