package config;

import com.alvevel.phonics.base.w.OnlineConfigManager;

/** The server-side switches and values (online config) under the name the recorder reads them by. */
public final class CatalogAdapter {
    private CatalogAdapter() {
    }

    public static OnlineConfigManager instance() {
        return OnlineConfigManager.getInstance();
    }
}
