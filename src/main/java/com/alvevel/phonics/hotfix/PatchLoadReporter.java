/*
 * Extends Tinker's DefaultLoadReporter. Each load event first gets the default handling through
 * super and is then forwarded to the matching DownloadTask report method. A version change gets
 * only the default handling. After each load result it also schedules a one-shot check for a
 * pending patch retry.
 */
package com.alvevel.phonics.hotfix;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import java.io.File;

public class PatchLoadReporter extends DefaultLoadReporter {

    public PatchLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        DownloadTask.reportLoadException(e, errorCode);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        DownloadTask.reportFileMd5Mismatch(fileType);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        DownloadTask.reportFileNotFound(fileType);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        DownloadTask.reportLoadInterpret(type, e);
    }

    @Override
    public void onLoadPackageCheckFail(File file, int errorCode) {
        super.onLoadPackageCheckFail(file, errorCode);
        DownloadTask.reportPackageCheckFail(errorCode);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File file) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, file);
        DownloadTask.reportPatchInfoCorrupted();
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File file, int errorCode) {
        super.onLoadPatchListenerReceiveFail(file, errorCode);
        DownloadTask.reportListenerReceiveFail(errorCode);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File file, String currentVersion) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, file, currentVersion);
    }

    @Override
    public void onLoadResult(File file, int loadType, long cost) {
        // loadType 0 is the only type counted as success. Other types skip reportLoadSuccess but
        // still reach the retry check below.
        super.onLoadResult(file, loadType, cost);
        if (loadType == 0) {
            DownloadTask.reportLoadSuccess(cost);
        }

        Looper.getMainLooper();
        // Looper.myQueue() is the calling thread's queue, so that thread must have a Looper. The
        // retry check waits until that queue is next idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // context is the field inherited from DefaultLoadReporter. A true result means a
                // retry load was started, and it is reported.
                boolean shouldRetry = UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
                if (shouldRetry) {
                    DownloadTask.reportRetryLoad();
                }
                // Returning false removes this handler after a single run.
                return false;
            }
        });
    }
}
