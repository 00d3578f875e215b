package shared.module.route;

import android.content.Context;

import com.alvevel.phonics.base.utils.Router;

/** Opens routes through the app's {@link Router}. */
public final class Navigator {

    private static final Navigator INSTANCE = new Navigator();

    private Navigator() {
    }

    public static Navigator getInstance() {
        return INSTANCE;
    }

    public boolean navigate(Context context, String route) {
        return Router.getInstance().navigate(context, route);
    }
}
