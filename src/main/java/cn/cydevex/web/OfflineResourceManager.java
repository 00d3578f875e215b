package cn.cydevex.web;

import android.text.TextUtils;

import com.obvalia.utils.AppContextHolder;

import java.io.File;

import app.zensalio.ZensaLioManager;

/**
 * The web pages of the offline packages (ZensaLioManager's projects): a page is named by its file
 * "project/path", opened from the package's local copy, and fetched with update() when it is not
 * on the device yet.
 */
public class OfflineResourceManager {

    private static final String SCHEME = "acmeoffline://";

    public interface OnUpdateFinishListener {
        void onFinish();
    }

    private static OfflineResourceManager instance;
    private static String lastFile;

    private boolean forceUpdate;
    private OnUpdateFinishListener listener;

    public static synchronized OfflineResourceManager getInstance() {
        if (instance == null) {
            instance = new OfflineResourceManager();
        }
        return instance;
    }

    /** The file url of the page: the package's local copy, or where it will be once fetched. */
    public static String getOfflineUrl(String file) {
        lastFile = file;
        final String[] path = {null};
        ZensaLioManager.resolveProjectWithRefresh(SCHEME + file, false, new Callback() {
            @Override
            public void onAvailable(String project, String localPath) {
                path[0] = localPath;
            }
        });
        if (TextUtils.isEmpty(path[0])) {
            path[0] = new File(new File(AppContextHolder.getContext().getFilesDir(), "ops"), file).getAbsolutePath();
        }
        return "file://" + path[0];
    }

    /** The local file of a page url (without scheme and query). */
    public static String getLocalPath(String url) {
        if (url == null) {
            return "";
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        int query = path.indexOf('?');
        return query >= 0 ? path.substring(0, query) : path;
    }

    /** true: update() asks the server for the newest package list first. */
    public void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    /** Fetches the package of the page last asked for; the listener hears once it is settled. */
    public void update(OnUpdateFinishListener finishListener) {
        listener = finishListener;
        if (TextUtils.isEmpty(lastFile)) {
            finish();
            return;
        }
        ZensaLioManager.resolveProjectWithRefresh(SCHEME + lastFile, forceUpdate, new Callback() {
            @Override
            public void onUpdating(String project) {
                // the answer comes with onUpdateFinish
            }

            @Override
            public void onUpdateFinish(String project) {
                finish();
            }

            @Override
            public void onAvailable(String project, String path) {
                finish();
            }

            @Override
            public void onDowngrade(String project, String onlineUrl) {
                finish();
            }

            @Override
            public void onProjectNotExist(String project) {
                finish();
            }
        });
    }

    public void release() {
        listener = null;
        forceUpdate = false;
    }

    private void finish() {
        OnUpdateFinishListener l = listener;
        listener = null;
        if (l != null) {
            l.onFinish();
        }
    }

    private static class Callback implements ZensaLioManager.ProjectCallback {
        @Override
        public void onUpdating(String project) {
        }

        @Override
        public void onAvailable(String project, String path) {
        }

        @Override
        public void onDowngrade(String project, String onlineUrl) {
        }

        @Override
        public void onProjectNotExist(String project) {
        }

        @Override
        public void onUpdateFinish(String project) {
        }
    }
}
