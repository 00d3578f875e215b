package cn.cydevex.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view: the X5 web view the app's pages and bridge run in.
 */
public class PalfishWebView extends WebView {

    public PalfishWebView(Context context) {
        super(context);
    }

    public PalfishWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PalfishWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
