package module.router.registrar;

/**
 * A route module whose entry is {@code registerRoutes()}. It stands apart from
 * {@link module.router.RouteModule} because several modules keep a private method of that name.
 */
public interface RouteModule extends module.router.RouteModule {

    void registerRoutes();
}
