package app.business.core;

import com.alvevel.phonics.R;

/**
 * The sounds of the business widgets.
 */
public final class RawRes2 {
    public static final int interact_click = R.raw.interact_click;
}
