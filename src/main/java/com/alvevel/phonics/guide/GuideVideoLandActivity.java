/*
 * Plays one guide video full-screen in landscape. It is opened through start(), which passes the
 * URL, name and starting progress as intent extras. initViews reads those extras, starts playback
 * and, for a positive progress, hands the player a pending seek. When the screen is destroyed, it
 * reports an exit event and posts the player's current progress on EventBus as
 * GUIDE_PLAY_PROGRESS, which the list screen's onEventMainThread uses to seek its own player.
 * Pause and resume are passed on to the player, and the keep-screen-on flag is held only while the
 * screen is in the foreground.
 */
package com.alvevel.phonics.guide;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;

import com.alvevel.phonics.base.utils.StatusBarUtils;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.guide.view.GuideVideoPlayView;
import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;
public class GuideVideoLandActivity extends PhBaseActivity {

    private GuideVideoPlayView playView;
    private String videoUrl;
    private String videoName;

    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide_video_land;
    }

    /**
     * The progress travels as a float extra; initViews only applies it when it is above zero, so
     * passing 0 starts the video from the beginning.
     */
    public static void start(Activity context, String videoUrl, String name, float progress){
        Intent intent = new Intent(context, GuideVideoLandActivity.class);
        intent.putExtra("ARG_URL", videoUrl);
        intent.putExtra("ARG_PROGRESS", progress);
        intent.putExtra("ARG_NAME", name);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        playView = findViewById(R.id.play_view);
        playView.setFullScreenVisible(false);
        videoUrl = getIntent().getStringExtra("ARG_URL");
        videoName = getIntent().getStringExtra("ARG_NAME");
        playView.setCurName(videoName);
        playView.setDataAndPlay(videoUrl);

        // The default of -1.0f covers a missing extra and fails the check below, so no seek is
        // queued. A value such as 0.35f is handed to setPendingSeekProgress after setDataAndPlay
        // has already been called.
        float progress = getIntent().getFloatExtra("ARG_PROGRESS", -1.0f);
        if (progress > 0.0f) {
            playView.setPendingSeekProgress(progress);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The immersive status bar is applied before super.onCreate, so it is set before the base
        // class runs its own setup. useStatusBar returns the inverse of the same flag.
        if (StatusBarUtils.INSTANCE.isImmersiveEnabled()) {
            StatusBarUtils.INSTANCE.applyImmersiveStatusBar(this, true, false);
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean useStatusBar() {
        return !StatusBarUtils.INSTANCE.isImmersiveEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportManager.reportManual(getBaseContext(), false, 2,
                CommonUtils.buildJson("content_name",  videoName, "third_party_analytics_name", "视频列表_退出全屏播放视频"),
                "3.2_A4450000_page.2_Default_area.2_A4270088_ele");

        // Hand the current progress back to the list screen
        EventMessage eventMessage = new EventMessage(GuideVideoListActivity.EventType.GUIDE_PLAY_PROGRESS);
        // The progress is read before playView.onDestroy, so the value comes from the player while
        // it is still active.
        eventMessage.setData(playView.getCurProgress());
        EventBus.getDefault().post(eventMessage);
        playView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        playView.onPause();
        // Clearing the flag here and adding it in onResume keeps the screen awake only while this
        // screen is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        playView.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
