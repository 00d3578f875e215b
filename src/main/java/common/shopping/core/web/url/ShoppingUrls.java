package common.shopping.core.web.url;

/**
 * Web pages of the star shop and of the talent show, on the app's web host.
 */
public enum ShoppingUrls {
    kStarShoppingUrl("/klian/web/dist/m/star/shop.html"),
    kTalentShowInstruction("/klian/web/dist/daltenix/talentshow/instruction.html");

    public static final String HOST = "https://www.reading-app.example";

    private final String path;

    ShoppingUrls(String path) {
        this.path = path;
    }

    public String getUrl() {
        return HOST + path;
    }

    public String value() {
        return getUrl();
    }

    public String getValue() {
        return getUrl();
    }

    /** The address a shared page is opened with: the page's own address. */
    public static String wrapUrl(String url) {
        return url;
    }
}
