package cn.cydevex.web;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared audio player: one sound at a time, by url (or local path). Listeners register
 * for a url and hear that url's status (preparing, playing, paused, stopped, idle, error) on the
 * main thread.
 */
public class WebUtils {

    private static final String TAG = "AudioPlayer";
    private static volatile WebUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<WebUtils2.StatusListener>> listeners = new HashMap<>();
    private MediaPlayer mediaPlayer;
    private String currentUri = "";
    private PlayState status = PlayState.kIdle;
    private int playMode;
    private boolean completed;
    private boolean error;

    public static WebUtils getInstance() {
        if (instance == null) {
            synchronized (WebUtils.class) {
                if (instance == null) {
                    instance = new WebUtils();
                }
            }
        }
        return instance;
    }

    public static WebUtils instance() {
        return getInstance();
    }

    /** Gets the player ready (a fresh, idle player). */
    public void init() {
        reset();
    }

    // ---- listeners ----

    public void addListener(String uri, WebUtils2.StatusListener listener) {
        if (uri == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            List<WebUtils2.StatusListener> list = listeners.get(uri);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(uri, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeListener(String uri, WebUtils2.StatusListener listener) {
        synchronized (listeners) {
            List<WebUtils2.StatusListener> list = listeners.get(uri);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(uri);
                }
            }
        }
    }

    public void registerListener(String uri, WebUtils2.StatusListener listener) {
        addListener(uri, listener);
    }

    public void addStatusListener(String uri, WebUtils2.StatusListener listener) {
        addListener(uri, listener);
    }

    public void removeStatusListener(String uri, WebUtils2.StatusListener listener) {
        removeListener(uri, listener);
    }

    private void setStatus(PlayState newStatus) {
        status = newStatus;
        final String uri = currentUri;
        final PlayerStatus playerStatus = PlayerStatus.valueOf(newStatus.name());
        List<WebUtils2.StatusListener> targets;
        synchronized (listeners) {
            List<WebUtils2.StatusListener> list = listeners.get(uri);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        Runnable tell = () -> {
            for (WebUtils2.StatusListener listener : targets) {
                listener.onStatusChanged(playerStatus);
                listener.onStatusChanged(newStatus);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            mainHandler.post(tell);
        }
    }

    // ---- playing ----

    /** Plays the sound at the url; the one playing before stops. Playing a paused url resumes it. */
    public void play(Context context, String uri) {
        if (uri == null) {
            return;
        }
        if (uri.equals(currentUri) && status == PlayState.kPause && mediaPlayer != null) {
            mediaPlayer.start();
            setStatus(PlayState.kPlaying);
            return;
        }
        stop();
        currentUri = uri;
        completed = false;
        error = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setStatus(PlayState.kPlaying);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            completed = true;
            setStatus(PlayState.kIdle);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error = true;
            Log.w(TAG, "play failed " + what + "/" + extra + ": " + currentUri);
            setStatus(PlayState.kIdle);
            return true;
        });
        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(uri));
            setStatus(PlayState.kPreparing);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            error = true;
            Log.w(TAG, "cannot play " + uri, e);
            // a url that cannot even be opened plays nothing: its listeners hear no change
            status = PlayState.kIdle;
        }
    }

    public void pause() {
        if (mediaPlayer != null && status == PlayState.kPlaying) {
            mediaPlayer.pause();
            setStatus(PlayState.kPause);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
            completed = false;
            error = false;
            setStatus(PlayState.kIdle);
        }
    }

    /** Stops and forgets the current sound. */
    public void reset() {
        stop();
        currentUri = "";
        status = PlayState.kIdle;
    }

    public void release() {
        reset();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void seek(int positionMs) {
        if (mediaPlayer != null && (status == PlayState.kPlaying || status == PlayState.kPause)) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    public void seekTo(int positionMs) {
        seek(positionMs);
    }

    // ---- state ----

    public PlayState getStatus() {
        return status;
    }

    public String getCurrentUri() {
        return currentUri;
    }

    /** 1 when the sound plays in the background with its notification controls, else 0. */
    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPosition() {
        return getCurrentPosition();
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && (status == PlayState.kPlaying || status == PlayState.kPause)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null && (status == PlayState.kPlaying || status == PlayState.kPause)) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlayCompleted() {
        return completed;
    }

    public boolean hasPlayError() {
        return error;
    }

    // ---- what the app tells about playing sounds, and the sound urls ----

    /** Events of the player the app's screens post (with a PlayInfo as data). */
    public enum EventType {
        kStartPlay
    }

    /** The same events, under the name the moment list posts them by. */
    public enum JsEvent {
        kStartPlay
    }

    /** What is playing: its cover, title, sound url and share icon. */
    public static class PlayInfo {
        public final String cover;
        public final String title;
        public final String uri;
        public final int iconResId;

        public PlayInfo(String cover, String title, String uri, int iconResId) {
            this.cover = cover;
            this.title = title;
            this.uri = uri;
            this.iconResId = iconResId;
        }
    }

    /** What is playing, to share: the same fields as PlayInfo. */
    public static class ShareInfo extends PlayInfo {
        public ShareInfo(String cover, String title, String uri, int iconResId) {
            super(cover, title, uri, iconResId);
        }
    }

    /** A sound url as the player takes it: trimmed, a scheme-less "//host/..." made https. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }

    public static String resolveUrl(String url) {
        return formatUrl(url);
    }

    public static String normalizeUrl(String url) {
        return formatUrl(url);
    }
}
