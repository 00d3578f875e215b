package app.business.base;

import com.alvevel.phonics.R;

/** String resources by name (the numbers are fixed by public.xml, or the app's R). */
public final class Strings {

    private Strings() {
    }

    public static final int achievement = 0x7f11001d;
    public static final int app_name = 0x7f110071;
    public static final int palfish_class = 2131821290;
    public static final int permission_camera_deny = 2131821321;
    public static final int qq = 2131821432;
    public static final int share_err = 2131821604;
    public static final int sina = 2131821663;
    public static final int wx_circle = 2131821872;
    public static final int wx_friend = 2131821873;
    public static final int camera_permission_denied = R.string.camera_permission_denied;
    public static final int confirm_button = R.string.confirm_button;
    public static final int confirm_i_know = R.string.confirm_i_know;
    public static final int max_image_count_tip = R.string.max_image_count_tip;
    public static final int max_media_count_tip = R.string.max_media_count_tip;
    public static final int no_selection_tip = R.string.no_selection_tip;
    public static final int title_images = R.string.title_images;
    public static final int title_media = R.string.title_media;
}
