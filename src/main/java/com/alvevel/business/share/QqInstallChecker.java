/*
 * Reports whether a launchable QQ app exists by asking the package manager for a launch intent
 * under either of two package names.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.content.Intent;

public class QqInstallChecker {

    public static boolean isQqInstalled(Context context) {
        Intent intent = null;
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.minihd.qq");
        }
        return intent != null;
    }

}
