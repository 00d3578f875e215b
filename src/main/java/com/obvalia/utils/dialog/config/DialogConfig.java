package com.obvalia.utils.dialog.config;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Extra looks a dialog asks of its host screen: a shade over the screen behind it while it shows
 * (blur background / shadow, stronger with a larger radius or level) and the screen's toolbar
 * hidden while it shows when the dialog covers the title bar. The setters are also known by
 * their older names (style, type, level, ...).
 */
public class DialogConfig {
    private Activity activity;
    private int cornerRadius;
    private int styleType;
    private boolean fullScreen;
    private boolean closeButtonVisible;
    private boolean topImageVisible;
    private boolean blurBackground;
    private int blurRadius;
    private Toolbar toolbar;
    private boolean titleBarOverlay;
    private boolean noTitle;
    private boolean backCancelable = true;
    private boolean animated = true;
    private boolean toolbarEnabled = true;

    private boolean shadeShown;
    private boolean toolbarHidden;

    public DialogConfig(Activity activity) {
        this.activity = activity;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setStyle(int style) {
        setStyleType(style);
    }

    public void setType(int type) {
        setStyleType(type);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setCloseButtonVisible(boolean visible) {
        this.closeButtonVisible = visible;
    }

    public void setTopImageVisible(boolean visible) {
        this.topImageVisible = visible;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setBlurBackground(boolean blur) {
        this.blurBackground = blur;
    }

    public void setShadowEnabled(boolean enabled) {
        setBlurBackground(enabled);
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = radius;
    }

    public void setLevel(int level) {
        setBlurRadius(level);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setTitleBarOverlay(boolean overlay) {
        this.titleBarOverlay = overlay;
    }

    public void setToolbarEnabled(boolean enabled) {
        this.toolbarEnabled = enabled;
        setTitleBarOverlay(!enabled);
    }

    /**
     * Called when the dialog (re)appears: shades the screen behind and hides its toolbar as
     * configured.
     */
    public void onResume(boolean retainInstance) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (blurBackground && !shadeShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 0..100 maps to an alpha of 0..60% black.
            int alpha = Math.max(0, Math.min(100, blurRadius)) * 153 / 100;
            activity.getWindow().getDecorView().setForeground(new ColorDrawable(Color.argb(alpha, 0, 0, 0)));
            shadeShown = true;
        }
        if (toolbar != null && titleBarOverlay && toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            toolbarHidden = true;
        }
    }

    /**
     * Called when the dialog goes away: the screen behind looks as before.
     */
    public void onDismiss() {
        restore();
    }

    public void release() {
        restore();
        toolbar = null;
    }

    private void restore() {
        if (shadeShown && activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setForeground(null);
        }
        shadeShown = false;
        if (toolbarHidden && toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
        toolbarHidden = false;
    }
}
