/*
 * Wraps MediaPlayer so start, pause and seek may be called at any time, including during async
 * preparation. Those calls only set bits in pendingFlags and post a message to a main-thread
 * handler. The handler applies them once preparing is false: first seek, then start, then pause.
 * Setting a data source marks the player as preparing, installs internal listeners and starts
 * prepareAsync. onPrepared clears the flag and reposts, which replays any queued actions. reset
 * and release drop the queue.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.media.listener.PreparedCallback;

import com.obvalia.utils.Logger;

public class ControlledMediaPlayer extends MediaPlayer {

    private Uri dataUri;

    private volatile boolean preparing;
    /**
     * Bit 0x01 means a start is pending, 0x02 a pause, 0x04 a seek to seekPosition.
     */
    private volatile int pendingFlags;
    private int seekPosition;

    /**
     * The caller's listeners are kept here and called from the internal ones installed on the base
     * player.
     */
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;

    private PreparedCallback prepareCallback;

    public String getDataUriString(){
        if(dataUri == null){
            return "";
        }
        return dataUri.toString();
    }


    public boolean setDataSource2(Context context, Uri dataUri) {
        return setDataSourceWithAsset(context, dataUri, null);
    }

    /**
     * On Android N and later, an asset path is opened first, because
     * setDataSource(AssetFileDescriptor) exists only from API 24. If the asset cannot be opened,
     * the player falls back to the URI. Returns false without preparing when setting the source
     * throws.
     */
    public boolean setDataSourceWithAsset(Context context, Uri dataUri, String assetDataPath) {
        try {
            this.dataUri = dataUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AssetFileDescriptor afd = null;
                if (!TextUtils.isEmpty(assetDataPath)) {
                    // The descriptor is closed when this block ends; it is only needed while
                    // setDataSource reads it.
                    try (AssetFileDescriptor assetFd = context.getAssets().openFd(assetDataPath)) {
                        this.setDataSource(assetFd);
                        afd = assetFd;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (afd == null) {
                    this.setDataSource(context.getApplicationContext(), dataUri);
                }
            } else {
                this.setDataSource(context.getApplicationContext(), dataUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (prepareCallback != null) {
            prepareCallback.onPrepared(this);
        }
        // Set before prepareAsync so that any action queued from here on waits for onPrepared.
        preparing = true;
        installListeners();
        prepareAsyncSafely();
        return true;
    }

    @Override
    public void pause() {

        // A pause that follows an unapplied start just cancels the start; otherwise a pause is
        // queued.
        if ((pendingFlags & 0x01) == 0) {
            pendingFlags |= 0x02;
        } else {
            pendingFlags &= ~(0x01);
        }
        scheduleAction();
    }

    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public void release() {
        preparing = false;
        pendingFlags = 0;
        preparedListener = null;
        errorListener = null;
        long startAt = System.currentTimeMillis();
        super.release();
        Logger.d("cost time: " + (System
                .currentTimeMillis() - startAt));
    }

    @Override
    public void reset() {
        preparing = false;
        pendingFlags = 0;
        long startAt = System.currentTimeMillis();
        super.reset();
        Logger.d("cost time: " + (System
                .currentTimeMillis() - startAt));
    }

    @Override
    public void seekTo(int ms) {
        // Only the last seek position before the handler runs is applied.
        seekPosition = ms;
        pendingFlags |= 0x04;
        scheduleAction();
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // Stored rather than passed to the base player, so the internal error listener stays in
        // place and forwards to this one.
        errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }


    @Override
    public void start() {
        // A new start cancels any queued pause.
        pendingFlags |= 0x01;
        pendingFlags &= ~(0x02);
        scheduleAction();
    }

    private void installListeners() {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d("onPrepared");
                // Cleared before scheduleAction so the handler does not return early and the
                // queued actions run.
                preparing = false;
                scheduleAction();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });

        super.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.d("what: " + what + ", extra: " + extra);
                if (errorListener != null) {
                    return errorListener.onError(mp, what, extra);
                }
                return false;
            }
        });

    }

    private void prepareAsyncSafely() {
        Logger.d("prepareAsync start");
        try {
            prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(this, -1, -1);
            }
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // While preparing, the flags stay set and nothing runs; onPrepared reposts the message
            // later.
            if (preparing) return;
            if ((pendingFlags & 0x04) != 0) {
                pendingFlags &= ~(0x04);
                ControlledMediaPlayer.super.seekTo(seekPosition);
                seekPlayer();
            }

            if ((pendingFlags & 0x01) != 0) {
                pendingFlags &= ~(0x01);
                startPlayer();
            }

            if ((pendingFlags & 0x02) != 0) {
                pendingFlags &= ~(0x02);
                pausePlayer();
            }
        }
    };

    private void scheduleAction() {
        handler.sendEmptyMessage(0);
    }

    private void seekPlayer() {
        long startAt = System.currentTimeMillis();
        super.seekTo(seekPosition);
        Logger.d("seekto ms: " + seekPosition + ", cost time: " + (System
                .currentTimeMillis() - startAt));
    }

    private void startPlayer() {
        long startAt = System.currentTimeMillis();
        super.start();
        Logger.d("cost time: " + (System
                .currentTimeMillis() - startAt));
    }

    private void pausePlayer() {
        long startAt = System.currentTimeMillis();
        super.pause();
        Logger.d("cost time: " + (System
                .currentTimeMillis() - startAt));
    }
}
