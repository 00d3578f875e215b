/*
 * Downloads web resources into a cache directory and reports the local file URI to listeners. Each
 * URL maps to a key built from its path. downloadResource groups requests by key, so only the
 * first request for a key checks the disk or starts a download, and later ones join its listener
 * list. On a cache hit or a finished download, the key's list is removed and every listener in it
 * is called. getInstance returns null until init runs.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.client.ProgressListenerHolder;

import com.obvalia.utils.AppEnv;
import com.obvalia.utils.CharUtils;

import app.http.log.NativeReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceManager {
    private volatile static ResourceManager instance;
    private Context appContext;
    private String cacheDirectory;

    /**
     * Maps a cache key to its waiting requests. A key is present only while its lookup or download
     * is in flight, and its list is removed before the listeners are called.
     */
    HashMap<String, ArrayList<PendingRequest>> pendingRequests = new HashMap<>();

    public interface DownloadListener2 {
        void onSuccess(boolean fromNetwork, String requestUrl, String Url);

        void onFail(String requestUrl, int code, String error);
    }

    private static class PendingRequest {
        String url;
        DownloadListener2 listener;

        PendingRequest(String url, DownloadListener2 listener) {
            this.url = url;
            this.listener = listener;
        }
    }

    private ResourceManager(Context context, String cacheDirectory) {
        this.appContext = context.getApplicationContext();
        this.cacheDirectory = cacheDirectory;

        // With no directory given, a default path under the app cache is created, and a failed
        // mkdirs is only logged. A directory passed in is used as given and is not created.
        if (this.cacheDirectory == null) {
            this.cacheDirectory = AppEnv.getInstance().getCacheDir();
            this.cacheDirectory = this.cacheDirectory + "classroom" + File.separator + "webcache";
            if (!new File(this.cacheDirectory).exists()) {
                if (!new File(this.cacheDirectory).mkdirs()) {
                    logError("resource init mkdir fail: " + this.cacheDirectory);
                }
            }
        }


    }

    private String resolveLocalPath(String key) {
        return cacheDirectory + File.separator + key;
    }

    private HttpTask downloadFromNetwork(final String url, final String to) {
        logDebug("downloadingFilesFromNetwork url: " + url + "  to:  " + to);
        String fetchUrl = url;
        // Only a URL that ends exactly in one of these image suffixes gets the quality parameter;
        // a URL with a query after the suffix is fetched unchanged.
        if (url.endsWith(".png")
                || url.endsWith(".jpeg")
                || url.endsWith(".jpg")) {
            fetchUrl += "?x-oss-process=image/quality,q_80";   // 设置默认质量
            Log.e("zdzd", " " + fetchUrl);
        }
        HttpTask task = new ProgressListenerHolder(fetchUrl, HttpManager.getInstance(appContext), to, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    logDebug("downloadingFilesFromNetwork success url: " + url + " to:  " + to);
                    // Success passes the cache key, while failure below passes the raw URL, which
                    // notifyFailure converts itself. Both remove the same pending list.
                    notifySuccess(false,toCacheKey(url), to);
                } else {
                    logDebug("downloadingFilesFromNetwork fail url: " + url + " to: " + to + " error: " + task.response.getErrorMessage());
                    notifyFailure(url, task.response.errorCode, task.response.getErrorMessage());
                }
            }
        }) {
            {
                priority = -50;
            }
        };
        task.execute();
        return task;
    }

    private String toCacheKey(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        List<String> segments = uri.getPathSegments();
        // A URL with no path segments uses the whole URL as its key.
        if (segments == null || segments.size() == 0) {
            return url;
        }
        String path = uri.getPath();
        // xxxx_segments[0]_segments[1]_segments[2]
        StringBuilder builder = new StringBuilder();
        // Example: for the path /a/b/c.png, the key is up to the first ten characters of
        // CharUtils.hash of the path, followed by _a_b_c.png. Host and query are not part of the
        // key, so URLs that differ only there share one cache file.
        String pathHash = CharUtils.hash(path);
        int suffixLen  = Math.min(10,pathHash.length());
        builder.append(pathHash.substring(0,suffixLen));
        int count = segments.size();
        for (int i = 0; i < count; i++) {
            builder.append('_');
            builder.append(segments.get(i));
        }
        return  builder.toString();
    }


    public static void init(Context context, String cacheDirectory) {
        // Double-checked locking on the volatile field. Later calls keep the first context and
        // directory and ignore their arguments.
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context, cacheDirectory);
                }
            }
        }
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    private void logDebug(String msg) {
        Log.d("ResourceManager", msg);
    }

    private void logError(String msg) {
        NativeReporter.log("ResourceManager", msg);
    }

    private void notifyFailure(String url, int code, String message) {
        String requestKey = toCacheKey(url);
        // Removing the list before notifying means a listener that calls downloadResource again
        // for this URL starts a fresh request rather than joining the list being notified.
        ArrayList<PendingRequest> listeners = pendingRequests.remove(requestKey);
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (PendingRequest request : listeners) {
            if (request.listener != null) {
                request.listener.onFail(request.url, code, message);
            }
        }
    }

    private void notifySuccess(boolean fromNetwork,String url, String to) {
        ArrayList<PendingRequest> listeners = pendingRequests.remove(url);
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        String toUrl = Uri.fromFile(new File(to)).toString();
        for (PendingRequest request : listeners) {
            if (request.listener != null) {
                request.listener.onSuccess(fromNetwork,request.url, toUrl);
            }
        }
    }

    public HttpTask  downloadResource(String url, DownloadListener2 listener) {
        logDebug("downloadResource url: " + url);
        String requestKey = toCacheKey(url);
        ArrayList<PendingRequest> requests = pendingRequests.get(requestKey);
        // A request already in flight for this key gets this listener appended and returns null.
        // The listener is called when that first request finishes.
        if (requests != null) {
            requests.add(new PendingRequest(url, listener));
            return null;
        }

        requests = new ArrayList<>();
        requests.add(new PendingRequest(url, listener));
        pendingRequests.put(requestKey, requests);

        String to = resolveLocalPath(requestKey);

        // Any existing file counts as cached and is reported at once; the null result then means
        // no download was started.
        if (new File(to).exists()) {
            notifySuccess(true,requestKey, to);
            return null;
        }

        return downloadFromNetwork(url, to);
    }

    public File getCachedFile(String url) {
        String cacheKey = toCacheKey(url);
        String local = resolveLocalPath(cacheKey);
        return new File(local);
    }

    public void evict(String url) {
        String requestKey = toCacheKey(url);
        // Drops the waiting listeners without stopping a running download, whose result then
        // reaches no one.
        pendingRequests.remove(requestKey);
    }

}
