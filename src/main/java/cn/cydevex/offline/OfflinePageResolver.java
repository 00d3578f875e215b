package cn.cydevex.offline;

import app.zensalio.ZensaLioManager;

/**
 * Finds the offline copy of a web page (an offline package url): the local file when the package
 * is on the device, the online url when it was withdrawn, or a download first.
 */
public class OfflinePageResolver {

    public interface ResolveListener {
        /** The package is downloading. */
        void onResolveStart(String path);

        /** The download ended; resolve again to open the page. */
        void onDownloadFinish(String path);

        void onLocalPage(String path, String localPath);

        void onRemoteUrl(String path, String url);

        void onResolveFailed(String path);
    }

    public static void resolve(final String url, final ResolveListener listener) {
        ZensaLioManager.getProject(url, new ZensaLioManager.ProjectCallback() {
            @Override
            public void onUpdating(String project) {
                listener.onResolveStart(url);
            }

            @Override
            public void onAvailable(String project, String path) {
                listener.onLocalPage(url, path);
            }

            @Override
            public void onDowngrade(String project, String onlineUrl) {
                listener.onRemoteUrl(url, onlineUrl);
            }

            @Override
            public void onProjectNotExist(String project) {
                listener.onResolveFailed(url);
            }

            @Override
            public void onUpdateFinish(String project) {
                listener.onDownloadFinish(url);
            }
        });
    }
}
