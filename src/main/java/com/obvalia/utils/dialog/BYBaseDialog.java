/*
 * Base DialogFragment that turns overridable hooks into a configured dialog window. When
 * shouldUseHelper allows, onCreate copies the style hooks into a DialogConfig, and later lifecycle
 * callbacks forward attach, resume, dismiss and release events to it. onCreateView takes content
 * from getLayoutRes or getCustomView, and onViewCreated applies the cancel rules. onStart sizes,
 * positions and dims the window from getDialogWidth, getLandscapeWidth, getDialogHeight,
 * getGravity and getDimAmount, and onConfigurationChanged repeats the width choice after rotation.
 * Subclasses supply the hooks, and each destroy is reported to the DialogManager singleton.
 */
package com.obvalia.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.dialog.config.DialogConfig;
import com.obvalia.utils.dialog.manager.DialogManager;

/**
 * BYBaseDialog实现了Dialog的基本功能
 */
public abstract class BYBaseDialog extends LeakDialogFragment implements DialogHandle {
    /**
     * Set in onAttach; getContext returns this field rather than the fragment's own lookup.
     */
    private Context context;
    /**
     * Created in onCreate only when shouldUseHelper returns true; every use below checks for null,
     * so subclasses that opt out need no config.
     */
    private DialogConfig helperConfig;
    /**
     * Whatever onCreateView produced, or null when neither a layout nor a custom view was given.
     */
    private View contentView = null;

    protected View getContentView() {
        return contentView;
    }

    /**
     * 抽象Builder类
     */
    public abstract static class Builder {

        public abstract BYBaseDialog build();

        /** Builds the dialog, which shows it. */
        public BYBaseDialog show() {
            // A concrete builder's build both creates and shows the dialog, so show just forwards
            // to it.
            return build();
        }
    }

    @Override
    public void dismiss() {
        // No fragment manager means the fragment is not added, so there is nothing to remove.
        if (getFragmentManager() == null) {
            return;
        }
        // Allowing state loss means a dismiss after the activity saved its state does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Attach runs before onCreate builds the config, so the activity is passed on here only if
        // a config already exists.
        if (helperConfig != null) {
            helperConfig.attachActivity(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //横屏逻辑
        int dialogWidth;
        // The landscape width applies only on a pad in landscape. As in onStart, a non-positive
        // landscape width here falls back to the dialog width.
        if (AppUtils.isPad(getHostActivity())
                && !AppUtils.isPortrait(getHostActivity())
                && getLandscapeWidth() > 0) {
            dialogWidth = getLandscapeWidth();
        } else {
            // Example: on a landscape tablet with a landscape width of 648 the width is 648. In
            // portrait with a dialog width of 918 it is 918. With the default WRAP_CONTENT (-2),
            // which is not positive, WRAP_CONTENT is kept.
            dialogWidth =
                    getDialogWidth() > 0 ? getDialogWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The existing window is updated in place, so a rotation resizes an already shown dialog
        // without recreating it.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = dialogWidth;
        getDialog().getWindow().setAttributes(attributes);

        // Subclasses get the new configuration only after the width has been applied.
        onConfigurationUpdated(newConfig);
    }

    /**
     * 配置变更的时候(比如屏幕的方向旋转)的回调
     */
    protected abstract void onConfigurationUpdated(Configuration newConfig);

    /**
     * @return Toolbar，可为空
     */
    protected Toolbar getToolbar() {
        return null;
    }

    /**
     * 判断当前的Toolbar是否和ContentView重合
     *
     * @return 是否重合
     */
    protected boolean isTitleBarOverlay() {
        return false;
    }

    /**
     * ContentView是否需要使用高斯模糊的效果
     *
     * @return ContentView是否需要使用高斯模糊的效果
     */
    @SuppressWarnings("unused")
    protected boolean isBlurBackground() {
        return true;
    }

    /**
     * Dialog是否是全屏
     *
     * @return Dialog是否是全屏
     */
    @SuppressWarnings("unused")
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Dialog外围角部圆角的大小
     *
     * @return Dialog外围角部圆角的大小
     */
    protected int getCornerRadius() {
        return 8;
    }

    /**
     * 是否需要关闭按钮
     *
     * @return 是否需要关闭按钮
     */
    protected boolean isCloseButtonVisible() {
        return true;
    }

    /**
     * 是否需要顶部图片
     *
     * @return 是否需要顶部图片
     */
    protected boolean isTopImageVisible() {
        return true;
    }


    /**
     * 内容区域类型
     *
     * @return 内容区域类型
     */
    @SuppressWarnings("unused")
    protected int getStyleType() {
        return 1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each hook is read once here, so values a subclass changes after creation do not reach
        // the config.
        if (shouldUseHelper()) {
            helperConfig = new DialogConfig(getHostActivity());

            helperConfig.setCornerRadius(getCornerRadius());
            helperConfig.setStyleType(getStyleType());
            helperConfig.setFullScreen(isFullScreen());
            helperConfig.setCloseButtonVisible(isCloseButtonVisible());
            helperConfig.setTopImageVisible(isTopImageVisible());

            helperConfig.setBlurBackground(isBlurBackground());
            // The blur radius is fixed at 50 for every dialog; only whether to blur comes from a
            // hook.
            helperConfig.setBlurRadius(50);
            helperConfig.setToolbar(getToolbar());
            helperConfig.setTitleBarOverlay(isTitleBarOverlay());
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // A positive layout id wins and the custom view is used only without one; with neither,
        // the fragment has no view.
        if (getLayoutRes() > 0) {
            // attachToRoot is false because the fragment framework adds the returned view itself.
            contentView = inflater.inflate(getLayoutRes(), container, false);
        } else if (getCustomView() != null) {
            contentView = getCustomView();
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helperConfig != null) {
            helperConfig.release();
        }
        // The singleton manager is told after every destroy, whether or not a config was used.
        DialogManager.getInstance().onDialogDestroyed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (helperConfig != null) {
            helperConfig.release();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (helperConfig != null) {
            helperConfig.onDismiss();
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable final Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Requested here because a window feature must be set before the dialog receives its
            // content, which happens after this inflater is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (helperConfig != null) {
            // Passes whether the fragment is retained across configuration changes.
            helperConfig.onResume(getRetainInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Without a dialog (for example when showsDialog is false) or without a window, there is
        // nothing to style.
        if (null == dialog) {
            return;
        }
        final Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        // 去除window上的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // 设置窗口动画
        if (getWindowAnimations() > 0) {
            // Only positive style ids are applied; the default 0 leaves the window's animations
            // unchanged.
            window.setWindowAnimations(getWindowAnimations());
        }

        // 设置宽高
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Non-positive widths, including the WRAP_CONTENT default (-2), all fall back to
        // WRAP_CONTENT.
        if (getDialogWidth() > 0) {
            lp.width = getDialogWidth();
        } else {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (AppUtils.isPad(getHostActivity())
                && !AppUtils.isPortrait(getHostActivity())) {
            // Same rule as onConfigurationChanged: a positive landscape width replaces the width
            // only on a tablet held in landscape.
            if (getLandscapeWidth() > 0) {
                lp.width = getLandscapeWidth();
            }
        }

        // Heights follow the same rule: only a positive value is used, otherwise the window wraps
        // its content.
        if (getDialogHeight() > 0) {
            lp.height = getDialogHeight();
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // 设置背景亮度和对话框显示的位置
        lp.dimAmount = getDimAmount();
        // Dim is 0 by default, so the area behind the dialog is not darkened unless a subclass
        // returns more.
        lp.gravity = getGravity();
        // 更新window的新属性
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (null != dialog) {
            // isCancelable and isCanceledOnTouchOutside are hooks, so a subclass decides both
            // here, once the view exists.
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode,
                                     final KeyEvent event) {
                    // When not cancelable, consuming back-key down makes back do nothing; when
                    // cancelable, returning false lets the dialog handle back normally.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                            && !isCancelable();
                }
            });
        }
    }

    protected abstract View getCustomView();

    @SuppressWarnings("unused")
    /**
     * 是否使用DialogHalper<br/>
     */
    protected boolean shouldUseHelper() {
        return true;
    }

    /**
     * 是否点击外围取消对话框的显示<br/>
     *
     * @return 点击外围是否取消
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }


    /**
     * @return Dialog布局文件
     */
    protected abstract int getLayoutRes();


    protected int getGravity() {
        return Gravity.CENTER;
    }


    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 横屏状态下Dialog的宽度
     *
     * @return 横屏状态下Dialog的宽度
     */
    protected int getLandscapeWidth() {
        // WRAP_CONTENT is negative, so this default never overrides the portrait width.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Dialog的高度
     *
     * @return Dialog的高度
     */
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Dialog背景色亮度
     *
     * @return Dialog背景色亮度
     */
    public float getDimAmount() {
        // 0 means no dimming behind the window.
        return 0;
    }

    @SuppressWarnings("SameReturnValue")
    protected int getWindowAnimations() {
        return 0;
    }
}
