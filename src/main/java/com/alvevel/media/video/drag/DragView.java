/*
 * Shows a video in a floating view that adds itself to its host activity's content and moves
 * between three states: a small draggable window (0), a half screen state (1) and a landscape full
 * screen (2). The constructor finds the Activity, measures the screen, adds the view at a
 * bottom-right default spot, inflates the player and its buttons, and registers for activity
 * lifecycle and configuration callbacks. Drag and tap gestures, player callbacks, button clicks
 * and rotations all end in setCurrentState plus new layout params, and each state change is
 * followed by a delayed refresh of the player's inner layout. Playback and state events go to an
 * optional VideoEventCallback as RouteParams keyed by "type".
 */
package com.alvevel.media.video.drag;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics.AppLifecycleMonitor;
import app.core.route.RouteParams;
import app.media.res.R;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.WebUtils2;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;

/**
 * Serves as the player's close-full listener and its own buttons' click listener, and receives the
 * app-wide activity lifecycle callbacks and the host activity's configuration callbacks.
 */
public class DragView extends ConstraintLayout implements VideoPlayDragView.CloseFullListener, View.OnClickListener, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private String TAG = "DragView";
    /**
     * The lifecycle callbacks fire for every activity in the app, so each handler compares this
     * class name first; removeFromParent sets it to "" so that no later callback matches.
     */
    public String activityName; // 添加到的activity
    private boolean firstShow = true;

    private int currentState = 0; // 当前状态, 0是固定在小窗口的状态, 1是全屏状态, 2是横屏状态
    private String videoUrl; // 视频链接
    /**
     * Besides tracking the drag, dragX and dragY become the margins used when leaving half or full
     * screen, unless a rotation has happened with auto-rotate on.
     */
    private float dragX = 0; // 拖动停止后的x坐标
    private float dragY = 0; // 拖动停止后的y坐标
    public int smallWidth;   // 小窗口的宽度
    public int smallHeight;  // 小窗口的高度
    /**
     * Set to 64dp in pixels by initPosition and reserved at the bottom of the screen on the page
     * flagged by isAiTabPage.
     */
    int toolbarHeight;
    public WebUtils2.VideoEventCallback videoEventCallback;
    /**
     * Measured once in initPosition and never measured again; the landscape branches swap them, so
     * the code treats screenWidth as the short side and screenHeight as the long side.
     */
    int screenWidth;
    int screenHeight;
    int defaultLeft;
    int defaultTop;
    private GestureDetector gestureDetector;
    /**
     * Once true, enterHalfScreen no longer resets dragX and dragY to the default corner.
     */
    private boolean hasDragged = false; // 是否移动过小窗口
    private boolean playbackEnded = false; // 视频已经播放结束只显示重播按钮的状态
    /**
     * Set just before each orientation request the view makes itself, so that
     * onConfigurationChanged swallows the config event that request causes instead of treating it
     * as a user rotation.
     */
    private boolean orientationChanging = false; // 正在调整方向,这时候触发的onConfigChanged不能响应
    /**
     * Starts true, so the first matching config change is swallowed; it is set again after each
     * handled rotation.
     */
    private boolean ignoreNextConfigChange = true; // 忽略下一次Config事件
    private int statusBarHeight = 0;
    private boolean isAiTabPage = false; // 是阅读首页
    private boolean isPortrait = true; // 当前是否是竖屏
    private int expandedHeight = 0;
    /**
     * Set on the first matching config change and never cleared. From then on, exitFullScreen
     * recalculates the corner margins and landscape half screen subtracts the status bar.
     */
    private boolean configChanged = false;
    /**
     * Holds a Configuration.ORIENTATION_* value, not an ActivityInfo constant; onActivityResumed
     * converts it back. -1 means nothing was saved.
     */
    private int pausedOrientation = -1; // 保存暂停时的方向

    // 预设的小窗口位置, 大于0时生效
    private int presetLeft;
    private int presetTop;

    private VideoPlayDragView videoView;
    private ImageView stopButton;
    private RelativeLayout grayView;
    private ImageView playButton;
    private ImageView closeButton;
    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * Set only when pauseVideo finds the player playing, so resumeVideo restarts only playback
     * that the pause interrupted.
     */
    private boolean wasPlayingBeforePause = false;

    /**
     * Both constructors run init, which adds the view to the activity itself, so the context must
     * lead to an Activity.
     */
    public DragView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reached from the player's onFullScreen callback. Example for the height: with screenWidth
     * 1080 (the short side, which becomes the height in landscape) and a 72px status bar, the
     * height is 1008, or 816 when the 192px toolbar is also taken off.
     */
    private void enterFullScreen() {
        setCallBackParams("onEnterFullScreen");
        // 竖屏转横屏
        orientationChanging = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 修改手机方向为横屏
        setCurrentState(2);  // 这里设置为横屏状态
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int dragViewHeight = screenWidth - statusBarHeight;
        if (isAiTabPage) { // 如果是阅读首页
            dragViewHeight = screenWidth - statusBarHeight - toolbarHeight;
        }

        layoutParams.height = dragViewHeight;
        setLayoutParams(layoutParams);
        final int finalDragViewHeight = dragViewHeight;
        // Waits 80ms so the new layout params are applied before the player lays out its controls
        // at the new height.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshVideoLayout(finalDragViewHeight);
            }
        }, 80);
    }

    /**
     * 进入半屏状态
     *
     * @param fromRotation 是否由屏幕旋转触发,如果是,则居中并保持当前方向
     */
    private void enterHalfScreen(boolean fromRotation) {
        setCurrentState(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        // On a rotation the view is centered and the orientation is locked to the one just
        // reported, so the layout stays the same until the next unlock.
        if (fromRotation) {
            layoutParams.gravity = Gravity.CENTER;
            activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 保持当前方向
        }

        // Example: screenWidth 1080 and toolbarHeight 192 give 888; once any config change has
        // been seen, a 72px status bar brings it to 816.
        if (isAiTabPage && !isPortrait) { // 如果是阅读首页,并且是横屏状态,需要修改dragView的高度
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            expandedHeight = screenWidth - toolbarHeight;
            if (configChanged) {
                expandedHeight -= statusBarHeight;
            }
            layoutParams.height = expandedHeight;
        } else { // 如果不是阅读首页,则是MATCH_PARENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        setLayoutParams(layoutParams);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAiTabPage && !isPortrait) { // 如果是阅读首页,并且是横屏状态,高度需要修改
                    refreshVideoLayout(expandedHeight);
                } else {
                    refreshVideoLayout(0);
                }

                // If the window was never dragged and still has no x or y, the default corner is
                // stored, so a later exitFullScreen puts the window back there.
                if (dragX == 0 && !hasDragged) {
                    dragX = defaultLeft;
                }

                if (dragY == 0 && !hasDragged) {
                    dragY = defaultTop;
                }

                // Dragging moves the view with setX and setY rather than margins, so the
                // translation is cleared here or the expanded view would stay offset.
                setX(0);
                setY(0);
            }
        }, 80);
    }

    /**
     * 退出全屏,直接退出成最小化拖动状态
     *
     * @param fromBack 是否由屏幕旋转触发,如果是,则只重新计算小窗口的坐标
     * @param isTurnPortrait 是否转为竖屏
     */
    private void exitFullScreen(boolean fromBack, boolean isTurnPortrait) {
        setCallBackParams("onExitFullScreen");
        // The rotation path keeps the current layout params and only moves the small window to the
        // bottom-right corner with setX and setY.
        if (fromBack) {
            // 小窗口放到右下角
            if (isTurnPortrait) {
                // Portrait example: screenWidth 1080 and smallWidth 360 give x 720. Landscape uses
                // screenHeight as the width instead.
                dragX = screenWidth - smallWidth;
                dragY = screenHeight - smallHeight;
            } else {
                dragX = screenHeight - smallWidth;
                dragY = screenWidth - smallHeight;
            }
            if (isAiTabPage) {
                dragY -= toolbarHeight;
            }

            // In landscape the window is raised by the status bar height and shifted right by the
            // same amount. Both shifts are zero when initPosition found a navigation bar.
            if (!isTurnPortrait) {
                dragY -= statusBarHeight;
                dragX += statusBarHeight;
            }

            setX(dragX);
            setY(dragY);
        } else {
            // Portrait is requested only when leaving landscape full screen, and the flag makes
            // the resulting config change be ignored.
            if (currentState == 2) {
                orientationChanging = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 修改手机方向为竖屏
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(smallWidth, smallHeight);

            // Coming from state 2, isPortrait is forced true because the portrait request has not
            // yet produced its config change.
            if (configChanged && AppUtils.isAutoRotateEnabled(activity)) { // 如果已经旋转过屏幕,需要重新计算坐标
                if (currentState == 2) {
                    isPortrait = true;
                }

                if (isPortrait) {
                    layoutParams.leftMargin = getDragLeftMargin();
                    layoutParams.topMargin = getDragTopMargin();
                } else {
                    layoutParams.leftMargin = getDragLeftMargin() + statusBarHeight;
                    layoutParams.topMargin = getDragTopMargin() - statusBarHeight;
                }
            } else {
                // Without a prior rotation, the window returns to the last dragged position or the
                // default stored by enterHalfScreen.
                layoutParams.leftMargin = (int) dragX;
                layoutParams.topMargin = (int) dragY;
            }

            setLayoutParams(layoutParams);
            // The state is set after the layout params so that the button visibility matches the
            // small window.
            setCurrentState(0);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshVideoLayout(0);
                }
            }, 80);

        }

    }

    /**
     * Does nothing when the system's auto-rotate setting is off. Landscape full screen (state 2)
     * is never relaid out here.
     */
    private void onScreenRotated(boolean isTurnPortrait) {
        Log.i(TAG, "执行屏幕旋转的方法   " + currentState);
        if (AppUtils.isAutoRotateEnabled(activity)) {
            if (currentState == 0) { // 小窗口状态,重新计算小窗口的位置
                exitFullScreen(true, isTurnPortrait);
            } else if (currentState == 1) { // 半屏状态,按新的方向重新布局
                enterHalfScreen(true);
            }
        }
    }

    /**
     * Walks ContextWrapper base contexts until it finds an Activity; if the chain has none, the
     * cast below throws. initPosition must come before inflateViews, and setCurrentState must come
     * last because it touches the inflated children.
     */
    private void init() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = (Activity) context;
        initPosition();
        inflateViews();
        bindListeners();
        setVideoUrl(videoUrl);
        initGestureDetector();
        setCurrentState(0);
    }

    /**
     * Drags only in small window state; in the other states the scroll is still consumed but
     * nothing moves.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            /**
             * 拖动的过程中会有这个事件
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentState == 0) {
                    // 通过获取手指事件和中点的距离,来确定每次移动的大小,这样更好一些,不然darg到button的时候,有个跳动的问题
                    float diffX = e1.getX() + getWidth();
                    diffX = diffX / 2;
                    float moveX = e2.getRawX() - diffX;
                    if (moveX < 0) {
                        moveX = 0;
                    }

                    // Keeps the right edge on screen, using screenHeight as the width in
                    // landscape.
                    if (isPortrait) {
                        if (screenWidth - moveX < smallWidth) {
                            moveX = screenWidth - smallWidth;
                        }
                    } else {
                        if (screenHeight - moveX < smallWidth) {
                            moveX = screenHeight - smallWidth;
                        }
                    }

                    dragX = moveX;
                    setX(moveX);

                    float diffY = e1.getY() + getHeight();
                    diffY = diffY / 2;
                    float moveY = e2.getRawY() - diffY;
                    // 处理四边界的检测,
                    if (moveY < 0) {//上边界
                        moveY = 0;
                    }
                    // On the isAiTabPage page the bottom limit leaves room for the toolbar, so the
                    // window cannot go under it.
                    if (isAiTabPage) { // 如果是ai知识点页,需要考虑标题栏的高度
                        if (isPortrait) {
                            if (screenHeight - moveY < smallHeight + toolbarHeight) {
                                moveY = screenHeight - smallHeight - toolbarHeight;
                            }
                        } else {
                            if (screenWidth - moveY < smallHeight + toolbarHeight) {
                                moveY = screenWidth - smallHeight - toolbarHeight;
                            }
                        }
                    } else {
                        if (isPortrait) {
                            if (screenHeight - moveY < smallHeight) {
                                moveY = screenHeight - smallHeight;
                            }
                        } else {
                            if (screenWidth - moveY < smallHeight) {
                                moveY = screenWidth - smallHeight;
                            }
                        }
                    }

                    dragY = moveY;
                    setY(moveY);
                    hasDragged = true;
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(DragView.this);
                }

                if (videoView != null) {
                    videoView.toggleControlView();
                }
                if (currentState == 0) {
                    // 点击整个界面,可以进入到半屏幕状态
                    enterHalfScreen(false);
                }

                setCallBackParams("onVideoClick");
                return true;
            }
        });
    }

    /**
     * With a navigation bar, the status bar height is added to screenHeight and then set to 0, so
     * every later statusBarHeight adjustment becomes a no-op.
     */
    private void initPosition() {
        statusBarHeight = DragScreenUtils.getStatusBarHeight(activity);
        boolean hasNavigation = DragScreenUtils.hasNavigationBar(activity);
        // 通过类名判断当前activity是否是AI页面
        Class clazz = activity.getClass();
        activityName = clazz.getName(); // 获取当前activity的名字
        // Compares against one fixed activity class name; only that activity gets the
        // toolbar-aware sizes.
        isAiTabPage = "com.alvevel.reading.app.home.ui.AiTabWebViewActivity".equals(activityName);

        int orientation = activity.getResources().getConfiguration().orientation;
        isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // Locks the activity to its current orientation so that rotations happen only through the
        // config-change path.
        activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        screenWidth = AppUtils.getScreenWidth(activity);
        screenHeight = AppUtils.getScreenHeight(activity);
        if (hasNavigation) {
            screenHeight += statusBarHeight;
            statusBarHeight = 0;
        }
        toolbarHeight = AppUtils.dpToPx(64f, activity);

        // Portrait example: screenWidth 1080 and smallWidth 360 give left 720; top is screenHeight
        // minus smallHeight minus 141dp.
        defaultLeft = getDragLeftMargin();
        defaultTop = getDragTopMargin();

        if (presetLeft > 0) {
            defaultLeft = presetLeft;
        }

        if (presetTop > 0) {
            defaultTop = presetTop;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(smallWidth, smallHeight);
        layoutParams.leftMargin = defaultLeft;
        layoutParams.topMargin = defaultTop;
        // FrameLayout params are used because the view is added to the activity's content frame,
        // whose margins place the small window.
        activity.addContentView(this, layoutParams);

        // After 200ms, once layout has run, the actual position is stored as the drag origin.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dragX = getX();
                dragY = getY();
            }
        }, 200);
    }

    private void inflateViews() {
        // Attaches the layout to this view, so the lookups below search its children.
        inflate(getContext(), R.layout.drag_view_layout, this);
        videoView = findViewById(R.id.videoView);
        stopButton = findViewById(R.id.dragview_stop);
        grayView = findViewById(R.id.dragGrayView);
        playButton = findViewById(R.id.dragview_play);
        closeButton = findViewById(R.id.dragview_close);
    }

    /**
     * 从父布局移除自身
     */
    private void removeFromParent() {
        // Only acts when the parent is a FrameLayout. It unlocks the orientation and pauses the
        // player before detaching, then blanks activityName so no later lifecycle event matches.
        ViewParent viewParent = getParent();
        if (viewParent instanceof FrameLayout) {
            restoreOrientation();
            ((FrameLayout) viewParent).removeView(this);
            activityName = "";
            unregisterCallbacks();
        }
    }

    /**
     * Undoes both registrations made in bindListeners.
     */
    private void unregisterCallbacks() {
        if (AppContextHolder.getContext() instanceof Application) {
            ((Application) AppContextHolder.getContext()).unregisterActivityLifecycleCallbacks(this);
        }
        if (activity != null) {
            activity.unregisterComponentCallbacks(this);
        }
    }

    private void bindListeners() {
        videoView.setCloseFullListener(this);
        stopButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // 注册activity生命周期和配置变化回调
        if (AppContextHolder.getContext() instanceof Application) {
            ((Application) AppContextHolder.getContext()).registerActivityLifecycleCallbacks(this);
            activity.registerComponentCallbacks(this);
        }
    }

    /**
     * Bottom-right corner for the small window. In landscape the screen sides are swapped.
     */
    private int getDragLeftMargin() {
        return isPortrait ? screenWidth - smallWidth : screenHeight - smallWidth;
    }

    private int getDragTopMargin() {
        // Portrait leaves 141dp under the window; landscape uses the short side minus the toolbar
        // height.
        return isPortrait ? screenHeight - smallHeight - AppUtils.dpToPx(141f, activity) : screenWidth - smallHeight - toolbarHeight;
    }

    /**
     * Only sends events when a callback is set; each event carries just its "type" key.
     */
    private void setCallBackParams(String key) {
        if (videoEventCallback != null) {
            RouteParams routeParams = new RouteParams();
            routeParams.put("type", key);
            videoEventCallback.onEvent(routeParams);
        }
    }

    /**
     * 刷新视频的内部组件布局
     */
    public void refreshVideoLayout(int dragViewHeight) {
        // Callers pass 0 when the view fills its parent or returns to small, and a pixel height
        // for landscape or toolbar-limited sizes.
        videoView.setVideoFullScreen(dragViewHeight);
        videoView.resetControlLayout();
        videoView.updateScreenLayout();
    }

    /**
     * 恢复方向
     */
    public void restoreOrientation() {
        if (this.activity != null) {
            // Unlocks the orientation so the activity follows the device again.
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (this.videoView != null) {
            videoView.pausePlayer();
        }
    }

    /**
     * 暂停播放视频
     */
    public void pauseVideo() {
        // The player is released, not just paused, and only a playing player sets the resume flag.
        // The pause event is sent even when nothing was playing.
        if (videoView != null) {
            if (videoView.isPlayingState()) {
                wasPlayingBeforePause = true;
                videoView.releasePlayer();
            }
            if (currentState == 0) {
                stopButton.setVisibility(GONE);
                grayView.setVisibility(VISIBLE);
                playButton.setImageResource(R.mipmap.dragview_icon_play);
            }

            setCallBackParams("onVideoPause");
        }
    }

    /**
     * 恢复播放视频
     */
    public void resumeVideo() {
        // Restarts only if pauseVideo stopped a playing player, clearing the flag so a second
        // resume does nothing. In the small state it swaps the gray overlay back to the stop
        // button.
        if (videoView != null) {
            if (wasPlayingBeforePause) {
                wasPlayingBeforePause = false;
                videoView.resumePlayer();
                if (currentState == 0) {
                    grayView.setVisibility(GONE);
                    stopButton.setVisibility(VISIBLE);
                }
            }

            setCallBackParams("onVideoResume");
        }

    }

    /**
     * The player asks for full screen, which rotates to landscape.
     */
    @Override
    public void onFullScreen() {
        enterFullScreen();
    }

    @Override
    public void onCompletion() {
        // In the small state the replay icon and close button appear at once. playbackEnded also
        // makes setCurrentState show them after a later return to small.
        if (currentState == 0) {
            grayView.setVisibility(VISIBLE);
            stopButton.setVisibility(GONE);
            playButton.setImageResource(R.mipmap.dragview_replay);
            closeButton.setVisibility(VISIBLE);
        }
        playbackEnded = true;
    }

    public RouteParams getCallBackTime() {
        return videoView.getCurrentTime();
    }

    @Override
    public void onPauseRequest() {
        playbackEnded = false;
    }

    @Override
    public void onCloseRequest() {
        exitFullScreen(false, false);
    }

    @Override
    public void onProgressChanged(int seconds) {
        if (videoEventCallback != null) {
            RouteParams rp = new RouteParams();
            rp.put("type", "onDragEnd");
            rp.put("endTime", seconds);
            videoEventCallback.onEvent(rp);
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Only the host activity class matters. After 100ms, so the activity has fully resumed, the
     * orientation saved on pause is locked again.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed  " + activity.getClass().getName() + "      mPauseOritation   " + pausedOrientation);

        if (activityName.equals(activity.getClass().getName())) {
            resumeVideo();
            // 延迟设置方向，确保 activity 完全恢复
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 恢复到暂停前的方向
                    if (pausedOrientation > -1) {
                        DragView.this.activity.setRequestedOrientation(pausedOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused  " + activity.getClass().getName());
        if (activityName.equals(activity.getClass().getName())) {
            // 保存当前方向
            pausedOrientation = this.getResources().getConfiguration().orientation;
            // 设置为未定义方向，解锁方向
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            pauseVideo();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityName.equals(activity.getClass().getName())) {
            restoreOrientation();
            unregisterCallbacks();
        }
    }

    /**
     * The stop button shows the gray overlay and toggles playback. The play button either replays
     * after the end (hiding the close button) or resumes. The close button removes the whole view.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v == stopButton) { // 执行暂停的操作
            stopButton.setVisibility(GONE);
            grayView.setVisibility(VISIBLE);
            playButton.setImageResource(R.mipmap.dragview_icon_play);
            videoView.togglePlay();
        } else if (v == playButton) { // 开始播放或者重播
            // 重新开始播放
            if (playbackEnded) {
                playbackEnded = false;
                closeButton.setVisibility(GONE);
                playButton.setImageResource(R.mipmap.dragview_icon_play);
                grayView.setVisibility(GONE);
                stopButton.setVisibility(VISIBLE);
                videoView.togglePlay();
            } else { // 如果是恢复视频播放,走的是这个逻辑
                grayView.setVisibility(GONE);
                stopButton.setVisibility(VISIBLE);
                videoView.togglePlay();
            }
        } else if (v == closeButton) { // 关闭小窗口
            removeFromParent();
        }
    }

    /**
     * Events are dropped unless the host activity is on top. isPortrait and configChanged are
     * updated before the two skip flags are checked. Each flag swallows one event, the ignore flag
     * first, so only an event that passes both is treated as a user rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Activity currentActivity = AppLifecycleMonitor.getInstance().getTopActivity();
        if (currentActivity == null || !activityName.equals(currentActivity.getClass().getName())) {
            return;
        }
        configChanged = true;
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.i(TAG, "检测到屏幕旋转   " + orientationChanging + "   " + activityName);

        if (ignoreNextConfigChange) {
            ignoreNextConfigChange = false;
            return;
        }

        if (orientationChanging) { // 正在调整方向,这里直接返回
            orientationChanging = false;
            return;
        }

        onScreenRotated(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        ignoreNextConfigChange = true; // 下一次Config事件触发需要忽略一次
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setCurrentState(int currentState) {
        // The player gets the state first. The close button is hidden on every change and shown
        // again only in the ended small state.
        videoView.setState(currentState);
        this.currentState = currentState;
        closeButton.setVisibility(GONE);
        if (currentState == 0) {
            videoView.setCommonViewGone(true);
            // The first small state always shows the stop button, whatever the player reports.
            // That branch and the ended branch return early, so the full button, window flags and
            // close-button layout below are not updated for them.
            if (firstShow) {
                firstShow = false;
                stopButton.setVisibility(VISIBLE);
                grayView.setVisibility(GONE);
                return;
            } else if (playbackEnded) {
                grayView.setVisibility(VISIBLE);
                closeButton.setVisibility(VISIBLE);
                playButton.setImageResource(R.mipmap.dragview_replay);
                return;
            } else {
                if (videoView.getIsPlaying()) {
                    stopButton.setVisibility(VISIBLE);
                    grayView.setVisibility(GONE);
                } else {
                    stopButton.setVisibility(GONE);
                    grayView.setVisibility(VISIBLE);
                }
            }
        } else {
            stopButton.setVisibility(GONE);
            grayView.setVisibility(GONE);
            videoView.setCommonViewGone(false);
        }

        // The full screen button shows only in portrait half screen.
        if (isPortrait) {
            videoView.setFullButtonShow(currentState == 1);
        } else {
            videoView.setFullButtonShow(false);
        }
        Log.i(TAG, "state  " + currentState);
        // Landscape full screen and landscape half screen hide the status bar. Every other state
        // clears that flag and FLAG_LAYOUT_NO_LIMITS.
        if (currentState == 2 || (currentState == 1 && !isPortrait)) { // 全屏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { // 退出全屏
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(lp);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 调整阅读首页的关闭按钮
        if (isAiTabPage) {
            if (currentState == 2 || (currentState == 1 && !isPortrait)) {
                // Example: a 72px status bar at 3x density gives 72 - 30 = 42px of right margin
                // for the close button.
                int marginRight = AppUtils.getStatusBarHeight(activity) - AppUtils.dpToPx(10f, activity);

                videoView.layoutCloseButton(marginRight);
            } else {
                videoView.layoutCloseButton(0);
            }
        }
    }

    public void setFullScreen(boolean full) {
        // Only logs; no layout changes here.
        if (full) {
            Log.i(TAG, "change full");
        } else {
            Log.i(TAG, "change small  ");
        }
    }

    /**
     * @param onClickListener dragView的事件回调
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public void setVideoEventCallBack(WebUtils2.VideoEventCallback video1) {
        videoEventCallback = video1;
    }

    public void setVideoUrl(String videoUrl) {
        // Ignored until the player view exists; otherwise the player is given the URL and asked to
        // play it.
        if (this.videoView == null) {
            return;
        }
        videoView.setDataAndPlay(videoUrl);
    }
}
