package app.ids;

import com.alvevel.phonics.R;

/**
 * Dimension resource ids (pass them to Resources.getDimension).
 */
public final class DimenIds {
    public static final int play_control_height = R.dimen.play_control_height;
}
