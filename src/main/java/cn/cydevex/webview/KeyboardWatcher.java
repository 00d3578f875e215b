/*
 * Detects the soft keyboard opening or closing and tells the page in the given BaseWebView. Each
 * global layout of the decor view restarts a 150 ms delayed message, so a burst of layouts leads
 * to one check. The check compares decor height with the visible frame and passes true or false to
 * window.toggleKeyboard. unregister removes both the pending message and the listener.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.tencent.smtt.sdk.ValueCallback;

public class KeyboardWatcher {

    private Activity activity;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private Handler handler;

    /**
     * Starts true, so the first debounced check after construction is dropped without notifying
     * the page.
     */
    private boolean ignoreNextLayout = true;

    public KeyboardWatcher(final Activity activity, final BaseWebView webView) {
        this.activity = activity;

        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (ignoreNextLayout) {
                    ignoreNextLayout = false;
                    return;
                }

                Rect rect = new Rect();

                int activityHeight = activity.getWindow().getDecorView().getHeight();

                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as shown when more than 300 px is hidden at the bottom. For
                // example, height 2000 with a visible bottom of 1200 gives 800, so true.
                boolean shown = activityHeight - rect.bottom > 300;

                // Checks that toggleKeyboard exists and calls it only when the string result is
                // true.
                webView.evaluateJavascript("(function() { return \"toggleKeyboard\" in window;})(); ", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (TextUtils.equals("true", value)) {
                            webView.evaluateJavascript("toggleKeyboard(" + shown + ")", null);
                        }
                    }
                });
            }
        };

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the queued message first turns repeated layouts into one check, 150 ms
                // after the last one.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 150);
            }
        };

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister() {
        try {
            handler.removeMessages(1);
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
