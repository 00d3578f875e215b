package module;

import module.router.RouteModule;

/**
 * A module that is implemented rather than extended; its routes are registered like those of any
 * {@link RouteModule}.
 */
public interface Module extends RouteModule {
}
