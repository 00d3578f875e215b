/*
 * Read-only holder for one share option's wrapped data. Apart from the data passed in, every field
 * keeps its default: enabled, not visible, no ShareItem and a count of zero.
 */
package app.model.share;

import com.alvevel.business.share.ShareItem;

public class ShareOptions {
    public ShareOptions(Object data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public Object getData() {
        return data;
    }

    public ShareItem getShareConfig() {
        return shareConfig;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled = true;
    private boolean visible = false;
    private ShareItem shareConfig = null;
    private int count = 0;
    private Object data = null;
}
