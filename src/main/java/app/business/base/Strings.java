package app.business.base;

import com.alvevel.phonics.R;

/** String resources by name (the app's R). */
public final class Strings {

    private Strings() {
    }

    public static final int achievement = R.string.achievement;
    public static final int app_name = R.string.app_name;
    public static final int palfish_class = R.string.palfish_class;
    public static final int permission_camera_deny = R.string.permission_camera_deny;
    public static final int qq = R.string.qq;
    public static final int share_err = R.string.share_err;
    public static final int sina = R.string.sina;
    public static final int wx_circle = R.string.wx_circle;
    public static final int wx_friend = R.string.wx_friend;
    public static final int camera_permission_denied = R.string.camera_permission_denied;
    public static final int confirm_button = R.string.confirm_button;
    public static final int confirm_i_know = R.string.confirm_i_know;
    public static final int max_image_count_tip = R.string.max_image_count_tip;
    public static final int max_media_count_tip = R.string.max_media_count_tip;
    public static final int no_selection_tip = R.string.no_selection_tip;
    public static final int title_images = R.string.title_images;
    public static final int title_media = R.string.title_media;
}
