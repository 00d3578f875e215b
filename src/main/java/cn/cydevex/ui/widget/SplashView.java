/*
 * SplashView shows a launch ad as either a video played by MediaPlayer on a SurfaceView or a still
 * image, and reports the outcome through SplashListener using type 1 for video, 2 for image and 3
 * when nothing can be shown. Start comes from onAttachedToWindow or an explicit startSplashIfReady
 * call, or later from parseDataComplete once SplashManager delivers data after a start was
 * requested. startSplash picks video when a source URL exists; a player error or missing source
 * falls back to showSplashImage, and a missing image ends with skip(3). Timeouts, the skip
 * countdown and view updates run through the main-looper handler, and onDetachedFromWindow tears
 * all of it down.
 */
package cn.cydevex.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ad.track.ExRelativeLayout;
import cn.cydevex.splash.SplashManager;

import com.obvalia.utils.Logger;

import lib.splash.R;
import lib.common.ad.AdTracker;
import app.media.ScreenUtils2;

/**
 * 启动页，视频广告，图片广告的一个载体。
 */
public class SplashView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,MediaPlayer.OnVideoSizeChangedListener, SplashManager.SplashDataListener, View.OnTouchListener {

    /**
     * Counts down on the skip label once per second and then shows the plain label; the seconds
     * use integer division, so 14999 ms left shows "14s 跳过".
     */
    class SkipCountDownTimer extends CountDownTimer{

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipView.setText("跳过");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            skipView.setText(millisUntilFinished /1000 + "s 跳过");
        }
    }

    /**
     * Media player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * 缓存广告实例
     */
    private SplashManager splashManager;
    /**
     * Splash listener.
     */
    private SplashListener splashListener;
    /**
     * Splash show listener.
     */
    private SplashShowListener showListener;
    /**
     * Splash image param listener.
     */
    private SplashImageParamListener imageParamListener;
    /**
     * Created only in startVideoTimeout, and only while the skip view is shown; onPrepared checks
     * it for null so the video timeout is not armed twice.
     */
    private SkipCountDownTimer skipTimer;

    /**
     * Coordinates of the last ACTION_DOWN on the image view, in that view's pixels; getClickRegion
     * treats zero or negative values as "no touch recorded".
     */
    private int touchX;
    private int touchY;

    /**
     * 是否已经经过调用开始基本逻辑, 有可能是请求数据回调得到了调用，可能是用户初始化就调用了
     */
    boolean startRequested = false;


    /**
     * on attach 回调用于回调是否可以马上开始播放广告
     */
    public interface SplashInitCallback {
        /**
         * 回调是否现在就初始化好
         * @return true if the splash can start now
         */
        boolean isReady();
    }

    /**
     * When set, onAttachedToWindow starts the splash only if isReady() returns true; otherwise the
     * host must call startSplashIfReady itself.
     */
    private SplashInitCallback initCallback;
    /**
     * Surface holder.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Media started flag.
     */
    private boolean mediaStarted = false;
    /**
     * Scale by width.
     */
    private boolean scaleByWidth;
    /**
     * Default bitmap.
     */
    private Bitmap defaultBitmap = null;
    /**
     * Splash view title container.
     */
    private RelativeLayout titleContainer;
    /**
     * 视频广告的默认资源
     */
    private String defaultVideoUrl = null;

    /**
     * 静音控件
     */
    private TextView muteView;
    /**
     * 静音状态
     */
    private boolean isMute = true;


    /**
     * Skip view.
     */
    private TextView skipView;
    /**
     * Splash image view.
     */
    private ImageView splashImageView;

    /**
     * Logo view.
     */
    private ImageView logoView;

    /**
     * Surface view.
     */
    private SurfaceView videoSurfaceView;
    /**
     * Ad container.
     */
    private ExRelativeLayout adContainer;

    /**
     * Disable sound.
     */
    private boolean disableSound = true;

    /**
     * 图片广告展示时长
     */
    private int imageDisplayTime = 3000;


    /**
     * Whether the splash has been started.
     */
    private volatile boolean splashStarted = false;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any exception from initView is printed and swallowed, so construction itself does not throw.
     */
    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration is the video length in milliseconds from onPrepared. The timeout is posted even
     * when no countdown is shown; when it fires it mutes the player before reporting onTimeout(1).
     */
    private void startVideoTimeout(long duration) {
        if (skipView.isShown()) {
            skipTimer = new SkipCountDownTimer(duration, 1000);
            skipTimer.start();
        }
        handler.postDelayed(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
            if (splashListener != null) {
                splashListener.onTimeout(1);
            }
            splashManager.reportLibInfo("video time out skip");
        }, duration);
    }

    /**
     * Pads get margins from dimension resources and a mute button measured up from the bottom, 85
     * dp in landscape and 99 dp in portrait. Phones move the title container down 23 dp with a
     * notch or 11 dp without, and put the mute button 70 dp above the screen height. On pads the
     * title params are reapplied unchanged.
     */
    private void adjustLayout() {
        boolean isPad = ScreenUtils2.isPad(getContext());
        boolean isLandscape = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        int screenHeight = ScreenUtils2.getScreenHeight(getContext());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        RelativeLayout.LayoutParams layoutMuteParams = (RelativeLayout.LayoutParams)muteView.getLayoutParams();

        if (isPad) {
            //平板
            RelativeLayout.LayoutParams layoutLogoParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            RelativeLayout.LayoutParams layoutSkipParams = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
            if (isLandscape){
                //平板横向
                layoutMuteParams.topMargin = ScreenUtils2.getLandscapeHeight(getContext()) -  ScreenUtils2.dpToPx(85,getContext());
                layoutLogoParams.topMargin = (int)getResources().getDimension(R.dimen.space_30);
                layoutSkipParams.topMargin = (int)getResources().getDimension(R.dimen.space_33);
            }else{
                //平板竖向
                layoutMuteParams.topMargin = screenHeight -  ScreenUtils2.dpToPx(99,getContext());
                layoutLogoParams.topMargin = (int)getResources().getDimension(R.dimen.space_40);
                layoutSkipParams.topMargin = (int)getResources().getDimension(R.dimen.space_43);
            }
            logoView.setLayoutParams(layoutLogoParams);
            skipView.setLayoutParams(layoutSkipParams);
        } else {
            //手机
            if (ScreenUtils2.hasNotch(getContext())) {
                layoutParams.topMargin = ScreenUtils2.dpToPx(23, getContext());
            } else {
                layoutParams.topMargin = ScreenUtils2.dpToPx(11, getContext());
            }
            layoutMuteParams.topMargin = screenHeight  - ScreenUtils2.dpToPx(70, getContext());
            Logger.info("plashMutelayoutParams.topMargin: " + layoutMuteParams.topMargin);
        }
        titleContainer.setLayoutParams(layoutParams);
        muteView.setLayoutParams(layoutMuteParams);
    }

    /**
     * Picks one of four reference rectangles, given in creative pixels, and hands it to
     * getClickRegion. Example: a 750x1624 creative is under 800 wide, and its ratio 0.462 is
     * nearer 0.46 than 0.56, so the rectangle (85,1084)-(665,1224) is used. A 1536x2048 creative
     * has ratio 0.75 and gets (333,1359)-(1204,1569). If any exception is thrown, the method
     * returns 2.
     */
    private int getHotAreaType() {

        int originWidth = splashManager.getWidth();
        int originHeight = splashManager.getHeight();
        float scalOrigin = originWidth * 1.0f / originHeight;

        try {
            splashManager.reportLibInfo("hotAreaClick scalOrigin " + scalOrigin + " originWidth: " + originWidth + " originHeight " + originHeight);
            // Creative width alone separates phone creatives (under 800 px) from pad creatives.
            if (originWidth < 800) {
                //手机
                if (Math.abs(scalOrigin - 0.46) < Math.abs(scalOrigin - 0.56)){

                    return getClickRegion(85, 1084, 665, 1224);
                }else {

                    return getClickRegion(85, 934, 665, 1074);
                }
            } else {
                //平板
                if (Math.abs(scalOrigin - 0.75) < Math.abs(scalOrigin - 1.33)) {

                    return getClickRegion(333, 1359, 1204, 1569);
                } else {

                    return getClickRegion(589, 1247, 1460, 1457);
                }
            }
        } catch (Exception e) {
            splashManager.reportLibInfo("hotAreaClick error: " + e.getMessage());
        }
        return 2;
    }




    /**
     * The surface callback is registered before the validity check, so playback starts on
     * whichever comes first, a surface that already exists or a later surfaceCreated.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);

        // The player gets a display only after the surface exists, so playback starts from
        // surfaceCreated, or at once if the surface already exists.
        videoSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Stored so that startVideoPlay and onPrepared can attach the player's display.
                surfaceHolder = videoSurfaceView.getHolder();

                // Skips a second start when the surface is recreated during playback.
                if (!mediaPlayer.isPlaying()) {
                    startVideoPlay();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        if (videoSurfaceView.getHolder().getSurface().isValid()) {
            surfaceHolder = videoSurfaceView.getHolder();
            startVideoPlay();
        }

    }

    /**
     * Inflates the pad or phone layout into this view, binds every child the class uses, and wires
     * the click and touch handlers. It also registers this view as the data listener of the shared
     * SplashManager.
     */
    private void initView() {

        View viewContent;
        if (ScreenUtils2.isPad(getContext())) {
            //平板
            viewContent = LayoutInflater.from(getContext()).inflate(R.layout.view_splash_pad_horizontal, this);
        } else {
            viewContent = LayoutInflater.from(getContext()).inflate(R.layout.view_splash_vertical, this);
        }

        splashManager = SplashManager.getInstance();


        // Undone in onDetachedFromWindow so the manager stops calling back into a detached view.
        splashManager.setSplashDataListener(this);


        titleContainer = (RelativeLayout)viewContent.findViewById(R.id.rl_title_container);
        muteView = (TextView)viewContent.findViewById(R.id.tvSplashMute);
        // Flips isMute, the player volume and the icon together. With no player yet, only the flag
        // and the icon change.
        muteView.setOnClickListener(v -> {
            Logger.info("tvSplashMute onclick isMute=" + isMute);
            if (!isMute) {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
                isMute = true;
                muteView.setBackground(getContext().getResources().getDrawable(R.drawable.splash_view_mute));
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1, 1);
                }
                isMute = false;
                muteView.setBackground(getContext().getResources().getDrawable(R.drawable.splash_view_sound));
            }
        });


        skipView = (TextView)viewContent.findViewById(R.id.tvSplashSkip);
        // Mutes first so audio stops at once, then reports skip(2) while the image is visible and
        // skip(1) otherwise.
        skipView.setOnClickListener(v -> {
            splashManager.reportLibInfo("tvSplashSkip onclick");
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
            if (splashListener != null) {
                if (splashImageView.isShown()) {
                    splashListener.skip(2);
                    splashManager.reportLibInfo("splash skip image");
                } else {
                    splashListener.skip(1);
                    splashManager.reportLibInfo("splash video image");
                }
            }
        });

        splashImageView = (ImageView)viewContent.findViewById(R.id.imgSplashImage);
        splashImageView.setVisibility(View.GONE);

        // The touch listener returns false, so the click listener still fires. It records the
        // coordinates that getClickRegion tests.
        splashImageView.setOnTouchListener(this);

        // Every click is reported to AdTracker before it is classified. Region 0 counts as a skip
        // only while the skip view is shown. Regions 1 and 2 both call onClick with the image
        // router and differ only in logging.
        splashImageView.setOnClickListener(v -> {
            AdTracker.getInstance().reportClick(SplashManager.getInstance().getSplashModel());
            int hotAreaType = getHotAreaType();
            switch (hotAreaType){
                case 0: {
                    if (skipView.isShown()) {
                        Logger.info("skip onclick");
                        if (splashListener != null) {
                            splashListener.skip(2);
                        }
                    }
                    break;
                }
                case 1 : {

                    Logger.info("imgSplashImage onclick");
                    splashManager.reportLibInfo("splash image click");
                    if (splashListener != null) {
                        splashListener.onClick(2, splashManager.getImageRouter(), splashManager.getAid());
                    }
                    break;
                }
                case 2 : {

                    if (splashListener != null) {
                        splashListener.onClick(2, splashManager.getImageRouter(), splashManager.getAid());
                    }

                    break;
                }
            }
        });
        videoSurfaceView = (SurfaceView)viewContent.findViewById(R.id.surface_guide_video);


        // The first frame fills the surface until the first video frame renders; onPrepared's info
        // listener then clears it to transparent.
        Drawable firstFrame = splashManager.getVideoFirstFrame();
        if (firstFrame != null){
            Logger.info("first frame has data");
            videoSurfaceView.setBackground(firstFrame);
        } else{
            Logger.info("first frame is null");
            videoSurfaceView.setBackgroundColor(Color.WHITE);
        }

        // A tap on the video mutes it, reports the click, and passes the video router with type 1.
        videoSurfaceView.setOnClickListener(v -> {
            //点击SurfaceView
            Logger.info("svSplashSurfaceView onclick");
            splashManager.reportLibInfo("splash video click");
            AdTracker.getInstance().reportClick(SplashManager.getInstance().getSplashModel());
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0,0);
            }
            if (splashListener != null){
                splashListener.onClick(1, splashManager.getVideRoter(),splashManager.getAid());
            }
        });
        adContainer = (ExRelativeLayout)viewContent.findViewById(R.id.rl_guide_junior_container);

        logoView = (ImageView)viewContent.findViewById(R.id.img_logo);
        // Set from whatever the manager holds now; parseDataComplete sets it again once data
        // arrives.
        logoView.setBackground(splashManager.getSplashLogo());

        // 设置特殊的位置
        adjustLayout();

        // A param listener takes over sizing of the image view, so width-based matrix scaling is
        // switched off. setSplashImageViewParamListener does the same.
        if (imageParamListener != null){
            imageParamListener.onImageViewReady(this.splashImageView);
            scaleByWidth = false;
        }
    }

    /**
     * Stop failures are caught on their own so release still runs. Nulling the field lets
     * startSplash build a fresh player later, and lets the null checks elsewhere skip a released
     * player.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                Logger.info("release media");
                try {
                    mediaPlayer.setVolume(0,0);
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Logger.error("stop error");
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.error("release error");
            splashManager.reportLibInfo("release media error");
        }
    }

    /**
     * Video is chosen when the manager URL is non-null or the default URL is non-empty; an
     * existing player is reused through startVideoPlay. splashStarted is set on every path,
     * including an image path that ends in skip(3).
     */
    private void startSplash() {

        if (!mediaStarted && (splashManager.getSplashVideoUrl() != null || !TextUtils.isEmpty(defaultVideoUrl))){

            Logger.info("int media");
            if (mediaPlayer == null) {
                Logger.info("initMedia api");
                initMediaPlayer();
            }else{
                Logger.info("start play api");
                startVideoPlay();
            }
        } else {

            Logger.info("showSplashImage api");
            showSplashImage();
        }

        splashStarted = true;
    }

    /**
     * Uses the manager's drawable first, then the default bitmap. If neither exists it hides the
     * ad container, reports skip(3) and returns without posting a timeout.
     */
    private void showSplashImage() {

        splashImageView.setVisibility(View.VISIBLE);
        Drawable imageUrl = splashManager.getSplashImage();
        if (imageUrl != null){
            // Scales by the drawable's intrinsic width so the image spans the real screen width.
            if (scaleByWidth) {
                scaleImageToScreen(imageUrl.getIntrinsicWidth());
            }
            splashImageView.setImageDrawable(imageUrl);

            if (showListener != null) {
                showListener.onShown(2, splashManager.getAid());
            }
            splashManager.reportLibInfo("start url bitmap");

        }else if (defaultBitmap != null ){

            if (scaleByWidth){
                scaleImageToScreen(defaultBitmap.getWidth());
            }

            splashImageView.setImageDrawable(new BitmapDrawable(getResources(),defaultBitmap));

            if (showListener != null) {
                showListener.onShown(2, splashManager.getAid());
            }
            splashManager.reportLibInfo("start default bitmap");
        }else {
            Logger.info("no image skip");
            splashManager.reportLibInfo("start bitmap but no res");
            adContainer.setVisibility(GONE);
            if (splashListener != null) {
                splashListener.skip(3);
            }

            return;
        }

        // Also reached when video fails, so the video controls are hidden here rather than by the
        // caller.
        muteView.setVisibility(View.GONE);
        videoSurfaceView.setVisibility(View.GONE);

        // The manager timeout is in seconds and is clamped to 3–10 s: 0 gives 3000 ms, 5 gives
        // 5000 ms and 15 gives 10000 ms. This overwrites any value set through
        // setImageDisplayTime.
        if (splashManager.getImageTimeOut() < 3){
            imageDisplayTime = 3 * 1000;
        }else if (splashManager.getImageTimeOut() > 10){
            imageDisplayTime = 10 * 1000;
        } else{
            imageDisplayTime = splashManager.getImageTimeOut() * 1000;
        }
        Logger.info("splash image time out: " + imageDisplayTime);

        // Posted on the main-looper handler, so onDetachedFromWindow can cancel it.
        handler.postDelayed(() ->{
            if (splashListener != null) {
                splashListener.onTimeout(2);
            }
            splashManager.reportLibInfo("image splash skip time out");
        }, imageDisplayTime);
    }
    
    /**
     * Needs a non-null mediaPlayer. The manager URL wins over the default URL; with no source the
     * player is released and the image path runs instead. prepare() is synchronous, so it blocks
     * the calling thread, and any exception from the source, prepare or display falls back to the
     * image.
     */
    private void startVideoPlay() {
        try {

            if (mediaPlayer.isPlaying()){
                Logger.info("startPlay but isplaying");
                return;
            }
            
            if (splashManager.getSplashVideoUrl() != null){
                splashManager.reportLibInfo("start url video");
                mediaPlayer.setDataSource(splashManager.getSplashVideoUrl());
                if (showListener != null) {
                    // onShown(1) is reported as soon as a data source is set, before prepare
                    // succeeds.
                    showListener.onShown(1,splashManager.getAid());
                }

            }else {
                if (TextUtils.isEmpty(defaultVideoUrl)){
                    splashManager.reportLibInfo("start video but no res");
                    Logger.info("has no video source");
                    releaseMediaPlayer();
                    showSplashImage();
                    return;
                } else{
                    splashManager.reportLibInfo("start default video");
                    mediaPlayer.setDataSource(defaultVideoUrl);
                    if (showListener != null) {
                        showListener.onShown(1,splashManager.getAid());
                    }
                }
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // With sound disabled, playback starts at zero volume with the mute icon. Otherwise
            // the volume is left as it is.
            if (disableSound) {
                mediaPlayer.setVolume(0, 0);
                muteView.setBackground(getContext().getResources().getDrawable(R.drawable.splash_view_mute));
            }
            mediaPlayer.setLooping(false);

            mediaPlayer.prepare();

            // The display is attached again in onPrepared; this call covers the surface being
            // ready now.
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            Logger.info("play video error show image");
            e.printStackTrace();
            showSplashImage();
        }
    }

    /**
     * Returns 1 if the last touch hit the given hot area, 0 if it hit the skip area, 2 otherwise.
     */
    int getClickRegion(int x1,int y1,int x2,int y2){
        float scaleX = 1;
        float scaleY = 1;
        if (touchX > 0 && touchY > 0){

            if (scaleByWidth){
                //图片真实大小特别大
                scaleX = (splashImageView.getWidth() * 1.0f) / (splashManager.getWidth());
                scaleY = scaleX;
            } else if (splashImageView.isShown()){
                //屏幕显示的不一定大,scalueType为fitxy
                scaleX = (splashImageView.getWidth() * 1.0f) / (splashManager.getWidth());
                scaleY = (splashImageView.getHeight() * 1.0f) / (splashManager.getHeight());
            }
            Rect hotRect = new Rect(Math.round(x1 * scaleX), Math.round(y1 * scaleY), Math.round(x2 * scaleX), Math.round(y2 * scaleY));

            if (hotRect.contains(touchX, touchY)) {
                return 1;
            }
            if (skipView.isShown()) {
                int skipLeft = skipView.getLeft() - (int) getContext().getResources().getDimension(R.dimen.space_144);
                int skipBottom = skipView.getBottom() + (int) getContext().getResources().getDimension(R.dimen.space_144);
                Logger.info("skip hot area x:" + skipLeft + " y:" + skipBottom + " click x:" + touchX + " y:" + touchY);
                if (touchX > skipLeft && touchY < skipBottom) {
                    return 0;
                }
            }
        } else{
            return 2;
        }

        return 2;
    }



    public void setWaitTime(int time) {
    }

    /**
     * 加载并开始开屏广告
     */
    public void startSplashIfReady() {
        // Starts only when not already started and either manager data or a default bitmap exists;
        // a default video URL alone does not pass this check. Every call that does not start,
        // including one after the splash has begun, reports skip(3). startRequested is set in all
        // cases so that a later parseDataComplete can start the splash.
        if (!splashStarted && (splashManager.existSplashData() ||defaultBitmap != null)) {
            startSplash();
        } else {

            if (splashListener != null) {
                splashListener.skip(3);
            }
        }
        startRequested = true;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (initCallback != null) {
            if (initCallback.isReady()) {
                startSplashIfReady();
            }
        } else {
            startSplashIfReady();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player, unregisters from the manager, cancels the countdown, then clears
        // all posted timeouts and messages, so no listener callback fires after detach.
        super.onDetachedFromWindow();
        releaseMediaPlayer();
        splashManager.setSplashDataListener(null);
        if (skipTimer != null){
            skipTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.info("onError:" + what + " extra: "+extra );
        splashManager.reportLibInfo("play error :" + what);
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mp.setOnInfoListener((mp1, what, extra) -> {
                if(what== MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    videoSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
            Logger.info("mMediaPlayer.start()");
            mediaPlayer.start();

            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            Logger.info("Duration:" + mediaPlayer.getDuration());
            // A countdown created by an earlier prepare means the timeout is already pending.
            if (skipTimer == null){
                startVideoTimeout(mediaPlayer.getDuration());
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press position is kept. Returning false lets the click listener handle the tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = Math.round(event.getX());
            touchY = Math.round(event.getY());
        }
        return false;
    }

    /**
     * 解析数据完成回调.
     */
    @Override
    public void parseDataComplete() {

        // setAdItem runs on the calling thread, while the view changes are posted to the
        // main-looper handler. The splash starts there only if a start was requested before the
        // data arrived and has not happened yet.
        Logger.info("parseDataComplete");
        adContainer.setAdItem(SplashManager.getInstance().getSplashModel());
        // Cancels a pending what=1 message, which would otherwise report skip(2).
        handler.removeMessages(1);
        handler.post(() ->{
            logoView.setBackground(splashManager.getSplashLogo());
            adContainer.setVisibility(VISIBLE);
            Logger.info("parseDataComplete setSplashMediaData");
            if (!splashStarted && startRequested) {
                startSplash();
            }
        });
    }

    /**
     * Set the disableSound.
     */
    public void setDisableSound(boolean disableSound) {
        // Read in startVideoPlay, so it takes effect only when set before playback starts.
        this.disableSound = disableSound;
    }



    /**
     * Sets the image display time.
     */
    public void setImageDisplayTime(int time) {
        // showSplashImage replaces this value with the clamped manager timeout when the image is
        // shown.
        this.imageDisplayTime = time;
    }

    /**
     * Sets the visibility for the mute button.
     */
    public void setMuteVisibility(int visibility) {
        if (muteView != null) {
            muteView.setVisibility(visibility);
        }

    }
    /**
     * Sets the  visibility for the skip button.
     */
    public void setSkipViewVisibility(int visibility) {
        if (skipView != null) {
            skipView.setVisibility(visibility);
        }
    }

    /**
     * Sets default image.
     */
    public void setSplashDefaultImage(Bitmap bitmap) {
        // A non-null bitmap lets startSplashIfReady start without manager data, and serves as the
        // fallback image.
        this.defaultBitmap = bitmap;
    }

    public void setScaleByWidth(Boolean scaleByWidth) {
        // The Boolean is unboxed, so passing null throws. A param listener resets the flag to
        // false.
        this.scaleByWidth = scaleByWidth;
    }

    public void setSplashImageViewParamListener(SplashImageParamListener imageParamListener) {
        this.imageParamListener = imageParamListener;
        // initView runs in the constructor, so once the image view is bound, the listener is
        // called immediately.
        if (imageParamListener != null && splashImageView != null) {
            imageParamListener.onImageViewReady(this.splashImageView);
            scaleByWidth = false;
        }
    }

    /**
     * Image param listener.
     */
    public interface SplashImageParamListener {
        /**
         * Splash image view is ready.
         */
        void onImageViewReady(ImageView imageView);
    }

    /**
     * The interface Video start listener.
     */
    public interface SplashShowListener {
        /**
         * On video shown boolean.
         *
         * @param type the type
         * @return the boolean
         */
        boolean onShown(int type, long aid);
    }

    /**
     * The interface Splash listener.
     * Types: 1 video, 2 image, 3 nothing to show.
     */
    public interface SplashListener {
        /**
         * On timeout.
         * @param type the type
         */
        void onTimeout(int type);

        /**
         * On click.
         *
         * @param type the type
         */
        void onClick(int type, String url,long aid);

        /**
         * Skip.
         * @param type the type
         */
        void skip(int type);
    }

    /**
     * Sets splash show listener.
     */
    public void setSplashShowListener(SplashShowListener highAdShowListener) {
        this.showListener = highAdShowListener;
    }

    /**
     * Set splash listener.
     */
    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * Sets default video url.
     *
     */
    public void setSplashDefaultVideo(String uri) {
        // Used only when the manager has no video URL; a null or empty value means no default
        // video.
        this.defaultVideoUrl = uri;
    }

    /**
     * Sets splash init.
     */
    public void setSplashInit(SplashInitCallback init) {
        // Must be set before the view is attached to take effect in onAttachedToWindow.
        initCallback = init;
    }


    /**
     * Scales the splash image so that its width fills the screen.
     *
     * @param width the image width
     */
    public void scaleImageToScreen(int width) {

        // Scales uniformly by real screen width over image width, so a 750 px image on a 1080 px
        // screen gets scale 1.44. The view's context must be an Activity for the cast, and a width
        // of 0 yields an infinite scale.
        splashImageView.setScaleType(ImageView.ScaleType.MATRIX);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) splashImageView.getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        float scale = (1.0f * screenWidth) / (1.0f * width);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        splashImageView.setImageMatrix(matrix);
    }

    /**
     * The Splash message handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@SuppressLint("HandlerLeak") Message msg) {
            switch (msg.what){
                // Message 1 reports an image skip; parseDataComplete removes any pending one.
                case 1:
                    if (splashListener != null) {
                        splashListener.skip(2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
