package app.growth.base;

/**
 * A provider that a module registers in ServiceManager under a path
 * (ServiceManager.registerProvider) for other modules to find there (getProvider), e.g. the
 * route actions of ActionRoute.
 */
public interface ErrorProvider {
}
