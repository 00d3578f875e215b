package router;

import app.service.ServiceManager;

/** Finds a service the app published under a path (see ServiceManager.putValue). */
public final class ServiceRouter {

    private ServiceRouter() {
    }

    public static Object getService(String path) {
        return ServiceManager.getValue(path);
    }
}
