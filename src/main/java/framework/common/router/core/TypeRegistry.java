package framework.common.router.core;

import java.util.LinkedHashMap;
import java.util.Map;

import module.router.RouteModule;

/**
 * Route modules by type name. A module registered here has its routes registered with the
 * Router at once; registering another module under the same type replaces the entry.
 */
public class TypeRegistry {

    private static final TypeRegistry INSTANCE = new TypeRegistry();

    private final Map<String, RouteModule> modules = new LinkedHashMap<>();

    public static TypeRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String type, RouteModule module) {
        modules.put(type, module);
        RouteModule.install(module);
    }

    public synchronized RouteModule get(String type) {
        return modules.get(type);
    }
}
