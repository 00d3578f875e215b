package app.game.speech;

/** Names of the quiz game's tiles and of the per-level atlas files. */
public final class AssetNames {
    public static final String WORD_ICON_ = "word_icon_";
    public static final String WORD_TEXT_ = "word_text_";
    public static final String TEX_TEXT_ICON_PREFIX = "tex_text_icon_";

    private AssetNames() {
    }

    public static String texIconName(String id) {
        return TEX_TEXT_ICON_PREFIX + id + ".png";
    }

    public static String uvIconName(String id) {
        return "uv_text_icon_" + id + ".json";
    }
}
