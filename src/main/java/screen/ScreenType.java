package screen;

/** Which picture a screen needs: phone, tablet upright, or tablet on its side. */
public enum ScreenType {
    FOR_PHONE,
    FOR_PAD,
    FOR_PAD_LANDSPACE
}
