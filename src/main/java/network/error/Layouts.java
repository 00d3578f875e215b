package network.error;

import com.alvevel.phonics.R;

/**
 * Layouts of the commodity, picture-select and error views: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int activity_commodity_list = R.layout.activity_commodity_list;
    public static final int activity_commodity_topic_list = R.layout.activity_commodity_topic_list;
    public static final int activity_select_local_pictures = R.layout.activity_select_local_pictures;
    public static final int base_recyclerview_refresh = R.layout.base_recyclerview_refresh;
    public static final int box_opend_notice_alert = R.layout.box_opend_notice_alert;
    public static final int header_commodity_list_activity = R.layout.header_commodity_list_activity;
    public static final int permission_tips_view = R.layout.permission_tips_view;
    public static final int permission_tips_view_land = R.layout.permission_tips_view_land;
    public static final int picbase_recyclerview_refresh = R.layout.picbase_recyclerview_refresh;
    public static final int picbase_recyclerview_refresh_head = R.layout.picbase_recyclerview_refresh_head;
    public static final int picbase_recyclerview_refresh_keke_head = R.layout.picbase_recyclerview_refresh_keke_head;
    public static final int view_item_commodity = R.layout.view_item_commodity;
    public static final int widget_view_err = R.layout.widget_view_err;
}
