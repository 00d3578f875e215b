/*
 * Holds the app-wide web view setup: a plugin, a delegate and a TitleBarStyle, all stored together
 * by setComponents. openFragment finds or adds a WebViewFragment by tag and binds the delegate to
 * it. createPlugin attaches the plugin to an activity and a web view. These methods and
 * getTitleBarStyle use what setComponents stored, so setComponents must be called first; before
 * that they throw NullPointerException or return null.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import base.ui.res.R;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;

public class WebViewManager {

    /**
     * webview的插件
     */
    private WebViewPlugin plugin;

    private WebViewDelegate delegate;

    private TitleBarStyle titleBarStyle;

    /**
     * The holder class loads on the first getInstance call, which creates one instance lazily
     * without explicit locking.
     */
    private static class ManagerHolder {
        private final static WebViewManager instance = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Field initializers read AppContextHolder.getContext(), so that context must be available
     * before a TitleBarStyle is created.
     */
    public static class TitleBarStyle {
        public boolean fullScreen = false;
        public boolean showBackIcon = true;
        public boolean showShareIcon = false;
        private int shareIconRes = R.drawable.web_icon_share_right;
        private int backIconRes =  R.drawable.web_nav_back_blue;
        private int backIconColor = Color.WHITE;
        private int titleBarColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.bg_33);
        public int titleGravity = 0;
        public int closeIcon = R.drawable.web_full_screen_close;
        public int paddingLeft = AppUtils.dpToPx(16f, AppContextHolder.getContext());
        public int paddingRight = AppUtils.dpToPx(16f, AppContextHolder.getContext());
        public boolean showTitle = true;
        public int dividerColor = 0;
        public boolean boldTitle = false;
        public boolean timersControlled = false;
        public boolean debugLog = false;
        /**
         * The night fields have no setters here, so they keep these initial values, which equal
         * the day defaults.
         */
        private int shareIconResNight = R.drawable.web_icon_share_right;
        private int backIconColorNight = Color.WHITE;
        private int backIconResNight =  R.drawable.web_nav_back_blue;
        private int titleBarColorNight = ContextCompat.getColor(AppContextHolder.getContext(), R.color.bg_33);


        public int getBackIcon(boolean isNight) {
            return isNight ? backIconResNight : backIconRes;
        }

        /**
         * Returns the back-icon colour fields for day or night; the title bar colour comes from
         * getTitleColor.
         */
        public int getBackgroundColor(boolean isNight) {
            return isNight ? backIconColorNight : backIconColor;
        }

        public int getShareIcon(boolean isNight) {
            return isNight ? shareIconResNight : shareIconRes;
        }

        public int getTitleColor(boolean isNight) {
            return isNight ? titleBarColorNight : titleBarColor;
        }
        public void setBackIconRes(int backIconRes) {
            this.backIconRes = backIconRes;
        }

        public void setBackIconColor(int backIconColor) {
            this.backIconColor = backIconColor;
        }

        public void setShareIconRes(int shareIconRes) {
            this.shareIconRes = shareIconRes;
        }

        public void setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
        }
    }

    public WebViewDelegate openFragment(FragmentActivity activity, int fragmentPlaceId, WebViewParam param, String tag) {
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment already under this tag is reused and param is not applied to it; only a new
        // fragment is built from param.
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(param);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(fragmentPlaceId, fragment, tag);
            // commitAllowingStateLoss only schedules the add, so the fragment may not be attached
            // yet when bind receives it.
            transaction.commitAllowingStateLoss();
        }
        return delegate.bind(activity, fragment);
    }

    public WebViewPlugin createPlugin(Activity activity, BaseWebView webView) {
        return plugin.attach(activity, webView);
    }

    public TitleBarStyle getTitleBarStyle() {
        return titleBarStyle;
    }

    public void setComponents(WebViewPlugin plugin, WebViewDelegate delegate, TitleBarStyle style) {
        this.plugin = plugin;
        this.delegate = delegate;
        this.titleBarStyle = style;
    }

}
