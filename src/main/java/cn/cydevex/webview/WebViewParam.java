/*
 * Carries the settings for opening one web page and is passed around as a Serializable. setUrl
 * stores the URL and runs applyUrlParams, which reads query parameters into flags for full screen,
 * immersion, status bar, orientation, background, title style, theme and route, and may append an
 * in-app marker. setInApp and setOrientationAdaptive only take effect when called before setUrl,
 * because applyUrlParams reads them. The static hooks are shared by all instances and are not
 * serialized.
 */
package cn.cydevex.webview;

import android.graphics.Color;
import android.net.Uri;

import cn.cydevex.web.HostStatus;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.base.utils.Router;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public class WebViewParam implements Serializable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeType {
    }

    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
    }

    /**
     * Called in applyUrlParams after the full-screen flags are read and before
     * palfish_orientation. It runs only for URLs that have a query.
     */
    public static Function2<WebViewParam, String, Void> beforeParse;

    /**
     * Called after the orientation is applied and before bg_color, title-style and theme, so those
     * parameters can still override fields set here.
     */
    public static Function2<WebViewParam, String, Void> afterParse;

    private boolean orientationCompatible = false;

    private boolean inApp = false;

    private boolean fullscreen = false;

    private boolean immersive = true;

    private boolean orientationAdaptive = false;

    private boolean disableBackIcon = false;

    /**
     * 自定义 Url 参数，toQueryString 会将其拼接为键值对
     */
    private ArrayList<HostStatus> params;

    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    /**
     * 是否隐藏状态栏
     */
    private boolean hideStatusBar = false;

    private boolean closeOnBack;

    /**
     * 网页是否横屏
     */
    private boolean landscape;

    private boolean showTitleBar = true;
    private boolean whiteTitle;
    private boolean horizontal = false;

    public boolean isDisableBackIcon() {
        return disableBackIcon;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public boolean isWhiteTitle() {
        return whiteTitle;
    }

    /**
     * webview 标题
     */
    private String title = "";
    /**
     * 记录 webview 路由
     */
    private String route;
    private String theme;
    private WebViewFragment.ShareButton callback;
    private Serializable extra;

    /**
     * 分享链接
     */
    private String shareUrl = "";

    /**
     * 打开网页的链接
     */
    private String url = "";

    private int backgroundColor = Color.WHITE;
    /**
     * requestCode
     */
    private int requestCode = 1001;
    /**
     * 清除缓存
     */
    private boolean clearCache = false;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(Serializable extra) {
        this.extra = extra;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUrl(String url) {
        // Null becomes an empty string, so applyUrlParams can call contains on it.
        this.url = (url != null ? url : "");
        applyUrlParams();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setOrientationAdaptive(boolean orientationAdaptive) {
        this.orientationAdaptive = orientationAdaptive;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public WebViewFragment.ShareButton getCallback() {
        return callback;
    }

    public String getTitle() {
        return this.title;
    }

    public String toQueryString() {
        // No params gives an empty string. Otherwise pairs are joined as key=value with &, without
        // encoding; for example, [(a,1),(b,2)] gives a=1&b=2.
        if (params == null) {
            return "";
        }
        // This local builder hides the field of the same name, so the list is reached through
        // this.params.
        StringBuilder params = new StringBuilder("");
        int i = 0;

        for (; i < this.params.size() - 1; i++) {
            HostStatus osSelectContext = this.params.get(i);
            params.append(osSelectContext.getKey());
            params.append("=");
            params.append(osSelectContext.getValue());
            params.append("&");
        }

        // The last pair is added after the loop, so no trailing & is written.
        HostStatus osSelectContext = this.params.get(i);
        params.append(osSelectContext.getKey());
        params.append("=");
        params.append(osSelectContext.getValue());

        return params.toString();
    }

    public String getRoute() {
        return this.route;
    }

    public Serializable getExtra() {
        return this.extra;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getTheme() {
        return this.theme;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isCloseOnBack() {
        return closeOnBack;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isOrientationCompatible() {
        return orientationCompatible;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void applyUrlParams() {
        // Set here from the title bar style, but any URL with a query also reaches the
        // orientation_compatitable block below, which sets this flag again.
        if (url.contains("punch/detail")) {
            orientationCompatible = WebViewManager.getInstance().getTitleBarStyle().fullScreen;
        }
        if (this.url.contains("?")) {
            try {
                Map<String, String> param = (WebUtils2.parseQuery(this.url.substring(this.url.indexOf('?') + 1)));
                // When the query holds any key besides route, no route is taken, even if route is
                // present.
                if (param.size() == 1 && param.containsKey("route")) { //只有route参数时尝试进行路由
                    Uri uri = Uri.parse(this.url);
                    String routeStr = param.get("route");
                    //只在域名为m.app.example并且该路由为已登记路由时才尝试执行路由
                    if ("m.app.example".equals(uri.getHost())
                            && Router.getInstance().isRegistered(routeStr)) {
                        this.route = routeStr;
                    }
                }
                if (param.containsKey("palfish_fullscreen")) {
                    // Only the trimmed value 1 counts as true, here and for the other on/off flags
                    // in this block.
                    fullscreen = param.get("palfish_fullscreen").trim().equals("1");
                    if (param.containsKey("disable_back_icon")) {
                        disableBackIcon = param.get("disable_back_icon").trim().equals("1");
                    }
                    // Example: ?palfish_fullscreen=1 alone gives fullscreen true, immersive false
                    // and hideStatusBar false. Immersion and status bar are read from the URL only
                    // when full screen is on.
                    if (fullscreen && param.containsKey("palfish_immersive")) {
                        immersive = param.get("palfish_immersive").trim().equals("1");
                    } else if (fullscreen) {
                        immersive = false;
                    }
                    if (fullscreen && param.containsKey("palfish_hide_status_bar")) {
                        hideStatusBar = param.get("palfish_hide_status_bar").trim().equals("1");
                    } else {
                        hideStatusBar = false;
                    }
                }

                if (beforeParse != null) {
                    beforeParse.invoke(this, this.url);
                }

                // palfish_orientation=h sets both horizontal and landscape to true, and any other
                // value sets both false; an absent key leaves them unchanged.
                if (param.containsKey("palfish_orientation")) {
                    horizontal = param.get("palfish_orientation").trim().equals("h");
                    setLandscape(horizontal);
                }

                if (afterParse != null) {
                    afterParse.invoke(this, this.url);
                }

                if (param.containsKey("bg_color")) {
                    // A value that is not a colour keeps the background, as a missing one does.
                    try {
                        backgroundColor = Color.parseColor(param.get("bg_color"));
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        // not a colour: the background stays as it is
                    }
                }
                if (param.containsKey("title-style")) {
                    whiteTitle = "white".equals(param.get("title-style"));
                }
                if (param.containsKey("theme")) {
                    theme = param.get("theme");
                }
                if (param.containsKey("orientation_compatitable")) {
                    // Requires the parameter to be true, orientationAdaptive to be set before
                    // setUrl, and the global title bar style to be in full screen. Without the
                    // parameter, the last two alone decide.
                    orientationCompatible = param.get("orientation_compatitable").trim().equals("true") && orientationAdaptive && WebViewManager.getInstance().getTitleBarStyle().fullScreen;
                } else {
                    orientationCompatible = orientationAdaptive && WebViewManager.getInstance().getTitleBarStyle().fullScreen;
                }
            } catch (UnsupportedEncodingException e) {
                // An encoding error skips the rest of the parameter parsing but not the in-app
                // marker below.
                e.printStackTrace();
            }
        }
        // With inApp set, inpalfish=1 is appended after ? or &, depending on whether a query
        // exists, unless WebUtils2.shouldSkipInAppFlag returns true. For example, .../p becomes
        // .../p?inpalfish=1.
        if (inApp && !WebUtils2.shouldSkipInAppFlag(url)) {
            if (url.contains("?")) {
                url = url + "&inpalfish=1";
            } else {
                url = url + "?inpalfish=1";
            }
        }
    }

    public void setCallback(WebViewFragment.ShareButton callback) {
        this.callback = callback;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
