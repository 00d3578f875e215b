/*
 * Keeps an in-memory cache of WishDetail records keyed by id, saved as JSON in a per-user file and
 * reloaded when the session changes. updatePaper merges a record into the cache and schedules one
 * main-thread pass that saves the whole cache and notifies listeners. Several updates in a row
 * therefore lead to a single save and a single notification. Readers get fresh objects through
 * obtainPaper.
 */
package com.alvevel.phonics.shellhongbao;

import android.os.Handler;
import android.os.Looper;

import androidx.collection.LongSparseArray;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.Session;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellPaperManager implements Session.SessionListener {
    public interface ShellPaperListener {
        void onShellPaperChanged();
    }

    private static class SingletonHolder {
        private final static ShellPaperManager instance = new ShellPaperManager();
    }

    /**
     * A copy-on-write list lets listeners add or remove themselves during notification without
     * disturbing the loop.
     */
    private CopyOnWriteArrayList<ShellPaperListener> listeners = new CopyOnWriteArrayList<>();
    private LongSparseArray<WishDetail> shellPapers = new LongSparseArray<>();
    private Handler mainHandler;
    /**
     * True while a save-and-notify pass is queued but has not yet run; it stops updatePaper from
     * queueing duplicates.
     */
    private boolean notifyScheduled;

    /**
     * One file per uid, so each user's records are kept apart.
     */
    private String getFilePath() {
        return AppEnv.getInstance().getStorageDir() +
                AppGlobals.getAppLike().getUid() + "shellpaper.dat";
    }

    public static ShellPaperManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Clears the cache before reloading, so the previous user's records do not carry over when the
     * new user's file is missing.
     */
    @Override
    public void onSessionChanged() {
        shellPapers.clear();
        loadFromFile();
    }

    /**
     * Created lazily by SingletonHolder on the first getInstance call; the handler binds to the
     * main looper, so notifications always run on the main thread.
     */
    private ShellPaperManager() {
        AppGlobals.getAppLike().registerListener(this);
        mainHandler = new Handler(Looper.getMainLooper());
        loadFromFile();
    }

    /**
     * A missing or unreadable file, or a missing array, leaves the cache as it is. Null entries
     * are skipped, and when ids repeat the last entry wins.
     */
    private void loadFromFile() {
        JSONObject jsonObject = FileUtils.readJson(new File(getFilePath()), "utf-8");
        if (null == jsonObject) {
            return;
        }

        JSONArray shells = jsonObject.optJSONArray("shellpapers");
        if (shells == null) {
            return;
        }

        for (int i = 0; i < shells.length(); ++i) {
            JSONObject shell = shells.optJSONObject(i);
            if (shell == null) {
                continue;
            }

            WishDetail shellPaper = new WishDetail();
            shellPaper.parse(shell);

            shellPapers.put(shellPaper.getId(), shellPaper);
        }
    }

    /**
     * Calls made before the queued pass runs are folded into it; the flag is cleared at the start
     * of the pass, so later updates queue a new one.
     */
    private void scheduleNotify() {
        if (notifyScheduled) {
            return;
        }

        notifyScheduled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyScheduled = false;
                saveToFile();
                for (ShellPaperListener listener : listeners) {
                    listener.onShellPaperChanged();
                }
            }
        });
    }

    /**
     * Writes entries in ascending id order. On a JSON error the partly built object is still
     * written.
     */
    private void saveToFile() {
        JSONObject jsonObject = new JSONObject();
        JSONArray shells = new JSONArray();

        try {
            for (int i = 0; i < shellPapers.size(); ++i) {
                shells.put(shellPapers.valueAt(i).toJson());
            }

            jsonObject.put("shellpapers", shells);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        FileUtils.writeJson(jsonObject, new File(getFilePath()), "utf-8");
    }

    /**
     * Always returns a new WishDetail filled by copyFrom, so changing it leaves the cache
     * untouched; an unknown pid gives a blank record with only its id set.
     */
    public WishDetail obtainPaper(long pid) {
        WishDetail paper = new WishDetail();
        if (shellPapers.get(pid) != null) {
            paper.copyFrom(shellPapers.get(pid));
        }
        paper.setId(pid);
        return paper;
    }

    /**
     * Adding a listener twice has no effect, so it is notified only once per pass.
     */
    public void addListener(ShellPaperListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(ShellPaperListener listener) {
        listeners.remove(listener);
    }

    /**
     * An existing entry is updated in place, so objects already stored keep their identity. A new
     * id stores the passed instance itself, so later changes to it reach the cache.
     */
    public void updatePaper(WishDetail paper) {
        if (shellPapers.get(paper.getId()) != null) {
            shellPapers.get(paper.getId()).copyFrom(paper);
        } else {
            shellPapers.put(paper.getId(), paper);
        }

        scheduleNotify();
    }
}
