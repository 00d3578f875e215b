package app.game.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alvevel.business.util.UploadTaskFactory;
import com.obvalia.utils.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.clicktrack.PostPayload;
import app.clicktrack.PostSender;
import app.http.client.HttpTask;
import app.upload.engine.ChunkUploader;
import app.upload.engine.UploadResult;

/**
 * Publishes the game videos the player chose to share: enqueueVideo keeps the file in a queue
 * that survives restarts; scheduleUpload uploads the queued videos one after another (in chunks,
 * resumable) and publishes each as a post. A video leaves the queue once its post is published,
 * or when its file is gone; a failed upload or post stays queued for the next scheduleUpload.
 */
public class PodcastUploader {
    private static final String PREFS = "podcast_uploader";
    private static final String KEY_QUEUE = "queue";
    private static final PodcastUploader instance = new PodcastUploader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static PodcastUploader getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized ArrayList<String> queue() {
        return new ArrayList<>(prefs().getStringSet(KEY_QUEUE, new LinkedHashSet<String>()));
    }

    private synchronized void setQueued(String path, boolean queued) {
        Set<String> set = new LinkedHashSet<>(prefs().getStringSet(KEY_QUEUE, new LinkedHashSet<String>()));
        if (queued) {
            set.add(path);
        } else {
            set.remove(path);
        }
        prefs().edit().putStringSet(KEY_QUEUE, set).apply();
    }

    public void enqueueVideo(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        setQueued(path, true);
        scheduleUpload();
    }

    /** Starts uploading the queue unless an upload is already going on. */
    public void scheduleUpload() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    uploadNext(new ArrayList<>(queue()));
                }
            }
        });
    }

    private void uploadNext(final ArrayList<String> pending) {
        // The app's factory (made on first use), as the other upload callers get it.
        UploadTaskFactory factory = com.alvevel.business.app.AppInstanceHolder.getInstance().getUploadTaskFactory();
        if (pending.isEmpty() || factory == null) {
            running = false;
            return;
        }
        running = true;
        final String path = pending.remove(0);
        if (!new File(path).exists()) {
            setQueued(path, false);
            uploadNext(pending);
            return;
        }
        factory.createPhonicsPubTask(path, "video/mp4", new ChunkUploader.UploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                publish(path, result.getUrl(), pending);
            }

            @Override
            public void onProgress(int total, int current) {
            }

            @Override
            public void onFailure(Exception e) {
                // Stays queued; the next scheduleUpload tries again.
                uploadNext(pending);
            }
        });
    }

    private void publish(final String path, String videoUrl, final ArrayList<String> pending) {
        PostPayload payload = new PostPayload();
        payload.video = videoUrl;
        payload.pubSource = "crazyquiz";
        PostSender.publish(this, payload, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response != null && task.response.success) {
                    setQueued(path, false);
                }
                uploadNext(pending);
            }
        });
    }
}
