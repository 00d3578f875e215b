/*
 * Keeps one shared list of AR sticker descriptions and fetches their bundle files. The instance
 * first fills the list from a GBK-encoded JSON cache. refreshStickers then requests the list over
 * HTTP, rebuilds it with applyStickers, rewrites the cache with persistStickers and reports to a
 * StickerListCallback. downloadBundle checks a bundle name against the bundle directory and
 * fetches the file only when it is absent.
 */
package ar.evlalor;

import android.text.TextUtils;

import com.obvalia.utils.AppEnv;
import com.obvalia.utils.FileUtils;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.http.client.ProgressListenerHolder;
import app.http.client.StickerListTask;
import lib.ar.sticker.model.Sticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager {

    private static StickerManager instance;
    private StickerLogger listener;
    /**
     * Rebuilt in place by applyStickers and handed to callbacks as this same object, so a later
     * refresh changes what earlier callers hold.
     */
    private List<Sticker> stickers = new ArrayList<>();
    /**
     * Tried once after the primary address fails; a failure here ends the retry chain.
     */
    private String fallbackUrl = "https://backup.example/html/app/android/testversion/faceunity/bundles_new.json";

    /**
     * When no readable cache exists, readJson gives null and the list starts empty.
     */
    private StickerManager() {
        loadFromCache();
    }

    private String getCacheFilePath() {
        return AppEnv.getInstance().getInternalDir() + "ar_evlalor_manager.dat";
    }

    /**
     * On failure from any address other than fallbackUrl it calls itself once with fallbackUrl,
     * and only a failure there reaches onFailed, so primary plus fallback failure gives two log
     * lines but one onFailed.
     */
    private void fetchStickerList(final String url, final StickerListCallback callback) {
        StickerListTask task = new StickerListTask(url, true, ApiClient.requireInstance(), new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    log("update effect list success");
                    // If "ent" is missing, applyStickers receives null and keeps the old list,
                    // which is still saved and passed to onLoaded.
                    JSONObject jsonObj = task.response.data.optJSONObject("ent");
                    applyStickers(jsonObj);
                    persistStickers();
                    if (callback != null) {
                        callback.onLoaded(stickers);
                    }
                } else {
                    log("update effect list failed: " + task.response.getErrorMessage());
                    if(TextUtils.equals(url, fallbackUrl)) {
                        if (callback != null) {
                            callback.onFailed(task.response.getErrorMessage());
                        }
                    } else {
                        // retry once with the fallback address
                        fetchStickerList(fallbackUrl, callback);
                    }
                }
            }
        });

        task.execute();
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    private void loadFromCache() {
        JSONObject jsonObject = FileUtils.readJson(new File(getCacheFilePath()), "GBK");
        if (jsonObject != null) {
            applyStickers(jsonObject);
        }
    }

    /**
     * The default sticker always comes first, then each "stickers" entry that fromJson accepts, in
     * order. Example: three items with one rejected give a list of three, the default plus two.
     */
    private void applyStickers(JSONObject jsonObject) {
        if (jsonObject != null) {
            stickers.clear();

            stickers.add(Sticker.createDefault());

            JSONArray id2EffectsArray = jsonObject.optJSONArray("stickers");
            List<Sticker> id2EffectsList = new ArrayList<>();

            if (id2EffectsArray != null) {
                for (int i = 0; i < id2EffectsArray.length(); i++) {
                    JSONObject jsonDataItem = id2EffectsArray.optJSONObject(i);
                    Sticker id2Effect = Sticker.fromJson(jsonDataItem);
                    if (id2Effect != null) {
                        id2EffectsList.add(id2Effect);
                    }
                }
                stickers.addAll(id2EffectsList);
            }
        }
    }

    private void writeCache(JSONObject jsonObject) {
        if(jsonObject == null) {
            new File(getCacheFilePath()).delete();
        } else {
            FileUtils.writeJson(jsonObject, new File(getCacheFilePath()), "GBK");
        }
    }

    private void persistStickers() {
        JSONObject jsonObject = new JSONObject();
        JSONArray stickerObjectArray = new JSONArray();

        for(Sticker sticker : stickers) {
            // Entries with an empty bundle name are left out of the cache file.
            if(!TextUtils.isEmpty(sticker.getBundleName())) {
                stickerObjectArray.put(sticker.toJson());
            }
        }

        try {
            jsonObject.put("stickers", stickerObjectArray);
            writeCache(jsonObject);
        } catch (JSONException e) {
            // A failed put is only printed, and the old cache file stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Uses the external directory unless it is empty, then the internal one.
     */
    public String getBundleDir() {
        String bundleDir = AppEnv.getInstance().getExternalDir();
        if(TextUtils.isEmpty(bundleDir)) {
            bundleDir = AppEnv.getInstance().getInternalDir();
        }
        return bundleDir + "bundle" + File.separator;
    }

    /**
     * Canonical paths resolve ".." and links before the test. The separator appended to base stops
     * a sibling such as "bundle2" from matching "bundle". Any IOException counts as outside.
     */
    private boolean isInsideBundleDir(String path) {
        try {
            String base = new File(getBundleDir()).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadBundle(final Sticker sticker, final DownloadCallback callback) {
        String name = sticker.getBundleName();
        // Example: "../x.bundle" resolves to the parent of the bundle directory, fails the prefix
        // test, and returns without any callback.
        if(!TextUtils.isEmpty(name) && !isInsideBundleDir(getBundleDir() + name)) {
            log("download bundle, invalid name, effect : " + name);
            return;
        }
        // An empty name or an already present file reports success at once without a download.
        if(TextUtils.isEmpty(name) || new File(getBundleDir() + name).exists()) {
            log("download bundle, exists, effect : " + name);
            if(callback != null) {
                callback.onSuccess();
            }
            return;
        }

        if(!new File(getBundleDir()).exists()) {
            new File(getBundleDir()).mkdirs();
        }

        final String path = getBundleDir() + name;
        log(String.format("download bundle, non-exists, effect : %s, url = %s", name, sticker.getBundleUrl()));
        ProgressListenerHolder progressListenerHolder = new ProgressListenerHolder(sticker.getBundleUrl(), ApiClient.requireInstance(), path, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if(task.response.success) {
                    log(String.format("download bundle, non-exists, effect : %s, success", name));
                    if(callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    log(String.format("download bundle, non-exists, effect : %s, failed", name));
                    // Removes a partly written file so a later call does not find it and report
                    // success.
                    new File(path).delete();
                    // A plain DownloadCallback is never told of a failure.
                    if(callback instanceof DownloadErrorCallback) {
                        ((DownloadErrorCallback)callback).onError(task.response.errorCode ,task.response.getErrorMessage());
                    }
                }
            }
        });
        progressListenerHolder.execute();
    }

    public void refreshStickers(final StickerListCallback callback) {
        fetchStickerList("https://cdn.example/html/app/android/testversion/faceunity/bundles_new.json", callback);
    }

    public interface DownloadCallback {
        void onSuccess();
    }

    public interface DownloadErrorCallback extends DownloadCallback{
        void onError(int errorCode, String error);
    }

    public interface StickerListCallback {
        void onLoaded(List<Sticker> stickers);
        void onFailed(String error);
    }

    /**
     * Drops the message when no logger is set.
     */
    public synchronized void log(String msg) {
        if (listener != null) {
            listener.log("stickers", msg);
        }
    }
}
