package cn.cydevex.modules.base;

import java.util.LinkedHashMap;
import java.util.Map;

import module.router.RouteModule;

/**
 * The app's modules by name. The app adds each module at start, then initAll installs them in the
 * order they were added (each registers its routes).
 */
public class ModuleManager {

    private static volatile ModuleManager instance;

    private final Map<String, RouteModule> modules = new LinkedHashMap<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /** Adds a module under a name; a second add under the same name replaces the first. */
    public void add(String name, RouteModule module) {
        if (name == null || module == null) {
            return;
        }
        synchronized (modules) {
            modules.put(name, module);
        }
    }

    public void initAll() {
        Map<String, RouteModule> copy;
        synchronized (modules) {
            copy = new LinkedHashMap<>(modules);
        }
        for (RouteModule module : copy.values()) {
            RouteModule.install(module);
        }
    }
}
