package common.ui.bar;

import android.app.Activity;
import android.view.View;

/** Immersive mode: the page draws behind the status and navigation bars, which stay hidden. */
public final class SystemBarUtil {

    private SystemBarUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setImmersive(Activity activity, boolean immersive) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(immersive ? flags : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
