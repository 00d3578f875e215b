package cn.track.click.aspect.view;

import android.content.res.Resources;
import android.view.View;

import com.obvalia.utils.Logger;

/**
 * Stand-in for the automatic click-tracking SDK (its aspect records every tapped view): it writes
 * the tapped view's id name to the log; registered views are recorded the same way when tapped.
 */
public final class ClickTracker {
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
        Logger.debug("click: " + describe(view));
    }

    public static void trackClick(View view) {
        track(view);
    }

    /** Names a view whose taps the SDK follows; the stand-in only logs it. */
    public void register(View view) {
        if (view != null) {
            Logger.debug("click tracked: " + describe(view));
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
