package network.error;

import com.alvevel.phonics.R;

/**
 * The styleable tables of the business widgets (NavigationBar, ArcView) under the name their
 * views read them by; res/values/attrs.xml declares them.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static final int[] NavigationBar = R.styleable.NavigationBar;
    public static final int NavigationBar_nBarCanBack = R.styleable.NavigationBar_nBarCanBack;
    public static final int NavigationBar_nBarBackImage = R.styleable.NavigationBar_nBarBackImage;
    public static final int NavigationBar_nBarLeftText = R.styleable.NavigationBar_nBarLeftText;
    public static final int NavigationBar_nBarLeftImage = R.styleable.NavigationBar_nBarLeftImage;
    public static final int NavigationBar_nBarRightText = R.styleable.NavigationBar_nBarRightText;
    public static final int NavigationBar_nBarRightImage = R.styleable.NavigationBar_nBarRightImage;
    public static final int NavigationBar_nBarShowShadow = R.styleable.NavigationBar_nBarShowShadow;
    public static final int NavigationBar_nBarBackground = R.styleable.NavigationBar_nBarBackground;
    public static final int NavigationBar_nBgColor = R.styleable.NavigationBar_nBgColor;

    public static final int[] ArcView = R.styleable.ArcView;
    public static final int ArcView_arcHeight = R.styleable.ArcView_arcHeight;
    public static final int ArcView_bgColor = R.styleable.ArcView_bgColor;
}
