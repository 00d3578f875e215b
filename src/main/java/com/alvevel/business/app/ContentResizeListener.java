/*
 * Keeps the activity's content view at the full display height and shifts it up when the visible
 * window area shrinks by more than a tenth, as when a soft keyboard opens. It listens for global
 * layouts on the first child of android.R.id.content, compares the real display height with the
 * visible frame height, and sets the child's layout height and vertical translation. create
 * attaches it; detach removes the listener.
 */
package com.alvevel.business.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.media.ScreenUtils2;

public class ContentResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity;
    private View contentChild;
    /**
     * Starts at 0 so the first layout runs the resize; later layouts with an unchanged visible
     * height are skipped.
     */
    private int lastVisibleHeight = 0;
    private FrameLayout.LayoutParams contentParams;

    private ContentResizeListener(Activity hostActivity) {
        activity = hostActivity;
        FrameLayout content = hostActivity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(this);
        contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }

    private int getVisibleHeight(Activity hostActivity) {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        contentChild.getWindowVisibleDisplayFrame(r);
        int navBarHeight = ScreenUtils2.getNavigationBarHeight(hostActivity);
        // 检测通知栏是否隐藏了
        int systemUiVisibility = hostActivity.getWindow().getDecorView().getSystemUiVisibility();
        // The navigation bar height is dropped only in landscape without the fullscreen flag; e.g.
        // a 0..1800 frame with a 120px bar in portrait gives 1920.
        boolean needAddBottom = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        needAddBottom = needAddBottom && (contentChild.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (needAddBottom) {
            navBarHeight = 0;
        }
        int usableHeightSansKeyboard = r.bottom - r.top + navBarHeight;
        return usableHeightSansKeyboard;

    }

    private int getRealHeight(Context context) {
        Display display = ((WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int realHeight = 0;

        try {
            // Called through reflection; any failure is printed and the returned height stays 0.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static ContentResizeListener create(Activity activity) {
        return new ContentResizeListener(activity);
    }

    private void resizeChildOfContent(Activity activity) {
        int usableHeightNow = getVisibleHeight(activity);
        if (usableHeightNow != lastVisibleHeight) {

            int usableHeightRealHeight = getRealHeight(activity);

            int deltaDiff = usableHeightRealHeight - usableHeightNow;
            // A gap up to 7% of the real height is absorbed rather than treated as a keyboard:
            // real 2000 and visible 1900 give 100 <= 140, so real becomes 1900 and diff 0.
            if (deltaDiff > 0 && deltaDiff <= usableHeightRealHeight * 0.07) {
                usableHeightRealHeight -= deltaDiff;
            }
            int diff = usableHeightRealHeight - usableHeightNow;
            Log.e("zdzdweb", "possiblyResizeChildOfContent: " + contentParams.height + " " + usableHeightRealHeight + "  " + diff + " " + deltaDiff);
            // 虚拟硬键盘可见
            if (diff > usableHeightRealHeight / 10) {
                // With real 2000 and visible 1200, diff 800 exceeds 200, so the child keeps a
                // 2000px height and moves up 800px.
                contentParams.height = usableHeightRealHeight;

                contentChild.setTranslationY(-diff);

            } else {

                contentParams.height = usableHeightRealHeight;
                contentChild.setTranslationY(0);

            }

            contentChild.requestLayout();
            lastVisibleHeight = usableHeightNow;
        }
    }

    public void detach() {
        if (contentChild != null) {
            contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // After detach no further layouts reach onGlobalLayout, so the cleared activity is not
            // used again.
            activity = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        resizeChildOfContent(activity);
    }
}
