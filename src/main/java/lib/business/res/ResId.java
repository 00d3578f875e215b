package lib.business.res;

import com.alvevel.phonics.R;

/** View ids by name (the app's R). */
public final class ResId {

    private ResId() {
    }

    public static final int lvMessage = R.id.lvMessage;
    public static final int recycler_contaier = R.id.recycler_contaier;
    public static final int recycler_view = R.id.recycler_view;
    public static final int refresh_view = R.id.refresh_view;
    public static final int text_cancel = R.id.text_cancel;
    public static final int text_circle = R.id.text_circle;
    public static final int text_friends = R.id.text_friends;
    public static final int text_palfish = R.id.text_palfish;
    public static final int text_qq = R.id.text_qq;
    public static final int text_title = R.id.text_title;
    public static final int text_weibo = R.id.text_weibo;
}
