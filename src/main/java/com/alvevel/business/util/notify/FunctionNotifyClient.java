/*
 * Keeps a timestamp for each notification key, saves it as JSON in the app data directory and
 * announces each change over EventBus. One lazily created instance holds two in-memory lists of
 * key/time entries. On its first call, recordUpdate loads the saved list from disk. It then copies
 * the key's time from baseTimes into timeStore, rewrites the whole file and posts a red-point
 * update event. Each entry is saved as an object with "key" and "ct" fields inside an "items"
 * array.
 */
package com.alvevel.business.util.notify;

import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alvevel.business.app.AppInstanceHolder;

public class FunctionNotifyClient implements Serializable {

    /**
     * Created on the first getInstance call; every caller shares this one object and its lists.
     */
    private static FunctionNotifyClient instance;
    private final EntryList baseTimes = new EntryList();
    private final EntryList timeStore = new EntryList();
    /**
     * Set before the first load, so the file is read at most once per instance, even when reading
     * yields nothing.
     */
    private boolean loaded;

    public static FunctionNotifyClient getInstance() {
        if (instance == null) {
            instance = new FunctionNotifyClient();
        }
        return instance;
    }

    private FunctionNotifyClient() {
    }

    private String getFilePath() {
        return AppInstanceHolder.instance().getPathManager().getDataDir() + "FunctionNotifyClient.dat";
    }

    /**
     * Adds or overwrites timeStore entries from the file's "items" array. A null JSON result, a
     * missing array or items that are not objects are skipped. A missing "key" or "ct" becomes ""
     * or 0 through optString and optLong.
     */
    private void loadFromFile(String filePath) {
        JSONObject json = FileUtils.readJson(new File(filePath), "utf-8");
        JSONArray items = json == null ? null : json.optJSONArray("items");
        for (int index = 0; items != null && index < items.length(); index++) {
            JSONObject item = items.optJSONObject(index);
            if (item != null) {
                timeStore.setTime(item.optString("key"), item.optLong("ct"));
            }
        }
    }

    private void postRedPointUpdate() {
        EventMessage message = new EventMessage(NotifyType.kRedPointUpdate);
        de.greenrobot.event.EventBus.getDefault().post(message);
    }

    private void saveToFile(String filePath, JSONObject json) {
        if (json == null) {
            return;
        }
        FileUtils.writeJson(json, new File(filePath), "utf-8");
    }

    /**
     * Rewrites the full timeStore after every call, so the file mirrors memory. The time stored is
     * whatever baseTimes holds for the key, or 0 when baseTimes has no entry for it.
     */
    public void recordUpdate(String notifyKey) {
        if (!loaded) {
            loaded = true;
            loadFromFile(getFilePath());
        }
        long time = baseTimes.getTime(notifyKey);
        timeStore.setTime(notifyKey, time);
        saveToFile(getFilePath(), timeStore.toJson());
        postRedPointUpdate();
    }

    /**
     * A list searched one entry at a time. setTime keeps keys unique by updating an existing entry
     * before it would append a new one.
     */
    private static class EntryList {
        private final ArrayList<NotifyEntry> entries = new ArrayList<>();

        /**
         * Compares with key.equals, so a null key throws here.
         */
        public NotifyEntry findEntry(String key) {
            int count = entries.size();
            for (int index = 0; index < count; ++index) {
                NotifyEntry entry = entries.get(index);
                if (key.equals(entry.key)) {
                    return entry;
                }
            }
            return null;
        }

        public long getTime(String key) {
            NotifyEntry entry = findEntry(key);
            if (entry != null) {
                return entry.time;
            }
            return 0;
        }

        public void setTime(String key, long time) {
            NotifyEntry entry = findEntry(key);
            if (entry != null) {
                entry.time = time;
            } else {
                entry = new NotifyEntry();
                entry.key = key;
                entry.time = time;
                entries.add(entry);
            }
        }

        /**
         * If a JSON error occurs, the error is logged and the partly filled object is still
         * returned.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                JSONArray items = new JSONArray();
                int count = entries.size();
                for (int index = 0; index < count; index++) {
                    NotifyEntry item = entries.get(index);
                    items.put(item.toJson());
                }
                json.put("items", items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    private static class NotifyEntry {
        private String key;
        private long time;

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ct", time);
                jsonObject.put("key", key);
            } catch (JSONException ex) {
            }
            return jsonObject;
        }
    }

    public enum NotifyType {
        kRedPointUpdate
    }
}
