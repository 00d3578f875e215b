package app.kit.daltenix.product.model;

import app.analytics.ShareConfig;
import app.daltenix.model.ShareChannel;

/** The number the server uses for a share channel (see {@link ShareChannel#toShareId}). */
public final class ShareChannelIds {

    private ShareChannelIds() {
    }

    public static int toShareId(ShareConfig.ShareChannel channel) {
        return ShareChannel.toShareId(channel);
    }
}
