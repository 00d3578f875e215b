package module.router;

/**
 * A group of routes that registers itself with the Router. Each module overrides the one entry
 * its own code names (init, register, load, ...); {@link #install(RouteModule)} runs them all,
 * so a loader need not know which one a module uses.
 */
public interface RouteModule {

    default void init() {
    }

    default void register() {
    }

    default void initModule() {
    }

    default void load() {
    }

    default void initialize() {
    }

    default void start() {
    }

    /** Registers the routes of the given module. */
    static void install(RouteModule module) {
        if (module == null) {
            return;
        }
        module.init();
        module.register();
        module.initModule();
        module.load();
        module.initialize();
        module.start();
        if (module instanceof module.router.registrar.RouteModule) {
            ((module.router.registrar.RouteModule) module).registerRoutes();
        }
    }
}
