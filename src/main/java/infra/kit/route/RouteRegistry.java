package infra.kit.route;

import com.alvevel.phonics.base.utils.Router;

/** Registers routes with the app's {@link Router}. */
public final class RouteRegistry {

    private static final RouteRegistry INSTANCE = new RouteRegistry();

    /** A route handler of the app's Router. */
    public abstract static class RouteHandler extends Router.RouteHandler {
        public RouteHandler() {
            super();
        }

        public RouteHandler(Class<?> target) {
            super(target);
        }
    }

    private RouteRegistry() {
    }

    public static RouteRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String path, Router.RouteHandler handler) {
        Router.getInstance().register(path, handler);
    }
}
