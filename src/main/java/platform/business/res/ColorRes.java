package platform.business.res;


/**
 * Colours of the business input views: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int c32d2ff = 0x7f060069;
}
