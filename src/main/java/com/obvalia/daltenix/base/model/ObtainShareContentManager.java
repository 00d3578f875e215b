/*
 * Fetches share text from the server. It builds a JSON body holding the text type, the current
 * user id, the relation id and a nested "extra" object with the card id and action type. It then
 * posts this to the share-text endpoint, and the caller's listener receives the response.
 */
package com.obvalia.daltenix.base.model;

import http.HttpResponse;

import com.alvevel.business.app.AppInstanceHolder;

import com.alvevel.business.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainShareContentManager {
    public static void getShareContent(int textType, long relationId, int cardId, int actionType, HttpResponse.TaskListener taskListener) {
        JSONObject defaultParam = new JSONObject();
        try {
            defaultParam.put("text_type", textType);
            defaultParam.put("uid", AppInstanceHolder.getInstance().getAccount().getUserId());
            defaultParam.put("relation_id", relationId);

            JSONObject extra = new JSONObject();
            extra.put("card_id", cardId);
            extra.put("action_type", actionType);

            defaultParam.put("extra", extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send("/ugc/daltenix/sharetext/get", defaultParam,
                taskListener);
    }
}
