/*
 * Handles Tinker's patch result inside the result service. For a non-null result it stops the
 * patch service process and passes successful results to HotfixManager on the main thread. It then
 * deletes the raw patch file. When a restart is needed, it kills the app at once if it is in the
 * background, or otherwise at the next screen-off.
 */
package com.alvevel.phonics.hotfix;

import android.os.Handler;
import android.os.Looper;

import app.analytics.AppLifecycleMonitor;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class PatchResultService extends DefaultTinkerResultService {

    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result does nothing and leaves the patch service process running.
        if (result == null) {
            return;
        }
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    HotfixManager.reportAppliedPatch();
                }
            }
        });

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            if (checkIfNeedKill(result)) {
                if (AppLifecycleMonitor.getInstance().isInBackground()) {
                    killApp();
                } else {
                    // The registration unregisters after its first broadcast, so killApp runs at
                    // most once through it.
                    new PatchUtils.ScreenOffRegistration(getApplicationContext(), new PatchUtils.ScreenOffRegistration.Callback2() {
                        @Override
                        public void onScreenOff() {
                            killApp();
                        }
                    });
                }
            }
        }
    }
}
