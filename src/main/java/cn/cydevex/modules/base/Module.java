package cn.cydevex.modules.base;

import module.router.RouteModule;

/**
 * A module of the app that the ModuleManager starts; it registers its routes in the entry it
 * overrides (see {@link RouteModule#install(RouteModule)}).
 */
public abstract class Module implements RouteModule {
}
