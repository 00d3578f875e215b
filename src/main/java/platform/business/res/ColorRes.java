package platform.business.res;

/**
 * Colour resource ids of the business input views. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int c32d2ff = 0x7f060069;
}
