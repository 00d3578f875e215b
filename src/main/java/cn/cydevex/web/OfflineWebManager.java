package cn.cydevex.web;

/**
 * OfflineResourceManager under the names the '/offline_web' route of webview.module uses.
 */
public class OfflineWebManager extends OfflineResourceManager {

    private static OfflineWebManager instance;

    public static synchronized OfflineWebManager getInstance() {
        if (instance == null) {
            instance = new OfflineWebManager();
        }
        return instance;
    }

    public static String getPageUrl(String file) {
        return getOfflineUrl(file);
    }

    public void setAutoDownload(boolean auto) {
        setForceUpdate(auto);
    }

    public void setOnFinishListener(OnUpdateFinishListener listener) {
        update(listener);
    }

    public void clearListener() {
        release();
    }
}
