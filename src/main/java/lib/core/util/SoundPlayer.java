package lib.core.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseArray;

/**
 * Plays short raw sounds (clicks, rewards) through one SoundPool. A sound is loaded the first
 * time it is played and kept; {@link #playWithListener} tells the stream id, which
 * {@link #stop}, {@link #pause} and {@link #resume} take.
 */
public final class SoundPlayer {

    /** Hears the stream id once the sound has started. */
    public interface OnPlayListener {
        void onPlay(int streamId);
    }

    private static SoundPool pool;
    private static final SparseArray<Integer> loaded = new SparseArray<>();
    private static final SparseArray<PendingPlay> pending = new SparseArray<>();

    private static final class PendingPlay {
        final int loop;
        final OnPlayListener listener;
        PendingPlay next;

        PendingPlay(int loop, OnPlayListener listener) {
            this.loop = loop;
            this.listener = listener;
        }
    }

    private SoundPlayer() {
    }

    public static void play(Context context, int rawRes) {
        playWithListener(context, rawRes, 0, null);
    }

    /** loop: 0 plays once, -1 loops until stopped. */
    public static synchronized void playWithListener(Context context, int rawRes, int loop, OnPlayListener listener) {
        SoundPool soundPool = pool(context);
        Integer soundId = loaded.get(rawRes);
        if (soundId != null) {
            PendingPlay waiting = pending.get(soundId);
            if (waiting != null) {
                while (waiting.next != null) {
                    waiting = waiting.next;
                }
                waiting.next = new PendingPlay(loop, listener);
                return;
            }
            start(soundPool, soundId, loop, listener);
            return;
        }
        int id = soundPool.load(context.getApplicationContext(), rawRes, 1);
        loaded.put(rawRes, id);
        pending.put(id, new PendingPlay(loop, listener));
    }

    public static synchronized void stop(int streamId) {
        if (pool != null) {
            pool.stop(streamId);
        }
    }

    public static synchronized void pause(int streamId) {
        if (pool != null) {
            pool.pause(streamId);
        }
    }

    public static synchronized void resume(int streamId) {
        if (pool != null) {
            pool.resume(streamId);
        }
    }

    private static void start(SoundPool soundPool, int soundId, int loop, OnPlayListener listener) {
        int streamId = soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
        if (listener != null) {
            listener.onPlay(streamId);
        }
    }

    private static SoundPool pool(Context context) {
        if (pool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
            pool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                PendingPlay play;
                synchronized (SoundPlayer.class) {
                    play = pending.get(sampleId);
                    pending.remove(sampleId);
                }
                for (; play != null && status == 0; play = play.next) {
                    start(soundPool, sampleId, play.loop, play.listener);
                }
            });
        }
        return pool;
    }
}
