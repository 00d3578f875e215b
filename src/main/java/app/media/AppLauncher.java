/*
 * Opens a target that is either a URI, recognised by containing "://", in whichever activity
 * handles ACTION_VIEW for it, or a package name, through that package's launch intent. It returns
 * false for a null context, an empty target, an unresolvable URI or a package with no launch
 * intent; otherwise it starts the activity and returns true.
 */
package app.media;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher {
    private static boolean canResolve(Context context, String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        // Checked first so that an unhandled URI returns false instead of startActivity throwing.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean launch(Context context, String target) {
        if (context == null) return false;
        if (target == null || target.isEmpty()) {
            return false;
        }
        Intent intent = null;
        if (target.contains("://")) {
            if (canResolve(context, target)) {
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(target));
            } else {
                return false;
            }
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(target);
        }

        if (intent == null) {
            return false;
        }
        // An Application context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
