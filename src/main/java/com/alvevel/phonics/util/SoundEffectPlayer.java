/*
 * Plays short sound resources through one lazily created SoundPool that all callers share. The
 * first request for a resource starts loading it and records the resource-to-sample mapping right
 * away. That play waits in pendingLoads until the pool's single load listener dispatches it by
 * sample id. Later requests play the cached sample directly.
 */
package com.alvevel.phonics.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class SoundEffectPlayer {
    private static SoundPool soundPool;
    /**
     * Maps a resource id to a SoundPool sample id. An entry is added as soon as loading starts,
     * before the load completes.
     */
    private static final SparseIntArray loadedSoundIds;
    // What each sample still loading plays on completion, by sample id; the pool has one listener.
    private static final SparseArray<SoundPool.OnLoadCompleteListener> pendingLoads;


    static {
        loadedSoundIds = new SparseIntArray();
        pendingLoads = new SparseArray<>();
    }

    private static SoundPool getSoundPool() {
        if (null != soundPool) {
            return soundPool;
        }
        // At most 5 streams play at once. This constructor takes the maximum stream count, the
        // stream type and a source quality of 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                SoundPool.OnLoadCompleteListener pending = pendingLoads.get(sampleId);
                // Each pending play is removed as it runs, so it fires at most once per loaded
                // sample.
                pendingLoads.remove(sampleId);
                if (null != pending) {
                    pending.onLoadComplete(soundPool, sampleId, status);
                }
            }
        });
        return soundPool;
    }

    public static void playSound(Context context, int soundResId) {
        playSoundWithCallback(context, soundResId, 0,null);
    }

    public static void playSoundWithCallback(Context context, int soundResId, int loop, PlayCallback playCallback) {
        final SoundPool soundPool = getSoundPool();
        // -1 is the default returned when no sample has been recorded for this resource yet.
        if (loadedSoundIds.get(soundResId, -1) == -1) {
            final int soundId = soundPool.load(context, soundResId, 100);
            loadedSoundIds.put(soundResId, soundId);
            pendingLoads.put(soundId, new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays at full volume on both channels with priority 101 and normal rate. A
                    // loop value of 0 plays once and -1 repeats until stopped.
                    int playingId = soundPool.play(soundId, 1, 1, 101, loop, 1);
                    if (null != playCallback) {
                        playCallback.onPlayed(playingId);
                    }
                }
            });
        } else {
            int playingId = soundPool.play(loadedSoundIds.get(soundResId), 1, 1, 101, loop, 1);
            if (null != playCallback) {
                playCallback.onPlayed(playingId);
            }
        }
    }

    /**
     * 0 is treated as no stream. SoundPool.play returns 0 when it fails, so ids from failed plays
     * are ignored here.
     */
    public static void stopSound(int streamId) {
        if (0 == streamId) {
            return;
        }
        getSoundPool().stop(streamId);
    }

    public interface PlayCallback {
        void onPlayed(int playingId);
    }
}
