/*
 * Installs Tinker hot patching once per process and reports patch progress to a statistics
 * endpoint. install wires a PatchLoadReporter, a patch listener and PatchResultService into
 * TinkerInstaller. The report methods compare patch ids kept by PatchUtils and send a report only
 * when an id is new. Load reports (status 3) compare the load id with the apply id, and apply
 * reports (status 2) compare the download id with the load id. All methods except install read the
 * static applicationLike, so setApplicationLike must run before them, and install does not set it.
 */
package com.alvevel.phonics.hotfix;

import android.os.Handler;
import android.os.Looper;

import com.alvevel.phonics.app.AppBootstrap;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.channel.ChannelInfo;

import app.http.client.ApiClient;

import java.io.File;

public class HotfixManager {
    private static String hotfixDir;
    private static ApplicationLike applicationLike;
    /**
     * Guards install so Tinker is installed at most once per process; it is set only after
     * TinkerInstaller.install returns.
     */
    private static boolean installed = false;

    private static void ensureHotfixDir(ApplicationLike applicationLike) {
        hotfixDir = applicationLike.getApplication().getFilesDir().getAbsolutePath() + File.separator + "hotfix";
        File file = new File(hotfixDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void install(ApplicationLike applicationLike) {
        // This runs before the guard, so every call recomputes hotfixDir and recreates the
        // directory if it was removed.
        ensureHotfixDir(applicationLike);
        if (installed) {
            return;
        }

        PatchLoadReporter loadReporter = new PatchLoadReporter(applicationLike.getApplication());
        AnnotateTagDrawableCache patchListener = new AnnotateTagDrawableCache(applicationLike.getApplication());
        UpgradePatch upgradePatchProcessor = new UpgradePatch();

        TinkerInstaller.install(applicationLike,
                loadReporter, new DefaultPatchReporter(applicationLike.getApplication()), patchListener,
                PatchResultService.class, upgradePatchProcessor);
        installed = true;
    }

    /**
     * Each load id is reported once. With load id 7 and stored apply id -1, it sends status 3 for
     * 7 and stores 7, so the next start with load id 7 sends nothing. Ids of 0 or below are never
     * reported.
     */
    public static void reportLoadedPatch() {
        long loadId = PatchUtils.getPatchLoadId(applicationLike.getApplication());
        PatchIdHolder.setPatchId(loadId);
        if (loadId > 0 && PatchUtils.getPatchApplyId(applicationLike.getApplication()) != loadId) {
            reportPatchStatus(3, loadId);
            PatchUtils.savePatchApplyId(applicationLike.getApplication(), loadId);
        }
    }

    /**
     * Called after a successful patch apply. Storing the download id as the load id stops later
     * calls from reporting the same id again.
     */
    public static void reportAppliedPatch() {
        long loadId = PatchUtils.getPatchDownloadId(applicationLike.getApplication());
        if (loadId > 0 && PatchUtils.getPatchLoadId(applicationLike.getApplication()) != loadId) {
            // The reported id is the downloaded id, loadId.
            reportPatchStatus(2, loadId);
            // This write is skipped while PatchIdHolder still holds a negative id, and the same id
            // is then reported again on the next call.
            PatchUtils.savePatchLoadId(applicationLike.getApplication(), loadId);
        }
    }

    /**
     * Posts to the main thread and sends a GET with the query built below. The callback ignores
     * the result, so a failed report is not retried.
     */
    private static void reportPatchStatus(final int status, final long hotfixId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String deviceId = "";
                // The device id stays empty until the SDK reports that it is initialized, which
                // sends did= with no value.
                if (AppBootstrap.INSTANCE.isSdkInitialized()) {
                    deviceId = AccountManager.getDeviceInfo().getDeviceId();
                }

                String requestPath = "/statistics/report";
                requestPath += "?uid=" + AccountManager.getAccount().getUid();
                requestPath += "&src=" + ChannelInfo.getChannel();
                requestPath += "&dt=" + 0;
                requestPath += "&did=" + deviceId;
                requestPath += "&product=" + applicationLike.getApplication().getPackageName() + "_android";
                requestPath += "&business=app_hotfix";
                requestPath += "&version=" + NetworkConfig.getAppVersion2();
                requestPath += "&hotfixid=" + hotfixId;
                requestPath += "&status=" + status;

                ApiClient.getInstance(applicationLike.getApplication()).getAsync(requestPath, null, new ApiClient.HttpRequest.ResponseCallback() {
                    @Override
                    public void onComplete(ApiClient.HttpResult httpResult) {

                    }
                });
            }
        });
    }

    /**
     * Runs once the main process has started: reports the patch this process loaded.
     */
    public static void init(android.app.Application application) {
        reportLoadedPatch();
    }

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static void setRetryEnabled(boolean enable) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }
}
