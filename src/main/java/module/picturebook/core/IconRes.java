package module.picturebook.core;

import com.alvevel.phonics.R;

/**
 * Icon drawables of the picture-book screens: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class IconRes {
    private IconRes() {
    }

    public static final int icon_no_star = R.drawable.icon_no_star;
    public static final int icon_star = R.drawable.icon_star;
}
