package app.module.daltenix;

import com.alvevel.phonics.R;

/** Raw sound resources by name (the app's R). */
public final class RawIds {

    private RawIds() {
    }

    public static final int checkin_voice = R.raw.checkin_voice;
    public static final int interpret_guide = R.raw.interpret_guide;
    public static final int start_record = R.raw.start_record;
}
