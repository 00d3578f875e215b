package app.base.service;

import app.growth.base.ErrorProvider;
import app.service.ServiceManager;

/**
 * A provider that holds the action to run for a path (e.g. "/commodity/config/action"). Modules
 * register their routes in ServiceManager; find looks one up.
 */
public abstract class ActionRoute implements ErrorProvider {

    /** The action of this route (an ActivityAction for actions that open a screen), or null. */
    public abstract Object getAction();

    /** The route registered under the path, or null when none is. */
    public static ActionRoute find(String path) {
        ErrorProvider provider = ServiceManager.getInstance().getProvider(path);
        return provider instanceof ActionRoute ? (ActionRoute) provider : null;
    }
}
