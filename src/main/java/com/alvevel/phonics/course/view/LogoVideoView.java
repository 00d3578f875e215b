/*
 * Plays one raw video resource on a TextureView centred in this layout. The resource is named by
 * the required rawFile layout attribute, and the texture is sized from the display at a
 * height-to-width ratio of 0.56. Construction reads the attribute, creates the TextureView and
 * MediaPlayer, and sizes the texture. Playback starts only after initSurfaceListener is called and
 * the surface becomes available. The playState field gates setup, pause and resume, and
 * stopPlayback ends in Stop after releasing the player.
 */
package com.alvevel.phonics.course.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.alvevel.phonics.course.CourseStyleable;

public class LogoVideoView extends RelativeLayout {
    public enum PlayState {
        Idle,//未播放
        Playing,//播放中
        Pause, //暂停
        Stop//停止
    }

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    /**
     * Set to Idle in initView and to Playing only after prepare and start succeed. The completion
     * and error listeners set it back to Idle, but only when a callback is set.
     */
    private PlayState playState;

    private PlayCallback callback;

    public interface PlayCallback {
        void onPlayCompleted();
        void onPlayError();
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    private int rawFileId;
    /**
     * Nothing is needed here because prepare() in the surface listener is synchronous and start()
     * is called right after it.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The state returns to Idle only when a callback is set; without one it stays Playing
            // after the video ends.
            if (callback != null) {
                playState = PlayState.Idle;
                callback.onPlayCompleted();
            }
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (callback != null) {
                playState = PlayState.Idle;
                callback.onPlayCompleted();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            return true;
        }
    };

    public LogoVideoView(Context context) throws Exception {
        this(context, null);
    }

    public LogoVideoView(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public LogoVideoView(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, CourseStyleable.LogoVideoView);
        // getResourceId returns the -1 default when the attribute is missing, and the check below
        // turns that into an exception, so inflating without rawFile fails.
        rawFileId = typedArray.getResourceId(CourseStyleable.LogoVideoView_rawFile, -1);
        typedArray.recycle();
        if (rawFileId < 0) {
            throw new Exception("rawFile attr must be declared in layout xml");
        }

        initView(context);
    }

    private MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Fits a box whose height is width * ratio, keeping the full container width unless that box
     * would be too tall. Example with 1920x1080 and 0.56: scaledWidth = (int)(1080 / 0.56) = 1928,
     * which exceeds 1920, so height = (int)(1920 * 0.56) = 1075, giving 1920x1075. With 2400x1080
     * the result is 1928x1080.
     */
    private Pair<Integer, Integer> fitSizeByWidth(int containerWidth, int containerHeight, float ratio) {
        int width = containerWidth;
        int height = containerHeight;

        int scaledWidth = (int) (containerHeight / ratio);
        if (scaledWidth > width) {
            height = (int) (containerWidth * ratio);
        } else {
            width = scaledWidth;
        }
        return new Pair<>(width, height);
    }

    /**
     * Same fit with width and height roles swapped. Example with 1080x1920 and 0.56: scaledHeight
     * = (int)(1080 / 0.56) = 1928, which exceeds 1920, so width = (int)(1920 * 0.56) = 1075,
     * giving 1075x1920.
     */
    private Pair<Integer, Integer> fitSizeByHeight(int containerWidth, int containerHeight, float ratio) {
        int width = containerWidth;
        int height = containerHeight;

        int scaledHeight = (int) (containerWidth / ratio);
        if (scaledHeight > height) {
            width = (int) (containerHeight * ratio);
        } else {
            height = scaledHeight;
        }
        return new Pair<>(width, height);
    }

    private void initView(Context context) {
        textureView = new TextureView(context);
        mediaPlayer = new MediaPlayer();
        playState = PlayState.Idle;

        int windowWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int windowHeight = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        Pair<Integer, Integer> sizePair = null;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //外部容器取最大可取值，最大宽度填满容器左右，高度按照视频宽高比自适应；假如高度大可以纵向填满，视频最大宽度也只能向内部父容器横向按视频比例缩小一点。
            sizePair = fitSizeByWidth(windowWidth, windowHeight, 0.56f);
        } else {
            //外部容器取最大可取值，最大高度填满容器上下，宽度按照视频宽高比自适应；假如宽度大可以横向填满，视频最大高度也只能向内部父容器纵向按视频比例缩小一点。
            sizePair = fitSizeByHeight(windowWidth, windowHeight, 0.56f);
        }
        // A zero dimension falls back to MATCH_PARENT rather than a zero-sized texture.
        int width = ((sizePair.first == 0) ? ViewGroup.LayoutParams.MATCH_PARENT : sizePair.first);
        int height = ((sizePair.second == 0) ? ViewGroup.LayoutParams.MATCH_PARENT : sizePair.second);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(textureView, params);
    }

    private void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    public final PlayState getPlayState() {
        return playState;
    }

    /**
     * Acts only while Playing. The state is switched to Pause before pause() is called, so it
     * stays Pause even if that call throws and onPlayError is reported.
     */
    public final void pausePlayback() {
        if (playState == PlayState.Playing) {
            try {
                playState = PlayState.Pause;
                mediaPlayer.pause();
            } catch (Exception e) {
                if (callback != null) {
                    callback.onPlayError();
                }
            }
        }
    }

    public final void resumePlayback() {
        if (playState == PlayState.Pause) {
            try {
                // The state becomes Playing only after start() returns, so a failed resume leaves
                // it at Pause.
                mediaPlayer.start();
                playState = PlayState.Playing;
            } catch (Exception e) {
                if (callback != null) {
                    callback.onPlayError();
                }
            }
        }
    }

    public void adjustVideoLayout() {

        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getResources().getDisplayMetrics().heightPixels;

        // Swapping makes width the larger side, so the texture is always sized as landscape. For
        // example, 1080x1920 becomes 1920x1080, which yields 1920x1075.
        if (windowHeight > windowWidth) {
            int width = windowWidth;
            int height = windowHeight;
            windowWidth = height;
            windowHeight = width;
        }

        Pair<Integer, Integer> sizePair = fitSizeByWidth(windowWidth, windowHeight, 0.56f);
        int tmpWidth = ((sizePair.first == 0) ? ViewGroup.LayoutParams.MATCH_PARENT : sizePair.first);
        int tmpHeight = ((sizePair.second == 0) ? ViewGroup.LayoutParams.MATCH_PARENT : sizePair.second);

        // Only an existing layout params object is edited in place; if the texture has none yet,
        // nothing is resized.
        if (textureView.getLayoutParams() != null) {
            textureView.getLayoutParams().width = tmpWidth;
            textureView.getLayoutParams().height = tmpHeight;
        }
    }

    /**
     * Must be called before the surface becomes available, or playback never starts; all player
     * setup happens in the listener below.
     */
    public final void initSurfaceListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    // Setup runs only from Idle; in Playing, Pause or Stop a newly available
                    // surface is ignored.
                    if (getPlayState() != PlayState.Idle) {
                        return;
                    }
                    Surface surface = new Surface(surfaceTexture);

                    MediaPlayer mediaPlayer = getMediaPlayer();
                    // Listeners are attached before setDataSource and prepare, so events after
                    // start reach them.
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    mediaPlayer.setOnErrorListener(errorListener);
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
                    mediaPlayer.setVolume(8, 8);
                    // The resource URI is built from the app's package name and the raw resource
                    // id read in the constructor.
                    Uri uri = Uri.parse("android.resource://" + getContext().getApplicationContext().getPackageName() + "/" + rawFileId);
                    mediaPlayer.setDataSource(getContext(), uri);
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    setPlayState(PlayState.Playing);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onPlayError();
                    }
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * A second call returns at once. pausePlayback, resumePlayback and surface setup all refuse to
     * act in Stop.
     */
    public final void stopPlayback() {
        try {
            if (playState == PlayState.Stop) {
                return;
            }
            try {
                mediaPlayer.stop();
            } finally {
                // Runs in finally, so the player is released and the state becomes Stop even if
                // stop() throws; if release() itself throws, the state is not updated.
                mediaPlayer.release();
                playState = PlayState.Stop;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onPlayError();
            }
            e.printStackTrace();
        }
    }
}
