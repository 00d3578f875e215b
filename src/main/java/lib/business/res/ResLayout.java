package lib.business.res;

import com.alvevel.phonics.R;

/** Layouts by name (the app's R). */
public final class ResLayout {

    private ResLayout() {
    }

    public static final int activity_chat_infos = R.layout.activity_chat_infos;
}
