package lib.business.res;

import com.alvevel.phonics.R;

/** String resources by name (the app's R). */
public final class ResString {

    private ResString() {
    }

    public static final int multi_selection = R.string.multi_selection;
    public static final int search = R.string.search;
    public static final int send_num = R.string.send_num;
    public static final int send_success = R.string.send_success;
    public static final int single_selection = R.string.single_selection;
}
