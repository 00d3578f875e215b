package ads.core.manager;

import lib.common.ad.AdTracker;

/** The ad loader under the name the discovery page uses: the one AdTracker. */
public final class AdManager {
    private AdManager() {
    }

    public static AdTracker getInstance() {
        return AdTracker.getInstance();
    }
}
