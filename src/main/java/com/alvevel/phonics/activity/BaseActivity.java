/*
 * Base screen that fixes orientation, inflates the subclass layout, registers for EventCenter
 * events and then runs the subclass setup hooks. The hooks run only if isDataValid passes, in the
 * order findViews, setupViews, setListeners. A static foregroundActivity is shared by all
 * instances together with a delayed task. If no BaseActivity resumes within 3 seconds of a pause,
 * the next resume calls onReturnFromBackground. Back presses close the topmost known dialog before
 * normal handling. Destruction cancels queued HTTP tasks, unregisters from events and releases
 * drawables, adapters and views under the root layout.
 */
package com.alvevel.phonics.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import events.dispatch.core.EventCenter;

import cn.cydevex.autoclick.AutoClick;
import base.common.ui.ActivityUtils;
import cn.cydevex.ui.Releasable;
import cn.cydevex.ui.widget.AlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCTipsDlg;
import cn.cydevex.util.Locale;

import cn.track.click.aspect.view.ClickTracker;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.ui.widget.BaseDialog;
import com.alvevel.business.widget.NavigationBar;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tracking.page.PageStat;
import com.obvalia.network.HttpTaskQueue;
import com.obvalia.utils.Event;
import com.obvalia.utils.media.PermissionManager;

abstract public class BaseActivity extends FragmentActivity {

    /**
     * Set only when the layout has R.id.rootView as a ViewGroup; when it stays null, keyboard
     * tracking and view release do nothing.
     */
    protected ViewGroup rootLayout;
    protected NavigationBar navBar;

    /**
     * The BaseActivity most recently resumed, shared across instances; null while none is resumed.
     */
    @SuppressLint("StaticFieldLeak") private static Activity foregroundActivity;
    /**
     * Last reported keyboard state, so the hook fires only on a change and not on every layout
     * pass.
     */
    private boolean keyboardVisible;
    /**
     * Set by the delayed task when no activity resumed within 3000 ms after a pause, and cleared
     * by the next onResume. If activity A pauses and B resumes 300 ms later, B cancels the task
     * and the flag stays false. After 5 seconds in the background, the flag is true and the next
     * resume reports a return.
     */
    private static boolean sBackgroundTimeout;
    private static Runnable sBackgroundTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (foregroundActivity == null) {
                sBackgroundTimeout = true;
            }
        }
    };

    private boolean stopped; // activity is stopped
    private boolean resumed;


    /**
     * Depth-first walk that detaches background drawable callbacks, so drawables stop referencing
     * their views. It releases Releasable adapters of AdapterViews, then the view itself if
     * Releasable. Children are handled before their parent; null is ignored.
     */
    private static void releaseViews(View view) {
        if (null == view) {
            return;
        }

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViews(((ViewGroup) view).getChildAt(i));
            }
        }

        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView) view).getAdapter();
            if (adapter instanceof Releasable) {
                ((Releasable) adapter).release();
            }
        }

        if (view instanceof Releasable) {
            ((Releasable) view).release();
        }
    }

    /**
     * Returns null between a pause and the next resume of any BaseActivity.
     */
    public static Activity getForegroundActivity() {
        return foregroundActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets may rotate freely, while phones are locked to portrait.
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());

        ButterKnife.bind(this);

        // Registration happens before the validity check, so the unregister in onDestroy also
        // balances it when the activity finishes early.
        EventCenter.getDefault().register(this);
        //验证Activity数据是否合法
        if (!isDataValid()) {
            finish();
            // Returning here skips view binding and all subclass hooks, so those hooks may assume
            // valid data.
            return;
        }
        // Must run before setupNavBar and the subclass hooks, because they rely on rootLayout and
        // navBar.
        bindViews();
        setupNavBar();
        findViews();

        setupViews();
        setListeners();
        if (shouldListenKeyboard()) {
            registerKeyboardListener();
        }
    }

    /**
     * Override to return true to get onKeyboardVisibilityChanged callbacks; this works only when
     * rootLayout was found.
     */
    protected boolean shouldListenKeyboard() {
        return false;
    }

    private void registerKeyboardListener() {
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int screenHeight = Locale.getScreenHeight(BaseActivity.this);
                    Rect r = new Rect();
                    //r will be populated with the coordinates of your view that area still visible.
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.height();
                    // The keyboard counts as open when the visible frame is more than 100 dp
                    // shorter than the screen. For example, a 1920 px screen with 1100 px visible
                    // at density 3 gives a 300 px threshold, and 820 > 300 means open.
                    boolean visible = screenHeight - visibleHeight
                            > Locale.dpToPx(100.0F, BaseActivity.this);
                    if (keyboardVisible != visible) {
                        keyboardVisible = visible;
                        // The second argument is the visible frame height in pixels.
                        onKeyboardVisibilityChanged(keyboardVisible, visibleHeight);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStat.onResume(this);
        // Checked before foregroundActivity is set, so the hook fires once per return from
        // background.
        if (sBackgroundTimeout) {
            sBackgroundTimeout = false;
            onReturnFromBackground();
        }
        foregroundActivity = this;
        // Cancels a pending timeout, so switching between activities within 3 seconds is not
        // treated as going to the background.
        AppServices.getMainHandler().removeCallbacks(sBackgroundTimeoutTask);
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStat.onPause(this);
        // Only the instance still recorded as foreground clears it; a late pause of an older
        // activity leaves the newer one in place.
        if (foregroundActivity == this) {
            foregroundActivity = null;
            AppServices.getMainHandler().postDelayed(sBackgroundTimeoutTask, 3000);
        }
        resumed = false;
    }

    protected void onReturnFromBackground() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels HTTP tasks queued for this activity.
        HttpTaskQueue.cancelTasks(this);
        EventCenter.getDefault().unregister(this);

        releaseViews(rootLayout);
        System.gc();
    }


    @Override
    public void onBackPressed() {
        // Dialogs are looked up on the root activity, so an activity hosted inside a parent closes
        // the parent's dialogs.
        Activity top = ActivityUtils.getRootActivity(this);
        // Each check dismisses its dialog type if one is showing and stops there, so one press
        // closes at most one dialog. Only when no dialog or BaseDialog child is found does the
        // default back handling run.
        if (AlertDlg.dismissIfShowing(top)) {
            return;
        } else if (XCActionSheet.dismissIfShowing(top)) {
            return;
        } else if (XCEditSheet.dismissIfShowing(top)) {
            return;
        } else if (SDInputAlertDlg.dismissIfShowing(top)) {
            return;
        } else if(XCTipsDlg.dismissIfShowing(top)) {
            return;
        } else if (dismissTopChild()) {
            return;
        }  else {
            super.onBackPressed();
        }
    }

    /**
     * Either field stays null when its id is missing or the view has another type.
     */
    private void bindViews() {
        View v = findViewById(R.id.rootView);
        if (v instanceof ViewGroup) {
            rootLayout = (ViewGroup) v;
        }

        v = findViewById(R.id.navBar);
        if (v instanceof NavigationBar) {
            navBar = (NavigationBar) v;
        }
    }

    /**
     * 设置导航条的监听
     */
    private void setupNavBar() {
        if (navBar != null) {
            if (navBar.isBackEnabled()) {
                navBar.getBackView().setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        ClickTracker.track(v);
                        // Hides the keyboard first; the destroyed check stops a second tap from
                        // sending back to an activity that is already finishing.
                        Locale.hideSoftInput(BaseActivity.this);
                        if (!isActivityDestroyed()) {
                            onBackPressed();
                        }
                    }
                });
            }

            // Installed whenever a nav bar exists, and delegates to onNavRightClick, which does
            // nothing unless overridden.
            navBar.setRightViewOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    ClickTracker.track(v);
                    onNavRightClick();
                }
            });
        }
    }


    /**
     * 导航条右侧点击事件
     */
    protected void onNavRightClick() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshChildViews();
    }

    /**
     * 刷新所有BaseDialog, 在屏幕方向改变时使用
     */
    private void refreshChildViews() {
        // Uses the parent activity's root view when this activity is embedded in one.
        ViewGroup rootView = ActivityUtils.getRootView((getParent() != null) ? getParent() : this);
        if (rootView != null) {
            for (int i = 0; i < rootView.getChildCount(); ++i) {
                View childView = rootView.getChildAt(i);
                if (childView instanceof BaseDialog) {
                    ((BaseDialog) childView).refreshLayout();
                }
            }
        }
    }

    private boolean dismissTopChild() {

        ViewGroup rootView = ActivityUtils.getRootView((getParent() != null) ? getParent() : this);
        if (rootView != null) {
            // Walks from the last child, the one drawn on top, and dismisses only the first
            // BaseDialog it finds.
            for (int i = rootView.getChildCount()-1; i  >=0 ; --i) {
                View childView = rootView.getChildAt(i);
                if (childView instanceof BaseDialog) {
                    ((BaseDialog) childView).dismiss();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Receives Event posts from EventCenter after registration in onCreate; kDestroyAllActivities
     * finishes this activity, and other types are ignored.
     */
    public void onEventMainThread(Event event) {
        if (ActivityEvent.kDestroyAllActivities == event.getType()) {
            finish();
        }
    }

    protected abstract int getLayoutId();

    /**
     * 判断Activity所需的数据是否合法，非法则关闭该Activity
     */
    protected abstract boolean isDataValid();

    /**
     * Called with setupViews and setListeners, in that order, only after data validation passed.
     */
    protected abstract void findViews();

    protected abstract void setupViews();

    protected abstract void setListeners();

    protected void onKeyboardVisibilityChanged(boolean opened, int rootViewHeight) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share manager, whatever the request code.
        AppServices.getShareManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    /**
     * Asks the {@link CookieManager} to persist its cookies when the activity stops.
     */
    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // persist cookies
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public boolean isTablet() {
        return Locale.isTablet(this);
    }

    /**
     * A finishing activity counts as destroyed. API 17 and later uses isDestroyed, and older
     * versions fall back to the fragment manager's state.
     */
    protected boolean isActivityDestroyed() {
        if (isFinishing()) {
            return true;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : getSupportFragmentManager().isDestroyed();
    }

    /**
     * Null counts as dead; activities that are not a BaseActivity are checked only for finishing.
     */
    public static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }

        return activity instanceof BaseActivity ? ((BaseActivity) activity).isActivityDestroyed() : activity.isFinishing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionManager so its pending requests get their
        // answers.
        PermissionManager.instance().onRequestPermissionsResult(permissions, grantResults);
    }
}
