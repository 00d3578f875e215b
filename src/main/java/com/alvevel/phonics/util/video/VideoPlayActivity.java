/*
 * Full-screen activity that plays one video path in an embedded VideoPlayFragment. Callers either
 * go through the router with a path, or build an Intent directly with path, orientation and node
 * extras. isDataValid decodes the path and stores it, and picks the orientation. findViews stores
 * the fragment, and setupViews passes the path to it, so both fields must be set before setupViews
 * runs. Back presses and the fragment's close action both finish the activity through
 * registerKeyboardListener.
 */
package com.alvevel.phonics.util.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.cydevex.media.AudioPlayer;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.obvalia.data.Param;
import com.obvalia.router.ClickRouter;

import java.net.URLDecoder;

public class VideoPlayActivity extends BaseActivity
        implements VideoPlayFragment.VideoPlayFragmentListener {

    private VideoPlayFragment fragment;
    private String path;

    /**
     * Wraps the path in a Param under the key "path" and routes to "/app/play/video". No Intent is
     * built here.
     */
    public static void startVideo(Activity activity, String path) {
        Param ext = new Param();
        ext.put("path", (Object) path);
        ClickRouter.instance().route(activity, "/app/play/video", ext);
    }

    public static void startVideoWithParams(Activity activity, Param ext) {
        String path = ext.getString("path");
        boolean forceLand = ext.getBoolean("forceland");
        int requestCode = ext.getInt("request_code");
        long nodeId = ext.getLong("nodeid");
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("forceland", forceLand);
        intent.putExtra("nodeid", nodeId);
        // A positive request code means the caller wants a result back. Zero or a negative value
        // starts the activity without one.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected boolean isDataValid() {
        // Keeps the screen on and hides the status bar for playback. It also stops the shared
        // AudioPlayer so its sound does not overlap the video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AudioPlayer.instance().stop();

        Intent intent = getIntent();
        String rawPath = intent.getStringExtra("path");
        // The path arrives URL-encoded, so "a%2Fb.mp4" becomes "a/b.mp4". A missing extra stays
        // null instead of being passed to decode.
        path = rawPath == null ? null : URLDecoder.decode(rawPath);
        boolean forceLand = intent.getBooleanExtra("forceland", false);

        if (!TextUtils.isEmpty(path)) {
            // When isTablet() is true, the system chooses the orientation. Otherwise the phone is
            // locked to landscape only if forceland is true, and to portrait if not.
            if (isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                if (forceLand) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            return true;
        } else {
            // An empty or missing path returns false, and no orientation is requested.
            return false;
        }
    }

    @Override
    protected void findViews() {
        // The cast assumes the layout's R.id.fragment holds a VideoPlayFragment.
        fragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {
        // Plays from node id 0. It uses the path from isDataValid and the fragment from findViews.
        fragment.playVideo(path);
    }


    @Override
    public void registerKeyboardListener() {
        // Only finishes the activity. The fragment's onClose calls this, and so does
        // onBackPressed.
        finish();
    }

    @Override
    public void bindViews() {

    }

    @Override
    public void onPlayStatusChanged(VideoControlView.PlayStatus status) {

    }

    @Override
    public void setupNavBar() {

    }

    @Override
    public void onVideoSelected(VideoInfo videoInfo) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fits the surface to the root's new size. This handler only runs for configuration
        // changes the activity declares it handles itself.
        fragment.onOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling and closes the same way the fragment's close action
        // does.
        registerKeyboardListener();
    }
}
