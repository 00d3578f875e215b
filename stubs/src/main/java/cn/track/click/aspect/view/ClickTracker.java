// Stand-in for the automatic click-tracking SDK (not served by any registry; its aspect records
// every tapped view): it writes the tapped view's id name to the log; registered views are
// written the same way.
package cn.track.click.aspect.view;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

public final class ClickTracker {
    private static final String TAG = "ClickTracker";
    private static final ClickTracker INSTANCE = new ClickTracker();

    private ClickTracker() {
    }

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public static void track(View view) {
        if (view == null) {
            return;
        }
        Log.d(TAG, "click: " + describe(view));
    }

    public static void trackClick(View view) {
        track(view);
    }

    /** Names a view whose taps the SDK follows; the stand-in only logs it. */
    public void register(View view) {
        if (view != null) {
            Log.d(TAG, "click tracked: " + describe(view));
        }
    }

    static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                name += "#" + view.getId();
            }
        }
        return name;
    }
}
