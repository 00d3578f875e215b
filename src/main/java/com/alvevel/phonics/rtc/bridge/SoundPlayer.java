/*
 * Plays the app's short sound cues from one shared instance. A role-change clip is loaded from
 * assets into a SoundPool, and both its loading and its playback run on a dedicated "sound pool"
 * HandlerThread. The start sound and a resource sound use a single MediaPlayer on the calling
 * thread. init must run before playRoleChangeSound; release frees the pool and the thread, after
 * which init can build them again.
 */
package com.alvevel.phonics.rtc.bridge;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.obvalia.utils.AppContextHolder;

public class SoundPlayer {
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private HandlerThread soundThread;
    private Handler soundHandler;
    private int roleChangeSoundId;
    private String startSoundPath;
    /**
     * Set as soon as load() returns an id, which can be before SoundPool has finished decoding the
     * clip.
     */
    private boolean soundLoaded;

    /**
     * Created eagerly when the class loads.
     */
    private static SoundPlayer instance = new SoundPlayer();

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    /**
     * Runs on the sound thread through message 0. load returns the sample id at once and finishes
     * decoding later, which the load-complete listener logs.
     */
    private void loadRoleChangeSound() {
        try {
            AssetFileDescriptor assetFileDescriptor = AppContextHolder.getContext().getResources().getAssets().openFd("ten_ai_role_change.mp3");
            roleChangeSoundId = soundPool.load(assetFileDescriptor, 0);
            soundLoaded = true;
            assetFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSoundId(int soundId) {
        // Role-change requests made before the load has run, or after release, are dropped.
        if (!soundLoaded) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = soundId;

        soundHandler.sendMessage(msg);
    }

    public void init() {

        // Repeat calls are ignored until release sets soundPool back to null.
        if (soundPool != null) {
            return;
        }

        // API 21 and later use the builder with media attributes, and older versions use the
        // stream-type constructor; both allow 16 streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)  // 媒体用途
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)  // 音乐类型
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(16)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        }

        soundThread = new HandlerThread("sound pool");
        soundThread.start();
        soundHandler = new Handler(soundThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 1: {
                            long playStartTime = System.currentTimeMillis();
                            // Full left and right volume, priority 16, no loop, normal rate.
                            soundPool.play(msg.arg1, 1, 1, 16, 0, 1);
                        }
                        break;
                        case 0: {
                            loadRoleChangeSound();
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Loading is queued as the first message, so the asset is read on the sound thread rather
        // than on the caller's thread.
        soundHandler.sendEmptyMessage(0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i("zl", status + "===sampleId==" + sampleId);
            }
        });

        // An empty or missing config value makes playStartSound fall back to the bundled resource.
        startSoundPath = OnlineConfigManager.getInstance().getString("homework_start_sound");
    }

    public void playResourceSound() {
        try {
            // Only one MediaPlayer is kept; starting a sound releases whatever the previous player
            // held.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // raw sound resource
            mediaPlayer = MediaPlayer.create(AppContextHolder.getContext(), 2131755010);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playStartSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            if (!TextUtils.isEmpty(startSoundPath)) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // The configured path is prepared synchronously on the calling thread before
                // playback starts.
                mediaPlayer.setDataSource(startSoundPath);
                mediaPlayer.prepare();
            } else {
                // raw sound resource used when no start sound is configured
                mediaPlayer = MediaPlayer.create(AppContextHolder.getContext(), 2131755011);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playRoleChangeSound() {
        playSoundId(roleChangeSoundId);
    }

    public void release() {
        if (soundPool != null) {
            soundLoaded = false;
            // Active streams are paused, then the sample and the pool are freed; quitSafely stops
            // the thread after the messages already due have been handled.
            soundPool.autoPause();
            soundPool.unload(roleChangeSoundId);
            soundPool.release();
            soundPool = null;

            soundThread.quitSafely();
            soundThread = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
