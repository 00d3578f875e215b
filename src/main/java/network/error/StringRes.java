package network.error;

import com.alvevel.phonics.R;

/** String resources by name (the app's R). */
public final class StringRes {

    private StringRes() {
    }

    public static final int dialog_button_i_see = R.string.dialog_button_i_see;
    public static final int login_get_verify_code = R.string.login_get_verify_code;
    public static final int login_verify_code = R.string.login_verify_code;
    public static final int moments_message_default_content = R.string.moments_message_default_content;
    public static final int moments_message_title = R.string.moments_message_title;
    public static final int podcast_comment_name = R.string.podcast_comment_name;
    public static final int COLLECTION = R.string.collection;
    public static final int course_preparing = R.string.course_preparing;
    public static final int enter_course = R.string.enter_course;
    public static final int recordFileEmpty = R.string.record_file_empty;
    public static final int recordTooShort = R.string.record_too_short;
}
