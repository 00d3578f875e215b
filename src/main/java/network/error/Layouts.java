package network.error;

/**
 * Layout resource ids of the commodity, picture-select and error views. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int activity_commodity_list = 0x7f0c0a19;
    public static final int activity_commodity_topic_list = 0x7f0c0a1a;
    public static final int activity_select_local_pictures = 0x7f0c0a1b;
    public static final int base_recyclerview_refresh = 0x7f0c0a1c;
    public static final int box_opend_notice_alert = 0x7f0c0a1d;
    public static final int header_commodity_list_activity = 0x7f0c0a1e;
    public static final int permission_tips_view = 0x7f0c0a1f;
    public static final int permission_tips_view_land = 0x7f0c0a20;
    public static final int picbase_recyclerview_refresh = 0x7f0c0a21;
    public static final int picbase_recyclerview_refresh_head = 0x7f0c0a22;
    public static final int picbase_recyclerview_refresh_keke_head = 0x7f0c0a23;
    public static final int view_item_commodity = 0x7f0c0a24;
    public static final int widget_view_err = 0x7f0c0a25;
}
