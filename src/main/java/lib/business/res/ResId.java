package lib.business.res;

/** View ids by name (the numbers are fixed by public.xml). */
public final class ResId {

    private ResId() {
    }

    public static final int lvMessage = 2131297236;
    public static final int recycler_contaier = 2131297449;
    public static final int recycler_view = 2131297450;
    public static final int refresh_view = 2131297452;
    public static final int text_cancel = 2131297700;
    public static final int text_circle = 2131297701;
    public static final int text_friends = 2131297714;
    public static final int text_palfish = 2131297727;
    public static final int text_qq = 2131297729;
    public static final int text_title = 2131297752;
    public static final int text_weibo = 2131297772;
}
