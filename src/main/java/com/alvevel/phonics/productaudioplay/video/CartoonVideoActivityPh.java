/*
 * Plays a cartoon video full-screen, lets the viewer move through a shared video list, and puts
 * locked videos behind a share-to-unlock step. The fragment found in onPrepareData does the
 * playback and calls back through PlayerHost. Play-state changes drive the watch-time timer.
 * Completion shows the replay overlay with a one-second countdown. Choosing a locked video opens
 * LandscapeUnlockVideoDlg, whose buttons come back here as onLeftClick, onRightClick or onCancel.
 * The video list lives in the VideoListManager singleton: onReachEnd asks it to load more, and
 * onPause resets it once the activity finishes.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2.ShareCallback;

import com.alvevel.media.video.ui.AbstractControlView;
import com.alvevel.phonics.base.utils.StatusBarUtils;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.device.WechatApi;
import com.alvevel.phonics.productaudioplay.viewmodel.VideoAlbumListViewModel;
import com.alvevel.phonics.util.video.PhVideoPlayFragment;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ScreenUtils2;

import de.greenrobot.event.EventBus;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import app.analytics.ShareConfig.ShareChannel;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 卡通视频播放
 */
public class CartoonVideoActivityPh extends PhBaseActivity implements PhVideoPlayFragment.PlayerHost, UnlockVideoDlg.Listener {
    @BindView(R.id.vReStartLayout)
    ViewGroup vReStartLayout;
    @BindView(R.id.tvRestartNum)
    TextView tvRestartNum;
    @BindView(R.id.ivWxCircle)
    TextView ivWxCircle;
    @BindView(R.id.ivWxFriend)
    TextView ivWxFriend;
    @BindView(R.id.ivQQFriend)
    TextView ivQQFriend;
    @BindView(R.id.ivWeibo)
    TextView ivWeibo;

    /**
     * Seconds left before the replay overlay restarts playback; every path that hides the overlay
     * (the ticker reaching zero, a replay click, a successful unlock) also puts it back to 7.
     */
    private int restartCountdown = 7;
    private PhVideoPlayFragment playFragment;
    private TvVideo currentVideo;
    /**
     * Set from each load's hasMore flag; once it is false, onReachEnd stops asking for more.
     */
    private boolean hasMoreVideos = true;// 列表中是否还有更多视频播放
    /**
     * Wall-clock start of the play stretch being timed, or 0 when nothing is being timed;
     * playedMillis holds the sum of the stretches already closed.
     */
    private long playStartMillis = 0;
    private long playedMillis = 0;
    /**
     * One countdown tick: it shows the seconds left, and at zero it hides the overlay and replays
     * from the start, otherwise it reposts itself a second later. Started with no delay from
     * onPlayCompleted, 7 becomes 6 at once and then drops by one each second, so the replay begins
     * about six seconds after the video ends.
     */
    private Runnable restartTicker = new Runnable() {
        @Override
        public void run() {
            restartCountdown--;
            // The bound views are set to null when the bindings are cleared, so the tick checks
            // them before touching them.
            if (null != tvRestartNum) {
                tvRestartNum.setText(restartCountdown + "s" + getResources().getString(R.string.auto_play));
            }
            if (restartCountdown <= 0) {
                ReportManager.reportWithTag(CartoonVideoActivityPh.this, "animation_page", "自动重播次数");
                restartCountdown = 7;
                if (null != vReStartLayout) {
                    vReStartLayout.setVisibility(View.GONE);
                }
                playFragment.restartPlayback();
            } else {
                scheduleRestartTick(1000);
            }
        }
    };

    /**
     * Registers a "/video/play/<tvId>" route with Router, then starts the activity with the video
     * as the "video_info" extra, which isSwipeBackEnabled reads back as currentVideo.
     */
    public static void launch(Activity activity, TvVideo video) {
        Router.getInstance().addRoute(new Pair<>(CartoonVideoActivityPh.class.getName(), String.format("/video/play/%d", video.getTvId())));
        Intent newIntent = new Intent(activity, CartoonVideoActivityPh.class);
        newIntent.putExtra("video_info", video);
        activity.startActivity(newIntent);
    }

    /**
     * Entry from a route request: the video carries only the URL-decoded "path" as its URL, the
     * shared list is started for the "tvid" value, and "forceland" defaults to true when absent.
     */
    public static void launchFromRequest(Activity activity, RouteParams request) {
        long tvId = request.getLong("tvid");
        String startPath = URLDecoder.decode(request.getString("path"));
        Intent intent = new Intent(activity, CartoonVideoActivityPh.class);
        TvVideo video = new TvVideo();
        video.setUrl(startPath);
        VideoListManager.getInstance().start(tvId, new ArrayList<TvVideo>() {
        }, 1);
        intent.putExtra("video_info", video);
        intent.putExtra("forceland", request.getBoolean("forceland", true));
        activity.startActivity(intent);
    }

    /**
     * Queues restartTicker on ivWeibo's message queue, so it runs on the UI thread; a delay of 0
     * or less runs it on the next pass. cancelRestartTick removes it through the same view, so
     * both methods must keep using that one view.
     */
    private void scheduleRestartTick(int delayMillis) {
        if (delayMillis <= 0) {
            ivWeibo.post(restartTicker);
        } else {
            ivWeibo.postDelayed(restartTicker, delayMillis);
        }
    }

    private void cancelRestartTick() {
        ivWeibo.removeCallbacks(restartTicker);
    }

    /**
     * Points the fragment's list at VideoListManager's list, positioned on the entry whose tvId
     * matches currentVideo. For example, tvId 42 found at index 3 of a 5-item list gives
     * setVideoList(list, 3, 42), and because 5 < 7 more videos are requested. With no match the
     * first entry is used, and an empty list leaves the fragment as it was.
     */
    private void selectNextVideo() {
        ArrayList<TvVideo> list = VideoListManager.getInstance().getList();
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTvId() == currentVideo.getTvId()) {
                playFragment.setVideoList(list, i, currentVideo.getTvId());
                // The load callback in onReachEnd calls this method again, so a short list keeps
                // asking for more until it holds seven or more entries or a load reports that no
                // more remain.
                if (list.size() < 7) {
                    // 列表较短时继续请求视频
                    onReachEnd();
                }
                found = true;
                break;
            }
        }
        if (!found) {
            if (list != null && list.size() > 0 && list.get(0) != null) {
                playFragment.setVideoList(list, 0, list.get(0).getTvId());
            }
        }
    }

    /**
     * Adds the open stretch to playedMillis and closes it; when nothing is being timed it adds
     * nothing. For example, a stretch started at 10000 ms and paused at 13500 ms adds 3500.
     */
    private void pausePlayTimer() {
        if (playStartMillis > 0) {
            playedMillis += System.currentTimeMillis() - playStartMillis;
        }
        playStartMillis = 0;
    }

    /**
     * Sizes each share icon to a 64dp square and places it above its label; setCompoundDrawables
     * uses the drawable's bounds as given, so setBounds has to come first.
     */
    private void setShareIcons() {
        int btnScale = ScreenUtils2.dpToPx(64.0F, this);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_video_close_share_wxcircle);
        drawable.setBounds(0, 0, btnScale, btnScale);
        ivWxCircle.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.ic_video_close_share_wx);
        drawable.setBounds(0, 0, btnScale, btnScale);
        ivWxFriend.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.ic_video_close_share_qq);
        drawable.setBounds(0, 0, btnScale, btnScale);
        ivQQFriend.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.ic_video_close_share_wb);
        drawable.setBounds(0, 0, btnScale, btnScale);
        ivWeibo.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Opens a stretch only when none is open, so repeated playing callbacks don't move the start
     * time forward and lose time already played.
     */
    private void startPlayTimer() {
        if (playStartMillis == 0) {
            playStartMillis = System.currentTimeMillis();
        }
    }

    /**
     * Share from the end-of-play overlay. It stops the auto-replay countdown first, and a
     * successful share unlocks and plays currentVideo.
     */
    private void shareVideo(ShareChannel channel) {
        ReportManager.reportWithTag(this, "animation_page", "播放结束时点击分享按钮次数");
        cancelRestartTick();
        VideoShareHelper.shareVideoWithType(this, currentVideo, channel, new ShareCallback() {
            @Override
            public void onShareReturn(boolean success, ShareChannel shareChannel) {
                if (success) {
                    unlockAndPlay(currentVideo);
                }
            }

            @Override
            public void onShareClick(ShareChannel shareChannel) {

            }
        });
    }

    /**
     * Once VideoShareHelper reports the unlock, this marks the video unlocked and posts an
     * UNLOCK_VIDEO EventMessage carrying it on the default EventBus. It then makes the video
     * current and plays it, hides the overlay and resets the countdown. If the unlock never calls
     * back, nothing here runs.
     */
    private void unlockAndPlay(final TvVideo video) {
        VideoShareHelper.unlockVideo(video.getTvId(), new VideoShareHelper.UnlockCallback() {
            @Override
            public void onUnlocked() {
                video.setUnlocked(true);
                ToastUtil.show(R.string.unlocked_success);
                EventMessage event = new EventMessage(VideoAlbumListViewModel.EventType.UNLOCK_VIDEO);
                event.setData(video);
                EventBus.getDefault().post(event);
                CartoonVideoActivityPh.this.currentVideo = video;
                playFragment.playVideo(currentVideo.getUrl(), video.getTvId());
                vReStartLayout.setVisibility(View.GONE);
                cancelRestartTick();
                restartCountdown = 7;
                ReportManager.reportWithTag(CartoonVideoActivityPh.this, "animation_page", "播放时成功解锁");
            }
        });
    }

    /**
     * Left button of the unlock dialog: shares through shareToTv and unlocks the dialog's video on
     * success.
     */
    @Override
    public void onLeftClick(final TvVideo video) {
        ReportManager.reportWithTag(this, "animation_page", "播放页面解锁弹框点击分享给好友");
        VideoShareHelper.shareToTv(this, video, new ShareCallback() {
            @Override
            public void onShareReturn(boolean success, ShareChannel shareChannel) {
                if (success) {
                    unlockAndPlay(video);
                }
            }

            @Override
            public void onShareClick(ShareChannel shareChannel) {

            }
        });
    }

    @Override
    public void onPlayStatusChanged(AbstractControlView.PlayStatus status) {
        if (!status.playing) {
            pausePlayTimer();
        } else {
            startPlayTimer();
        }
    }

    @Override
    public void onPlayCompleted() {
        vReStartLayout.setVisibility(View.VISIBLE);
        scheduleRestartTick(0);
        playFragment.hideControls();
    }

    @Override
    protected void onPrepareData() {
        // The fragment is declared in the layout under video_play_fm; apart from
        // onConfigurationChanged, the methods use it without a null check.
        playFragment = (PhVideoPlayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.video_play_fm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cartoon_video_ph;
    }

    public boolean useDefaultScreenAdapt() {
        // Default screen adaptation applies only when the immersive status bar is off.
        return !StatusBarUtils.INSTANCE.isImmersiveEnabled();
    }

    public boolean needsTitleBar() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Resets WebUtils and loads currentVideo from the "video_info" extra, the only place it is
        // read from the intent; initViews dereferences it. Returns true only when the extra held a
        // video.
        WebUtils.getInstance().reset();
        currentVideo = (TvVideo) getIntent().getSerializableExtra("video_info");
        return currentVideo != null;
    }

    @Override
    protected void initViews() {
        // 禁止重播按钮穿透
        vReStartLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setShareIcons();
        // The launch video plays first, then selectNextVideo lines up the fragment's list with it;
        // an empty shared list falls through to a load request below.
        playFragment.playVideo(currentVideo.getUrl(), currentVideo.getTvId());
        selectNextVideo();
        if (VideoListManager.getInstance().getList().size() == 0) {
            // 列表为空时请求视频
            onReachEnd();
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onVideoSelected(TvVideo video) {
        ReportManager.reportWithTag(this, "animation_page", "播放时点击进度条下方视频封面");
        if (currentVideo != null && video.getTvId() == currentVideo.getTvId()) {
            // 要播放的视频与当前正在播放的视频相同
            return;
        }

        // A locked video opens the unlock dialog only when WeChat is installed; without WeChat a
        // locked video plays directly, as any unlocked one does.
        if (!video.isUnlocked() && WechatApi.isWechatInstalled(this)) {
            LandscapeUnlockVideoDlg.show(this, video, this);
        } else {
            currentVideo = video;
            playFragment.playVideo(currentVideo.getUrl(), video.getTvId());
        }
    }

    @Override
    public void onReachEnd() {
        if (!hasMoreVideos) {
            return;
        }

        // The callback records whether more videos remain and reruns selectNextVideo to place
        // currentVideo in the updated list; newVideos itself is not read.
        VideoListManager.getInstance().loadList(new VideoListManager.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<TvVideo> newVideos, boolean hasMore) {
                hasMoreVideos = hasMore;
                // 切换到新列表播放
                selectNextVideo();
            }
        });
    }

    @Override
    public void onCancel() {
        ReportManager.reportWithTag(this, "animation_page", "播放时放弃解锁");
    }

    @Override
    @OnClick
    public void onClose() {
        finish();
    }

    @OnClick
    public void onRestartVideo() {
        ReportManager.reportWithTag(CartoonVideoActivityPh.this, "animation_page", "点击重播按钮次数");
        cancelRestartTick();
        vReStartLayout.setVisibility(View.GONE);
        restartCountdown = 7;
        playFragment.restartPlayback();
    }

    @OnClick
    public void onShareVideo(View view) {
        switch (view.getId()) {
            case R.id.ivWxCircle:
                shareVideo(ShareChannel.kWeiXinCircle);
                break;
            case R.id.ivWxFriend:
                shareVideo(ShareChannel.kWeiXin);
                break;
            case R.id.ivQQFriend:
                shareVideo(ShareChannel.kQQ);
                break;
            case R.id.ivWeibo:
                shareVideo(ShareChannel.kSina);
                break;
        }
    }

    @Override
    public void onRightClick(final TvVideo video) {
        ReportManager.reportWithTag(this, "animation_page", "播放页面解锁弹框点击分享朋友圈");
        VideoShareHelper.shareVideoWithType(this, video, ShareChannel.kWeiXinCircle, new ShareCallback() {
            @Override
            public void onShareReturn(boolean success, ShareChannel shareChannel) {
                if (success) {
                    unlockAndPlay(video);
                }
            }

            @Override
            public void onShareClick(ShareChannel shareChannel) {

            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (StatusBarUtils.INSTANCE.isImmersiveEnabled()) {
            StatusBarUtils.INSTANCE.applyImmersiveStatusBar(this, true, false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lays the player out again after rotation or any other configuration change; the null
        // check covers a change that arrives before playFragment is set.
        if (playFragment != null) {
            playFragment.refreshLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open stretch is closed before reporting, so a video still playing at exit counts up
        // to now. playedMillis is never reset between videos, so the total covers all play in this
        // activity and is reported under the current video's id.
        cancelRestartTick();
        pausePlayTimer();
        if (currentVideo != null) {
            VideoShareHelper.reportPlayDuration(currentVideo.getTvId(), playedMillis);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on while the activity is in front; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (vReStartLayout.getVisibility() == View.VISIBLE) {
            cancelRestartTick(); // onPause时会取消计数，回来后要重新计数
            restartCountdown = 7;
            scheduleRestartTick(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The countdown stops whenever the activity leaves the foreground, but the shared list is
        // reset only when the activity is finishing, so it survives an ordinary pause.
        cancelRestartTick();
        if (isFinishing()) {
            VideoListManager.getInstance().reset();
        }
    }
}
