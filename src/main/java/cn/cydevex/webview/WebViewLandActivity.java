package cn.cydevex.webview;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The same web screen for pages that ask for landscape (WebViewParam.isLandscape): WebViewActivity
 * starts this one instead and it keeps the screen in landscape.
 */
public class WebViewLandActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
