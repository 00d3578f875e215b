package com.alvevel.phonics.hotfix;

/**
 * Receives the patch load events that PatchLoadReporter forwards after Tinker's own handling and
 * hands each to PatchReportStub with its status code.
 */
public class DownloadTask {
    public static void reportLoadSuccess(long cost) {
        PatchReportStub.reportLoadStatus(0);
        PatchReportStub.logMessage("patch loaded in " + cost + " ms");
    }

    public static void reportLoadException(Throwable e, int errorCode) {
        PatchReportStub.reportLoadStatus(errorCode);
        PatchReportStub.logMessage("patch load failed: " + e);
    }

    public static void reportFileMd5Mismatch(int fileType) {
        PatchReportStub.reportLoadStatus(fileType);
    }

    public static void reportFileNotFound(int fileType) {
        PatchReportStub.reportLoadStatus(fileType);
    }

    public static void reportLoadInterpret(int type, Throwable e) {
        PatchReportStub.reportLoadStatus(type);
        PatchReportStub.logMessage("patch interpret: " + e);
    }

    public static void reportPackageCheckFail(int errorCode) {
        PatchReportStub.reportLoadStatus(errorCode);
    }

    public static void reportPatchInfoCorrupted() {
        PatchReportStub.logMessage("patch info corrupted");
    }

    public static void reportListenerReceiveFail(int errorCode) {
        PatchReportStub.reportLoadStatus(errorCode);
    }

    public static void reportRetryLoad() {
        PatchReportStub.logMessage("patch load retried");
    }
}
