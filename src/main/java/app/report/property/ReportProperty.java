package app.report.property;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One property of a statistics event: where it happened (page, block, element ids) and an
 * optional message.
 */
public class ReportProperty {
    private String pageId = "";
    private String blockId = "";
    private String elementId = "";
    private String message;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("page_id", pageId);
            json.put("block_id", blockId);
            json.put("element_id", elementId);
            if (message != null) {
                json.put("msg", message);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
