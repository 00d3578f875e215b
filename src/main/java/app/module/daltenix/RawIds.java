package app.module.daltenix;

/** Raw sound resources by name (the numbers are fixed by public.xml). */
public final class RawIds {

    private RawIds() {
    }

    public static final int checkin_voice = 2131755018;
    public static final int interpret_guide = 2131755027;
    public static final int start_record = 2131755036;
}
