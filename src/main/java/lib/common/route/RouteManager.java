package lib.common.route;

import android.app.Activity;

import com.alvevel.phonics.base.utils.Router;

/** Opens routes through the app's {@link Router}. */
public final class RouteManager {

    private static final RouteManager INSTANCE = new RouteManager();

    private RouteManager() {
    }

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public boolean open(Activity activity, String route) {
        return Router.getInstance().open(activity, route);
    }
}
