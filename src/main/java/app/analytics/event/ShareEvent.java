package app.analytics.event;

import org.json.JSONObject;

public class ShareEvent implements StatEvent {

    private String sharePath;
    private long shareDv;
    private String shareTo;
    private String shareProduct;

    @Override
    public EventType getType() {
        return EventType.SHARE;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public void setShareTo(String shareTo) {
        this.shareTo = shareTo;
    }

    /**
     * share_path, share_to and share_product are left out while null, because put with null
     * removes the key. share_dv defaults to 0. Returns null on failure.
     */
    @Override
    public String toString() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("share_path", sharePath);
            json.put("share_dv", shareDv);
            json.put("share_to", shareTo);
            json.put("share_product", shareProduct);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
