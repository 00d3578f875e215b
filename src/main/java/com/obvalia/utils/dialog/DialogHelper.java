/*
 * Holds one dialog's settings, copied from a builder's Params, and applies them to the dialog's
 * view. BYDialog reads size, gravity, dim, cancel and animation values through the getters, then
 * calls bindView once its view exists. bindView stores the view and styles the top image, close
 * button, confirm and cancel buttons and content text it finds by fixed ids. The dialog is held
 * through a weak reference. Confirm and cancel clicks go to their listeners through one shared
 * handler that never dismisses the dialog itself; only the close button does.
 */
package com.obvalia.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.ColorResources;
import com.obvalia.utils.DrawableResources;
import com.obvalia.utils.IdResources;
import com.obvalia.utils.StringResources;
import com.obvalia.utils.dialog.widget.BYCornerImageView;

import java.lang.ref.WeakReference;

/**
 * 弹窗辅助
 */
@SuppressWarnings({
        "WeakerAccess", "unused"
})
public class DialogHelper {

    // Listeners and style fields are filled only by Params.apply; the helper has no setters for
    // them.
    private DialogHandle.OnTopImageClickListener topImageClickListener;
    private DialogHandle.OnCloseClickListener closeClickListener;
    private DialogHandle.OnShowListener showListener;
    private boolean useHelper;

    private String backgroundColor;
    // Drawable resource ids, used only when the matching color string is empty.
    private int confirmBackgroundRes;
    private int cancelBackgroundRes;

    // Color strings in a form Color.parseColor accepts, such as #FF8800; when set, they replace
    // the background resource with a 24 dp rounded shape.
    private String confirmButtonColor;
    private String cancelButtonColor;

    private int confirmTextSize;
    // Color resource ids resolved through the dialog's context, not ARGB values.
    private int confirmTextColor;
    private int cancelTextSize;
    private int cancelTextColor;

    private int contentTextSize;
    private int contentColor;

    private Drawable topBackground;
    private float dimAmount;
    private boolean cancelable;


    // Set from Params.customView, then replaced by bindView with the view the fragment created;
    // getCustomView returns whichever is current.
    private View contentView = null;
    private int layoutRes;
    private int gravity = Gravity.CENTER;
    // Width, height and landscape width stay 0 unless apply copied a positive value, and the base
    // dialog turns 0 into WRAP_CONTENT.
    private int width;
    private int height;
    private int landscapeWidth;
    private int windowAnimations;

    private boolean canceledOnTouchOutside = true;

    private String title;
    private String content;
    private boolean showCancelButton;
    private String cancelText;
    private boolean showConfirmButton;
    private String confirmText;

    private DialogHandle.OnButtonClickListener confirmListener;
    private DialogHandle.OnButtonClickListener cancelListener;

    // Weak, so the helper does not keep the fragment alive; once the reference is cleared, clicks
    // no longer reach the listeners.
    private WeakReference<DialogHandle> dialogRef;
    // Set by setupViews; the click handler compares the clicked view against these by identity.
    private TextView confirmButton;
    private TextView cancelButton;

    private final View.OnClickListener buttonClickHandler = new View.OnClickListener() {
        @AutoClick
        @Override
        public void onClick(View v) {
            // Reports the click to the tracking library before routing it.
            AutoClickHelper.trackClick(v);
            // 取消或者确定点击
            if (v == cancelButton) {
                if (null == dialogRef.get()) {
                    return;
                }
                if (null != cancelListener) {
                    // The listener receives the dialog and decides whether to dismiss it.
                    cancelListener.onClick(dialogRef.get());
                }
            } else if (v == confirmButton) {
                if (null == dialogRef.get()) {
                    return;
                }
                if (null != confirmListener) {
                    confirmListener.onClick(dialogRef.get());
                }
            }
        }
    };

    DialogHelper(DialogHandle dialog) {
        // Only the dialog reference is set here; all settings arrive later through Params.apply.
        dialogRef = new WeakReference<>(dialog);
    }

    private void setupViews(DialogHandle.OnButtonClickListener confirmButtonClick,
                            DialogHandle.OnButtonClickListener cancelButtonClick,
                            String title,
                            String content,
                            boolean showCancelButton,
                            String cancelText,
                            boolean showConfirmButton,
                            String confirmText) {

        // There is nothing to bind until a view exists.
        if (null == contentView) {
            return;
        }

        // Stored so the shared click handler can reach the listeners passed in.
        this.cancelListener = cancelButtonClick;
        this.confirmListener = confirmButtonClick;

        final BYCornerImageView topImage =
                (BYCornerImageView) contentView.findViewById(IdResources.img_corner_top);
        // The top image is styled and made clickable only when a background is set, the layout has
        // an img_corner_top view and the dialog is still referenced.
        if (null != topBackground) {
            if (null != topImage && dialogRef.get() != null) {
                topImage.setBackground(topBackground);
                topImage.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        if (null != topImageClickListener) {
                            topImageClickListener.onClick(topImage);
                        }
                    }
                });
            }
        }

        final ImageView closeButton =
                (ImageView) contentView.findViewById(IdResources.common_dlg_close);
        if (null != closeButton) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    final DialogHandle dialog = dialogRef.get();
                    if (dialog != null) {
                        // Dismisses first and then notifies, so the close listener runs after
                        // dismissal was requested.
                        dialog.dismiss();
                    }
                    if (null != closeClickListener) {
                        closeClickListener.onClick(closeButton);
                    }
                }
            });
        }

        confirmButton = (TextView) contentView.findViewById(IdResources.tv_right);
        cancelButton = (TextView) contentView.findViewById(IdResources.tv_left);

        // 判断是否显示按钮
        if (showConfirmButton && showCancelButton) {
            if (null != confirmButton) {
                confirmButton.setVisibility(View.VISIBLE);
                if (dialogRef.get() != null) {
                    // Example: with a confirm color of #FF8800 the button gets a rounded shape in
                    // that color; with an empty string it gets the drawable in
                    // confirmBackgroundRes, which by default is the resource set in Params.
                    confirmButton.setTextColor(dialogRef.get().getContext().getResources().getColor(confirmTextColor));
                    if(!TextUtils.isEmpty(confirmButtonColor)){
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(Color.parseColor(confirmButtonColor));
                        gradientDrawable.setCornerRadius(AppUtils.dpToPx(24, dialogRef.get().getContext()));
                        confirmButton.setBackground(gradientDrawable);
                    }else {
                        confirmButton.setBackground(dialogRef.get().getContext().getResources().getDrawable(confirmBackgroundRes));
                    }
                }
                // Sizes are in dip; Params defaults them to 18.
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
                // Empty text falls back to the ok string resource, and the text goes through
                // Html.fromHtml, so markup such as <b> is rendered.
                confirmButton.setText(
                        Html.fromHtml(TextUtils.isEmpty(confirmText) ? dialogRef.get().getContext().getResources().getString(StringResources.ok) : confirmText));
                confirmButton.setOnClickListener(buttonClickHandler);
            }
            if (null != cancelButton) {
                cancelButton.setVisibility(View.VISIBLE);
                if (dialogRef.get() != null) {
                    cancelButton.setTextColor(dialogRef.get().getContext().getResources().getColor(cancelTextColor));
                    if(!TextUtils.isEmpty(cancelButtonColor)){
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(Color.parseColor(cancelButtonColor));
                        gradientDrawable.setCornerRadius(AppUtils.dpToPx(24, dialogRef.get().getContext()));
                        cancelButton.setBackground(gradientDrawable);
                    }else {
                        cancelButton.setBackground(dialogRef.get().getContext().getResources().getDrawable(cancelBackgroundRes));
                    }
                }
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
                // Empty text falls back to the cancel string resource, with the same HTML handling
                // as the confirm button.
                cancelButton.setText(
                        Html.fromHtml(TextUtils.isEmpty(cancelText) ? dialogRef.get().getContext().getResources().getString(StringResources.cancel) : cancelText));
                cancelButton.setOnClickListener(buttonClickHandler);
            }
        } else if (showConfirmButton) {
            if (null != confirmButton) {
                confirmButton.setVisibility(View.VISIBLE);
                if (dialogRef.get() != null) {
                    confirmButton.setTextColor(dialogRef.get().getContext().getResources().getColor(confirmTextColor));
                    if(!TextUtils.isEmpty(confirmButtonColor)){
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(Color.parseColor(confirmButtonColor));
                        gradientDrawable.setCornerRadius(AppUtils.dpToPx(24, dialogRef.get().getContext()));
                        confirmButton.setBackground(gradientDrawable);
                    }else {
                        confirmButton.setBackground(dialogRef.get().getContext().getResources().getDrawable(confirmBackgroundRes));
                    }
                }
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
                confirmButton.setText(
                        Html.fromHtml(TextUtils.isEmpty(confirmText) ? dialogRef.get().getContext().getResources().getString(StringResources.ok) : confirmText));
                confirmButton.setOnClickListener(buttonClickHandler);
            }
            if (null != cancelButton) {
                // GONE rather than INVISIBLE, so the hidden button takes no space.
                cancelButton.setVisibility(View.GONE);
            }
        } else if (showCancelButton) {
            if (null != cancelButton) {
                cancelButton.setVisibility(View.VISIBLE);
                if (dialogRef.get() != null) {
                    cancelButton.setTextColor(dialogRef.get().getContext().getResources().getColor(cancelTextColor));
                    if(!TextUtils.isEmpty(cancelButtonColor)){
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(Color.parseColor(cancelButtonColor));
                        gradientDrawable.setCornerRadius(AppUtils.dpToPx(24, dialogRef.get().getContext()));
                        cancelButton.setBackground(gradientDrawable);
                    }else {
                        cancelButton.setBackground(dialogRef.get().getContext().getResources().getDrawable(cancelBackgroundRes));
                    }
                }
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
                cancelButton.setText(
                        Html.fromHtml(TextUtils.isEmpty(cancelText) ? dialogRef.get().getContext().getResources().getString(StringResources.cancel) : cancelText));
                cancelButton.setOnClickListener(buttonClickHandler);
            }
            if (null != confirmButton) {
                confirmButton.setVisibility(View.GONE);
            }
        }

        final TextView contentTextView = (TextView) contentView.findViewById(IdResources.tv_content);
        if (null != contentTextView) {
            // Hidden when content is null or empty; null is passed as an empty string, so fromHtml
            // always gets a string.
            contentTextView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentTextView.setText(Html.fromHtml(content == null ? "" : content));
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentTextSize);
            if (dialogRef.get() != null) {
                // contentColor is a color resource id, black by default.
                contentTextView.setTextColor(dialogRef.get().getContext().getResources().getColor(contentColor));
            }
        }
    }

    public int getWindowAnimations() {
        return windowAnimations;
    }

    public int getDialogHeight() {
        return height;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    // After bindView this returns the bound view, whether it was inflated from a layout or
    // supplied by the builder.
    public View getCustomView() {
        return contentView;
    }

    public int getDialogWidth() {
        return width;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public boolean isUseHelper() {
        return useHelper;
    }

    public void bindView(View view) {
        // The view must be stored before setupViews, which returns at once without one.
        setContentView(view);
        // Passes the helper's own fields, so listeners and texts come from what apply copied.
        setupViews(confirmListener, cancelListener, title, content, showCancelButton, cancelText, showConfirmButton, confirmText);
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    // Builder-side settings; the defaults here are what a dialog gets for anything the builder
    // does not set.
    public static class Params {
        Context context;
        FragmentManager fragmentManager;
        View customView;
        int layoutRes;
        public int gravity = Gravity.CENTER;
        int contentTextSize = 18;
        int contentColor = ColorResources.black;

        int confirmTextSize = 18;
        int confirmTextColor = ColorResources.white;
        int cancelTextSize = 18;
        int cancelTextColor = ColorResources.bg_bb;

        boolean useHelper = true;

        /**
         * 0 means not set: apply copies widths and height only when positive, and applyDefaults
         * fills 0 widths from the screen size.
         */
        int landscapeWidth = 0;
        int width = 0;
        /**
         * WRAP_CONTENT is negative, so by default apply leaves the helper height at 0, which the
         * base dialog also treats as WRAP_CONTENT.
         */
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        float dimAmount = 0;
        /**
         * Unlike the helper's own default of true, a built dialog is not cancelled on an outside
         * touch unless the builder enables it.
         */
        boolean canceledOnTouchOutside = false;
        boolean cancelable = false;
        int windowAnimations = 0;

        String title;
        String content;
        boolean showCancelButton;

        String cancelText;
        boolean showConfirmButton;
        String confirmText;
        DialogHandle.OnButtonClickListener confirmListener;
        DialogHandle.OnButtonClickListener cancelListener;
        DialogHandle.OnShowListener showListener;


        String confirmButtonColor;
        String cancelButtonColor;
        int confirmBackgroundRes = DrawableResources.bg_orange_stroke_corner_24;
        int cancelBackgroundRes = DrawableResources.bg_f0_stroke_corner_24;

        String backgroundColor;

        DialogHandle.OnTopImageClickListener topImageClickListener;
        DialogHandle.OnCloseClickListener closeClickListener;

        Drawable topBackground;

        /**
         * Copies every setting into the helper; it must run before the fragment is added, since
         * the lifecycle reads these values through the getters.
         */
        void apply(DialogHelper dialog) {
            dialog.topImageClickListener = topImageClickListener;
            dialog.closeClickListener = closeClickListener;
            dialog.showListener = showListener;
            dialog.confirmButtonColor = confirmButtonColor;
            dialog.cancelButtonColor = cancelButtonColor;
            dialog.useHelper = useHelper;
            dialog.backgroundColor = backgroundColor;
            dialog.confirmBackgroundRes = confirmBackgroundRes;
            dialog.cancelBackgroundRes = cancelBackgroundRes;
            dialog.confirmTextSize = confirmTextSize;
            dialog.confirmTextColor = confirmTextColor;
            dialog.cancelTextSize = cancelTextSize;
            dialog.cancelTextColor = cancelTextColor;
            dialog.contentColor = contentColor;
            dialog.contentTextSize = contentTextSize;

            dialog.topBackground = topBackground;
            dialog.dimAmount = dimAmount;
            dialog.gravity = gravity;
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.cancelable = cancelable;
            dialog.windowAnimations = windowAnimations;

            dialog.title = title;
            dialog.content = content;
            dialog.confirmText = confirmText;
            dialog.cancelText = cancelText;
            dialog.showCancelButton = showCancelButton;
            dialog.showConfirmButton = showConfirmButton;

            dialog.confirmListener = confirmListener;
            dialog.cancelListener = cancelListener;

            // A positive layout id takes precedence and the custom view is then ignored; with
            // neither, building fails.
            if (layoutRes > 0) {
                dialog.setLayoutRes(layoutRes);
            } else {
                if (customView == null) {
                    throw new IllegalArgumentException("Dialog View can't be null");
                }
                dialog.contentView = customView;
            }

            // Example: a width of 918 is copied, while a width of 0 leaves the helper at 0, so the
            // window wraps its content.
            if(width > 0){
                dialog.width = width;
            }
            if(height > 0){
                dialog.height = height;
            }
            if(landscapeWidth > 0){
                dialog.landscapeWidth = landscapeWidth;
            }
        }
    }
}
