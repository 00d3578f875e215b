/*
 * Concrete dialog whose hooks all read from a DialogHelper, with a builder that gathers settings
 * into DialogHelper.Params, copies them into a new dialog's helper and shows it. build fills in
 * defaults when no layout or view was given and skips showing when the host activity is finishing
 * or destroyed. It also removes any earlier dialog under the shared tag and adds this one with a
 * commit that tolerates state loss. Once the view exists, the helper binds buttons and text to it
 * and the view-created listener runs; the dismiss listener runs from onDestroy.
 */
package com.obvalia.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.DialogLayoutResources;

import java.lang.reflect.Field;

public class BYDialog extends BYBaseDialog {

    /**
     * Created with the fragment so the builder can fill it through Params.apply before the
     * fragment is added; it is cleared in onDestroy and recreated in onCreate if missing.
     */
    private DialogHelper dialogHelper = new DialogHelper(this);
    private DialogHandle.OnViewCreatedListener viewCreatedListener;
    /**
     * Called from onDestroy, so it fires once the fragment is destroyed, not at the moment dismiss
     * is requested.
     */
    private DialogHandle.OnDismissListener dismissListener;

    @Override
    protected int getDialogHeight() {
        // Helper dimensions stay 0 unless the builder set a positive value, and the base class
        // treats 0 as WRAP_CONTENT.
        return dialogHelper.getDialogHeight();
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    protected int getLandscapeWidth() {
        return dialogHelper.getLandscapeWidth();
    }

    @Override
    protected View getCustomView() {
        return dialogHelper.getCustomView();
    }

    @Override
    protected int getDialogWidth() {
        return dialogHelper.getDialogWidth();
    }

    @Override
    public float getDimAmount() {
        return dialogHelper.getDimAmount();
    }

    @Override
    protected int getGravity() {
        return dialogHelper.getGravity();
    }

    @Override
    protected int getLayoutRes() {
        return dialogHelper.getLayoutRes();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return dialogHelper.isCanceledOnTouchOutside();
    }

    @Override
    protected boolean shouldUseHelper(){
        return dialogHelper.isUseHelper();
    }

    @Override
    protected int getWindowAnimations() {
        return dialogHelper.getWindowAnimations();
    }

    /**
     * No extra work on rotation; the base class has already resized the window by the time this
     * runs.
     */
    @Override
    protected void onConfigurationUpdated(final Configuration newConfig) {

    }

    /**
     * Adds the dialog like DialogFragment.show, but commits allowing state loss, so showing after
     * the activity saved its state does not throw.
     */
    public void showAllowingStateLoss(final FragmentManager manager, final String tag) {
        try {
            // Sets the private flags DialogFragment.show sets itself, so the fragment treats this
            // as a dialog it showed and dismisses it normally; if reflection fails, the exception
            // is swallowed and the dialog is still added.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            //ignore
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // The commit is asynchronous, so the dialog is not yet on screen when this returns.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean isCancelable() {
        // The builder's value overrides DialogFragment's own flag, so the base class's
        // setCancelable call and back-key check both read it.
        return dialogHelper.isCancelable();
    }

    /**
     * A helper created here holds only defaults; no builder params are applied to it. The builder's
     * layout, view and listeners are not saved, so a dialog restored after its activity was
     * recreated closes instead of showing empty.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(this);
        }
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        if (dismissListener != null) {
            // Runs before the helper is cleared and before the base class notifies the manager.
            dismissListener.onDismiss(this);
        }
        if (dialogHelper != null) {
            // Drops this fragment's reference to the helper, and through it to the bound views and
            // listeners.
            dialogHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super has already applied the cancel rules; bindView then wires buttons and text onto
        // the created view before the listener sees it.
        dialogHelper.bindView(view);
        // Skipped when onCreateView produced no content view.
        if(viewCreatedListener != null && getContentView() != null){
            viewCreatedListener.onViewCreated(this, getContentView(), getLayoutRes());
        }
    }

    public static class BYDialogBuilder extends BYBaseDialog.Builder {
        /**
         * When true, build removes the fragment tagged BYdialogTag before adding the new one.
         */
        private boolean removeExisting = true;
        private DialogHelper.Params params;
        private DialogHandle.OnViewCreatedListener viewCreatedListener;
        private DialogHandle.OnDismissListener dismissListener;

        /**
         * Only a FragmentActivity is accepted, because the dialog is added through its support
         * fragment manager.
         */
        public BYDialogBuilder(final Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context can't be null");
            }
            if (context instanceof FragmentActivity) {
                params = new DialogHelper.Params();
                params.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                params.context = context;
            } else {
                throw new IllegalArgumentException("Context must be Activity");
            }
        }

        private BYDialog createDialog() {
            BYDialog dialog = new BYDialog();
            // apply throws IllegalArgumentException when neither a positive layout id nor a custom
            // view is set; the listeners go to the fragment directly rather than to the helper.
            params.apply(dialog.dialogHelper);
            dialog.viewCreatedListener = viewCreatedListener;
            dialog.dismissListener = dismissListener;
            return dialog;
        }

        private void removeExistingDialog() {
            if (removeExisting) {
                FragmentTransaction ft = params.fragmentManager.beginTransaction();
                // Every dialog from this builder uses the same tag, so at most one of them stays
                // in this manager after a build.
                Fragment prev = params.fragmentManager.findFragmentByTag("BYdialogTag");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Committed even when nothing was found, which leaves an empty transaction.
                ft.commitAllowingStateLoss();
            }
        }

        private void applyDefaults() {
            // Reached only when no layout or view was set, so the default layout is always used
            // here.
            params.layoutRes = DialogLayoutResources.by_dialog;
            if (params.width == 0) {
                // Example: on a 1080 px wide screen the width becomes 918 and the landscape width
                // below becomes 648; values the caller already set are kept.
                params.width = (int) (AppUtils.getScreenWidth(params.context) * 0.85f);
            }
            if (params.landscapeWidth == 0) {
                params.landscapeWidth = (int) (AppUtils.getScreenWidth(params.context) * 0.6f);
            }
            if (params.topBackground == null) {
                // The default layout needs a top background, so building it without one fails.
                throw new IllegalArgumentException("请调用setTopBgDrawable方法设置顶部背景图");
            }
        }


        public BYDialogBuilder setUseHelper(boolean useHelper){
            params.useHelper = useHelper;
            return this;
        }

        public BYDialogBuilder setWindowAnimations(int animations){
            params.windowAnimations = animations;
            return this;
        }

        public BYDialogBuilder setViewCreatedListener(DialogHandle.OnViewCreatedListener listener){
            this.viewCreatedListener = listener;
            return this;
        }

        public BYDialogBuilder setCancelable(boolean cancelable){
            params.cancelable = cancelable;
            return this;
        }

        public BYDialogBuilder setCanceledOnTouchOutside(boolean cancel){
            params.canceledOnTouchOutside = cancel;
            return this;
        }

        public BYDialogBuilder setLayoutRes(@LayoutRes int layoutRes) {
            params.layoutRes = layoutRes;
            return this;
        }

        public BYDialogBuilder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public BYDialogBuilder setGravity(int gravity){
            params.gravity = gravity;
            return this;
        }

        public BYDialogBuilder setHeight(int height){
            params.height = height;
            return this;
        }

        public BYDialogBuilder setDismissListener(DialogHandle.OnDismissListener listener){
            this.dismissListener = listener;
            return this;
        }

        public BYDialogBuilder setShowListener(DialogHandle.OnShowListener listener){
            params.showListener = listener;
            return this;
        }

        public BYDialogBuilder setLandscapeWidth(int width) {
            params.landscapeWidth = width;
            return this;
        }

        /**
         * 横屏Dialog的宽度
         *
         * @param widthRatio Dialog的宽度占屏幕大小的比率
         */
        public BYDialogBuilder setLandscapeWidthRatio(float widthRatio) {
            // The ratio is turned into pixels at call time from the current screen width; a later
            // rotation does not recompute it.
            params.landscapeWidth = (int) (AppUtils.getScreenWidth(params.context) * widthRatio);
            return this;
        }

        public BYDialogBuilder setHeightRatio(float heightRatio){
            // Uses screen height; for example, 0.5 on a 1920 px tall screen stores 960.
            params.height = (int) (AppUtils.getScreenHeight(params.context) * heightRatio);
            return this;
        }

        /**
         * Dialog的宽度
         *
         * @param widthRatio Dialog的宽度占屏幕大小的比率
         */
        public BYDialogBuilder setWidthRatio(float widthRatio) {
            // For example, 0.85 on a 1080 px wide screen gives 918 after truncation.
            params.width = (int) (AppUtils.getScreenWidth(params.context) * widthRatio);
            return this;
        }

        public BYDialogBuilder setWidth(int width){
            params.width = width;
            return this;
        }

        public BYDialogBuilder setDimAmount(float dim){
            params.dimAmount = dim;
            return this;
        }

        @Override
        public BYDialog build() {
            // Defaults apply only when the caller gave neither a layout nor a custom view.
            if (params.layoutRes <= 0 && params.customView == null) {
                applyDefaults();
            }
            BYDialog dialog = createDialog();

            if (params.context == null) {
                return dialog;
            }
            if (params.context instanceof Activity) {
                Activity activity = (Activity) params.context;
                // isDestroyed exists only from API 17, so older versions check isFinishing alone;
                // in both cases the dialog is returned without being shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return dialog;
                    }
                } else {
                    if (activity.isFinishing()) {
                        return dialog;
                    }
                }
            }

            removeExistingDialog();
            // This is the same tag removeExistingDialog looks for.
            dialog.showAllowingStateLoss(params.fragmentManager, "BYdialogTag");
            if(params.showListener != null){
                // Runs right after the commit is scheduled, before the dialog's view is created.
                params.showListener.onShow(dialog);
            }
            return dialog;
        }
    }

}
