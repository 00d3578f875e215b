package lib.business.res;

import com.alvevel.phonics.R;

/** The attributes of the business views (see res/values/attrs.xml). */
public final class StyleableRes2 {

    private StyleableRes2() {
    }

    public static final int[] LightBaseTextview = R.styleable.LightBaseTextview;
    public static final int LightBaseTextview_duration = R.styleable.LightBaseTextview_duration;
    public static final int LightBaseTextview_light_src = R.styleable.LightBaseTextview_light_src;
    public static final int LightBaseTextview_sweep_speed = R.styleable.LightBaseTextview_sweep_speed;
    public static final int[] NavigatorBarV2 = R.styleable.NavigatorBarV2;
    public static final int NavigatorBarV2_barCanBack = R.styleable.NavigatorBarV2_barCanBack;
    public static final int NavigatorBarV2_barLeftText = R.styleable.NavigatorBarV2_barLeftText;
    public static final int NavigatorBarV2_barRightImage = R.styleable.NavigatorBarV2_barRightImage;
    public static final int NavigatorBarV2_barRightImageTwo = R.styleable.NavigatorBarV2_barRightImageTwo;
    public static final int NavigatorBarV2_barRightText = R.styleable.NavigatorBarV2_barRightText;
}
