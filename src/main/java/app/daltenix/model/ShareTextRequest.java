package app.daltenix.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountCenter;
import app.http.client.HttpTask;
import app.net.ApiHost;

/**
 * Asks the server for the text to share (/ugc/daltenix/sharetext/get) for a book or reading; the
 * answer's "ent.text" is the text.
 */
public class ShareTextRequest {

    /**
     * textType: what is shared (11 = a VIP book); relationId: the book or reading; cardId and
     * actionType go in the "extra" object.
     */
    public static HttpTask requestShareText(int textType, long relationId, int cardId, int actionType,
            HttpTask.OnTaskFinishListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("text_type", textType);
            params.put("uid", AccountCenter.getInstance().getUserId());
            params.put("relation_id", relationId);
            JSONObject extra = new JSONObject();
            extra.put("card_id", cardId);
            extra.put("action_type", actionType);
            params.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiHost.requestLegacy("/ugc/daltenix/sharetext/get", params, listener);
    }
}
