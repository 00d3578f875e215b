/*
 * Provides the base for this package's dialogs: a DialogFragment whose subclasses supply a layout,
 * read their model in readArguments and bind views in initViews. onCreate reads the serialized
 * DlgParams under "byDialogModel", sets up a DialogConfig from the overridable hooks, then calls
 * readArguments. onCreateView inflates the layout, and onViewCreated binds ButterKnife, calls
 * initViews and applies the model's cancel flags. onStart sizes and dims the window. The listener
 * hears when the dialog is shown and detached, and DialogQueueManager hears of each dismiss and
 * destroy unless the model sets skipQueue.
 */
package com.alvevel.business.widget.standdlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.dialog.LeakDialogFragment;
import com.obvalia.utils.dialog.config.DialogConfig;

import java.lang.reflect.Field;

public abstract class BaseStandardDlg extends LeakDialogFragment {

    /**
     * Set in onAttach and returned by getContext; nothing here clears it.
     */
    private Context context;
    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreate; while it is null, the cancel, back and configurator
     * getters all return true.
     */
    protected DlgParams dialogModel;
    protected StandardDlgListener listener;
    /**
     * Created in onCreate only when isUseConfigurator is true, so every later use checks it for
     * null.
     */
    private DialogConfig configurator;

    /**
     * Value passed to DialogQueueManager; it is an empty string when there is no host activity.
     */
    private String getActivityName() {
        FragmentActivity fragmentActivity = getHostActivity();
        if (null != fragmentActivity) {
            return fragmentActivity.getClass().getName();
        } else {
            return "";
        }
    }

    abstract protected int getLayoutRes();

    /**
     * Called after onConfigurationChanged has reapplied the window size; empty by default.
     */
    public void onConfigChanged(Configuration newConfig){}

    public boolean isFullWidth(){
        return  false;
    }

    public boolean isFullHeight(){
        return false;
    }

    public float getDimAmount(){
        return 0.7f;
    }

    protected int getDialogStyle(){
        return 8;
    }

    public int getWindowAnimRes(){
        return 0;
    }

    /**
     * Any value of 0 or less, this -2 included, becomes WRAP_CONTENT when the window is sized.
     */
    public int getDialogHeight(){
        return -2;
    }

    /**
     * A landscape screen, or a tablet in either orientation, gets 52% of the screen width;
     * everything else gets 86%, truncated to int. For example, a 1080px-wide phone in portrait
     * gets (int)(1080 * 0.86f) = 928.
     */
    public int getDialogWidth(){
        int currentorientation = getResources().getConfiguration().orientation;
        if(currentorientation == Configuration.ORIENTATION_LANDSCAPE){
            return (int) (AppUtils.getScreenWidth(getContext()) * 0.52);
        }else

        if(AppUtils.isTablet(getContext())){
            return (int) (AppUtils.getScreenWidth(getContext()) * 0.52);
        }else{
            return (int) (AppUtils.getScreenWidth(getContext()) * 0.86f);
        }
    }

    protected int getDialogType(){
        return 1;
    }

    /**
     * These getters read the model's flags and fall back to true when there is no model.
     * isBackCancelable goes only to the configurator, while the next two are applied to the Dialog
     * in onViewCreated.
     */
    protected boolean isBackCancelable(){
        if(null != this.dialogModel){
            return this.dialogModel.backCancelable;
        }

        return true;
    }

    public boolean isDialogCancelable() {
        if(null != this.dialogModel){
            return this.dialogModel.cancelable;
        }

        return true;
    }

    public boolean isCanceledOnOutside(){
        if(null != this.dialogModel){
            return this.dialogModel.canceledOnTouchOutside;
        }

        return true;
    }

    protected boolean isToolbarEnabled(){
        return false;
    }

    protected boolean isShadowEnabled(){
        return true;
    }

    protected boolean isNoTitle(){
        return false;
    }

    protected boolean isAnimated(){
        return true;
    }

    protected boolean isUseConfigurator(){
        if(null != this.dialogModel){
            return this.dialogModel.useConfigurator;
        }
        return true;
    }

    protected int getGravity(){
        return Gravity.CENTER;
    }

    protected Toolbar createToolbar(){
        return null;
    }

    /**
     * Inflated in onCreateView; stays null when getLayoutRes is 0 or less, and onCreateView then
     * returns null.
     */
    private View rootView = null;

    public void setListener(StandardDlgListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, which doesn't throw after the host's state
     * is saved.
     */
    public void displayWithTag(FragmentManager manager, String tag) {
        try {
            // Before the add, sets the private mDismissed and mShownByMe flags through reflection,
            // the same flags DialogFragment.show sets. If a field can't be reached, the stack
            // trace is printed and the add still goes ahead.
            Field dismiss = DialogFragment.class.getDeclaredField("mDismissed");
            dismiss.setAccessible(true);
            dismiss.set(this, false);

            Field show = DialogFragment.class.getDeclaredField("mShownByMe");
            show.setAccessible(true);
            show.set(this, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Uses the class's simple name as the tag and makes it unique when a fragment with that tag is
     * already present: "CommonTextDlg" becomes "CommonTextDlg" followed by the current time in
     * milliseconds. A null manager means nothing is shown.
     */
    public void display(FragmentManager manager) {

        String tag = this.getClass().getSimpleName();
        Log.i("BYBaseDialog", "tag  dlg " + tag);

        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            tag = tag + System.currentTimeMillis();
        }
        displayWithTag(manager, tag);
    }

    @Override
    public void dismiss() {
        Log.i("BYBaseDialog", "dismiss  dlg");
        // Without a fragment manager the fragment isn't added, so there is nothing to dismiss;
        // dismissAllowingStateLoss also works after the host's state is saved.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Returns the context saved in onAttach, so it is null before the first attach.
     */
    @Override
    @Nullable
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Log.i("BYBaseDialog", "onAttach  dlg");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes width and height with the same rules as onStart, so a rotation picks up the
        // landscape width from getDialogWidth; dim and gravity are left as onStart set them.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if (isFullWidth()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogWidth = getDialogWidth();
            layoutParams.width = dialogWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dialogWidth;
        }
        if (isFullHeight()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogHeight = getDialogHeight();
            layoutParams.height = dialogHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dialogHeight;
        }
        getDialog().getWindow().setAttributes(layoutParams);
        onConfigChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BYBaseDialog", "onCreate  dlg");
        // The model must be stored as a Serializable under "byDialogModel" in the arguments. It is
        // read first because isUseConfigurator and the getters passed to the configurator depend
        // on it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("byDialogModel")) {
                this.dialogModel = (DlgParams) arguments.getSerializable("byDialogModel");
            }
        }

        // Configured from the overridable hooks; the level is fixed at 50.
        if(isUseConfigurator()){
            configurator = new DialogConfig(getHostActivity());
            configurator.setStyle(getDialogStyle());
            configurator.setType(getDialogType());
            configurator.setNoTitle(isNoTitle());
            configurator.setBackCancelable(isBackCancelable());
            configurator.setAnimated(isAnimated());
            configurator.setShadowEnabled(isShadowEnabled());
            configurator.setLevel(50);
            configurator.setToolbar(createToolbar());
            configurator.setToolbarEnabled(isToolbarEnabled());
        }

        // Runs last, once dialogModel is set; it receives savedInstanceState rather than the
        // arguments, so subclasses read dialogModel.
        readArguments(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i("BYBaseDialog", "onCreateView  dlg");

        if (getLayoutRes() > 0) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }
        // Runs after inflation and before the view is returned, so rootView is already set by
        // then.
        onPrepareView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BYBaseDialog", "onDestroy  dlg");

        if(null != configurator){
            configurator.release();
        }

        // The destroy is reported by host activity name unless the model asks to skip the queue;
        // without a model it is always reported.
        if(this.dialogModel != null && this.dialogModel.skipQueue ){
            Log.i("BYBaseDialog", "this dialog  not put queue");
        }else {
            DialogQueueManager.getInstance().onDialogDestroyed(getActivityName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("BYBaseDialog", "onDetach dlg");

        if(null != configurator){
            configurator.release();
        }

        if (null != listener) {
            listener.onDetached();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("BYBaseDialog", "onDismiss  dlg");

        if(null != configurator){
            configurator.onDismiss();
        }

        // Uses the same skipQueue rule as onDestroy, so a queued dialog reports both its dismiss
        // and its destroy.
        if(this.dialogModel != null && this.dialogModel.skipQueue){
            Log.i("BYBaseDialog", "this case  not put queue");
        }else{
            DialogQueueManager.getInstance().onDialogDismissed(getActivityName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BYBaseDialog", "onPause  dlg");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BYBaseDialog", "onResume  dlg");
        if(null != configurator){
            configurator.onResume(getRetainInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("BYBaseDialog", "onStart  dlg");

        final Dialog dialog= this.getDialog();
        // With no dialog or window there is nothing to size.
        if (null == dialog) {
            return;
        }
        final Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        // A transparent window lets the layout's own background set the dialog's shape, and zero
        // decor padding lets the computed width apply to the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int windowAnim = getWindowAnimRes();
        // A value of 0 keeps the default window animation.
        if(windowAnim > 0){
            dialogWindow.setWindowAnimations(windowAnim);
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        // Full width or height takes precedence over getDialogWidth and getDialogHeight; results
        // of 0 or less from those become WRAP_CONTENT.
        if (isFullWidth()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogWidth = getDialogWidth();
            layoutParams.width = dialogWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dialogWidth;
        }
        if (isFullHeight()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int dialogHeight = getDialogHeight();
            layoutParams.height = dialogHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dialogHeight;
        }
        layoutParams.dimAmount = getDimAmount();
        layoutParams.gravity = getGravity();
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("BYBaseDialog", "onStop  dlg");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("BYBaseDialog", "onViewCreated  dlg");
        // Bound before initViews so annotated fields are set when subclasses use them.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        Dialog dialog = getDialog();
        if(null != dialog){
            // Guarded because requestWindowFeature throws once the window has content; it runs
            // only on API 26 and lower.
            if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O){
                try{
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dialog.setCancelable(isDialogCancelable());
            dialog.setCanceledOnTouchOutside(isCanceledOnOutside());
            // When the dialog isn't cancelable, the lambda returns true and the back press is
            // swallowed; otherwise it returns false and the Dialog handles back as usual.
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return !isDialogCancelable();
                }
                return false;
            });
            // onShown fires only when a Dialog exists, after the views are bound.
            if(null != listener){
                listener.onShown();
            }
        }
    }

    /**
     * Hook run at the end of onCreateView; empty by default.
     */
    public void onPrepareView(){}

    /**
     * Called from onViewCreated after ButterKnife binding, with the inflated layout.
     */
    protected abstract void initViews(View rootView);

    /**
     * Called at the end of onCreate with savedInstanceState; dialogModel has already been read by
     * then.
     */
    protected abstract void readArguments(Bundle savedInstanceState);
}
