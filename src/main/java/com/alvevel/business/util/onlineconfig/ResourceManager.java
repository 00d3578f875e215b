/*
 * Downloads files listed in the online config's "resource" section, where each key has a "url" and
 * an "md5". The local path is the data directory plus md5 plus ".txt". requestResource records a
 * key once and starts a download if that file is missing. Each config update re-checks every
 * recorded key, so a changed md5 yields a new path and a new download, cancelling any transfer
 * still running for the old path. Listeners are told the key when a download finishes and the file
 * exists.
 */
package com.alvevel.business.util.onlineconfig;

import app.http.client.HttpTask;
import app.http.client.ProgressListenerHolder;

import com.alvevel.business.app.AppInstanceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class ResourceManager implements OnlineConfigManager.OnlineConfigListener {

    private final HashSet<ResourceListener> listeners = new HashSet<>();

    /**
     * Keys asked for so far, in request order and without duplicates; nothing removes them, so
     * every config update re-checks all of them.
     */
    private ArrayList<String> requestedKeys = new ArrayList<>();

    /**
     * Download in progress per key, with the path it writes to; the entry is removed when the task
     * finishes.
     */
    private HashMap<String, DownloadEntry> downloads = new HashMap<>();

    /**
     * Registering here makes OnlineConfigManager load its saved config first if it has not yet
     * been created.
     */
    private ResourceManager() {
        OnlineConfigManager.getInstance().addListener(this);
    }

    public static ResourceManager getInstance() {
        return ResourceManagerHolder.instance;
    }

    private String getDownloadUrl(String key) {
        JSONObject resource = OnlineConfigManager.getInstance().getResource();
        JSONObject object = resource.optJSONObject(key);
        if (object == null) {
            return null;
        }
        return object.optString("url");
    }

    private void notifyListeners(String key) {
        for (ResourceListener listener : new ArrayList<>(listeners)) {
            listener.onResourceReady(key);
        }
    }

    /**
     * Nothing restarts while a download for the same path is still running. A changed path cancels
     * the old task first.
     */
    private void ensureDownloaded(String key) {
        String localPath = getLocalPath(key);

        DownloadEntry entry = downloads.get(key);
        if (entry != null) {
            String oldPath = entry.localPath;
            if (localPath != null && localPath.equals(oldPath)) {
                return;
            }
            if (entry.downloadTask != null) {
                entry.downloadTask.cancel();
            }
        }

        String url = getDownloadUrl(key);
        // No download starts when the key lacks a url or md5, or when the file already exists. In
        // the last case no notification is sent either.
        if (localPath != null && url != null) {
            File file = new File(localPath);
            if (!file.exists()) {
                HttpTask task = new ProgressListenerHolder(
                        url,
                        AppInstanceHolder.getInstance().getHttpEngine(),
                        localPath,
                        new HttpTask.OnTaskFinishListener() {
                            @Override
                            public void onTaskFinish(HttpTask task) {
                                // Removed whether or not the transfer succeeded; listeners hear
                                // about the key only if the file is now present.
                                downloads.remove(key);

                                if (new File(localPath).exists()) {
                                    notifyListeners(key);
                                }
                            }
                        }
                );
                // The entry is stored after execute(), keeping the path and task so a later
                // ensureDownloaded can detect an unchanged path or cancel the task.
                task.execute();

                DownloadEntry newEntry = new DownloadEntry();
                newEntry.localPath = localPath;
                newEntry.downloadTask = task;
                downloads.put(key, newEntry);
            }
        }

    }

    /**
     * A second request for the same key does nothing, even if its file has since been deleted;
     * only reloadAll checks it again.
     */
    public void requestResource(String key) {
        if (!requestedKeys.contains(key)) {
            requestedKeys.add(key);
            ensureDownloaded(key);
        }
    }

    /**
     * For resource {"k": {"url": u, "md5": "ab"}}, key "k" maps to the data directory plus
     * "ab.txt". A missing key or an empty md5 gives null.
     */
    public String getLocalPath(String key) {
        JSONObject resource = OnlineConfigManager.getInstance().getResource();
        JSONObject object = resource.optJSONObject(key);
        if (object == null) {
            return null;
        }
        String md5 = object.optString("md5");
        if (md5.isEmpty()) {
            return null;
        }
        return AppInstanceHolder.getInstance().getPathManager().getDataDir() + md5 + ".txt";
    }

    public void addListener(ResourceListener listener) {
        listeners.add(listener);
    }

    public void reloadAll() {
        for (String key : requestedKeys) {
            ensureDownloaded(key);
        }
    }

    @Override
    public void onConfigUpdated() {
        reloadAll();
    }

    public interface ResourceListener {
        void onResourceReady(String key);
    }

    private static class DownloadEntry {
        String localPath;
        HttpTask downloadTask;
    }

    private static class ResourceManagerHolder {
        private static final ResourceManager instance = new ResourceManager();
    }
}
