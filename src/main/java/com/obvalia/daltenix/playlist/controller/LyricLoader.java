/*
 * Loads lyrics for PlayItems with an in-memory cache and one pending request per item. loadLyric
 * answers at once from lyricCache, returns without a callback if that item already has a task in
 * loadingTasks, and otherwise starts a GET keyed by audio id and audio type. The finish listener
 * parses ent.info into a Lyric, caches it and clears the pending task, or reports failure and
 * clears the task. Only successes are cached, so a failed item is requested again on the next
 * loadLyric call.
 */
package com.obvalia.daltenix.playlist.controller;

import app.http.client.GetTask;
import app.http.client.HttpTask;
import app.net.ApiHost;
import com.obvalia.daltenix.playlist.model.Lyric;
import com.obvalia.daltenix.playlist.model.PlayItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricLoader {
    /**
     * Both maps are keyed by PlayItem, so lookups depend on PlayItem's equals and hashCode.
     */
    public final HashMap<PlayItem, HttpTask> loadingTasks = new HashMap<>();
    public final HashMap<PlayItem, Lyric> lyricCache = new HashMap<>();

    private void fetchLyric(final PlayItem item, final LyricCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // A null item starts no request and gets no callback.
        if (item == null) {
            return;
        }
        try {
            jsonObject.put("audioid", item.getAudioId());
            jsonObject.put("audiotype", item.getAudioType());
        } catch (JSONException e) {
            //ignored
        }
        GetTask task = ApiHost.requestLegacy("/ugc/album/single/lyric/get", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // A successful response without "ent" still counts as a failure.
                        if (task.response.success) {
                            JSONObject entObject = task.response.data.optJSONObject("ent");
                            if (entObject != null) {
                                JSONObject infoObject = entObject.optJSONObject("info");
                                Lyric lyric = new Lyric();
                                lyric.parseJson(infoObject);
                                // The task is removed before the callback runs, so a loadLyric
                                // call made from inside the callback finds the cached lyric.
                                loadingTasks.remove(item);
                                lyricCache.put(item, lyric);
                                if (callback != null) {
                                    callback.onLyricLoaded(item, lyric);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onLyricFailed(item);
                                }
                                loadingTasks.remove(item);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLyricFailed(item);
                            }
                            loadingTasks.remove(item);
                        }
                    }
                });
        // Recording the task is what makes a second loadLyric for the same item return early until
        // the listener removes it.
        loadingTasks.put(item, task);
    }

    public interface LyricCallback {
        void onLyricLoaded(PlayItem item, Lyric lyric);

        void onLyricFailed(PlayItem item);
    }

    public void loadLyric(PlayItem item, LyricCallback callback) {
        Lyric lyric = lyricCache.get(item);
        if (lyric != null) {
            if (callback != null) {
                callback.onLyricLoaded(item, lyric);
            }
            return;
        }
        HttpTask task = loadingTasks.get(item);
        if (task != null) {
            return;
        }
        fetchLyric(item, callback);
    }
}
