/*
 * Template activity whose subclasses fill in abstract hooks, with onCreate fixing their order:
 * orientation, content layout, view binding and EventBus registration, parseArguments, then view
 * lookup, navigation bar wiring, initViews, initData, initWidgets, the optional keyboard watcher,
 * status bar handling and resize helper. A back press first closes any open popup or dialog and
 * only then leaves, optionally after a second press within two seconds. onDestroy cancels HTTP
 * tasks tagged with the activity, unregisters from EventBus and clears drawables and adapters in
 * the view tree. The resumed and stopped flags follow the lifecycle callbacks.
 */
package com.alvevel.business.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCTipsDlg;

import com.alvevel.business.widget.NavigationBar;
import com.alvevel.business.widget.NewStandardDlg;
import com.alvevel.business.widget.NoTitleAlert;
import com.alvevel.business.widget.StandardDlg;
import com.alvevel.business.widget.standdlg.DialogQueueManager;
import com.umeng.analytics.MobclickAgent;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.media.PermissionManager;

import app.http.client.HttpTask;
import app.media.AdViewBinder;
import app.media.ScreenUtils2;

import base.common.ui.ActivityUtils;
import lib.base.ui.Clearable;

import lib.business.res.IdRes2;

import java.util.ConcurrentModificationException;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * 页面是否显示
     */
    private boolean resumed = false;

    /**
     * 根View
     */
    protected ViewGroup rootView;

    /**
     * 导航栏
     */
    protected NavigationBar navigationBar;

    /**
     * Window for the second back press when shouldConfirmExit returns true.
     */
    private static final Long exitIntervalMillis = 2000l;
    /**
     * -1 means no earlier press; otherwise it holds the uptime of the last press that showed the
     * exit prompt.
     */
    private long lastBacktime = -1;

    /**
     * Walks the tree depth first, detaching background drawable callbacks and clearing Clearable
     * adapters and views, children before their parent; null input does nothing.
     */
    private static void clearViews(View view) {
        if (view == null) {
            return;
        }

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearViews(((ViewGroup) view).getChildAt(i));
            }
        }

        if (view instanceof AdapterView<?>) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            if (adapter instanceof Clearable) {
                ((Clearable) adapter).clear();
            }
        }


        if (view instanceof Clearable) {
            ((Clearable) view).clear();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * 是否内容填充状态栏
     *
     * @return true 填充状态栏
     */
    protected boolean useStatusBarTint() {return true;}

    /**
     * Returning false makes onCreate finish the activity before any view setup or later hook runs.
     */
    protected abstract boolean parseArguments();

    protected abstract void initData();

    protected boolean isLandscape() {
        return false;
    }

    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Returning false leaves the requested orientation unchanged, and isLandscape is then not
     * consulted.
     */
    protected boolean shouldApplyOrientation() {
        return true;
    }

    protected boolean shouldWatchKeyboard() {
        return false;
    }

    /**
     * Called by the keyboard watcher only when visibility flips, with the current visible frame
     * height in pixels.
     */
    protected void onKeyboardVisibilityChanged(boolean visible, int visibleHeight) {
    }

    /**
     * 当右按钮被点击时执行
     */
    protected void onRightViewClick() {
    }

    /**
     * Both views are optional: a missing id or a view of another type leaves the field null, and
     * later steps check for null.
     */
    private void findViews() {
        View contentView = findViewById(IdRes2.rootView);
        if (contentView instanceof ViewGroup) {
            rootView = (ViewGroup) contentView;
        }

        View navigationBarView = findViewById(IdRes2.navBar);
        if (navigationBarView instanceof NavigationBar) {
            navigationBar = (NavigationBar) navigationBarView;
        }
    }

    private ContentResizeListener resizeHelper;

    /**
     * When true, onCreate attaches a ContentResizeListener, which onDestroy detaches.
     */
    protected boolean shouldCreateResizeHelper() {
        return false;
    }

    private void initNavBar() {
        if (navigationBar != null) {
            // The back view gets its listener only when the bar has back enabled; the right view's
            // listener is set whenever the bar exists.
            if (navigationBar.isBackEnabled()) {
                navigationBar.getBackView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);

                        // Hide keypad
                        ScreenUtils2.hideKeyboard(BaseActivity.this);

                        // Back press
                        if (!isActivityDestroyed()) {
                            // Skipped once the activity is finishing or destroyed, so a late tap
                            // does not run back handling.
                            onBackPressed();
                        }
                    }
                });
            }

            // right view listener
            navigationBar.setRightViewOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    onRightViewClick();
                }
            });
        }
    }

    /**
     * Null counts as finished; BaseActivity instances also count a destroyed state, other
     * activities only isFinishing.
     */
    public static boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isActivityDestroyed();
        }

        return activity.isFinishing();
    }

    public boolean isResumed2() {
        return resumed;
    }

    /**
     * Before API 17 Activity has no isDestroyed, so the fragment manager's destroyed flag is used
     * instead.
     */
    protected boolean isActivityDestroyed() {
        if (isFinishing()) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return isDestroyed();
            }
            return getSupportFragmentManager().isDestroyed();
        }
    }

    public boolean allowsAutoRotate() {
        return ScreenUtils2.isAutoRotateAllowed(this);
    }

    /**
     * Closes at most one popup, trying the four kinds in this order, and reports whether one was
     * open.
     */
    protected boolean dismissPopups() {
        if (XCActionSheet.dismissExisting(this)) {
            return true;
        }

        if (XCEditSheet.dismissExisting(this)) {
            return true;
        }

        if (XCTipsDlg.dismissExisting(this)) {
            return true;
        }

        return SDAlertDlg.dismissExisting(this);
    }

    private boolean keyboardVisible;

    private void watchKeyboard() {
        if (rootView == null) {
            return;
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = ScreenUtils2.getScreenHeight(BaseActivity.this);

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();

                // The keyboard counts as shown when more than 100dp of screen height is hidden;
                // e.g. screen 2000px, visible 1200px, density 3: 800 > 300, so visible.
                boolean visible = screenHeight - visibleHeight > ScreenUtils2.dp2px(100, BaseActivity.this);
                // Only changes reach onKeyboardVisibilityChanged; repeated layouts with the same
                // state are dropped.
                if (keyboardVisible == visible) {
                    return;
                }

                keyboardVisible = visible;
                onKeyboardVisibilityChanged(keyboardVisible, visibleHeight);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the share listener and to the dialog queue for this
        // activity.
        AppInstanceHolder.getComponent().getShareListener().onActivityResult(requestCode, resultCode, data);
        DialogQueueManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Popups are checked on the activity from ActivityUtils.getRootActivity in a fixed order;
        // the first one found open is closed and consumes the press.
        Activity rootActivity = ActivityUtils.getRootActivity(this);
        if (SDAlertDlg.dismissExisting(rootActivity)) {
            return;
        }

        if (XCActionSheet.dismissExisting(rootActivity)) {
            return;
        }

        if (XCEditSheet.dismissExisting(rootActivity)) {
            return;
        }

        // sd alert
        if (SDInputAlertDlg.dismissExisting(rootActivity)) {
            return;
        }

        if (XCTipsDlg.dismissExisting(rootActivity)) {
            return;
        }

        if (NoTitleAlert.dismissExisting(rootActivity)) {
            return;
        }

        if(dismissTopDialog()) {
            return;
        }

        if (shouldConfirmExit()) {


            Logger.log("SystemClock.uptimeMillis() - lastBacktime " + String.valueOf(SystemClock.uptimeMillis() - lastBacktime));
            // Exit needs two presses within exitIntervalMillis; e.g. presses at 1000 and 2500 ms
            // uptime differ by 1500, so the second finishes, while a press at 3500 after 1000 only
            // restarts the window.
            if (lastBacktime == -1) {
                lastBacktime = SystemClock.uptimeMillis();
                ToastUtil.show("再点击一次退出");
                return;
            } else if (SystemClock.uptimeMillis() - lastBacktime > exitIntervalMillis) {
                lastBacktime = SystemClock.uptimeMillis();
                ToastUtil.show("再点击一次退出");
                return;
            }
            finishAfterTransition();
        } else {
            // back
            super.onBackPressed();
        }
    }

    private boolean dismissTopDialog() {
        // Children are walked from last to first so the top-most dialog closes first; a
        // Dismissable that returns false lets the search go on below it.
        Activity parentActivity = getParent() != null ? getParent() : this;
        ViewGroup rootGroup = ActivityUtils.getRootGroup(parentActivity);
        if (rootGroup != null) {
            for (int i = rootGroup.getChildCount() - 1; i >= 0; i--) {
                View view = rootGroup.getChildAt(i);
                if (view instanceof StandardDlg) {
                    ((StandardDlg) view).dismiss();
                    return true;
                } else if (view instanceof NewStandardDlg) {
                    ((NewStandardDlg) view).dismiss();
                    return true;
                } else if (view instanceof Dismissable) {
                    // Custom dismissal implementation
                    if (((Dismissable) view).dismiss(parentActivity)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only for changes the activity handles itself, so open dialogs are
        // adapted in place instead of being rebuilt with the activity.
        refreshDialogs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape pages request user landscape; portrait pages allow any orientation only when
        // allowsAutoRotate is true, otherwise they lock to portrait.
        if (shouldApplyOrientation()) {
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                if (allowsAutoRotate()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Registered before parseArguments so the unregister in onDestroy has a matching register
        // even when the activity finishes early.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // finish here still leads to onDestroy, where a null rootView and resizeHelper are
        // skipped.
        if (!parseArguments()) {
            finish();
            return;
        }


        // 查找控件
        findViews();


        // 初始化导航栏
        initNavBar();

        // Subclass hooks run after findViews and initNavBar, so rootView and navigationBar are
        // already set when present.
        initViews();
        initData();
        initWidgets();

        if (shouldWatchKeyboard()) {
            watchKeyboard();
        }

        if (navigationBar != null) {
            AdViewBinder.adjustView(this, navigationBar);
        }

        if (useStatusBarTint()) {
            AdViewBinder.init(this);
            AdViewBinder.attach(this);
        }

        if (shouldCreateResizeHelper()) {
            // Create resize helper
            resizeHelper = ContentResizeListener.create(this);
        }

    }

    /**
     * 控件内容初始化
     */
    protected abstract void initWidgets();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A concurrent change to the task list during cancellation is logged and ignored so the
        // rest of teardown still runs.
        try {
            HttpTask.cancelByTag(this);
        } catch (ConcurrentModificationException e) {
            Logger.log(e.getMessage());
        }

        DialogQueueManager.getInstance().removeDialog(getClass().getName());
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        clearViews(rootView);
        System.gc();

        if (resizeHelper != null) {
            resizeHelper.detach();
        }
    }

    /**
     * EventBus delivers each EventMessage here on the main thread; kDestroyAllActivities finishes
     * every registered BaseActivity.
     */
    public void onEventMainThread(EventMessage baseEvent) {
        if (AppEvent.kDestroyAllActivities == baseEvent.getType()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // resumed is true only between onResume and onPause; isResumed2 reads it.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        resumed = true;
    }

    private boolean stopped = false;

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        // Subclasses overriding onStop must call super so isStopped stays correct.
        stopped = true;
    }

    protected boolean isStopped() {
        return stopped;
    }

    /**
     * Lets a custom overlay view take part in back handling; returning false leaves it open and
     * lets dismissTopDialog try views beneath it.
     */
    public static interface Dismissable {

        /**
         * Dismiss.
         *
         * @param activity the host activity
         * @return true if dismiss success.
         */
        public boolean dismiss(Activity activity);
    }

    private void refreshDialogs() {
        // Unlike dismissTopDialog, this visits every child: StandardDlg views are refreshed in
        // place and NewStandardDlg views are closed and reopened.
        ViewGroup rootViewGroup = ActivityUtils.getRootGroup(getParent() != null ? getParent() : this);
        if (rootViewGroup != null) {
            for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
                View view = rootViewGroup.getChildAt(i);
                if (view instanceof StandardDlg) {
                    ((StandardDlg) view).refresh();
                }

                if (view instanceof NewStandardDlg) {
                    ((NewStandardDlg) view).dismissAndReopen();
                }
            }
        }
    }

    protected void adjustViews(View... views) {
        for (View view : views) {
            AdViewBinder.adjustView(this, view);
        }
    }

}
