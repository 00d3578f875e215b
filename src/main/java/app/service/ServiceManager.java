/*
 * Process-wide registry of services keyed by path strings: error providers, initializers, plain
 * values and model-class providers for routes. Every lookup returns null for an unknown key. init
 * reflectively calls a static register() on a class found by name.
 */
package app.service;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import app.growth.base.ErrorProvider;
import app.model.ModelClassProvider;

public class ServiceManager {
    private Map<String, ErrorProvider> providers = new HashMap<>();
    private Map<String, Initializable> initializers = new HashMap<>();
    private Map<String, Object> values = new HashMap<>();
    private Map<String, ModelClassProvider> routeProviders = new HashMap<>();

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ServiceManager instance = null;

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the app's profile, config and commodity services (RouteRegistry.register());
     * AppController calls it once at the start. The registry is looked up by name, as Router
     * loads its route modules.
     */
    public void init(Application application) {
        try {
            // invoke(null) works only because register is static. A missing class or method is
            // printed and swallowed, so startup continues without it.
            Class.forName("com.alvevel.phonics.abtest.routing.RouteRegistry").getMethod("register").invoke(null);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static shortcut used by CapabilityService, ChannelConfigService, ProfileConfig and
     * TopicListRequest; it returns null when nothing was put under key, and callers cast the
     * result.
     */
    public static Object getValue(String key) {
        return getInstance().values.get(key);
    }

    public ErrorProvider getProvider(String path) {
        return providers.get(path);
    }

    public ModelClassProvider getRouteProvider(String routePath) {
        return routeProviders.get(routePath);
    }

    /**
     * The first registration for a name wins, and later ones are ignored. init() runs right away
     * on the caller's thread. A null initializable is not stored, so the name stays open.
     */
    public void registerInitializer(String service, Initializable initializable) {
        if (initializers.containsKey(service)) {
            return;
        }

        if (initializable != null) {
            initializers.put(service, initializable);
            initializable.init();
        }
    }

    /**
     * Unlike registerInitializer, this and the other put methods replace any earlier entry for the
     * same key.
     */
    public void registerProvider(String service, ErrorProvider provider) {
        providers.put(service, provider);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public void registerRouteProvider(String routePath, ModelClassProvider provider) {
        routeProviders.put(routePath, provider);
    }
}
