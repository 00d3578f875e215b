package network.error;

import com.alvevel.phonics.R;

/** String resources by name (the numbers are fixed by public.xml, or the app's R). */
public final class StringRes {

    private StringRes() {
    }

    public static final int dialog_button_i_see = 2131820960;
    public static final int login_get_verify_code = 2131821154;
    public static final int login_verify_code = 2131821155;
    public static final int moments_message_default_content = 2131821186;
    public static final int moments_message_title = 2131821187;
    public static final int podcast_comment_name = 2131821383;
    public static final int COLLECTION = R.string.collection;
    public static final int course_preparing = R.string.course_preparing;
    public static final int enter_course = R.string.enter_course;
    public static final int recordFileEmpty = R.string.record_file_empty;
    public static final int recordTooShort = R.string.record_too_short;
}
