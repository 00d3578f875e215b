/*
 * Drives one ExoVideoPlayer through the VideoState machine and exposes play, pause, seek and
 * output controls that check the current state first. Every player callback is wrapped so the
 * proxy updates its state and sends ReportManager analytics before forwarding to the caller's
 * listener. The expected order is open from IDEL; the prepared callback then moves to PREPARED and
 * starts playback unless the user paused. While started, progressRunnable polls position on the
 * main looper. Errors whose extra is 0 switch to a backup host through prepareUrl.
 */
package app.video.proxy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alvevel.media.video.ui.AbstractControlView;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.toast.ToastUtil;

import app.video.PlayerErrorStrings;
import app.analytics.ReportManager;
import app.http.client.HostSwitcher;
import app.http.client.HttpManager;
import app.upload.api.UploadLogger;
import app.video.player.ExoVideoPlayer;
import app.video.player.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoProxy implements VideoTag {
    private int duration;
    /**
     * The ExoVideoPlayer built in the constructor; setSurfaceView and setTextureView cast to it.
     */
    private VideoPlayer player;
    private String url;
    private String tempUrl;// 实际交给播放器的链接，可能经过处理
    /**
     * Seek target held until the player is prepared. 0 means none, so a pending seek to 0 is
     * dropped.
     */
    private int seekPosition;
    private OnProgressListener progressListener;
    private OnPlayStateListener stateListener;
    private VideoPlayer.OnErrorListener playerErrorListener;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whichever thread calls
     * start.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnControlStateListener stateChangedListener;
    /**
     * Polls position and control state, then reschedules itself. Removing queued copies before
     * reposting keeps at most one pending: if start posts it twice, the first run removes the
     * second before posting the next.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onProgress(getCurrentPosition(), getDuration());
            }
            if (stateChangedListener != null) {
                stateChangedListener.onControlState(buildControlState());
            }
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.postDelayed(progressRunnable, progressIntervalMs);
        }
    };
    /**
     * Read on every run, so a new interval takes effect after the next tick.
     */
    private int progressIntervalMs = 500;

    /**
     * Tracks failed and backup hosts for the first opened address; the error wrapper asks it for
     * the next URL.
     */
    private UploadLogger hostSwitch;
    private VideoState state;
    /**
     * Set by reportPrepareStart; reportPrepared subtracts it to get start_duration.
     */
    private long prepareStartTime = 0;

    public void setProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void setStateListener(OnPlayStateListener listener){
        this.stateListener = listener;
    }

    public void setControlStateListener(OnControlStateListener listener) {
        this.stateChangedListener = listener;
    }

    /**
     * Last value from setVolume. 0 doubles as never set, so a volume of 0 is not reapplied after a
     * reprepare.
     */
    private float volume;
    /**
     * Set by pause and cleared by start even when their state checks fail. Pausing while still
     * preparing therefore stops the prepared callback from auto-starting.
     */
    private boolean pausedByUser = false;

    /**
     * Installs the internal wrappers with no caller listener, so state tracking and error handling
     * work from the start. The completion and video-size wrappers are installed only when their
     * setters are called; until then the end of playback does not move the state to
     * PLAYBACKCOMPLETED.
     */
    public VideoProxy(){
        player = new ExoVideoPlayer(AppContextHolder.getAppContext());
        state = VideoState.IDEL;
        setErrorListener(null);
        setSeekCompleteListener(null);
        setPreparedListener(null);
        setInfoListener(null);
    }

    private void notifyStateChanged(){
        Log.i("VideoDev", "VideoProxy "+ "currstate = " + state);

        if (stateListener != null){
            stateListener.onPlayStateChanged(state);
        }
        if (stateChangedListener != null){
            stateChangedListener.onControlState(buildControlState());
        }
    }

    /**
     * Every report goes to ReportManager under "exoplayer", with the URL as videoPath.
     */
    private void reportError(String url, int what, int extra) {
        Map<String, String> params = buildReportParams(url);
        params.put("what", "" + what);
        params.put("extra", "" + extra);
        ReportManager.reportWithParams(
                AppContextHolder.getAppContext(), "exoplayer", "error", params);
    }

    private void reportPrepareStart(String url) {
        prepareStartTime = System.currentTimeMillis();
        ReportManager.reportWithParams(
                AppContextHolder.getAppContext(), "exoplayer", "prepare", buildReportParams(url));
    }

    private void reportPrepareCancel(String url) {
        ReportManager.reportWithParams(
                AppContextHolder.getAppContext(), "exoplayer", "prepare_cancel", buildReportParams(url));
    }

    private void reportPrepared(String url) {
        Map<String, String> params = buildReportParams(url);
        // Example: prepare started at 1000 ms and finished at 2350 ms gives start_duration 1350.
        params.put("start_duration", "" + (System.currentTimeMillis() - prepareStartTime));
        ReportManager.reportWithParams(
                AppContextHolder.getAppContext(), "exoplayer", "prepared", params);
    }

    private void reportSwitchSource(String url) {
        Map<String, String> params = buildReportParams(url);
        ReportManager.reportWithParams(
                AppContextHolder.getAppContext(), "exoplayer", "switch_source", params);
    }

    private Map<String, String> buildReportParams(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("videoPath", url);
        return params;
    }




    public int getVideoWidth(){
        return player.getVideoWidth();
    }
    /**
     * Outside IDEL, ERROR and END it defers to the player, where buffering with play requested
     * also counts as playing.
     */
    public boolean isPlaying(){
        if (state == VideoState.IDEL || state == VideoState.ERROR || state == VideoState.END){
            return false;
        }
        return player.isPlaying();
    }
    public boolean isPrepared() {
        // Relies on the ordering in VideoState: values 12 and up (PREPARED, STRARED, PAUSED,
        // STOPPED, PLAYBACKCOMPLETED) count as prepared, while ERROR at -1 and PREPARIING at 11 do
        // not.
        return state.getValue() >= VideoState.PREPARED.getValue();
    }


    public  void pause(){
        pausedByUser = true;
        // Acts only from PAUSED or STRARED and stops progress polling; in any other state only
        // pausedByUser changes.
        if (state == VideoState.PAUSED || state == VideoState.STRARED){
            player.pause();
            state =  VideoState.PAUSED ;
            notifyStateChanged();
            mainHandler.removeCallbacks(progressRunnable);
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }





    /**
     * Loads a new address into the existing player; the error wrapper uses it for the backup-host
     * switch. States whose value is below INITIALIZED (IDEL, END and ERROR) are rejected. Unlike
     * open, it calls player.prepare, which reuses the ExoPlayer and does nothing once stop or
     * release has discarded it. The prepared wrapper later applies seekPosition.
     */
    public void prepareUrl(String url){
        if (state.getValue() < VideoState.INITIALIZED.getValue()){
            return;
        }
        // When a prepare is still pending, the abandoned URL is reported as cancelled.
        if (state == VideoState.PREPARIING){
            reportPrepareCancel(tempUrl);
        }
        try {
            mainHandler.removeCallbacks(progressRunnable);
            this.url = url;
            // Without an HTTP proxy the URL goes through PlayerUrlHelper; with a proxy set it is
            // passed on unchanged.
            if (!HttpManager.requireInstance().isProxySet()) {
                this.tempUrl = cn.cydevex.player.PlayerUrlHelper.processUrl(url);
            } else {
                this.tempUrl = this.url;
            }
            player.setDataSource(AppContextHolder.getAppContext(), Uri.parse(tempUrl));
            reportPrepareStart(tempUrl);
            player.prepare();
            state = VideoState.PREPARIING;
            notifyStateChanged();
        } catch (Exception e) {
            e.printStackTrace();
            if (playerErrorListener != null) {
                playerErrorListener.onError(player, -999, 999);
            }
        }
    }
    /**
     * Afterwards the ExoVideoPlayer has dropped all its listeners and the state is END, so open,
     * which requires IDEL, is rejected until reset.
     */
    public void  release(){
        player.release();
        state = VideoState.END;
        notifyStateChanged();
        mainHandler.removeCallbacks(progressRunnable);
    }
    /**
     * Resets only the player's local fields; the loaded ExoPlayer remains, but IDEL blocks
     * everything except open.
     */
    public void  reset(){
        player.reset();
        state = VideoState.IDEL;
        notifyStateChanged();
        mainHandler.removeCallbacks(progressRunnable);
    }
    public void unmute() {
        setVolume(1);
    }

    public void seekByRatio(float ratio) {
        seekToRatio(ratio);
    }
    public void  seekTo(int position){
        // In a prepared state the seek happens at once; otherwise the target is stored for the
        // prepared wrapper to apply.
        if(state == VideoState.PREPARED || state == VideoState.STRARED || state == VideoState.PAUSED || state == VideoState.PLAYBACKCOMPLETED) {
            player.seekTo(position);
        } else {
            seekPosition = position;
        }
    }
    public void seekToRatio(float ratio) {
        // Example: a duration of 200000 ms and ratio 0.25 seeks to 50000. Before prepare
        // getDuration is 0, so any ratio gives 0, which is not kept as a pending seek.
        seekTo((int) (getDuration() * ratio));
    }

    public void  seekToMillis(long position){
        // Positions beyond Integer.MAX_VALUE ms wrap when cast to int.
        seekTo((int)position);
    }

    /**
     * Only from IDEL. Moves to INITIALIZED and then PREPARIING, notifying each step. hostSwitch is
     * created from the first address only and reused afterwards.
     */
    public void  open(Context context, String url) {
        if (state != VideoState.IDEL) {
            return;
        }
        this.url = url;
        if (!HttpManager.requireInstance().isProxySet()) {
            this.tempUrl = cn.cydevex.player.PlayerUrlHelper.processUrl(url);
        } else {
            this.tempUrl = this.url;
        }
        if (hostSwitch == null) {
            hostSwitch = HostSwitcher.getInstance().createTask(this.url);
        }
        try {
            player.setDataSource(context, Uri.parse(this.tempUrl));
            state = VideoState.INITIALIZED;
            notifyStateChanged();
            reportPrepareStart(this.tempUrl);
            player.prepareAsync();
            state = VideoState.PREPARIING;
            notifyStateChanged();
        } catch (Exception e) {
            // Errors here reach the error wrapper as -100/100; extra 100 goes straight to ERROR
            // without a host switch.
            e.printStackTrace();
            if (playerErrorListener != null) {
                playerErrorListener.onError(player, -100, 100);
            }
        }
    }

    public void  setDisplay(SurfaceHolder holder){
                     // Ignored in IDEL, END and ERROR, so the display must be set after open;
                     // setSurfaceView and setTextureView have no such check.
                     if (state == VideoState.IDEL || state==VideoState.END || state==VideoState.ERROR){
            return;
        }
        player.setDisplay(holder);
    }
    public void  setLooping(boolean looping){
        player.setLooping(looping);
    }
    public void  setCompletionListener(VideoPlayer.OnCompletionListener listener){
        // Replaces any earlier wrapper. The new one moves to PLAYBACKCOMPLETED and stops polling
        // before telling the caller.
        player.setCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer player) {
                    state =  VideoState.PLAYBACKCOMPLETED;
                    notifyStateChanged();
                    mainHandler.removeCallbacks(progressRunnable);
                    if (listener != null) {
                        listener.onCompletion(player);
                    }
            }
        });
    }

    public void  setErrorListener(VideoPlayer.OnErrorListener listener){
        // Kept in playerErrorListener as well, so open and prepareUrl can send their own failure
        // codes through the same path.
        playerErrorListener= new VideoPlayer.OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int what, int extra) {
                mainHandler.removeCallbacks(progressRunnable);
                // Reports against url, the address before PlayerUrlHelper processing, whereas the
                // prepare reports use tempUrl.
                reportError(url, what, extra);
                // When extra is 0, tries the backup address from hostSwitch and resumes at the
                // current position. State does not become ERROR and the caller's listener is not
                // told. This repeats on each such error while isEnabled holds.
                if (extra == 0) {
                    // 尝试切换到备用地址重新播放
                    hostSwitch.markFailed(url, null);
                    if (hostSwitch.canSwitchHost()) {
                        // The resume point is taken before the switch; the prepared wrapper seeks
                        // to it once the backup source is ready.
                        seekPosition = (int) player.getCurrentPosition();
                        url = hostSwitch.getCurrentUrl();
                        reportSwitchSource(url);
                        prepareUrl(url);
                        return true;
                    }
                }

                state = VideoState.ERROR;
                notifyStateChanged();
                // ExoVideoPlayer always sends what 1, so its errors get the generic message; the
                // network message needs MediaPlayer's IO, server-died or timed-out code.
                if(what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    ToastUtil.show(PlayerErrorStrings.playback_error_network);
                } else {
                    ToastUtil.show(PlayerErrorStrings.playback_error);
                }
                if (listener != null) {
                    listener.onError(player, what, extra);
                }
                return true;
            }
        };
        player.setErrorListener(playerErrorListener);
    }
    public void  setInfoListener(VideoPlayer.OnInfoListener listener){
        player.setInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(VideoPlayer player, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(player, what, extra);
                }
                return true;
            }
        });
    }



    public void setPreparedListener(VideoPlayer.OnPreparedListener listener){
        // Fired by ExoVideoPlayer's first rendered frame after each prepare, including after a
        // host switch. The order matters: the pending seek and the volume are applied before
        // start, so playback begins at the resume point, and the caller hears last.
        player.setPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer player) {
                reportPrepared(tempUrl);
                state = VideoState.PREPARED;
                notifyStateChanged();
                duration = getDuration();
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                    seekPosition = 0;
                }
                if (volume != 0) {
                    setVolume(volume);
                }


                if (!pausedByUser) {
                    start();
                }

                if (listener != null) {
                    listener.onPrepared(player);
                }

            }
        });
    }
    public void  setSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener){
        player.setSeekCompleteListener(new VideoPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(VideoPlayer player) {
                // After completion, a seek leaves playback paused at the new position instead of
                // staying in PLAYBACKCOMPLETED.
                if (state ==  VideoState.PLAYBACKCOMPLETED){
                    VideoProxy.this.player.pause();
                    state =  VideoState.PAUSED;
                    notifyStateChanged();
                    mainHandler.removeCallbacks(progressRunnable);
                }
                if (listener != null) {
                    listener.onSeekComplete(player);
                }
            }
        });
    }
    public void  setVideoSizeListener(VideoPlayer.OnVideoSizeChangedListener listener){
        player.setVideoSizeChangedListener(new VideoPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(VideoPlayer player, int width, int height, int widthAspectRatio, int heightAspectRatio) {
                if (listener != null) {
                    listener.onVideoSizeChanged(player, width, height, widthAspectRatio, heightAspectRatio);
                }

            }
        });
    }
    public void  setSurface(Surface surface){
        if (state == VideoState.IDEL || state==VideoState.END || state==VideoState.ERROR){
            return;
        }
        player.setSurface(surface);
    }
    public void  setSurfaceView(SurfaceView surfaceView){
        // Not gated by state; before prepareAsync the view is stored and attached once the
        // ExoPlayer is built.
        if (player instanceof ExoVideoPlayer) {
            ((ExoVideoPlayer) player).setSurfaceView(surfaceView);
        }
    }

    public void  setTextureView(TextureView textureView){
        if (player instanceof ExoVideoPlayer) {
            ((ExoVideoPlayer) player).setTextureView(textureView);
        }
    }

    public void setProgressInterval(int intervalMs) {
        this.progressIntervalMs = intervalMs;
    }

    public void setVolume(float volume) {
        // Applied at once and remembered for the next prepared callback.
        this.volume = volume;
        player.setVolume(volume, volume);
    }

    public void start() {
        pausedByUser = false;
        // Accepted from PREPARED, STRARED, PAUSED and PLAYBACKCOMPLETED; from PLAYBACKCOMPLETED it
        // rewinds to 0 first. Posting progressRunnable while a copy is queued is harmless, since
        // each run clears queued copies.
        if (state == VideoState.STRARED || state == VideoState.PAUSED || state == VideoState.PLAYBACKCOMPLETED||state == VideoState.PREPARED){
            if (state ==  VideoState.PLAYBACKCOMPLETED){
                seekTo(0);
            }
            player.start();
            state = VideoState.STRARED;
            notifyStateChanged();

            mainHandler.post(progressRunnable);
        }
    }
    public void stop(){
        // ExoVideoPlayer.stop releases the ExoPlayer, so STOPPED is not a state start accepts, and
        // position and duration then read 0.
        if (state == VideoState.STOPPED || state == VideoState.PREPARED || state == VideoState.STRARED || state == VideoState.PAUSED || state == VideoState.PLAYBACKCOMPLETED){
            player.stop();
            state = VideoState.STOPPED;
            notifyStateChanged();
            mainHandler.removeCallbacks(progressRunnable);
        }

    }

    /**
     * Snapshot for the control UI; position and duration are 0 outside the prepared states.
     */
    public AbstractControlView.PlayStatus buildControlState()
    {
        int duration = getDuration();
        int current = getCurrentPosition();

        AbstractControlView.PlayStatus playStatus = new AbstractControlView.PlayStatus();
        playStatus.playing = isPlaying();
        playStatus.position = current;
        playStatus.duration = duration;

        return playStatus;
    }



    public  int getCurrentPosition(){
        try{
            if (state == VideoState.PREPARED || state == VideoState.STRARED || state == VideoState.PAUSED || state == VideoState.STOPPED || state == VideoState.PLAYBACKCOMPLETED) {
                int position = (int)player.getCurrentPosition();
                // Negative player values are clamped to 0, and any exception also yields 0.
                return position < 0 ? 0 : position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDuration() {
        try {
            if (state == VideoState.PREPARED || state == VideoState.STRARED || state == VideoState.PAUSED || state == VideoState.STOPPED || state == VideoState.PLAYBACKCOMPLETED) {
                int playerDuration = (int)player.getDuration();
                return playerDuration < 0 ? 0 : playerDuration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    public int  getVideoHeight(){
        return player.getVideoHeight();
    }

    public interface OnProgressListener {
        /**
         * Both values are milliseconds, delivered every progressIntervalMs while started.
         */
        void onProgress(int currentPosition, int duration);
    }
    public interface OnControlStateListener {
        void onControlState(AbstractControlView.PlayStatus state);
    }

    public interface OnPlayStateListener {
        void onPlayStateChanged(VideoState state);
    }

}
