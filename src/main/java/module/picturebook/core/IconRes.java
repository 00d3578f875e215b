package module.picturebook.core;

/**
 * Icon drawable ids of the picture-book screens. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class IconRes {
    private IconRes() {
    }

    public static final int icon_no_star = 0x7f080adc;
    public static final int icon_star = 0x7f080add;
}
