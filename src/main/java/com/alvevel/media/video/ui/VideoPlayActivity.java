/*
 * A full-screen activity that plays one video in a VideoPlayFragment declared in its layout.
 * Callers launch it through start, which copies route parameters into intent extras. onCreate
 * reads those extras back, sets the orientation and exits early when there is no path. It then
 * attaches a CommonControlView to the fragment, applies the start position and begins playback.
 * The fragment reports back through the OnVideoPlayListener methods, and only onClose has an
 * effect here: it finishes the activity.
 */
package com.alvevel.media.video.ui;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import app.media.AdViewBinder;

import cn.cydevex.web.WebUtils;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import app.http.client.HttpTask;

import lib.media.core.R;
import app.core.route.RouteParams;

import java.net.URLDecoder;
import java.util.ConcurrentModificationException;

public class VideoPlayActivity extends FragmentActivity implements VideoPlayFragment.OnVideoPlayListener {
    protected CommonControlView controlView;
    private String videoPath;
    private boolean canFullScreen = true;
    private VideoPlayFragment fragment;
    private int seekPosition;

    /**
     * A result is requested only when request_code is positive. The code itself is not put into
     * the intent, and the other three values are copied under the same keys that parseIntent
     * reads.
     */
    public static void start(Activity activity, RouteParams unityParams) {
        String path = unityParams.getString("path");
        boolean forceland = unityParams.getBoolean("forceland");
        boolean canFullScreen = unityParams.getBoolean("can_full_screen", true);
        int requestCode = unityParams.getInt("request_code");
        int seekPosition = unityParams.getInt("seekto_position");
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("forceland", forceland);
        intent.putExtra("can_full_screen", canFullScreen);
        intent.putExtra("seekto_position", seekPosition);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    protected int getLayoutId() {
        return R.layout.media_activity_video_player;
    }

    protected void initFragment() {
        // The fragment comes from the layout set in onCreate, so this must run after
        // setContentView.
        fragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null) {
            controlView = new CommonControlView(this);
            // The control view must be handed to the fragment before anything else is added to its
            // container, because setControlView throws otherwise.
            controlView.setFullScreenButtonShow(canFullScreen());
            fragment.setControlView(controlView);
            attachControlView(controlView);

            // 初始化seek位置
            fragment.seekTo(seekPosition);
        }
    }

    protected boolean parseIntent() {
        Intent intent = getIntent();
        // The path arrives URL-encoded. If it is missing or empty, onCreate finishes the
        // activity.
        String path = intent.getStringExtra("path");
        videoPath = path == null ? null : URLDecoder.decode(path);
        canFullScreen = intent.getBooleanExtra("can_full_screen", true);
        seekPosition = intent.getIntExtra("seekto_position", 0);

        boolean forceLand = intent.getBooleanExtra("forceland", false);
        // A forced landscape request wins. Otherwise tablets may rotate freely and phones are
        // locked to portrait.
        if (forceLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (AppUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        return !TextUtils.isEmpty(videoPath);
    }

    private void attachControlView(AbstractControlView controlView) {
    }

    protected void loadVideo() {
        if (fragment != null) {
            fragment.playVideo(videoPath);
        }
    }

    protected void onInitComplete() {
    }

    protected boolean canFullScreen() {
        return canFullScreen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fragment != null) {
            fragment.refreshLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on and the status bar is hidden for the whole life of the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebUtils.getInstance().init();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Registration happens before the intent check. An early finish still reaches onDestroy,
        // which unregisters.
        EventBus.getDefault().register(this);

        if (!parseIntent()) {
            finish();
            return;
        }
        initFragment();
        loadVideo();
        onInitComplete();
        AdViewBinder.bind(this);
        // The ad views are bound only after playback has been started; an intent without a path
        // never reaches this point.
        AdViewBinder.attach(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // This cancels any HTTP requests tagged with this activity. A
            // ConcurrentModificationException during cancellation is only logged, so the rest of
            // onDestroy still runs.
            HttpTask.cancelByTag(this);
        }  catch (ConcurrentModificationException e) {
            Logger.log(e.getMessage());
        }
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * greenrobot EventBus 2 looks up subscriber methods by this name and delivers on the main
     * thread, so this method also gives the register call in onCreate a method to find.
     */
    public void onEventMainThread(EventMessage event) {

    }

    @Override
    public void onPlayStatusChanged(AbstractControlView.PlayStatus status) {
    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public void onPlayStop() {
    }
}
