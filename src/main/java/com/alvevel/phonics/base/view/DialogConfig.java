/*
 * Holds the settings for one dialog: title, message, icon, layout or custom view, size, gravity,
 * dim, theme, animation style, cancel flags and click callbacks. A DialogConfig.Builder collects
 * the values, and its applyTo copies them into a config made through the package-private
 * constructor. Callers then read the values back through the getters. The config has public
 * setters only for the layout id and the custom view, so its other private fields change only
 * through applyTo, apart from the public textPair, animation and windowAlpha fields. applyTo needs
 * a positive layout id or a non-null custom view, and throws otherwise.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.FontAssetDelegate;
import com.obvalia.utils.dialog.DialogHandle;

import java.lang.ref.WeakReference;

import kotlin.Pair;

/**
 * Configuration holder for a dialog.
 */
public class DialogConfig {

    DialogConfig(DialogHandle dialog) {
        new WeakReference<>(dialog);
    }

    public DialogHandle.OnCloseClickListener getSecondaryCallback() {
        return secondaryCallback;
    }

    public DialogHandle.OnTopImageClickListener getPrimaryCallback() {
        return primaryCallback;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * 自定义消息文本。
     *
     * @return 消息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 点击外部是否可关闭。
     *
     * @return {@code true} 表示可关闭
     */
    public boolean isOutsideCancelable() {
        return outsideCancelable;
    }

    /**
     * 是否全屏显示。
     *
     * @return {@code true} 表示全屏
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isDismissible() {
        return dismissible;
    }
    public boolean isCancelable() {
        return cancelable;
    }
    /**
     * Has the same effect as setCustomView. Neither setter clears the other value, so a config can
     * carry both a layout id and a view.
     */
    public void useCustomView(View view) {
        setCustomView(view);
    }
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * This is 0 when the builder gave no layout id, because applyTo only copies a positive id.
     */
    public int getLayoutId() {

        return layoutId;
    }


    public int getAnimationStyle() {
        return animationStyle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stays 0 on a new config unless the builder's height was positive, and the same holds for
     * width and theme id.
     */
    public int getHeight() {
        return height;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public View getCustomView() {
        return customView;
    }

    /** The view the dialog shows (the custom view). */
    public View getDialogView() {
        return customView;
    }

    /** The lottie dialog's asset folder: EReadingDialogHelper hands it to setVideoUrl (kept as the title); the message is the sound. */
    public String getAssetFolder() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    private int layoutId;
    private View customView;
    public Pair<String, String> textPair;
    public FontAssetDelegate animation;

    private int animationStyle;
    private String title;          // 弹窗标题
    /**
     * applyTo always overwrites this with the builder's gravity, which also starts at CENTER.
     */
    private int gravity = Gravity.CENTER;   // 重力（默认居中）
    private int height;            // 高度
    private int themeResId;        // 主题（样式）资源 id

    private int width;        // 宽度
    private float dimAmount;
    private boolean cancelable;
    private boolean outsideCancelable;
    private boolean fullScreen;
    private String message;        // 提示消息
    private DialogHandle.OnTopImageClickListener primaryCallback;
    private DialogHandle.OnCloseClickListener secondaryCallback; // 关闭按钮回调
    private DialogHandle.OnShowListener tertiaryCallback;
    private int iconResId;         // 内容图标资源
    private boolean dismissible = true;
    /**
     * applyTo copies this without any check, so it stays -1 only when the builder's value was left
     * at -1.
     */
    public float windowAlpha = -1f;

    /**
     * Builder for DialogConfig.
     */
    public static class Builder {
        int animationStyle;
        View customView;

        String title;
        Context context;
        FragmentManager fragmentManager;
        String message;                // 提示消息
        int iconResId;                 // 内容图标
        Pair<String, String> textPair;
        int layoutId;                  // 自定义布局
        public int gravity = Gravity.CENTER;         // 重力（默认居中）
        /**
         * Starts true here although the config field starts false. applyTo copies it, so a built
         * config is cancelable unless the builder turned it off.
         */
        boolean cancelable = true;            // 是否可取消
        int themeResId = 0;            // 主题
        float windowAlpha = -1f;
        int width = 0;                 // 宽度
        int height =  WindowManager.LayoutParams.WRAP_CONTENT;  // 高度
        float dimAmount = 0f;
        FontAssetDelegate animation;
        /** The animation's aspect ratio, as the e-reading dialog gives it. */
        public float ratio;
        boolean fullScreen = false;             // 是否全屏
        boolean outsideCancelable = false;            // 是否可点击外部关闭
        boolean dismissible = true;

        DialogHandle.OnTopImageClickListener primaryCallback;
        DialogHandle.OnCloseClickListener secondaryCallback;
        DialogHandle.OnShowListener tertiaryCallback;
        /** The fonts of the animation's text (kept as animation). */
        public FontAssetDelegate getFontDelegate() {
            return animation;
        }

        public void setFontDelegate(FontAssetDelegate delegate) {
            animation = delegate;
        }

        /**
         * Copies builder state into target. Most fields are copied without checks, so a null
         * callback or title in the builder overwrites whatever target held.
         */
        void applyTo(DialogConfig target) {
            target.dismissible = this.dismissible;
            target.primaryCallback = this.primaryCallback;
            target.secondaryCallback = this.secondaryCallback;
            target.tertiaryCallback = this.tertiaryCallback;
            target.title = this.title;
            target.message = this.message;
            target.iconResId = this.iconResId;
            target.cancelable = this.cancelable;
            target.dimAmount = this.dimAmount;
            target.gravity = this.gravity;
            target.fullScreen = this.fullScreen;
            target.outsideCancelable = this.outsideCancelable;
            target.animationStyle = this.animationStyle;
            target.textPair = this.textPair;
            target.windowAlpha = this.windowAlpha;
            // A positive layout id takes priority over customView. For example, layoutId 5 with a
            // view also set copies only the id, and target's view stays as it was. With neither,
            // the exception comes after the fields above are already copied.
            if (layoutId > 0) target.setLayoutId(layoutId);
            else if (customView != null) target.customView = customView;
            else throw new IllegalArgumentException("Dialog View can't be null");
            // Zero or negative sizes and theme id are skipped, which leaves target's own values (0
            // on a new config).
            if (width > 0) target.width = width;
            if (height > 0) target.height = height;
            if (themeResId > 0) target.themeResId = themeResId;
            // A null animation leaves target.animation as it was rather than clearing it.
            if (animation != null) target.animation = animation;
        }
    }
}
