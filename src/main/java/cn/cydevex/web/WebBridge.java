package cn.cydevex.web;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The page bridge under the name the phonics web view uses: the same bridge as {@link WebUtils2}
 * (its calls, handlers, callbacks and recorder types), with that web view's helper names.
 */
public class WebBridge extends WebUtils2 {

    /** The phonics web view's recorder: start and stop answer null or the error. */
    public interface Recorder {
        ErrorInfo startRecord();

        ErrorInfo stopRecord();

        void cancelRecord();

        double getDurationSeconds();

        String getRecordPath();

        void setAutoStop(boolean enabled);

        void setStateListener(RecordStateListener listener);

        void setMaxDuration(int millis);
    }

    /** The recorder the page's voice calls use in the phonics web view. */
    public Recorder recorder;

    public WebBridge(WebView webView) {
        super(webView);
    }

    public static void initSettings(WebSettings settings, String cacheDir) {
        setCacheDir(settings, cacheDir);
    }

    public static boolean isBridgeUrl(String url) {
        return isPalfishScheme(url);
    }

    /** True for urls that are no web page: empty, blank, or a local file. */
    public static boolean isLocalUrl(String url) {
        return isBlankUrl(url) || url.startsWith("file://");
    }

    public static void runJs(WebView webView, String js) {
        evaluateJs(webView, js);
    }

    public static void callJs(WebView webView, String js) {
        evaluateJs(webView, js);
    }
}
